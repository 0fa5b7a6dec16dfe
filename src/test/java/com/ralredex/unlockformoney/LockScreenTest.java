/*
 * Tests of the lock-screen cycle. UnlockService fetches the server's pictures into the download
 * folder and its database, and a screen-off broadcast then opens UnlockScreenActivity. Sliding the
 * centre icon right unlocks and credits the shown picture's price; sliding it left opens that
 * picture's detail page. Tests also cover the service's background thread when the server is down,
 * the slider's touch handling, the clock stopping with the screen, and the boot and time-tick
 * receivers. Helpers chain these steps: syncPictures, then lockScreen, then slide.
 */
package com.ralredex.unlockformoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralredex.unlockformoney.bean.MyApplication;
import com.ralredex.unlockformoney.db.PicDatabaseUtil;
import com.ralredex.unlockformoney.service.MyBroadcastReceiver;
import com.ralredex.unlockformoney.service.UnlockService;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AppServer;

public class LockScreenTest extends AppTestCase {

	/** Starts the lock service and waits until it has stored the server's pictures. */
	private void syncPictures() throws Exception {
		// Creating the service starts the download, and the helper returns once both server
		// pictures are recorded in PicDatabaseUtil.
		Robolectric.buildService(UnlockService.class).create();
		PicDatabaseUtil pictures = new PicDatabaseUtil(app);
		waitFor(() -> pictures.getCount() == 2);
	}

	/** Lets the lock service fetch the pictures, turns the screen off and opens the lock screen. */
	private UnlockScreenActivity lockScreen() throws Exception {
		syncPictures();
		// Pictures must be stored before screen-off, so the lock screen has a background to show;
		// the 100 ms idle runs its first posted clock update.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		UnlockScreenActivity lock = open(UnlockScreenActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return lock;
	}

	/** Drags the centre icon of the slider to the middle of the target view. */
	private static void slide(UnlockScreenActivity lock, int target) {
		// Sends DOWN at the icon's centre, MOVE halfway and UP at the target's centre, all on the
		// icon's row with rising times. The looper is then drained so the unlock or detail action
		// has run.
		View slider = lock.findViewById(R.id.slider_layout);
		View icon = lock.findViewById(R.id.center_icon);
		View to = lock.findViewById(target);
		long t = SystemClock.uptimeMillis();
		float y = icon.getTop() + icon.getHeight() / 2f;
		float x = icon.getLeft() + icon.getWidth() / 2f;
		float end = to.getLeft() + to.getWidth() / 2f;
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x + end) / 2, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, end, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void lockServiceEmptiesAFullFolderThenStoresSquaredPictures() throws Exception {
		File folder = new File(MyApplication.getDownLoadpath() + "img/");
		folder.mkdirs();
		File old = new File(folder, "old.png");
		// A 15 MiB file fills the picture folder before the sync; the service must delete it and
		// then store the two pictures cropped or scaled to 180x180.
		try (RandomAccessFile file = new RandomAccessFile(old, "rw")) {
			file.setLength(15 * 1024 * 1024);
		}
		syncPictures();
		assertFalse(old.exists());
		for (String name : new String[] { "pic1.png", "pic2.png" }) {
			Bitmap picture = BitmapFactory.decodeFile(new File(folder, name).getPath());
			assertEquals(180, picture.getWidth());
			assertEquals(180, picture.getHeight());
		}
	}

	@Test
	public void slidingRightUnlocksAndEarnsTheRightSlidePrice() throws Exception {
		AppServer.Member member = loggedIn("13800000001", "secret1");
		UnlockScreenActivity lock = lockScreen();
		assertNotNull(lock.findViewById(R.id.unlocks_screenid).getBackground());
		waitFor(() -> text(lock, R.id.txt_time).matches("\\d\\d:\\d\\d"));
		assertTrue(text(lock, R.id.txt_dateweek).matches("\\d\\d月\\d\\d日星期[一二三四五六天]"));
		assertNotEquals(Typeface.DEFAULT, ((TextView) lock.findViewById(R.id.txt_time)).getTypeface());
		// The right-slide price depends on which picture is shown: 0.05 or 0.02.
		String price = text(lock, R.id.txt_Rslide_Price).replace("￥：", "");
		assertTrue(price, price.equals("0.05") || price.equals("0.02"));
		// the second picture is paid by download, and its left icon says so
		Drawable left = lock.findViewById(R.id.left_detail).getBackground();
		// The left icon is left_download exactly when the price is 0.02.
		assertEquals(price.equals("0.02"), left != null
				&& shadowOf(left).getCreatedFromResId() == R.drawable.left_download);
		slide(lock, R.id.right_unlock);
		assertTrue(lock.isFinishing());
		waitForToast("获得收益" + price + "元");
		// The unlock credits the member's balance, records a "点击收益" income and stores the price in
		// USER_CURINCOME; 0.0001 absorbs float rounding.
		assertEquals(Double.parseDouble(price), member.balance, 0.0001);
		assertEquals("点击收益", server.incomes.get(0).transType);
		assertEquals(Float.parseFloat(price), prefs().getFloat("USER_CURINCOME", 0), 0.0001);
		assertNotNull(MyApplication.getScreenPicture());
	}

	@Test
	public void slidingLeftOpensThePicturesDetailPage() throws Exception {
		loggedIn("13800000001", "secret1");
		UnlockScreenActivity lock = lockScreen();
		slide(lock, R.id.left_detail);
		// The detail intent carries the shown picture's id, 1 or 2, and a detail URL built from
		// the server URL and that id.
		Intent details = nextStarted(DetailsActivtiy.class);
		int picId = details.getIntExtra("PicId", 0);
		assertTrue(picId == 1 || picId == 2);
		assertEquals(server.url() + "/WeMod_Mobile_HT/InformViewAction.do?id=" + picId,
				details.getStringExtra("DtsUrl"));
		assertTrue(lock.isFinishing());
	}

	@Test
	public void lockServiceWaitsAfterAFailedRoundAndStopsWhenDestroyed() throws Exception {
		// With the server down, fewer than ten failure logs in one second show that the thread
		// waits between rounds. Destroying the service must end its threads, and a screen-off must
		// then start no lock screen.
		server.stop();
		long before = workers();
		ServiceController<UnlockService> service = Robolectric.buildService(UnlockService.class).create();
		Thread.sleep(1000);
		assertTrue(ShadowLog.getLogsForTag("CHYS").stream().filter(log -> log.msg.contains("postJson失败")).count() < 10);
		service.destroy();
		waitFor(() -> workers() == before);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The lock services' picture threads that are running. */
	private static long workers() {
		// Counts live threads that are UnlockService.MyThread, taken from the JVM's current
		// stack-trace map.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof UnlockService.MyThread).count();
	}

	@Test
	public void sliderDrawsOnTheIconRowOnlyForATouchOnTheIconAndTheClockStopsWithTheScreen() throws Exception {
		ActivityController<UnlockScreenActivity> screen = Robolectric.buildActivity(UnlockScreenActivity.class).setup();
		UnlockScreenActivity lock = screen.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View slider = lock.findViewById(R.id.slider_layout);
		View icon = lock.findViewById(R.id.center_icon);
		long t = SystemClock.uptimeMillis();
		float y = icon.getTop() + icon.getHeight() / 2f;
		// A DOWN 10 px left of the icon leaves mLastMoveX at 10000. A DOWN inside the icon records
		// the icon's non-zero top in tvCenterIconTop.
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, icon.getLeft() - 10, y, 0));
		assertEquals(10000, (int) ReflectionHelpers.getField(slider, "mLastMoveX"));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_DOWN, icon.getLeft() + 5, y, 0));
		assertNotEquals(0, icon.getTop());
		assertEquals(icon.getTop(), (int) ReflectionHelpers.getField(slider, "tvCenterIconTop"));

		waitFor(() -> text(lock, R.id.txt_time).matches("\\d\\d:\\d\\d"));
		// After destroy, the clock text is cleared and two seconds are advanced; it stays empty,
		// so the clock no longer updates.
		screen.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) lock.findViewById(R.id.txt_time)).setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("", text(lock, R.id.txt_time));
	}

	@Test
	public void receiversStartTheLockServiceOnBootAndHearTheTimeTick() {
		// The boot broadcast alone must start UnlockService.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UnlockService.class.getName(), service.getComponent().getClassName());

		Robolectric.buildService(UnlockService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// The first tick is broadcast to receivers registered at runtime, such as the one the
		// created service registers. The second is addressed to MyBroadcastReceiver, and each
		// leaves its own log line.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK).setClass(app, MyBroadcastReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("GRL", "---------5时间变化 -----------"));
		assertTrue(logged("GRL", "RECEIVE------2-----------------------------------------------------------------"));
	}

}
