/*
 * Robolectric tests that drive the logged-in screens against a stub server: the four-tab content
 * screen and its version check, the income pages, the notices, the history chart, the preference
 * grid and invitation sharing. Each test first seeds the server (version map, members, incomes) or
 * the shared preferences. It then builds an activity and waits for the background requests to
 * land. Only then does it assert on views, started intents, toasts, logs or server state. The
 * private helpers read a tab's icon and title colour, record the texts a view draws, and bind a
 * preference cell, so these checks need no laid-out pixels.
 */
package com.ralredex.unlockformoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralredex.unlockformoney.bean.MyApplication;
import com.ralredex.unlockformoney.view.CashFlowView;
import com.ralredex.unlockformoney.view.PageControlView;
import com.ralredex.unlockformoney.view.ScrollLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import stubserver.AppServer;

public class HubTest extends AppTestCase {

	/**
	 * Finds the tab's icon by the framework icon id and returns the drawable resource id that the
	 * Robolectric shadow recorded for its background, so tests can tell a tab's "before" icon from
	 * its "after" icon.
	 */
	private static int iconOf(TabHost tabHost, int tab) {
		View icon = tabHost.getTabWidget().getChildAt(tab).findViewById(android.R.id.icon);
		return shadowOf(icon.getBackground()).getCreatedFromResId();
	}

	/**
	 * Returns the title's current text colour, so a check made after a tab switch sees the colour
	 * the switch applied.
	 */
	private static int titleColorOf(TabHost tabHost, int tab) {
		return ((TextView) tabHost.getTabWidget().getChildAt(tab).findViewById(android.R.id.title))
				.getCurrentTextColor();
	}

	@Test
	public void contentShowsFourTabsAndMarksTheCurrentOne() throws Exception {
		loggedIn("13800000001", "secret1");
		// Seeds the version that the update check returns; the end of this test expects that
		// answer to show no dialog.
		server.version.put("VerName", "1.0");
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class).setup().get();
		TabHost tabHost = (TabHost) content.findViewById(R.id.tabhost);
		assertEquals(4, tabHost.getTabWidget().getTabCount());
		assertEquals("收益详情", ((TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).getText());
		assertTrue(content.getLocalActivityManager().getCurrentActivity() instanceof IncomeActivity);
		// After setup tab 0 is current, so its title has the selected colour and its icon the
		// "after" drawable, while tab 1 still has its "before" icon.
		assertEquals(0xFF4EBBDC, titleColorOf(tabHost, 0));
		assertEquals(R.drawable.tabhost_icon_incomeafter, iconOf(tabHost, 0));
		assertEquals(R.drawable.tabhost_icon__marketbefore, iconOf(tabHost, 1));
		for (int tab = 0; tab < 4; tab++) {
			assertTrue("tab " + tab, tabHost.getTabWidget().getChildAt(tab).findViewById(android.R.id.icon).isShown());
		}

		Class<?>[] tabs = { IncomeActivity.class, MarketVirtualActivity.class, ProfitableTaskActivity.class,
				PersonalCentreActivity.class };
		// Starting at tab 1, each switch checks three things: the new current tab hosts tabs[tab],
		// it takes the selected colour, and the tab just left goes back to 0xFF808080.
		for (int tab = 1; tab < 4; tab++) {
			tabHost.setCurrentTab(tab);
			assertTrue(tabs[tab].isInstance(content.getLocalActivityManager().getCurrentActivity()));
			assertEquals(0xFF4EBBDC, titleColorOf(tabHost, tab));
			assertEquals(0xFF808080, titleColorOf(tabHost, tab - 1));
		}
		// Once the loop ends on tab 3, that tab shows its "after" icon and tab 0 has gone back to
		// its "before" icon.
		assertEquals(R.drawable.tabhost_icon_personafter, iconOf(tabHost, 3));
		assertEquals(R.drawable.tabhost_icon_incomebefore, iconOf(tabHost, 0));
		// the installed version is the newest: no dialog, the counter stays
		waitFor(() -> server.requests.contains("UpPackServlet"));
		// The pause and the looper drain give the reply time to post any dialog before its absence
		// is checked; -1 is the default, so UPDATE_NUMBER was never written.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(-1, prefs().getInt("UPDATE_NUMBER", -1));
	}

	/**
	 * The stored counter starts at 1. The first launch shows a dialog and raises it to 2, the
	 * second raises it to 3 without a dialog, and setting MustUP brings a dialog back. Only in
	 * that last case does confirming it also finish the content screen.
	 */
	@Test
	public void updateDialogFollowsMustUpAndTheCounter() throws Exception {
		loggedIn("13800000001", "secret1");
		prefs().edit().putInt("UPDATE_NUMBER", 1).commit();
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The counter goes from the seeded 1 to 2 when the first dialog is shown.
		assertEquals(2, prefs().getInt("UPDATE_NUMBER", 0));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming passes the server's version name, APK URL and upload time to
		// UpdateVersionActivity as extras.
		Intent update = nextStarted(UpdateVersionActivity.class);
		assertEquals("1.1", update.getStringExtra("NewVersion"));
		assertEquals(server.url() + "/files/kaipingzhuan.apk", update.getStringExtra("DownUrl"));
		assertEquals("2026-12-01 10:00:00", update.getStringExtra("UpTime"));
		// The update is not a must here, so the content screen stays open after the update screen
		// starts.
		assertFalse(content.isFinishing());

		// the counter is past 1 and the update is not a must: no dialog
		Robolectric.buildActivity(ContentActivity.class).setup();
		// The third launch is only detectable by the counter reaching 3; the latest dialog is
		// still the same instance, which proves no new one was built.
		waitFor(() -> prefs().getInt("UPDATE_NUMBER", 0) == 3);
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

		// With MustUP set, a dialog is shown even though the counter is past 1, and confirming it
		// finishes the content screen.
		server.version.put("MustUP", 1);
		content = Robolectric.buildActivity(ContentActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		nextStarted(UpdateVersionActivity.class);
		assertTrue(content.isFinishing());

		// the user leaves before the check answers: no dialog for the closed screen
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// Snapshot of the number of checks the server has seen, so the wait below ends when this
		// screen's own check arrives.
		int checks = countOf(server.requests, "UpPackServlet");
		// Only create() runs before finish(), so the screen is already closed when its check's
		// reply comes back.
		Robolectric.buildActivity(ContentActivity.class).create().get().finish();
		waitFor(() -> countOf(server.requests, "UpPackServlet") > checks);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Counts entries exactly equal to name while holding the list's monitor, so the stream does
	 * not run alongside other code that locks the same list.
	 */
	private static int countOf(List<String> requests, String name) {
		synchronized (requests) {
			return (int) requests.stream().filter(name::equals).count();
		}
	}

	@Test
	public void incomePageShowsTheSavedIncomesAndOpensItsRows() {
		// Account and incomes come only from preferences here. The page prefixes each value with ￥
		// and prints the float, so 8f shows as "￥8.0".
		prefs().edit().putString("USER_ACCOUNT", "13800000001").putFloat("USER_CURINCOME", 1.5f)
				.putFloat("USER_TODAYINCOME", 0.5f).putFloat("USER_TOTALINCOME", 8f).commit();
		IncomeActivity income = Robolectric.buildActivity(IncomeActivity.class).setup().get();
		assertEquals("账户13800000001欢迎你！", text(income, R.id.txt_welcome));
		assertEquals("￥1.5", text(income, R.id.cur_income));
		assertEquals("￥0.5", text(income, R.id.today_income));
		assertEquals("￥8.0", text(income, R.id.total_income));
		Class<?>[] rows = { IncNoticeActivity.class, IncDetailActivity.class, ChoPrefActivity.class,
				IncOrderDetailActivity.class, VisitActivity.class };
		// Row i must start rows[i]; asSubclass only narrows the Class type that nextStarted takes.
		for (int row = 0; row < rows.length; row++) {
			clickRow(income, R.id.list_income, row);
			nextStarted(rows[row].asSubclass(android.app.Activity.class));
		}
	}

	@Test
	public void noticesListAndOpenInTheWebPage() throws Exception {
		IncNoticeActivity notices = Robolectric.buildActivity(IncNoticeActivity.class).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.list_notice);
		// The notice list is filled from the server asynchronously, so the test waits for both the
		// adapter and its two rows.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
		View row = list.getChildAt(0);
		assertEquals("开屏赚新版本上线", ((TextView) row.findViewById(R.id.txt_notice_title)).getText());
		assertEquals("2026-12-01", ((TextView) row.findViewById(R.id.txt_notice_time)).getText());
		// The row image loads on its own, and the downloaded picture must also be cached as a file
		// under the download path's cache/cache/ folder.
		waitFor(() -> ((ImageView) row.findViewById(R.id.img_notice)).getDrawable() != null);
		assertTrue(new File(MyApplication.getDownLoadpath() + "cache/cache/pic1.png").exists());

		// Tapping the second notice opens the web screen with its header visible, and the stub
		// server's notice page loaded.
		clickRow(notices, R.id.list_notice, 1);
		WebViewActivity web = open(WebViewActivity.class);
		assertEquals("最新公告", text(web, R.id.title_name_web));
		assertEquals(View.VISIBLE, web.findViewById(R.id.relat_head_web).getVisibility());
		assertEquals(server.url() + "/files/notice2.html",
				shadowOf((WebView) web.findViewById(R.id.web_sth)).getLastLoadedUrl());

		// the server unreachable: the loading dialog closes and says so
		server.stop();
		// With the server stopped, this screen's request fails, and the test checks the failure
		// toast and that the latest dialog is closed.
		Robolectric.buildActivity(IncNoticeActivity.class).setup();
		waitForToast("获取数据失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void incomeDetailShowsTodaysCountsAndOpensHistories() throws Exception {
		// Six incomes are seeded for today: two shares, one invitation and three tasks, each of
		// amount 1. The counts come from the server, but today's income reads 2.5 from preferences
		// and not the server's total of 6.
		AppServer.Member member = loggedIn("13800000001", "secret1");
		prefs().edit().putFloat("USER_TODAYINCOME", 2.5f).commit();
		server.income(member, "分享收益", 1, "收入");
		server.income(member, "分享收益", 1, "收入");
		server.income(member, "邀请收益", 1, "收入");
		for (int i = 0; i < 3; i++) {
			server.income(member, "任务收益", 1, "收入");
		}
		IncDetailActivity detail = Robolectric.buildActivity(IncDetailActivity.class).setup().get();
		// The counts arrive asynchronously; the task count is polled, and once it reads 3 the
		// other fields are asserted.
		waitFor(() -> text(detail, R.id.today_task_amount).equals("3"));
		assertEquals("2", text(detail, R.id.today_share_amount));
		assertEquals("1", text(detail, R.id.today_visit_amount));
		assertEquals("2.5", text(detail, R.id.today_income_amount));
		// Row 1 of the detail history list sends the invitation type as IncomeStyle, and row 2 of
		// the history screen's list sends the task type.
		clickRow(detail, R.id.list_history_detail, 1);
		assertEquals("邀请收益", nextStarted(IncHisIncDataActivity.class).getStringExtra("IncomeStyle"));
		click(detail, R.id.linearLayout_history);
		nextStarted(IncHistoryActivity.class);

		IncHistoryActivity history = Robolectric.buildActivity(IncHistoryActivity.class).setup().get();
		assertEquals("收益历史", text(history, R.id.title_name));
		clickRow(history, R.id.income_history_list, 2);
		assertEquals("任务收益", nextStarted(IncHisIncDataActivity.class).getStringExtra("IncomeStyle"));
	}

	/** The texts a view draws. */
	private static List<String> drawnTexts(View view) {
		// Draws the view onto a Canvas whose drawText(String, float, float, Paint) records the
		// string instead of painting. The result lists chart labels in drawing order; other
		// drawText overloads are not captured.
		List<String> texts = new ArrayList<>();
		view.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	@Test
	public void historyChartsTheWeekAndTheMonths() throws Exception {
		// Seeds a share of 3 a day ago, a share of 5 three days ago and a task of 7 a day ago.
		// Times are set by index afterwards, so server.incomes keeps call order.
		AppServer.Member member = loggedIn("13800000001", "secret1");
		server.income(member, "分享收益", 3, "收入");
		server.incomes.get(0).time = LocalDateTime.now().minusDays(1);
		server.income(member, "分享收益", 5, "收入");
		server.incomes.get(1).time = LocalDateTime.now().minusDays(3);
		server.income(member, "任务收益", 7, "收入");
		server.incomes.get(2).time = LocalDateTime.now().minusDays(1);

		// The IncomeStyle extra picks share incomes only, so the task's 7 never appears on this
		// chart.
		Intent intent = new Intent(app, IncHisIncDataActivity.class).putExtra("IncomeStyle", "分享收益");
		IncHisIncDataActivity data = Robolectric.buildActivity(IncHisIncDataActivity.class, intent).setup().get();
		assertEquals("分享收益", text(data, R.id.title_name));
		CashFlowView chart = (CashFlowView) data.findViewById(R.id.cash_view);
		// The week view draws 14 texts as value/date pairs, going back from yesterday. Pair 0 is
		// yesterday's 3 with its MM-dd date, pair 1 is "0", and pair 2 (index 4) is the share of 5
		// from three days ago.
		waitFor(() -> drawnTexts(chart).size() == 14);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		List<String> week = drawnTexts(chart);
		assertEquals("3", week.get(0));
		assertEquals(new SimpleDateFormat("MM-dd").format(day.getTime()), week.get(1));
		assertEquals("0", week.get(2));
		assertEquals("5", week.get(4));

		// The toggle switches to months: 24 texts as value/label pairs from "1月" at index 1 to
		// "12月" at index 23.
		click(data, R.id.ima_rec_and_month);
		waitFor(() -> drawnTexts(chart).size() == 24);
		List<String> months = drawnTexts(chart);
		assertEquals("1月", months.get(1));
		assertEquals("12月", months.get(23));
		// Expected month sums are built from this year's share incomes, truncated to int; if
		// yesterday falls in the previous year, its 3 is counted in no month here either.
		int[] sums = new int[12];
		for (AppServer.Income income : server.incomes) {
			if (income.transType.equals("分享收益") && income.time.getYear() == LocalDateTime.now().getYear()) {
				sums[income.time.getMonthValue() - 1] += (int) income.amount;
			}
		}
		for (int month = 0; month < 12; month++) {
			assertEquals(String.valueOf(sums[month]), months.get(month * 2));
		}
	}

	@Test
	public void todayAndSpendRecordScreensOpen() throws Exception {
		AppServer.Member member = loggedIn("13800000001", "secret1");
		server.income(member, "分享收益", 1, "收入");
		server.income(member, "分享收益", 1, "收入");
		server.income(member, "邀请收益", 1, "收入");
		IncTodayActivity today = Robolectric.buildActivity(IncTodayActivity.class).setup().get();
		assertEquals("今日收益", text(today, R.id.title_name));
		ListView counts = (ListView) today.findViewById(R.id.income_style_list);
		assertEquals(3, counts.getAdapter().getCount());
		// the counts of today's shares, invitations and tasks, as the server gives them
		String[] expected = { "2", "1", "0" };
		// The three rows are shares, invitations and tasks. Each row is rebound from the adapter
		// until its count matches, because the server's answer fills them in later. position is a
		// final copy for the lambda.
		for (int row = 0; row < 3; row++) {
			int position = row;
			waitFor(() -> expected[position].equals(((TextView) counts.getAdapter().getView(position, null, counts)
					.findViewById(R.id.today_income_amount)).getText().toString()));
		}
		IncOrderDetailActivity orders = Robolectric.buildActivity(IncOrderDetailActivity.class).setup().get();
		assertEquals("消费记录", text(orders, R.id.title_name));
	}

	/** The cell of a preference on the first page, as the grid binds it. */
	private static View prefCell(ScrollLayout pages, int position) {
		// Binds a new cell from the first page's adapter instead of reading a laid-out child, so
		// its tick reflects the adapter's state at the time of the call; the cell is not attached
		// to the grid.
		GridView grid = (GridView) pages.getChildAt(0);
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void preferencesAreTickedToggledAndSent() throws Exception {
		loggedIn("13800000001", "secret1");
		// USER_PREFERENCE holds names each followed by '|'; this one ticks a single category,
		// which the grid shows at position 1.
		prefs().edit().putString("USER_PREFERENCE", "娱乐头条|").commit();
		ChoPrefActivity pref = Robolectric.buildActivity(ChoPrefActivity.class).setup().get();
		ScrollLayout pages = (ScrollLayout) pref.findViewById(R.id.ScrollLayoutTest);
		waitFor(() -> pages.getChildCount() == 2);
		assertEquals(2, ((PageControlView) pref.findViewById(R.id.pageControl)).getChildCount());
		// The categories fill two grid pages, with nine cells on the second, and the dot control
		// has one dot per page.
		assertEquals(9, ((GridView) pages.getChildAt(1)).getAdapter().getCount());
		assertEquals("热点新闻", ((TextView) prefCell(pages, 0).findViewById(R.id.tuaninfo)).getText());
		assertEquals(View.GONE, prefCell(pages, 0).findViewById(R.id.imgdetail_gou).getVisibility());
		assertEquals(View.VISIBLE, prefCell(pages, 1).findViewById(R.id.imgdetail_gou).getVisibility());

		// tapping the only ticked category takes it out of the choice, and the grid hides its tick
		GridView grid = (GridView) pages.getChildAt(0);
		// This clicks the laid-out child, and the looper drain lets the grid rebind before its
		// tick is checked.
		grid.getChildAt(1).findViewById(R.id.imgdetail).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.imgdetail_gou).getVisibility());
		View hot = prefCell(pages, 0);
		// Tapping an unticked cell ticks it: the "hot news" cell at 0 goes into the choice.
		hot.findViewById(R.id.imgdetail).performClick();
		assertEquals(View.VISIBLE, hot.findViewById(R.id.imgdetail_gou).getVisibility());
		View fashion = prefCell(pages, 2);
		// The cell at 2 is tapped on and then off, leaving the choice unchanged.
		fashion.findViewById(R.id.imgdetail).performClick();
		fashion.findViewById(R.id.imgdetail).performClick();
		// chosen again, then taken out by its tick
		fashion.findViewById(R.id.imgdetail).performClick();
		// Confirming then sends only "热点新闻|". The same value is stored locally, and USER_PREF gets
		// the name without the trailing separator.
		fashion.findViewById(R.id.imgdetail_gou).performClick();
		click(pref, R.id.btn_confirm);
		waitForToast("偏好设置成功");
		assertEquals("热点新闻|", server.member("13800000001").preference);
		assertEquals("热点新闻|", prefs().getString("USER_PREFERENCE", null));
		assertEquals("热点新闻", prefs().getString("USER_PREF", null));
		// a second tap on 确定 sends the same choice
		int shown = ShadowToast.shownToastCount();
		// Both toasts carry the same text, so the toast count shows that the second answer
		// arrived.
		click(pref, R.id.btn_confirm);
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("热点新闻|", server.member("13800000001").preference);
		assertTrue(pref.isFinishing());

		// an account the server does not know
		prefs().edit().putString("USER_ACCOUNT", "13900000000").commit();
		// A failed save shows a failure toast and starts ContentActivity.
		pref = Robolectric.buildActivity(ChoPrefActivity.class).setup().get();
		click(pref, R.id.btn_confirm);
		waitForToast("偏好设置失败");
		nextStarted(ContentActivity.class);
	}

	@Test
	public void inviteSharesTheInvitePageOnEachPlatform() throws Exception {
		VisitActivity visit = Robolectric.buildActivity(VisitActivity.class).setup().get();
		// The private field accountFromServer is read by reflection to know when the invitation
		// reply has arrived; the pause gives the rest of that reply's handling time.
		Field reply = VisitActivity.class.getDeclaredField("accountFromServer");
		reply.setAccessible(true);
		waitFor(() -> reply.get(visit) != null);
		Thread.sleep(100);
		GridView grid = (GridView) visit.findViewById(R.id.visitgridView);
		String url = server.url() + "/files/invite.html";
		// Platform names in grid order; clicking cell i must share through names[i]. The toast log
		// is reset so each wait sees only its own success toast, and the share's parameters must
		// contain the invite page URL.
		String[] names = { "SinaWeibo", "WechatMoments", "Wechat", "QZone", "QQ", "ShortMessage" };
		for (int i = 0; i < 6; i++) {
			ShadowToast.reset();
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			waitForToast("分享成功-");
			Platform.ShareParams shared = ShareSDK.getPlatform(names[i]).getLastShare();
			assertNotNull(names[i], shared);
			String all = shared.toString();
			assertTrue(names[i] + " " + all, all.contains(url));
		}
		// The Wechat share also carries the app's fixed invitation text.
		assertEquals("开屏赚：解锁手机就能赚钱", ShareSDK.getPlatform("Wechat").getLastShare().get("text"));

		// without the invite page the screen says so and shares nothing
		server.stop();
		// The invitation request fails and is logged, after which a tap on a platform cell only
		// shows the network toast.
		VisitActivity offline = Robolectric.buildActivity(VisitActivity.class).setup().get();
		waitFor(() -> logged("CHYS", "postJson失败"));
		GridView cells = (GridView) offline.findViewById(R.id.visitgridView);
		cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
		assertEquals("网络不给力，请检查网络连接", ShadowToast.getTextOfLatestToast());
	}
}
