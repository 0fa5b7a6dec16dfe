/*
 * Builds the account-settings screen, a two-row list whose rows open the change-phone and
 * change-password screens. onCreate first calls initailize, which binds the title bar and the list
 * view and reads the saved account. Only then does it fill the list, so lViPerAccountSet is
 * already set when setAdapter is called. Each row is a map with a single "title" entry, which a
 * SimpleAdapter binds into item_personal_set.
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

public class PerAccountSetActivity extends Activity {
	// 定义控件
	private View imgback;
	private ListView lViPerAccountSet;
	private TextView centreTitle;
	// 用户账号
	private String userAccount;
	/**
	 * Row order fixes the click positions: index 0 is handled as change phone and index 1 as
	 * change password.
	 */
	private String mListTitle1[] = { "更换手机", "修改密码" };
	/**
	 * Both status codes are 1, and each is sent as the "Status" extra to the screen it opens.
	 */
	private int CHANGE_PHONE = 1;
	private int CHANGE_PASSWORD = 1;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_set);
		// 初始化界面
		initailize();
		// 1、准备一个List集合，将待显示的数据put进去
		ArrayList<Map<String, Object>> mDataSet = new ArrayList<Map<String, Object>>();
		// 菜单项标题

		int lenghSet = mListTitle1.length;
		// 3、循环内，将文字装入Map
		for (int i = 0; i < lenghSet; i++) {
			// A fresh map per row holds only the "title" key, which the adapter's from-array binds
			// to R.id.txt_title.
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("title", mListTitle1[i]);
			mDataSet.add(item);
		}

		// 4、生成适配器，数组===>ListItem

		SimpleAdapter adapter = new SimpleAdapter(this, mDataSet,
				R.layout.item_personal_set, new String[] { "title" }, new int[] {
						R.id.txt_title });

		// 添加Item到界面上
		lViPerAccountSet.setAdapter(adapter);
		// 设置item的监听方法
		lViPerAccountSet.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				// Position 0 starts ChangePhoneActivity; any other position, here only 1, starts
				// ChangePasswordActivity with an empty "StrAccount" extra.
				switch (position) {
				case 0:
					Intent intentChangePhone = new Intent(
							PerAccountSetActivity.this, ChangePhoneActivity.class);
					intentChangePhone.putExtra("Status",CHANGE_PHONE);
					startActivity(intentChangePhone);
					break;
				default:
					Intent intentChangePass = new Intent(
							PerAccountSetActivity.this, ChangePasswordActivity.class);
					intentChangePass.putExtra("Status",CHANGE_PASSWORD);
					intentChangePass.putExtra("StrAccount", "");
					startActivity(intentChangePass);
					break;
				}
				Log.i("CHYS", "position:" + position);
			}
		});
	}

	/**
	 * 初始化界面控件
	 */
	private void initailize() {
		// 返回
		imgback = (ImageView) findViewById(R.id.button_back);
		imgback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 标题
		centreTitle = (TextView) findViewById(R.id.title_name);
		centreTitle.setText("账户设置");
		// 列表控件
		lViPerAccountSet = (ListView) findViewById(R.id.listview_peraccountset);
		// 取得用户帐号
		SharedPreferences sPerAccountSet = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Gives null when no account has been saved under USER_ACCOUNT.
		userAccount = sPerAccountSet.getString("USER_ACCOUNT", null);
	}

}
