/*
 * Shows a short menu list and, on a tap, closes itself and opens the screen for that row. onCreate
 * must run initialize first, because it sets lengh, the stored password and the window width and
 * offsets that the rest of onCreate uses. Rows come from the parallel mListTitle and mListImage
 * arrays through a SimpleAdapter on the ListActivity's own list view. The computed width and
 * offsets are then written into the window's attributes.
 */
package com.ralredex.unlockformoney;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ralredex.unlockformoney.tools.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 更多菜单
 * 
 */

public class MoreActivity extends ListActivity {
	
	/**
	 * Sizes in dp; initialize converts them to pixels with DensityUtil.
	 */
	private int TITLE_HIGHT_DP = 50;
	private int ITEM_HIGHT_DP = 48;
	
	private String[] mListTitle = { "进入APP", "偏好设置", "邀请好友", "我的收藏", "联系我们"};
	private int[] mListImage = { R.drawable.menu_appweb, R.drawable.menu_pref, R.drawable.menu_invite,
			R.drawable.menu_collect, R.drawable.menu_call_us };
	private ListView mListView;
	private SharedPreferences spUserInfo;
	private String userPassword;
	private int lengh, screenHeight, screenWidth, windowsHeight, windowsWidth,
			toRight, toUp;
	
	protected void onCreate(Bundle savedInstanceState) {
		// getListView installs the ListActivity's default content when none is set, and a window
		// feature must be requested before content exists. That is why this call comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.initialize();
		ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
		mListView = getListView();
		Log.i("LI", "lengh" + lengh);
		for (int i = 0; i < lengh; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("image", mListImage[i]);
			item.put("title", mListTitle[i]);
			mData.add(item);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, mData,
				R.layout.item_more, new String[] { "image", "title" },
				new int[] { R.id.img_more_image, R.id.txt_more_content });
		setListAdapter(adapter);

		/**
		 * 为ListView的每一项添加监听器，使得点击一项时相应的Activity跳转
		 * */
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				Class TargetClass = null;

				switch (position) {

				case 0: // 进入APP

					// A stored non-empty password leads to ContentActivity. The empty string that
					// initialize falls back to when none is stored leads to LoginActivity.
					if ((!userPassword.equals("")) && (userPassword != null)) {
						TargetClass = ContentActivity.class;

					} else {
						TargetClass = LoginActivity.class;
					}
					// finish only marks this activity to close, so starting the target below still
					// works from this context.
					MoreActivity.this.finish();
					break;
				case 1: // 偏好设置
					TargetClass = ChoPrefActivity.class;
					MoreActivity.this.finish();
					break;

				case 2: // 邀请好友
					TargetClass = VisitActivity.class;
					MoreActivity.this.finish();
					break;

				case 3: // 我的收藏
					TargetClass = AllCollectActivity.class;
					MoreActivity.this.finish();
					break;
				case 4: // 联系我们
					TargetClass = AboutUsActivity.class;
					MoreActivity.this.finish();
					break;
				}

				// A position outside 0 to 4 leaves TargetClass null, so nothing is started.
				if (null != TargetClass) {
					Intent intent = new Intent(MoreActivity.this, TargetClass);
					MoreActivity.this.startActivity(intent);
				}
			}

		});

		
		// Only the width and the x and y offsets are written; windowsHeight is used just to
		// compute toUp.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = windowsWidth;
		layoutParams.x = toRight;
		layoutParams.y = toUp;
	}
	
	private void initialize() {

		spUserInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userPassword = spUserInfo.getString("USER_PASSWORD", "");
		lengh = mListTitle.length;

		
        //屏幕宽度  
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screenWidth = mDisplayMetrics.widthPixels;
		screenHeight = mDisplayMetrics.heightPixels;

		int titleHight = DensityUtil.dip2px(MoreActivity.this, TITLE_HIGHT_DP);
		// The menu height is one item height per row: five rows give 240 dp before conversion.
		windowsHeight = DensityUtil.dip2px(MoreActivity.this, ITEM_HIGHT_DP * lengh);
		// Width is two fifths of the screen and x is three tenths of it: on a 1080 px wide screen
		// that gives 432 px and 324 px.
		windowsWidth = screenWidth * 2 / 5;
		toRight = screenWidth * 3 / 10;
		// Half the vertical space left beside the list, less the title height, negated. For a 1920
		// px screen, a 720 px list and a 150 px title: -((1920 - 720) / 2 - 150) = -450.
		toUp = -((screenHeight - windowsHeight) / 2 - titleHight);
		
	}
}
