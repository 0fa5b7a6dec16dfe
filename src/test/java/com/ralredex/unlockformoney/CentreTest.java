/*
 * Tests the personal-centre screens against the stub server: the centre's rows and its version
 * check, the update download (both a normal one and one with no known size), the favourites
 * screens with their category tabs and filters, the web page actions and deletion, the feedback
 * form, and two plain screens. Each test first sets state on the server or in preferences, usually
 * through loggedIn, then builds activities with Robolectric. It asserts on views, started intents,
 * toasts and what the server recorded. Tests that stop the server do so at the end, to check the
 * offline path.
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
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralredex.unlockformoney.tools.IncomeUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

public class CentreTest extends AppTestCase {

	@Test
	public void centreOpensItsRowsAndChecksForUpdates() throws Exception {
		// The centre needs a saved login; the end of this test shows that without a password it
		// finishes itself.
		loggedIn("13800000001", "secret1");
		PersonalCentreActivity centre = Robolectric.buildActivity(PersonalCentreActivity.class).setup().get();
		assertEquals("个人中心", text(centre, R.id.title_name));
		// Positions 0 to 3 of listview_per start these screens in this order; position 4 runs the
		// version check.
		Class<?>[] rows = { PerSetActivity.class, AllCollectActivity.class, MyDownLoadActivity.class,
				AboutUsActivity.class };
		for (int row = 0; row < rows.length; row++) {
			// Each click should start exactly one activity, and nextStarted takes it off the queue
			// before the next row is clicked.
			clickRow(centre, R.id.listview_per, row);
			nextStarted(rows[row].asSubclass(Activity.class));
		}
		// The server's VerName decides the outcome. With 1.0 the app only toasts; with 1.1 it
		// toasts and starts UpdateVersionActivity with the new version and the download URL.
		server.version.put("VerName", "1.0");
		clickRow(centre, R.id.listview_per, 4);
		waitForToast("已经是最新版本");
		server.version.put("VerName", "1.1");
		clickRow(centre, R.id.listview_per, 4);
		waitForToast("检测到新的版本");
		Intent update = nextStarted(UpdateVersionActivity.class);
		assertEquals("1.1", update.getStringExtra("NewVersion"));
		// The download URL is the server base URL plus /files/kaipingzhuan.apk.
		assertEquals(server.url() + "/files/kaipingzhuan.apk", update.getStringExtra("DownUrl"));

		// An empty saved password counts as logged out, so the freshly built centre is already
		// finishing.
		prefs().edit().putString("USER_PASSWORD", "").commit();
		centre = Robolectric.buildActivity(PersonalCentreActivity.class).setup().get();
		assertTrue(centre.isFinishing());
	}

	@Test
	public void updateDownloadsThePackageAndOffersToInstallIt() throws Exception {
		// The extras carry everything the update screen shows; no details are fetched from the
		// server before the download.
		Intent intent = new Intent(app, UpdateVersionActivity.class)
				.putExtra("DownUrl", server.url() + "/files/kaipingzhuan.apk").putExtra("UpDesc", "优化解锁体验")
				.putExtra("UpTime", "2026-12-01 10:00:00").putExtra("NewVersion", "1.1");
		UpdateVersionActivity update = Robolectric.buildActivity(UpdateVersionActivity.class, intent).setup().get();
		assertEquals("优化解锁体验", text(update, R.id.txt_shuoming));
		assertEquals("开屏赚V1.1", text(update, R.id.txt_min_androidsdk));
		// The publish time from the extra is shown without its seconds.
		assertEquals("2026-12-01 10:00", text(update, R.id.txt_publish_time));
		click(update, R.id.btn_update_download);
		// The progress bar appears as soon as the download starts.
		assertEquals(View.VISIBLE, update.findViewById(R.id.pro_download).getVisibility());
		waitForToast("文件下载完成");
		byte[] served = Files.readAllBytes(AppServer.FILES.resolve("kaipingzhuan.apk"));
		ProgressBar progress = (ProgressBar) update.findViewById(R.id.pro_download);
		// The maximum and the final progress both equal the served file's length, so the maximum
		// comes from the response's content length.
		assertEquals(served.length, progress.getMax());
		assertEquals(served.length, progress.getProgress());
		assertEquals("100%", text(update, R.id.tv_update_baifenbi));
		assertEquals("下载完成", ((Button) update.findViewById(R.id.btn_update_download)).getText());
		// When the download is done the app starts a package viewer for the saved file, which is
		// read back and compared byte for byte with the served one.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void updateDownloadOfUnknownSizeFailsAndCanBeRetried() throws Exception {
		// This is a one-off server on a free loopback port. A response length of 0 makes
		// HttpServer send a chunked body, so the client gets no content length.
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(new byte[10]);
			ex.close();
		});
		chunked.start();
		Intent intent = new Intent(app, UpdateVersionActivity.class)
				.putExtra("DownUrl", "http://127.0.0.1:" + chunked.getAddress().getPort() + "/app.apk")
				.putExtra("UpTime", "2026-12-01 10:00:00");
		UpdateVersionActivity update = Robolectric.buildActivity(UpdateVersionActivity.class, intent).setup().get();
		click(update, R.id.btn_update_download);
		// The expected toast text includes its trailing space.
		waitForToast("无法获知文件大小 ");
		chunked.stop(0);
		// After the failure the bar is hidden and the button offers a retry; the second click
		// shows the bar again, so the download restarts.
		assertEquals(View.GONE, update.findViewById(R.id.pro_download).getVisibility());
		assertEquals("下载失败，请重新下载", text(update, R.id.btn_update_download));
		click(update, R.id.btn_update_download);
		assertEquals(View.VISIBLE, update.findViewById(R.id.pro_download).getVisibility());
	}

	/**
	 * Counts the rows the adapter holds, not the child views that are laid out.
	 */
	private static int rows(Activity activity, int list) {
		return ((ListView) activity.findViewById(list)).getAdapter().getCount();
	}

	@Test
	public void collectionsFilterAndOpenToCopyShareAndDelete() throws Exception {
		// Three favourites in two categories are stored on the server for this member, and all
		// three share one page URL.
		AppServer.Member member = loggedIn("13800000001", "secret1");
		String page = server.url() + "/WeMod_Mobile_HT/InformViewAction.do?id=1";
		IncomeUtil.Conllect(member.id, page, "热点新闻", "今日热点新闻", server.url() + "/files/pic1.png");
		IncomeUtil.Conllect(member.id, page, "热点新闻", "另一条新闻", server.url() + "/files/pic1.png");
		IncomeUtil.Conllect(member.id, page, "娱乐头条", "娱乐头条应用", server.url() + "/files/pic2.png");
		AllCollectActivity collect = Robolectric.buildActivity(AllCollectActivity.class).setup().get();
		assertEquals("收藏夹", text(collect, R.id.title_name));
		// The adapter is set only after the load from the server returns, so the test waits for it
		// before counting.
		waitFor(() -> ((ListView) collect.findViewById(R.id.list_collect)).getAdapter() != null);
		assertEquals(3, rows(collect, R.id.list_collect));
		// On the news tab the category list has 21 entries.
		assertEquals(21, rows(collect, R.id.list_fenlei));
		// Each pair is {category row, favourites expected}: row 1 keeps two, row 2 keeps one, row
		// 3 keeps none and row 0 shows all three again.
		int[][] filters = { { 1, 2 }, { 2, 1 }, { 3, 0 }, { 0, 3 } };
		for (int[] filter : filters) {
			clickRow(collect, R.id.list_fenlei, filter[0]);
			// Idling lets the filtered data reach the list before it is counted.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(filter[1], rows(collect, R.id.list_collect));
		}

		// The task tab hides the favourites list, marks its own indicator and swaps in a 7-entry
		// category list.
		click(collect, R.id.btn_profitable_task);
		assertEquals(View.GONE, collect.findViewById(R.id.list_collect).getVisibility());
		assertEquals(View.VISIBLE, collect.findViewById(R.id.img_profitable_task).getVisibility());
		assertEquals(7, rows(collect, R.id.list_fenlei));
		// a task category does not filter the favourites
		clickRow(collect, R.id.list_fenlei, 1);
		shadowOf(Looper.getMainLooper()).idle();
		click(collect, R.id.btn_play_and_creative);
		assertEquals(View.VISIBLE, collect.findViewById(R.id.img_play_and_creative).getVisibility());
		assertEquals(7, rows(collect, R.id.list_fenlei));
		// Going back to the news tab restores the 21 categories and the unfiltered three
		// favourites, even though a task category was picked in between.
		click(collect, R.id.btn_fullscreen_news);
		assertEquals(View.VISIBLE, collect.findViewById(R.id.list_collect).getVisibility());
		assertEquals(21, rows(collect, R.id.list_fenlei));
		assertEquals(3, rows(collect, R.id.list_collect));

		// Row 2 is the third favourite added; the share intent below carries its picture URL.
		clickRow(collect, R.id.list_collect, 2);
		WebViewActivity web = open(WebViewActivity.class);
		assertEquals(View.VISIBLE, web.findViewById(R.id.relat_head_collect).getVisibility());
		// All three favourites have the same page URL, so the loaded URL does not tell which row
		// opened; the share and delete checks below do.
		assertEquals(page, shadowOf((WebView) web.findViewById(R.id.web_sth)).getLastLoadedUrl());
		click(web, R.id.btn_copy);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(page, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		click(web, R.id.btn_share_web);
		Intent share = nextStarted(ShareGirdActivity.class);
		// The shared link is the page with &mid= and the member id appended, which is 1 for this
		// first member.
		assertEquals(page + "&mid=1", share.getStringExtra("thurl"));
		assertEquals(server.url() + "/files/pic2.png", share.getStringExtra("PathUrl"));
		ShareGirdActivity grid = Robolectric.buildActivity(ShareGirdActivity.class, share).setup().get();
		// The share grid offers six targets.
		assertEquals(6, ((GridView) grid.findViewById(R.id.sharegridView)).getAdapter().getCount());

		// Delete asks the server to remove this favourite and then finishes the page. Two
		// favourites remain, and the one from the second category is gone from getConllect.
		click(web, R.id.btn_delete);
		waitForToast("删除成功");
		assertTrue(web.isFinishing());
		assertEquals(2, server.collections.size());
		assertFalse(IncomeUtil.getConllect(member.id).contains("娱乐头条"));

		// with the server unreachable the loading dialog closes and says so
		server.stop();
		// The activity is built without get(), because the checks are on the toast and on the
		// loading dialog.
		Robolectric.buildActivity(AllCollectActivity.class).setup();
		waitForToast("网络不给力，请检查网络连接");
		// The loading dialog must be dismissed even though the request failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void myCollectListOpensTheRowItShowsAfterSortAndFilter() throws Exception {
		AppServer.Member member = loggedIn("13800000001", "secret1");
		// Only pic1 is on the phone, so only the first collection's row can get a picture.
		pictureOnPhone("pic1.png");
		String page = server.url() + "/WeMod_Mobile_HT/InformViewAction.do?id=";
		IncomeUtil.Conllect(member.id, page + 1, "热点新闻", "第一条", server.url() + "/files/pic1.png");
		IncomeUtil.Conllect(member.id, page + 2, "热点新闻", "第二条", server.url() + "/files/pic2.png");
		MyCollectListActivity mine = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.collect_list);
		waitFor(() -> list.getAdapter() != null);
		click(mine, R.id.sort_by_time);
		((Spinner) mine.findViewById(R.id.collect_spinner)).setSelection(1);
		// Sorting by time and choosing spinner item 1 leaves the second collection at position 0
		// and the first at position 1, as the asserts below show.
		shadowOf(Looper.getMainLooper()).idle();
		// Passing null makes the adapter build a fresh row.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("第一条", ((TextView) row.findViewById(R.id.txt_collect_title)).getText());
		assertNotNull(row.findViewById(R.id.img_collect_title).getBackground());
		// the view reused for the second collection, whose picture is not on the phone, keeps none
		list.getAdapter().getView(0, row, list);
		assertNull(row.findViewById(R.id.img_collect_title).getBackground());
		clickRow(mine, R.id.collect_list, 0);
		// The click at position 0 opens the second page, so clicks follow the sorted and filtered
		// order rather than the order in which the collections were stored.
		assertEquals(page + 2, nextStarted(DetailsActivtiy.class).getStringExtra("DtsUrl"));

		server.stop();
		// With the server stopped the load fails, and the progress bar must still be hidden.
		MyCollectListActivity offline = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
		waitFor(() -> offline.findViewById(R.id.progressBar_collect).getVisibility() == View.GONE);
	}

	@Test
	public void feedbackIsSentAsSuggestionOrComplaint() throws Exception {
		loggedIn("13800000001", "secret1");
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("关于我们", text(about, R.id.title_name));
		// An empty suggestion is refused at once with a toast. Nothing reaches the server, because
		// the first recorded feedback is the typed one, and the screen stays open.
		click(about, R.id.btn_suggest_commit);
		assertEquals("还没有输入", ShadowToast.getTextOfLatestToast());
		assertFalse(about.isFinishing());
		type(about, R.id.edt_suggest, "希望多一些新闻图片");
		click(about, R.id.btn_suggest_commit);
		waitForToast("谢谢您对我们的关心和宝贵意见！");
		assertTrue(about.isFinishing());
		JSONObject feedback = server.feedbacks.get(0);
		// Status 1 is sent when the complaint button is not checked; checking radio_complaint
		// sends 2.
		assertEquals(1, feedback.getInt("status"));
		assertEquals("13800000001", feedback.getString("MemName"));
		assertEquals("希望多一些新闻图片", feedback.getString("Feedback"));

		about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		((RadioButton) about.findViewById(R.id.radio_complaint)).setChecked(true);
		// The form is reused with the complaint button checked before typing.
		type(about, R.id.edt_suggest, "解锁后没有收益");
		click(about, R.id.btn_suggest_commit);
		// No toast is checked here; the test waits until the server has recorded the second
		// feedback.
		waitFor(() -> server.feedbacks.size() == 2);
		assertEquals(2, server.feedbacks.get(1).getInt("status"));
	}

	@Test
	public void downloadsAndRankingScreensOpen() {
		// These two screens need no login or server data; they only have to build and show their
		// titles.
		MyDownLoadActivity downloads = Robolectric.buildActivity(MyDownLoadActivity.class).setup().get();
		assertEquals("我的下载", text(downloads, R.id.title_name));
		RankingMainActivity ranking = Robolectric.buildActivity(RankingMainActivity.class).setup().get();
		assertEquals("收益排行", text(ranking, R.id.title_name));
	}
}
