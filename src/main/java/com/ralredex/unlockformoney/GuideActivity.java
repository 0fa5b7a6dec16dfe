/*
 * Shows the first-run guide pages in a ScrollLayout with a bound page indicator, and moves on to
 * MainActivity when the last page is tapped.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ralredex.unlockformoney.view.PageControlView;
import com.ralredex.unlockformoney.view.ScrollLayout;

/**
 * 第一次使用时的引导画面，左右滑动浏览，在最后一页点击进入应用
 */
public class GuideActivity extends Activity {
	private ScrollLayout mScrollLayout;
	private PageControlView pageControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		mScrollLayout = (ScrollLayout) findViewById(R.id.switchLayoutID);
		pageControl = (PageControlView) findViewById(R.id.linerLayoutID);
		pageControl.bindScrollViewGroup(mScrollLayout);
		// 最后一页点击进入应用
		mScrollLayout.getChildAt(mScrollLayout.getChildCount() - 1)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(GuideActivity.this, MainActivity.class));
						// finish removes the guide from the back stack, so Back from MainActivity
						// does not return to it.
						finish();
					}
				});
	}
}
