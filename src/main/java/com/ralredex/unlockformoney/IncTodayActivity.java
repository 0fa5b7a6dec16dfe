/*
 * Lists the logged-in user's share, invitation and task counts for today. onCreate first builds a
 * three-row SimpleAdapter from the index-matched arrays srtTitle and strAmount, so row i shows
 * srtTitle[i] next to strAmount[i]. getAmount then fetches the counts through IncomeUtil on a
 * background thread. It writes them into strAmount, and on the UI thread it puts them into each
 * row's map so the list redraws with the numbers.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralredex.unlockformoney.tools.IncomeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IncTodayActivity extends Activity {
	
	TextView txtCentreTitle;
	ListView lViIncToday;
	private SharedPreferences spUserInfo;
	/**
	 * Written by the fetching thread and read on the UI thread. Each slot stays null until a fetch
	 * succeeds, so the rows first bind with blank amounts.
	 */
	private String[] strAmount = new String[3];
	private String[] srtTitle={"分享数","邀请数","任务数"};//每项数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_inc_today);
		initialize();
		
		//获取数据
		getAmount();
		Log.i("LI", ""+strAmount[0]+strAmount[1]+strAmount[2]);
		
		//设置数据
		ArrayList<Map<String, Object>>mData=new ArrayList<Map<String,Object>>();//处理数据mData
		for(int i=0,length=srtTitle.length;i<length;i++){
			Map<String, Object>item=new HashMap<String,Object>();
			item.put("title",srtTitle[i]);
			item.put("amount",strAmount[i]);	
			mData.add(item);
		}
		// Binds the "title" key to today_income_style and the "amount" key to today_income_amount
		// in item_two_string, matched by array position.
		SimpleAdapter adapter=new SimpleAdapter(this, mData, R.layout.item_two_string, new String[]{"title","amount"}, new int[]{R.id.today_income_style,R.id.today_income_amount});

		Log.i("CHYS", "DFJ SLJFDSKJF--------------");
		lViIncToday.setAdapter(adapter);
		lViIncToday.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				
			}
		});
	}

	
	
	
	
	/**
	 * Nothing is fetched unless a password was saved by a successful login, and USER_ID falls back
	 * to 0 if it is absent. The reply must hold the integer keys Share, Invitation and Task. If
	 * any key is missing, JSONException is thrown and logged, and the rows keep their old values
	 * because the UI update is never posted.
	 */
	private void getAmount() {
		spUserInfo=getSharedPreferences("userInfo", MODE_PRIVATE);
		spUserInfo.getString("USER_ACCOUNT", null);
		String userPassword=spUserInfo.getString("USER_PASSWORD", null);
		if (userPassword!=null) {
			Thread newThread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						int id = spUserInfo.getInt("USER_ID", 0);
						String result=IncomeUtil.getPerIncDaital(id);
						if (result!=null) {
							JSONObject reObject=new JSONObject(result);
							int share = reObject.getInt("Share");
							strAmount[0]=share+"";
							Log.i("LI", strAmount[0]);
							int invitation=reObject.getInt("Invitation");
							strAmount[1]=invitation+"";
							int task=reObject.getInt("Task");
							strAmount[2]=task+"";
							// 数据在子线程取得，回到界面线程刷新列表
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Each adapter item is the HashMap built in onCreate, so
									// writing the new amount into it and calling
									// notifyDataSetChanged redraws that row. For example, Share 3
									// becomes strAmount[0] = "3", and row 0 then reads "分享数" with
									// "3".
									SimpleAdapter adapter = (SimpleAdapter) lViIncToday.getAdapter();
									for (int i = 0; i < strAmount.length; i++) {
										((Map<String, Object>) adapter.getItem(i)).put("amount", strAmount[i]);
									}
									adapter.notifyDataSetChanged();
								}
							});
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
		//实例化中间标题
		txtCentreTitle=(TextView)findViewById(R.id.title_name);
		txtCentreTitle.setText(R.string.inc_today);
		
		lViIncToday=(ListView)findViewById(R.id.income_style_list);
	}
}
