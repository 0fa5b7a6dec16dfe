package com.ralredex.unlockformoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

public class MarketTest extends AppTestCase {

	/** A logged-in member whose balance, on the server and saved on the phone, is balance. */
	private AppServer.Member memberWith(double balance) {
		AppServer.Member member = loggedIn("13800000001", "secret1");
		server.income(member, "点击收益", balance, "收入");
		prefs().edit().putFloat("USER_CURINCOME", (float) balance).commit();
		return member;
	}

	/** Picks an amount, enters the account number and confirms. */
	private static void charge(Activity screen, int spinner, int amount, int account, String number, int confirm) {
		// the screen is drawn before the user picks
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		((Spinner) screen.findViewById(spinner)).setSelection(amount, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		type(screen, account, number);
		click(screen, confirm);
	}

	@Test
	public void virtualMarketShowsTheBalanceAndOpensItsCells() {
		prefs().edit().putFloat("USER_CURINCOME", 12.5f).commit();
		MarketVirtualActivity market = Robolectric.buildActivity(MarketVirtualActivity.class).setup().get();
		assertEquals("虚拟商城", text(market, R.id.title_name));
		assertEquals("￥\t12.5元", text(market, R.id.txt_balance));
		GridView grid = (GridView) market.findViewById(R.id.marcket_gridView);
		assertEquals(6, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		nextStarted(MarcketPhoneChargeActivity.class);
		grid.performItemClick(null, 1, 1);
		nextStarted(MarcketGameActivity.class);
		String[] pages = { "m.ctrip.com/webapp/flight/", "m.ctrip.com/webapp/hotel/", "lite.m.dianping.com" };
		for (int cell = 2; cell <= 4; cell++) {
			grid.performItemClick(null, cell, cell);
			Intent view = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(true, view.getDataString().contains(pages[cell - 2]));
		}
		grid.performItemClick(null, 5, 5);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void phoneChargeTakesTheAmountFromTheBalance() throws Exception {
		AppServer.Member member = memberWith(100);
		MarcketPhoneChargeActivity screen = Robolectric.buildActivity(MarcketPhoneChargeActivity.class).setup().get();
		assertEquals("话费充值", text(screen, R.id.title_name));
		charge(screen, R.id.spinner_edu, 0, R.id.please_input_phonenumber, "13912345678", R.id.phone_charge_confirm);
		waitForToast("充值申请成功");
		waitFor(() -> member.balance == 70);
		assertEquals(70f, prefs().getFloat("USER_CURINCOME", 0), 0.001);
		JSONObject application = server.applications.get(0);
		assertEquals("13912345678", application.getString("PrepaidAccount"));
		assertEquals(30, application.getInt("TradeCredit"));
		assertEquals("话费充值", server.incomes.get(1).transType);
	}

	@Test
	public void qqCoinChargeTakesTheAmountFromTheBalance() throws Exception {
		AppServer.Member member = memberWith(60);
		MarcketGameActivity screen = Robolectric.buildActivity(MarcketGameActivity.class).setup().get();
		assertEquals("Q币充值", text(screen, R.id.title_name));
		charge(screen, R.id.spinner_qqbi, 1, R.id.please_input_qqnumber, "123456", R.id.btn_qqbi);
		// no second charge can be asked for until this one has its answer
		assertFalse(screen.findViewById(R.id.btn_qqbi).isEnabled());
		waitForToast("充值申请成功");
		assertTrue(screen.findViewById(R.id.btn_qqbi).isEnabled());
		waitFor(() -> member.balance == 10);
		assertEquals(10f, prefs().getFloat("USER_CURINCOME", 0), 0.001);
		assertEquals("123456", server.applications.get(0).getString("PrepaidAccount"));
		assertEquals("Q币充值", server.applications.get(0).getString("TransactionType"));
	}

	@Test
	public void chargesAreRefused() throws Exception {
		AppServer.Member member = memberWith(20);
		MarcketPhoneChargeActivity phone = Robolectric.buildActivity(MarcketPhoneChargeActivity.class).setup().get();
		charge(phone, R.id.spinner_edu, 0, R.id.please_input_phonenumber, "1391234567", R.id.phone_charge_confirm);
		assertEquals("您的电话号码输入有误", ShadowToast.getTextOfLatestToast());
		charge(phone, R.id.spinner_edu, 0, R.id.please_input_phonenumber, "13912345678", R.id.phone_charge_confirm);
		waitForToast("当前收入不足以兑换");

		MarcketGameActivity qq = Robolectric.buildActivity(MarcketGameActivity.class).setup().get();
		for (String number : new String[] { "1234", "12345678901" }) {
			ShadowToast.reset();
			charge(qq, R.id.spinner_qqbi, 0, R.id.please_input_qqnumber, number, R.id.btn_qqbi);
			assertEquals("您的QQ号码输入有误", ShadowToast.getTextOfLatestToast());
		}

		// the phone thinks the balance covers it, the server knows better
		prefs().edit().putFloat("USER_CURINCOME", 100f).commit();
		charge(qq, R.id.spinner_qqbi, 0, R.id.please_input_qqnumber, "12345", R.id.btn_qqbi);
		waitForToast("充值失败");
		assertTrue(qq.findViewById(R.id.btn_qqbi).isEnabled());
		assertEquals(0, server.applications.size());
		assertEquals(20, member.balance, 0.001);
	}

	@Test
	public void taskTabShowsItsTitle() {
		ProfitableTaskActivity task = Robolectric.buildActivity(ProfitableTaskActivity.class).setup().get();
		assertEquals("赚钱任务", text(task, R.id.title_name));
		assertEquals(View.GONE, task.findViewById(R.id.button_back).getVisibility());
	}
}
