package com.ralredex.unlockformoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.ralredex.unlockformoney.db.ScanHistoryDbUtil;
import com.ralredex.unlockformoney.tools.DensityUtil;
import com.ralredex.unlockformoney.view.PullListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class DetailsTest extends AppTestCase {

	@Test
	public void detailPageLoadsAndCollectsSharesAndOpensMore() throws Exception {
		loggedIn("13800000001", "secret1");
		String page = server.url() + "/WeMod_Mobile_HT/InformViewAction.do?id=1";
		Intent intent = new Intent(app, DetailsActivtiy.class).putExtra("PicId", 1).putExtra("DtsUrl", page)
				.putExtra("PathUrl", server.url() + "/files/pic1.png").putExtra("AppPath", "")
				.putExtra("ProName", "今日热点新闻").putExtra("Crowd", "热点新闻").putExtra("LslidePrice", "0.1");
		DetailsActivtiy details = Robolectric.buildActivity(DetailsActivtiy.class, intent).setup().get();
		assertEquals(page, shadowOf((WebView) details.findViewById(R.id.web_detail)).getLastLoadedUrl());
		assertEquals(1, new ScanHistoryDbUtil(app).findAll().size());

		click(details, R.id.btn_collect);
		waitForToast("该资讯已收藏到收藏夹");
		assertEquals("热点新闻", server.collections.get(0).getString("collectionType"));
		assertEquals(page, server.collections.get(0).getString("collectionUrl"));
		click(details, R.id.btn_collect);
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.collections.size());

		click(details, R.id.btn_share);
		assertEquals(page + "&mid=1", nextStarted(ShareGirdActivity.class).getStringExtra("thurl"));
		click(details, R.id.btn_more);
		nextStarted(MoreActivity.class);
	}

	@Test
	public void scanHistoryListRefreshesWhenPulledAndLoadsMoreFromItsFooter() throws Exception {
		Intent intent = new Intent(app, DetailsActivtiy.class).putExtra("PicId", 1).putExtra("DtsUrl", "")
				.putExtra("PathUrl", "").putExtra("AppPath", "");
		DetailsActivtiy details = Robolectric.buildActivity(DetailsActivtiy.class, intent).setup().get();
		PullListView list = (PullListView) details.findViewById(R.id.list_scanhistory);
		assertEquals(1, list.getFooterViewsCount());
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 250, 0));
		assertEquals("松开刷新数据", text(details, R.id.listview_header_hint_textview));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 250, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(details, R.id.listview_header_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("下拉刷新", text(details, R.id.listview_header_hint_textview));

		((View) list.findViewById(R.id.listview_footer_hint_textview).getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DensityUtil.dip2px(app, 450), details.findViewById(R.id.scan_history).getLayoutParams().height);
	}

	@Test
	public void shareGridSharesThePicturePage() throws Exception {
		String page = server.url() + "/WeMod_Mobile_HT/InformViewAction.do?id=1&mid=1";
		String picture = server.url() + "/files/pic1.png";
		Intent intent = new Intent(app, ShareGirdActivity.class).putExtra("thurl", page)
				.putExtra("ProName", "今日热点新闻").putExtra("PathUrl", picture);
		ShareGirdActivity share = Robolectric.buildActivity(ShareGirdActivity.class, intent).setup().get();
		GridView grid = (GridView) share.findViewById(R.id.sharegridView);
		for (int item : new int[] { 2, 4 }) {
			ShadowToast.reset();
			grid.performItemClick(null, item, item);
			waitForToast("分享成功");
		}
		Platform.ShareParams wechat = ShareSDK.getPlatform("Wechat").getLastShare();
		assertEquals(page, wechat.get("url"));
		assertEquals(picture, wechat.get("imageUrl"));
		assertEquals(page, ShareSDK.getPlatform("QQ").getLastShare().get("titleUrl"));
		grid.performItemClick(null, 0, 0);
		assertEquals("今日热点新闻" + page, ShareSDK.getPlatform("SinaWeibo").getLastShare().get("text"));
	}

	@Test
	public void moreMenuOpensItsScreens() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ListView list = more.getListView();
		list.performItemClick(null, 0, 0);
		nextStarted(LoginActivity.class);
		assertTrue(more.isFinishing());

		prefs().edit().putString("USER_PASSWORD", "secret1").commit();
		more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		Class<?>[] rows = { ContentActivity.class, ChoPrefActivity.class, VisitActivity.class,
				AllCollectActivity.class, AboutUsActivity.class };
		for (int row = 0; row < rows.length; row++) {
			more.getListView().performItemClick(null, row, row);
			nextStarted(rows[row].asSubclass(Activity.class));
		}
	}
}
