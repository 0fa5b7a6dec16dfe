/*
 * Draws a row of page indicator images for a ScrollLayout, showing pages in windows of nine.
 * bindScrollViewGroup must be called first. It reads the child count once and registers a screen
 * change listener. Each screen change then rebuilds every indicator child from scratch through
 * generatePageControl.
 */
package com.ralredex.unlockformoney.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralredex.unlockformoney.R;

/**
 * 分页效果
 */
public class PageControlView extends LinearLayout {
	private Context context;
	private int count;

	public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
		count = scrollViewGroup.getChildCount();

		System.out.println("count=" + count);

		Log.i("GUO", "count" + count);

		generatePageControl(scrollViewGroup.getCurrentScreenIndex());
		scrollViewGroup
				.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
					@Override
					public void onScreenChange(int currentIndex) {
						generatePageControl(currentIndex);
					}
				});
	}

	public PageControlView(Context context) {
		super(context);
		init(context);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	/**
	 * Example with 20 pages and index 10: pageNo is 11 and the window starts at 9. That gives a
	 * leading heidian image, then pages 10 to 18 with page 11 as heidian, then a trailing baidian
	 * image because 20 exceeds 18. A count of 0 or 1 leaves the view empty.
	 */
	private void generatePageControl(int currentIndex) {
		removeAllViews();
		int pageNum = 9;
		int pageNo = currentIndex + 1;
		int pageSum = count;

		if (pageSum > 1) {

			// Maps pageNo to its window, so page 9 stays in window 0 instead of opening window 1.
			int currentNum = pageNo % pageNum == 0 ? (pageNo / pageNum) - 1
					: pageNo / pageNum;

			currentNum = currentNum * pageNum;

			if (currentNum < 0) {
				currentNum = 0;
			}

			if (pageNo > pageNum) {
				ImageView leftHit = new ImageView(context);
				leftHit.setImageResource(R.drawable.heidian);
				addView(leftHit);
			}

			for (int i = 0; i < pageNum; i++) {
				if ((currentNum + i + 1 > pageSum) || (pageSum < 2)) {
					break;
				}
				ImageView page = new ImageView(context);

				if (currentNum + i + 1 == pageNo) {
					page.setImageResource(R.drawable.heidian);
				} else {
					page.setImageResource(R.drawable.baidian);
				}

				addView(page);
			}
			
			if(pageSum>currentNum+pageNum){
				ImageView rightHit = new ImageView(context);
				rightHit.setImageResource(R.drawable.baidian);
				addView(rightHit);
			}
		}

	}
}
