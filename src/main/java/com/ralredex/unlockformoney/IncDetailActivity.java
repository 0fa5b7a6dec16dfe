/*
 * Shows today's income total and its three parts, and lists the three income categories. onCreate
 * looks up the views first, then getAmount reads the stored total from the "userInfo" preferences.
 * Only when a password is stored, getAmount fetches the three parts on a worker thread, which
 * writes them into fields and posts GETDATA_SUCCESS. The handler then copies all four values into
 * the text views on the main thread. Tapping a category row opens IncHisIncDataActivity with that
 * row's title as "IncomeStyle", and tapping the history block opens IncHistoryActivity.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralredex.unlockformoney.tools.IncomeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//收益明细
public class IncDetailActivity extends Activity {
	
	/********************************************************************/
	private RelativeLayout historyLayout=null;//收益历史模块
	TextView txtCentreTitle;
	private ImageView imgback;// 返回按钮
	private SharedPreferences spUserInfo;
	/**
	 * Row labels in display order; the click handler maps list position i straight back to
	 * srtTitle[i], so the adapter rows and this array must keep the same order.
	 */
	private String srtTitle[] = new String[]{"分享收益","邀请收益","任务收益"};
	ListView lViIncStyle;
	private ListView lViIncHistory;//收益历史列表
	TextView txtTodayIncome;
	TextView txtTodayShare;
	TextView txtTodayTask;
	TextView txtTodayVisit;
	
	/**
	 * Read from preferences on the main thread, while the three amounts below are written by the
	 * worker thread; all four reach the screen together, and only when GETDATA_SUCCESS arrives.
	 */
	float todayIncom;
	int shareAmount;
	int taskAmount;
	int VisitAmount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.activity_inc_detail);
		// Must run before getAmount and setHistorylist, since the handler, the list setup and the
		// listener below all use views that initialize looks up.
		initialize();
		getAmount();
		historyLayout.setOnClickListener(new HisLayoutListener());
		//收益详情列表
		setHistorylist();
		
	}
 
	//添加详情列表
	private void setHistorylist() {
		// Each row is a one-entry map whose "title" value the adapter binds into
		// R.id.income_style.
		ArrayList<Map<String,Object>> mData=new ArrayList<Map<String,Object>>();
		int lengh=srtTitle.length;
		for (int i = 0; i < lengh; i++) {
			Map<String,Object> item=new HashMap<String,Object>();
			item.put("title", srtTitle[i]);
			mData.add(item);
		}
		SimpleAdapter adapter = new SimpleAdapter(this,mData,R.layout.item_one_string,  
				new String[] {"title"},  
				new int[] {R.id.income_style});  
		
		
		Log.i("CHYS", "DFJ SLJFDSKJF--------------");
		lViIncHistory.setAdapter(adapter);
		
		lViIncHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// With three rows, position runs 0 to 2; for example, position 1 sends "邀请收益" as
				// the IncomeStyle extra.
				String incomeStyle=srtTitle[position].toString();
				Log.i("LI", "incomeStyle"+incomeStyle);
				Intent intent=new Intent(IncDetailActivity.this,IncHisIncDataActivity.class);
				intent.putExtra("IncomeStyle", incomeStyle);
				startActivity(intent);
			}
		});
	}

	//获取今日各项收益数据
	private void getAmount() {
		spUserInfo = getSharedPreferences("userInfo", MODE_PRIVATE);

		// Only the presence of a password is checked; with none stored, no fetch runs and the
		// amount views keep their layout text.
		String password = spUserInfo.getString("USER_PASSWORD", null);
		todayIncom=spUserInfo.getFloat("USER_TODAYINCOME", 0);
		
		if (password != null) {

			Thread newThread = new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						// 在子线程中读取收益信息
						int UserId = spUserInfo.getInt("USER_ID", 0);
						// USER_ID falls back to 0 if it was never saved; a null reply sends no
						// message, so nothing on screen changes.
						String result = IncomeUtil
								.getPerIncDaital(UserId);
						if (result != null) {

							// getInt throws JSONException if "Share", "Invitation" or "Task" is
							// missing or not numeric; the catch then only prints it, and the
							// stored total is not shown either.
							JSONObject obj = new JSONObject(result);
							//分享收益
							 shareAmount= obj.getInt("Share");
							Log.i("GUO", "++++++:" + shareAmount);
							//邀请收益
							 VisitAmount = obj.getInt("Invitation");
							Log.i("GUO", "++++++" + VisitAmount);
							//任务收益
							 taskAmount = obj.getInt("Task");
							Log.i("GUO", "++++++" + taskAmount);
							// Posting through the handler moves the text updates onto the main
							// thread, where views may be changed.
							Message message = IncDetailHandler.obtainMessage();
							message.what = GETDATA_SUCCESS;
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

	protected static final int GETDATA_SUCCESS = 0;
	
	//消息处理器
	Handler IncDetailHandler = new Handler() {
		// Appending "" turns each number into text; a float total of 12.5 shows as "12.5", a
		// stored 0 shows as "0.0", and an int 3 shows as "3".
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			//获得数据成功后，今日各项收益金额
			case GETDATA_SUCCESS:
				//今日收益
				txtTodayIncome.setText(todayIncom+"");
				//更新各种收益（分享，邀请，任务）金额
				txtTodayShare.setText(shareAmount+"");
				txtTodayTask.setText(taskAmount+"");
				txtTodayVisit.setText(VisitAmount+"");
				break;

			default:
				break;
			}
		};
	};
	//初始化
	private void initialize() {
		imgback = (ImageView) findViewById(R.id.button_back);
		imgback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtCentreTitle=(TextView) findViewById(R.id.title_name);
		txtCentreTitle.setText(R.string.inc_detail);
		txtTodayIncome=(TextView) findViewById(R.id.today_income_amount);
		
		txtTodayShare=(TextView) findViewById(R.id.today_share_amount);
		
		txtTodayTask=(TextView) findViewById(R.id.today_task_amount);
		
		txtTodayVisit=(TextView) findViewById(R.id.today_visit_amount);
		historyLayout=(RelativeLayout) findViewById(R.id.linearLayout_history);
		//收益各种明细下划线
		txtTodayIncome.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		// Paint.setFlags replaces the whole flag set with UNDERLINE_TEXT_FLAG rather than adding
		// it, the same as on the line above.
		txtTodayShare.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		txtTodayTask.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		txtTodayVisit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		//历史列表
		lViIncHistory=(ListView) findViewById(R.id.list_history_detail);
		
	}
	
	/**
	 * Opens the history screen with no extras.
	 */
	public class HisLayoutListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			//历史收益
			startActivity(new Intent(IncDetailActivity.this,IncHistoryActivity.class));
		}
		
	}
}
