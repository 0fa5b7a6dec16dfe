/*
 * Routes app start-up. It reads USER_ISFIRSTUSED from "userInfo" (true when absent) and opens
 * GuideActivity the first time, then stores false. On every later start it opens MainActivity. It
 * finishes itself in both cases, so Back never returns to this screen.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

/**
 * 它的作用是第一次启动的时候启动加载画面。然后处理相关判断是否为第一次使用软件。
 *
 */
public class LunchActivity extends Activity {
	//内存中保存信息
	private SharedPreferences spUserInfo;
	private boolean isfirstused;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lunch);	
		initailize();
		run();
	}
	
	private void run () {
		if(isfirstused){
			//用户第一次使用时，启动引导画面
			startActivity(new Intent(this,  GuideActivity.class));
			SharedPreferences.Editor editor=spUserInfo.edit();
			// Stored before finish so that the next launch takes the MainActivity branch.
			editor.putBoolean("USER_ISFIRSTUSED", false);
			editor.commit();
			finish();
		}else{
			startActivity(new Intent(this,  MainActivity.class));
			finish();
		}
		
	}

	
	private void initailize(){
		spUserInfo=getSharedPreferences("userInfo",
				MODE_PRIVATE);
		isfirstused=spUserInfo.getBoolean("USER_ISFIRSTUSED", true);
	
	}

}
