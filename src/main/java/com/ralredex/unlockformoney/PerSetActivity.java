/*
 * Shows the personal-settings menu with three rows: account settings, preference settings and log
 * out. onCreate runs initialize for the back button, then binds the list and title and feeds a
 * SimpleAdapter one "title" map per entry of mListTitle1. The click listener maps row positions to
 * actions. The log-out row blanks stored values in the "userInfo" preferences before sending the
 * user to ChooseResOrLog.
 */
package com.ralredex.unlockformoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi") 
public class PerSetActivity extends Activity {
	//定义控件
	private View imgback;
	ListView lViSetOne;
	TextView txtPersnTitle;
	private String mListTitle1[]={"账号设置", "个人偏好设置","退出登陆"};
	private int[] mListImage = new int[] { R.drawable.menu_collect,
			R.drawable.menu_invite, R.drawable.menu_set, R.drawable.menu_appweb
	   };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_per_set);
		//初始化界面控件
		initialize();
		//列表控件
		lViSetOne=(ListView)findViewById(R.id.listview_set);
		//标题
		txtPersnTitle = (TextView) findViewById(R.id.title_name);
		txtPersnTitle.setText("个人设置");
		// 1、准备一个List集合，将待显示的数据put进去
		ArrayList<Map<String, Object>> mDataSet = new ArrayList<Map<String, Object>>();
			
		// 菜单项标题
		int lenghSet = mListTitle1.length;
		//3、循环内，将文字装入Map
		for (int i = 0; i < lenghSet; i++) {
			// Each map carries only the "title" key, which the adapter's from-array binds to
			// R.id.txt_title.
			Map<String,Object> item = new HashMap<String, Object>();
			item.put("title", mListTitle1[i]);
			mDataSet.add(item);
		}
			
	//4、生成适配器，数组===>ListItem
			
		SimpleAdapter adapter = new SimpleAdapter(
			this,
			mDataSet,//数据来源        
			R.layout.item_personal_set,//ListItem的XML布局实现
			new String[] { "title" },
			new int[] { R.id.txt_title }
			);
	//添加Item到界面上
			
		lViSetOne.setAdapter(adapter);
		
		//设置item的监听方法
		lViSetOne.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Positions follow mListTitle1: 0 opens PerAccountSetActivity, 1 opens
				// ChoPrefActivity and 2 logs out; other positions do nothing.
				switch (position) {
				case 0:
					Intent intentPerAccountSet = new Intent(PerSetActivity.this,PerAccountSetActivity.class);
					startActivity(intentPerAccountSet);
					break;
				case 1:
					Intent intentChoPref =new Intent(PerSetActivity.this,ChoPrefActivity.class);
					startActivity(intentChoPref);
					break;
				case 2:
					//设置缓存，清除用户信息
					SharedPreferences spUserInfo = getSharedPreferences("userInfo",MODE_PRIVATE);
					// Log-out writes empty strings over the password and the three income values
					// but leaves USER_ACCOUNT in place, so the account can still be read
					// afterwards.
					SharedPreferences.Editor eResOrLog = spUserInfo.edit();
					
					eResOrLog.putString("USER_PASSWORD","");
					eResOrLog.putString("USER_CURINCOME", "");
					eResOrLog.putString("USER_TOTALINCOME", "");
					eResOrLog.putString("USER_TODAYINCOME", "");
					
					// commit writes synchronously, so the reads just below already see the blank
					// password.
					eResOrLog.commit();
					
					Log.i("CHYS", "进入hnadler case LOGIN_SUCCESS");
										
					String a = spUserInfo.getString("USER_ACCOUNT", "");
					String p = spUserInfo.getString("USER_PASSWORD", "");
					
					Log.i("CHYS", "-------a:"+a+"------p:"+p);					
					
					// Once the password is blank, PersonalCentreActivity finishes itself in
					// onResume, so the personal centre is not shown again behind ChooseResOrLog.
					Intent intentRetuen = new Intent(PerSetActivity.this,ChooseResOrLog.class);
					
					PerSetActivity.this.startActivity(intentRetuen);
					PerSetActivity.this.finish();
					PerSetActivity.this.finish();
					break;
				default:
					break;
				}
				Log.i("CHYS", "position:"+position);
			}
		});
	}
	/**
	 * 初始化界面控件
	 */
	private void initialize() {
		//返回
		imgback = (ImageView) findViewById(R.id.button_back);
		imgback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

}
