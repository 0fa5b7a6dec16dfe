/*
 * Shows the ranking screen: it hides the window title, inflates activity_ranking_main, and
 * initailize wires the back image to finish the activity and sets the centre title from the
 * R.string.ranking resource.
 */
package com.ralredex.unlockformoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 排行界面
 */
@SuppressLint("NewApi")
public class RankingMainActivity extends Activity {
	
	//主列表
	private ListView rankList;
	private View imgback;
	private TextView txtCentreTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title feature is dropped before this call, because Android rejects window-feature
		// requests once content has been set.
		setContentView(R.layout.activity_ranking_main);
		//初始化
		initailize();
	}

	private void initailize() {
		imgback = imgback=(ImageView)findViewById(R.id.button_back);
		imgback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//标题
		txtCentreTitle = (TextView) findViewById(R.id.title_name);
		txtCentreTitle.setText(R.string.ranking);
	}
}
