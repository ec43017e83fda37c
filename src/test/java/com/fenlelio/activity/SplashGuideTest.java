/*
 * Runs the splash and guide screens with Robolectric's main looper clock moved in 3-second steps
 * by wait3, and checks where each screen leads. A first run goes to the guide. Once the guide flag
 * is set, an ad image shows for 3 seconds and then home opens. Tapping the ad, returning from it,
 * and the back key are the side paths. The guide pager must show the start button on its last page
 * only, and starting must set the guide flag and open home.
 */
package com.fenlelio.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import com.fenlelio.AppCase;
import com.fenlelio.R;
import com.fenlelio.TstaApp;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashGuideTest extends AppCase {
	static void wait3() {
		// Idling the main looper runs every post due within the next 3 seconds; each call adds 3
		// more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	static SplashT laterRun() throws Exception {
		baseData();
		TstaApp.setSp("SP_GUIDE_START_FRESH", true);
		return start(SplashT.class);
	}

	@Test
	public void firstRunFadesInOpensGuide() {
		ActivityController<SplashT> c = Robolectric.buildActivity(SplashT.class).create();
		// After create alone, before start and resume, the root layout already carries the fade-in
		// animation.
		assertTrue(c.get().findViewById(R.id.rootLayout).getAnimation() instanceof AlphaAnimation);
		SplashT s = c.start().resume().get();
		wait3();
		assertEquals("GuideT", opened(s));
		assertTrue(s.isFinishing());
	}

	@Test
	public void laterRunShowsAd3sThenHome() throws Exception {
		SplashT s = laterRun();
		wait3();
		// After 3 seconds nothing has opened yet and the ad is visible; home comes after 3 more.
		assertNull(opened(s));
		assertEquals(View.VISIBLE, s.findViewById(R.id.imageview).getVisibility());
		wait3();
		assertEquals("IndexT", opened(s));
	}

	@Test
	public void noAdGoesHomeAtOnce() throws Exception {
		baseData();
		TstaApp.removeSp("SP_LOADING_AD_DATA");
		SplashT s = laterRun();
		wait3();
		assertEquals("IndexT", opened(s));
		// With no ad data the image stays GONE and home opens within the first 3 seconds.
		assertEquals(View.GONE, s.findViewById(R.id.imageview).getVisibility());
	}

	@Test
	public void adTapOpensAdStopsTimer() throws Exception {
		loggedInAs(1, "1001");
		SplashT s = laterRun();
		wait3();
		s.findViewById(R.id.imageview).performClick();
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(WebT.class.getName(), i.getComponent().getClassName());
		// The ad link carries the user id as lc_1001 for login type 1, plus a 14-digit time stamp.
		assertTrue(i.getStringExtra("url").matches("http://[^?]+/ad0\\?uid=lc_1001&t=\\d{14}"));
		wait3();
		// Tapping the ad stops the timer, so nothing opens 3 seconds later.
		assertNull(opened(s));
	}

	@Test
	public void backFromSplashAdGoesHome() throws Exception {
		loggedInAs(1, "1001");
		laterRun();
		// setup gives a controller that can walk pause, stop, restart and resume, the steps of
		// coming back from WebT.
		ActivityController<SplashT> c = Robolectric.buildActivity(SplashT.class).setup();
		SplashT s = c.get();
		wait3();
		s.findViewById(R.id.imageview).performClick();
		assertEquals("WebT", opened(s));
		c.pause().stop().restart().resume();
		assertEquals("IndexT", opened(s));
		assertTrue(s.isFinishing());
	}

	@Test
	public void backKeyExits() {
		SplashT s = start(SplashT.class);
		// onKeyDown reports the back key handled and finishes the splash.
		assertTrue(s.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(s.isFinishing());
	}

	/**
	 * Counts visible start buttons only among the pages the pager has created as children, not
	 * over all three pages.
	 */
	static int shownButtons(ViewPager p) {
		int n = 0;
		for (int c = 0; c < p.getChildCount(); c++)
			if (p.getChildAt(c).findViewById(R.id.guide_start_btn).getVisibility() == View.VISIBLE)
				n++;
		return n;
	}

	@Test
	public void guideThreePagesLastStartsApp() {
		GuideT g = start(GuideT.class);
		ViewPager p = g.findViewById(R.id.guide_viewpager);
		assertEquals(3, p.getAdapter().getCount());
		assertEquals(0, shownButtons(p));
		// The jump is made without smooth scrolling. At the last page, exactly one held page shows
		// its button.
		p.setCurrentItem(2, false);
		assertEquals(1, shownButtons(p));
		// Clicking every held page's button reaches the shown one, wherever it sits among the
		// children.
		for (int c = 0; c < p.getChildCount(); c++)
			p.getChildAt(c).findViewById(R.id.guide_start_btn).performClick();
		assertTrue(TstaApp.getSp("SP_GUIDE_START_FRESH", false));
		assertEquals("IndexT", opened(g));
		assertTrue(g.isFinishing());
		g = start(GuideT.class);
		// On a second guide, back also opens home and finishes.
		g.onBackPressed();
		assertEquals("IndexT", opened(g));
		assertTrue(g.isFinishing());
	}
}
