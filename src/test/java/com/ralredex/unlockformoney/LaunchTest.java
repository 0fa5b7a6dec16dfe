/*
 * Tests of the launch path: LunchActivity routes by the USER_ISFIRSTUSED flag either to the guide
 * or to MainActivity, which starts the lock service and the register/login chooser. The guide is a
 * ScrollLayout paged by swipes, with a bound PageControlView whose dot count follows the current
 * page. A standalone twenty-page layout checks how many dots are shown at pages 0, 9 and 19.
 */
package com.ralredex.unlockformoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ralredex.unlockformoney.service.UnlockService;
import com.ralredex.unlockformoney.view.PageControlView;
import com.ralredex.unlockformoney.view.ScrollLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestCase {

	@Test
	public void firstLaunchShowsTheGuideAndEntersFromItsLastPage() throws Exception {
		// On first launch LunchActivity finishes at once and clears the first-use flag, so later
		// launches skip the guide.
		LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
		assertTrue(lunch.isFinishing());
		assertFalse(prefs().getBoolean("USER_ISFIRSTUSED", true));

		GuideActivity guide = open(GuideActivity.class);
		ScrollLayout pages = (ScrollLayout) guide.findViewById(R.id.switchLayoutID);
		PageControlView dots = (PageControlView) guide.findViewById(R.id.linerLayoutID);
		assertEquals(4, pages.getChildCount());
		assertEquals(4, dots.getChildCount());
		// Each left swipe advances one page, 0 to 3; a click on the last page enters MainActivity
		// and finishes the guide.
		for (int page = 1; page <= 3; page++) {
			swipeLeft(pages);
			assertEquals(page, pages.getCurrentScreenIndex());
		}
		pages.getChildAt(3).performClick();
		nextStarted(MainActivity.class);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void pageDotsShowAWindowOfNinePagesWithEdgeDots() {
		// Twenty pages are laid out at 320x480 so swipes have a width to scroll by. The test
		// expects ten dots on page 0, eleven with an edge dot on each side at page 9, and three at
		// page 19.
		ScrollLayout pages = new ScrollLayout(app);
		for (int i = 0; i < 20; i++) {
			pages.addView(new View(app));
		}
		pages.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		pages.layout(0, 0, 320, 480);
		PageControlView dots = new PageControlView(app);
		dots.bindScrollViewGroup(pages);
		assertEquals(9 + 1, dots.getChildCount());
		for (int page = 1; page <= 9; page++) {
			swipeLeft(pages);
		}
		assertEquals(9, pages.getCurrentScreenIndex());
		assertEquals(1 + 9 + 1, dots.getChildCount());
		for (int page = 10; page <= 19; page++) {
			swipeLeft(pages);
		}
		assertEquals(19, pages.getCurrentScreenIndex());
		assertEquals(1 + 2, dots.getChildCount());
	}

	@Test
	public void laterLaunchOpensMainWhichStartsTheLockServiceAndTheChooser() throws Exception {
		prefs().edit().putBoolean("USER_ISFIRSTUSED", false).commit();
		Robolectric.buildActivity(LunchActivity.class).setup();
		open(MainActivity.class);
		// MainActivity must both start UnlockService and open the chooser.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UnlockService.class.getName(), service.getComponent().getClassName());
		nextStarted(ChooseResOrLog.class);
	}

	@Test
	public void chooserButtonsOpenRegisterAndLogin() {
		ChooseResOrLog chooser = Robolectric.buildActivity(ChooseResOrLog.class).setup().get();
		// The register button finishes the chooser; login is then checked on a new chooser.
		chooser.findViewById(R.id.btn_register).performClick();
		nextStarted(RegisterActivity.class);
		assertTrue(chooser.isFinishing());

		chooser = Robolectric.buildActivity(ChooseResOrLog.class).setup().get();
		chooser.findViewById(R.id.btn_login).performClick();
		nextStarted(LoginActivity.class);
	}
}
