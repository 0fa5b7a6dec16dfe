/*
 * Charts the history of one income category in CashFlowView and can switch between the last seven
 * days and a per-month view. initialize reads the "IncomeStyle" extra. If a password is stored,
 * getHistoryAmount sends the user id and that category to the server on a worker thread, keeps the
 * raw reply in result, builds a seven-day list from "Awee" and posts REFRESH with the list
 * attached. The handler takes an attached list into the list field and hands the list field to the
 * chart. The week and month buttons rebuild list from the saved reply on the main thread and post
 * REFRESH with nothing attached, so the handler draws the list they just set.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralredex.unlockformoney.bean.IncCash;
import com.ralredex.unlockformoney.tools.IncomeUtil;
import com.ralredex.unlockformoney.view.CashFlowView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//某一项收益的历史收益页面
public class IncHisIncDataActivity extends Activity {

	private ImageView imgback;
	private Button btnInsHisWeek; 
	private Button btnInsHismonth;
	/**
	 * Set from the intent extra; used as the screen title and sent to the server as the category.
	 */
	private String incomeStyle;//收益类型
	protected static final int REFRESH = 0;
	private TextView txtCentreTitle;//中间标题
	private SharedPreferences spUserInfo;
	/**
	 * Raw server reply, written on the worker thread and kept so the week and month buttons can
	 * re-parse it without a new request.
	 */
	private String result;
	/**
	 * Data currently handed to the chart; replaced by the handler when a message carries a list,
	 * and directly by the button listeners.
	 */
	private ArrayList<IncCash> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_inc_his_inc_data);
		// Has to come before getHistoryAmount, because the fetch sends incomeStyle to the server.
		initialize();

		spUserInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		//直接把最近一周的收益显示在列表中
		getHistoryAmount();
		
		btnInsHisWeek.setOnClickListener(new WeekIcnHisListener());
		//按月显示历史收益
		btnInsHismonth.setOnClickListener(new MonthIcnHisListener());
		
	}

	private Handler IncHisHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH:
				// A list built on the worker thread comes with the message and is kept from here on.
				if (msg.obj != null) list = (ArrayList<IncCash>) msg.obj;
				// The chart view is looked up on every REFRESH instead of being kept in a field.
				CashFlowView cashView = (CashFlowView) findViewById(R.id.cash_view);
				cashView.setCashFlow(list);
				break;

			default:
				break;
			}
		}
	};

	// 获取历史金额数据
	private void getHistoryAmount() {
		
		spUserInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		String password=spUserInfo.getString("USER_PASSWORD", null);
		// Only the presence of a password is checked; without one, no request runs and the chart
		// gets no data.
		if (password !=null){
			Thread newThread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						//在子线程中读取收益信息
						int UserId=spUserInfo.getInt("USER_ID", 0);
						// Stored before parsing, so the buttons can still reuse the reply even if
						// the "Awee" parsing below throws.
						result = IncomeUtil.getPerIncDaital(UserId, incomeStyle);
						if (result!=null) {
							//分享的收益历史金额列表	
							JSONObject obj = new JSONObject(result);
							Log.i("GUO", "result"+result.toString());
							JSONArray ja = obj.getJSONArray("Awee");// 周收益
							Date date = new Date();// 取时间
							Calendar calendar = new GregorianCalendar();
							calendar.setTime(date);
							
							// 在本线程的列表中生成，交给界面线程后再使用
							ArrayList<IncCash> list = new ArrayList<IncCash>();
							list.clear();
							// The list always gets seven entries, and the calendar steps back one
							// day before each read, so entry 0 is yesterday; for example, on 03-10
							// with Awee [5,8] the list is 03-09:5, 03-08:8, then 03-07 to 03-03 at
							// 0.
							for (int i = 0; i < 7; i++) {
								if(i<ja.length()){
									int amount = ja.getInt(i);//每一天收益
									calendar.add(calendar.DATE, -1);// 把日期往前推一天
									date = calendar.getTime(); // 这个时间就是日期往前推一天的结果
									// "MM-dd" is formatted in the default time zone, so labels
									// follow the device clock.
									SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
									String dateString = formatter.format(date);
									IncCash c = new IncCash();
									c.money = amount;
									c.time = dateString;
									list.add(c);
								}else{
									calendar.add(calendar.DATE, -1);// 把日期往前推一天
									date = calendar.getTime(); // 这个时间就是日期往前推一天的结果
									SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
									String dateString = formatter.format(date);
									IncCash c = new IncCash();
									c.money = 0;
									c.time = dateString;
									list.add(c);
								}
								
							}
							Message message = IncHisHandler.obtainMessage();
							message.what = REFRESH;
							// The list goes with the message, so the handler takes it in on the
							// main thread.
							message.obj = list;
							message.sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
			newThread.start();
			
		}
		
	}

	private void initialize() {
		// 返回键
		imgback = (ImageView) findViewById(R.id.button_back);
		imgback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		// 接收上个活动传入的收益类型
		incomeStyle = getIntent().getExtras().getString("IncomeStyle");
		//显示收益类型
		txtCentreTitle=(TextView) findViewById(R.id.title_name);
		txtCentreTitle.setText(incomeStyle);
		//周收益
		btnInsHisWeek=(Button) findViewById(R.id.ima_rec_and_week);
		//月收益
		btnInsHismonth=(Button) findViewById(R.id.ima_rec_and_month);
		
	}
	
	//最近一周
	public class WeekIcnHisListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			btnInsHisWeek.setBackgroundResource(R.drawable.his_income_light_left);
			btnInsHismonth.setBackgroundResource(R.drawable.his_income_deep_right);
			
			list=new ArrayList<IncCash>();
			try {
				//分享的收益历史金额列表	
				JSONObject obj = new JSONObject(result);
				Log.i("GUO", "result"+result.toString());
				JSONArray ja = obj.getJSONArray("Awee");// 周收益
				Date date = new Date();// 取时间
				Calendar calendar = new GregorianCalendar();
				calendar.setTime(date);
				
				list = new ArrayList<IncCash>();
				for (int i = 0; i < 7; i++) {
					if(i<ja.length()){
						int amount = ja.getInt(i);//每一天收益
						calendar.add(calendar.DATE, -1);// 把日期往前推一天
						date = calendar.getTime(); // 这个时间就是日期往前推一天的结果
						SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
						String dateString = formatter.format(date);
						IncCash c = new IncCash();
						c.money = amount;
						c.time = dateString;
						list.add(c);
					}else{
						calendar.add(calendar.DATE, -1);// 把日期往前推一天
						date = calendar.getTime(); // 这个时间就是日期往前推一天的结果
						SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
						String dateString = formatter.format(date);
						IncCash c = new IncCash();
						c.money = 0;
						c.time = dateString;
						list.add(c);
					}
				}
				Log.i("GRO", "list:"+list.toString());
				Message message = IncHisHandler.obtainMessage();
				message.what = REFRESH;
				// No obj is attached, so the handler draws the list field that was just rebuilt
				// here.
				message.sendToTarget();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//按月展示
	public class MonthIcnHisListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			//背景改变
			btnInsHisWeek.setBackgroundResource(R.drawable.his_income_deep_left);
			btnInsHismonth.setBackgroundResource(R.drawable.his_income_light_right);
			//list列表中加入每个月的收益
			list=new ArrayList<IncCash>();
			try {
				// With no saved reply, list stays empty and no REFRESH is sent, so the chart keeps
				// what it showed before.
				if (result!=null&&!result.equals("")) {
					JSONObject obj = new JSONObject(result);
					JSONArray ja = obj.getJSONArray("Month");// 按月收益
					list = new ArrayList<IncCash>();
					// Builds one entry per array element, labelled by position: element 0 becomes
					// "1月" and element 2 becomes "3月"; unlike the week view, there is no padding,
					// so the entry count follows the server's array.
					for (int i = 0; i < ja.length(); i++) {
						int amount = ja.getInt(i);//每一月收益
						IncCash c = new IncCash();
						c.money = amount;
						c.time = (i+1)+"月";
						list.add(c);	
					}
					
					Message message = IncHisHandler.obtainMessage();
					message.what = REFRESH;
					message.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
	}
	

}
