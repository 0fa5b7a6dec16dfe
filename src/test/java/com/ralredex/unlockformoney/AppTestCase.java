/*
 * Base class for the Robolectric tests. Before each test it starts a fresh AppServer on a free
 * port, points MyApplication at that URL and keeps the Robolectric application for the helpers.
 * waitFor turns the main looper while background threads talk to the server. open and nextStarted
 * each take the next intent from the started-activity queue, so every start can be checked only
 * once. loggedIn registers a member on the server and writes the same credentials into the
 * "userInfo" preferences. The static helpers type into views, click them, read them and swipe
 * them.
 */
package com.ralredex.unlockformoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralredex.unlockformoney.bean.MyApplication;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

/**
 * Starts the server replacement for each test and points the app at it; helpers to drive screens.
 * The servers stay up: a lock service started by a test keeps asking its server for pictures.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * A new instance is made before every test body runs; tests read what it recorded
	 * (collections, feedbacks, incomes) and may stop it to cut the app off from the network.
	 */
	protected AppServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, so the address is known only from server.url()
		// after construction.
		server = new AppServer(0);
		// Must run before any activity is built, because the app builds its request URLs from this
		// value.
		MyApplication.setURL(server.url());
		app = RuntimeEnvironment.getApplication();
	}

	protected SharedPreferences prefs() {
		// This is the preferences file the app reads its saved login from, opened in mode 0
		// (private); loggedIn writes here, and so do tests that clear or set USER_PASSWORD.
		return app.getSharedPreferences("userInfo", 0);
	}

	/** Idles the main looper until the condition holds, while worker threads talk to the server. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// The ten-second deadline is measured on the wall clock, since the server and worker
		// threads run in real time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs anything the workers have posted to the main thread, so UI changes
			// made from handlers are visible to the check that follows.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The deadline is tested after the condition, so a condition that turns true on the
			// last pass still succeeds.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// A short sleep hands time to the worker threads instead of spinning.
			Thread.sleep(10);
		}
	}

	/** Waits until a toast with this text shows. */
	protected void waitForToast(String text) throws Exception {
		// String.valueOf turns a missing toast into the text "null", so the comparison never
		// throws before any toast has shown.
		waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/** The intent of the next activity the app started, checked to be for cls. */
	protected Intent nextStarted(Class<? extends Activity> cls) {
		// getNextStartedActivity removes the intent from the queue, so two calls check two
		// different starts.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Waits for the app to start cls, then opens it as the device would. */
	protected <T extends Activity> T open(Class<T> cls) throws Exception {
		// A one-element array lets the lambda keep the intent it took, because captured locals
		// must be effectively final.
		Intent[] started = new Intent[1];
		// The intent is stored inside the condition because each call takes an intent off the
		// queue; calling again would return the next start.
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		// setup() runs create, start, post-create, resume and visible, so the returned activity is
		// ready to be clicked.
		return Robolectric.buildActivity(cls, started[0]).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps row position of the list. */
	protected static void clickRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// A fresh row view is built from the adapter for the click, and position is passed as both
		// position and id, so the listener sees the same number in either argument.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Whether the app logged a message containing this text under the tag. */
	protected static boolean logged(String tag, String message) {
		// This is a substring match, so a longer log line that contains message still counts.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(message));
	}

	/** Puts the server's picture where the list rows look for it on the phone. */
	protected static void pictureOnPhone(String name) throws Exception {
		// List rows look for pictures under the app's download path plus "xiao/". The parent
		// directories are made first because Files.copy does not create them.
		File file = new File(MyApplication.getDownLoadpath() + "xiao/" + name);
		file.getParentFile().mkdirs();
		// REPLACE_EXISTING lets a test put the same picture in place more than once.
		Files.copy(AppServer.FILES.resolve(name), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Logs a member of the server in, as a saved login would leave it. */
	protected AppServer.Member loggedIn(String phone, String password) {
		// The member is registered on the server first, so its id is known before it is written to
		// preferences.
		AppServer.Member member = server.addMember(phone, password);
		prefs().edit().putString("USER_ACCOUNT", phone).putString("USER_PASSWORD", password)
				.putInt("USER_ID", member.id).commit();
		return member;
	}

	/** Drags a finger from right to left across the view. */
	protected static void swipeLeft(View view) {
		// All events share this down time, and their event times step up in 20 ms increments to
		// 100 ms.
		long t = SystemClock.uptimeMillis();
		// Coordinates are relative to the view: a view 100 wide is swiped from x=80 to x=20 at
		// half its height.
		float y = view.getHeight() / 2f;
		float from = view.getWidth() * 0.8f;
		float to = view.getWidth() * 0.2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		// There are four moves at quarter steps. For width 100 the x values are 65, 50, 35 and 20,
		// followed by the up event at 20.
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
					from + (to - from) * i / 4, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
	}
}
