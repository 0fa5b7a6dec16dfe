/*
 * Shows the "my downloads" screen: it hides the window title, inflates its layout, then wires the
 * shared title bar so that the back image closes the screen and the centre title reads 我的下载.
 */
package com.ralredex.unlockformoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 我的下载界面
 * @explain 点击个人中心 进入我的下载界面
 */
@SuppressLint("NewApi")
public class MyDownLoadActivity extends Activity {
	//定义标题 左返回按钮    标题id
	private ImageView imgback;
	private TextView  txtCentreTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request comes before setContentView because Android only accepts window
		// features before content is added.
		setContentView(R.layout.activity_my_down_load);
		//初始化
		initailize();
		//逻辑操作
		run();
	}

	private void run() {
		
	}
	/**
	 * 初始化
	 */
	private void initailize() {
		//返回操作
		imgback = (ImageView) findViewById(R.id.button_back);
		imgback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//标题设置
		txtCentreTitle = (TextView) findViewById(R.id.title_name);
		txtCentreTitle.setText("我的下载");
	}

}
