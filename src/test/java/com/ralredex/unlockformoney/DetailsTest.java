/*
 * Tests the detail page of a lock-screen picture and the screens it leads to: loading the page,
 * collecting, sharing, downloading an app and paying its income once, the prompt shown without a
 * network, the scan history every visit records, and the share and more menus. The details helper
 * builds one intent shape for every test, in which picId sets the page URL and the picture name,
 * and tests change extras on top of it. Assertions read what the stub server recorded, or the
 * local scan-history database filled each time a detail page is created.
 */
package com.ralredex.unlockformoney;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralredex.unlockformoney.bean.PictureBean;

import com.ralredex.unlockformoney.db.ScanHistoryDbUtil;
import com.ralredex.unlockformoney.tools.DensityUtil;
import com.ralredex.unlockformoney.view.PullListView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import stubserver.AppServer;

public class DetailsTest extends AppTestCase {

	/** The detail page of picture picId of the server's list, as the lock screen opens it. */
	private Intent details(int picId) {
		// Different picIds give different pages and names, so they count as different pictures in
		// the history. LslidePrice 0.1 is the income the download test expects to be paid.
		return new Intent(app, DetailsActivtiy.class).putExtra("PicId", picId)
				.putExtra("DtsUrl", server.url() + "/WeMod_Mobile_HT/InformViewAction.do?id=" + picId)
				.putExtra("PathUrl", server.url() + "/files/pic1.png").putExtra("AppPath", "")
				.putExtra("ProName", "今日热点新闻").putExtra("PicName", "图片" + picId).putExtra("Crowd", "热点新闻").putExtra("LslidePrice", "0.1");
	}

	@Test
	public void detailPageLoadsAndCollectsSharesAndOpensMore() throws Exception {
		loggedIn("13800000001", "secret1");
		String page = server.url() + "/WeMod_Mobile_HT/InformViewAction.do?id=1";
		DetailsActivtiy details = Robolectric.buildActivity(DetailsActivtiy.class, details(1)).setup().get();
		// Creating the page records one row in the scan history database.
		assertEquals(page, shadowOf((WebView) details.findViewById(R.id.web_detail)).getLastLoadedUrl());
		assertEquals(1, new ScanHistoryDbUtil(app).findAll().size());

		click(details, R.id.btn_collect);
		waitForToast("该资讯已收藏到收藏夹");
		assertEquals("热点新闻", server.collections.get(0).getString("collectionType"));
		assertEquals(page, server.collections.get(0).getString("collectionUrl"));
		// A second collect of the same page is refused with a toast, and the server still holds
		// one collection.
		click(details, R.id.btn_collect);
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.collections.size());

		click(details, R.id.btn_share);
		// The shared link is the page with the member id appended as &mid=1.
		assertEquals(page + "&mid=1", nextStarted(ShareGirdActivity.class).getStringExtra("thurl"));
		click(details, R.id.btn_more);
		nextStarted(MoreActivity.class);
	}

	@Test
	public void downloadShowsProgressInstallsAndPaysTheLeftSlideOncePerPicture() throws Exception {
		AppServer.Member member = loggedIn("13800000001", "secret1");
		byte[] apk = Files.readAllBytes(AppServer.FILES.resolve("kaipingzhuan.apk"));
		// An AppPath that points at the served package makes the download button show.
		Intent intent = details(2).putExtra("AppPath", server.url() + "/files/kaipingzhuan.apk");
		// The same picture is visited twice: both visits download and install, but only the first
		// visit pays.
		for (int visit = 1; visit <= 2; visit++) {
			DetailsActivtiy details = Robolectric.buildActivity(DetailsActivtiy.class, intent).setup().get();
			Button download = (Button) details.findViewById(R.id.btn_download);
			assertTrue(download.isShown());
			download.performClick();
			// Polls until the button text changes, which happens when the download completes.
			waitFor(() -> "下载完成，点击安装".equals(download.getText().toString()));
			ProgressBar progress = (ProgressBar) details.findViewById(R.id.download_main_progressBarlist);
			assertEquals(apk.length, progress.getProgress());
			assertFalse(progress.isShown());
			if (visit == 1) {
				waitForToast("获得收益----0.1元");
			} else {
				// The second visit has no toast to wait for, so a short sleep gives any extra
				// income request time to reach the server before the count is checked.
				Thread.sleep(500);
			}
			assertEquals(1, server.incomes.size());
			assertEquals("点击收益", server.incomes.get(0).transType);
			// The balance reflects a single payment of the 0.1 from LslidePrice.
			assertEquals(0.1, member.balance, 0.0001);

			// Clicking the finished button starts a package viewer for the downloaded file.
			download.performClick();
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertArrayEquals(apk, Files.readAllBytes(Paths.get(install.getData().getPath())));
		}
	}

	@Test
	public void withoutANetworkThePageOffersToTurnDataOn() throws Exception {
		// The active network is kept so returnsOffline can restore it, and then removed before the
		// page is created.
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ActivityController<DetailsActivtiy> controller = Robolectric.buildActivity(DetailsActivtiy.class, details(1)).setup();
		DetailsActivtiy details = controller.get();
		// A page created without a network shows a prompt asking whether to turn data on.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否开启数据连接？", shadowOf(dialog).getMessage());
		// Without a network, download only toasts.
		click(details, R.id.btn_download);
		assertEquals("网络不给力，请检查网络连接", ShadowToast.getTextOfLatestToast());

		// 是 while data is still off: the screen goes on, and the page loads once the network is back
		WebView page = (WebView) details.findViewById(R.id.web_detail);
		// Loading about:blank first makes the next load of the page URL detectable.
		page.loadUrl("about:blank");
		// Pressing the positive button must return while still offline. If the click waited for
		// the network, returnsOffline would see it restored and give false.
		assertTrue(returnsOffline(connectivity, network, () -> {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}));
		assertFalse(dialog.isShowing());
		String url = server.url() + "/WeMod_Mobile_HT/InformViewAction.do?id=1";
		// Once the network is restored, the page loads its URL.
		waitFor(() -> url.equals(shadowOf(page).getLastLoadedUrl()));

		// coming back to the page while offline does not hold the screen either
		page.loadUrl("about:blank");
		// Pausing and resuming must likewise return without waiting for the network, and then
		// reload the page.
		assertTrue(returnsOffline(connectivity, network, () -> controller.pause().resume()));
		waitFor(() -> url.equals(shadowOf(page).getLastLoadedUrl()));
	}

	/** Runs action with the network off; it comes back when the action returns, or after 3 s. */
	private static boolean returnsOffline(ConnectivityManager connectivity, NetworkInfo network, Runnable action)
			throws Exception {
		// A helper thread restores the network when the latch opens or after 3 seconds. The state
		// is sampled right after action returns and before the latch is released, so true means
		// action returned before the network came back.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		CountDownLatch returned = new CountDownLatch(1);
		Thread back = new Thread(() -> {
			try {
				returned.await(3, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			// The network is restored even on timeout, so an action that waits for it can still
			// finish.
			shadowOf(connectivity).setActiveNetworkInfo(network);
		});
		back.start();
		action.run();
		boolean offline = connectivity.getActiveNetworkInfo() == null;
		returned.countDown();
		// Joining makes sure the network is back before the caller goes on.
		back.join();
		return offline;
	}

	@Test
	public void scanHistoryKeepsTwentyPicturesWithoutDuplicates() {
		// Ids 1, 2, 2: the repeated 2 adds no row, and create() alone is enough to record a visit.
		for (int picId : new int[] { 1, 2, 2 }) {
			Robolectric.buildActivity(DetailsActivtiy.class, details(picId)).create();
		}
		ScanHistoryDbUtil history = new ScanHistoryDbUtil(app);
		assertEquals(2, history.findAll().size());
		// Nineteen more pictures make 21 distinct ones. Only 20 are kept and id 1 is dropped,
		// leaving 2 first and 21 last.
		for (int picId = 3; picId <= 21; picId++) {
			Robolectric.buildActivity(DetailsActivtiy.class, details(picId)).create();
		}
		List<PictureBean> kept = history.findAll();
		assertEquals(20, kept.size());
		assertEquals(2, (int) kept.get(0).getPicId());
		assertEquals(21, (int) kept.get(19).getPicId());
	}

	@Test
	public void browsingHistoryScreenListsTheVisitedPictures() throws Exception {
		// Only pic1 is on the phone, so only picture 1's row gets a background.
		pictureOnPhone("pic1.png");
		// Visiting picture 1 again adds no row and keeps it first, ahead of picture 2.
		for (int picId : new int[] { 1, 2, 1 }) {
			Intent intent = details(picId).putExtra("PathUrl", server.url() + "/files/pic" + picId + ".png");
			Robolectric.buildActivity(DetailsActivtiy.class, intent).create();
		}
		MoreScanHistoryActivity screen = Robolectric.buildActivity(MoreScanHistoryActivity.class).setup().get();
		assertEquals("浏览历史", text(screen, R.id.title_name));
		ListView list = (ListView) screen.findViewById(R.id.list_scan_history1);
		// setup lays the list out, so child views can be counted and read.
		assertEquals(2, list.getChildCount());
		assertEquals("图片1", ((TextView) list.getChildAt(0).findViewById(R.id.txt_scanhistory_title)).getText());
		assertEquals("图片2", ((TextView) list.getChildAt(1).findViewById(R.id.txt_scanhistory_title)).getText());
		// the first row's view reused for picture 2, which is not on the phone, keeps no picture
		View row = list.getChildAt(0);
		assertNotNull(row.findViewById(R.id.img_scanhistory_title).getBackground());
		// Reusing row 0's view for picture 2 checks that the adapter clears the old picture.
		list.getAdapter().getView(1, row, list);
		assertNull(row.findViewById(R.id.img_scanhistory_title).getBackground());
	}

	@Test
	public void scanHistoryShowsAtThePageEndOpensItsRowsRefreshesAndLoadsMore() throws Exception {
		// Picture 1 is opened first so that picture 2's page has one history row to show.
		Robolectric.buildActivity(DetailsActivtiy.class, details(1)).setup();
		DetailsActivtiy details = Robolectric.buildActivity(DetailsActivtiy.class, details(2)).setup().get();
		View history = details.findViewById(R.id.scan_history);
		assertEquals(View.GONE, history.getVisibility());
		// Robolectric renders no page, so the page's end is at the top: scroll down and back
		WebView page = (WebView) details.findViewById(R.id.web_detail);
		// Scrolling away and back fires the scroll callback that checks for the page end.
		page.scrollTo(0, 10);
		page.scrollTo(0, 0);
		assertEquals(View.VISIBLE, history.getVisibility());
		PullListView list = (PullListView) details.findViewById(R.id.list_scanhistory);
		assertEquals(1, list.getFooterViewsCount());
		// The count of 3 is the refresh header, the single history row and the footer, so the
		// history row sits at position 1.
		assertEquals(3, list.getCount());
		list.performItemClick(null, 1, 1);
		Intent opened = nextStarted(DetailsActivtiy.class);
		assertEquals(1, opened.getIntExtra("PicId", 0));
		assertEquals(server.url() + "/WeMod_Mobile_HT/InformViewAction.do?id=1", opened.getStringExtra("DtsUrl"));

		long t = SystemClock.uptimeMillis();
		// Pulling 240 px down from the top goes far enough to show the release hint, and letting
		// go starts a refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 250, 0));
		assertEquals("松开刷新数据", text(details, R.id.listview_header_hint_textview));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 250, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The refresh hides the history again and stamps the header with the time in yyyy-MM-dd
		// HH:mm:ss form.
		assertEquals(View.GONE, history.getVisibility());
		assertTrue(text(details, R.id.listview_header_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("下拉刷新", text(details, R.id.listview_header_hint_textview));

		((View) list.findViewById(R.id.listview_footer_hint_textview).getParent()).performClick();
		// The footer's container was clicked to load more; after idling, the history panel has
		// grown to 450 dp converted to pixels.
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
		// Items 1, 2 and 4 end with a success toast. The toasts are reset first so each wait sees
		// a new toast rather than the previous one.
		for (int item : new int[] { 1, 2, 4 }) {
			ShadowToast.reset();
			grid.performItemClick(null, item, item);
			waitForToast("分享成功");
		}
		// Each platform keeps the parameters of its last share, which are read back here.
		Platform.ShareParams wechat = ShareSDK.getPlatform("Wechat").getLastShare();
		assertEquals(page, wechat.get("url"));
		assertEquals(picture, wechat.get("imageUrl"));
		assertEquals(page, ShareSDK.getPlatform("QQ").getLastShare().get("titleUrl"));
		assertEquals("今日热点新闻", ShareSDK.getPlatform("WechatMoments").getLastShare().get("title"));
		// Items 0, 3 and 5 are clicked without waiting for a toast; only their parameters are
		// checked.
		for (int item : new int[] { 0, 3, 5 }) {
			grid.performItemClick(null, item, item);
		}
		// These targets receive the title and the link joined into one text.
		assertEquals("今日热点新闻" + page, ShareSDK.getPlatform("SinaWeibo").getLastShare().get("text"));
		assertEquals(page, ShareSDK.getPlatform("QZone").getLastShare().get("siteUrl"));
		assertEquals("今日热点新闻" + page, ShareSDK.getPlatform("ShortMessage").getLastShare().get("text"));
	}

	@Test
	public void moreMenuOpensItsScreens() {
		// Without a saved password, the first row opens LoginActivity and the menu finishes.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ListView list = more.getListView();
		list.performItemClick(null, 0, 0);
		nextStarted(LoginActivity.class);
		assertTrue(more.isFinishing());

		// With a saved password, the five rows open these screens in order.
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
