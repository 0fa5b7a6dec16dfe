/*
 * Shows the earning-tasks screen: after dropping the window title and inflating its layout,
 * initialize sets the centre title to 赚钱任务 and hides the back button.
 */
package com.ralredex.unlockformoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 赚钱界面
 * @explain 显示主界面列表界面
 */
@SuppressLint({ "NewApi"})
public class ProfitableTaskActivity extends Activity {
	//定义控件
	private ImageView imgback; //后退按钮
	ListView lViSetTwo;        //列表控件
	TextView txtTaskTitle;     //标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_profitable_task);
		
		//初始化界面控件
		initialize();
		}
	/**
	 * 初始化界面控件
	 */
	private void initialize() {
		//标题
		txtTaskTitle=(TextView)findViewById(R.id.title_name);
		txtTaskTitle.setText("赚钱任务");
		//返回按钮
		imgback=(ImageView)findViewById(R.id.button_back);
		// GONE removes the back image from the layout entirely, not just from view, so the title
		// bar keeps no empty slot for it.
		imgback.setVisibility(View.GONE);
	}
}
