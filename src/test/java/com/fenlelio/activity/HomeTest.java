/*
 * Tests the home screen: the carousel refreshing and rolling every three seconds, its timer
 * stopping on destroy, ad taps, login and access rules for nav items, the mine tab, and the back
 * key finishing the screen.
 */
package com.fenlelio.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import com.fenlelio.AppCase;
import com.fenlelio.R;
import com.fenlelio.TstaApp;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppCase {
	IndexT home;

	ViewPager pager() {
		return home.findViewById(R.id.guide_viewpager);
	}

	Intent web() {
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(WebT.class.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Clicks every carousel page whose image tag contains the given name.
	 */
	void tapAd(String img) {
		for (int c = 0; c < pager().getChildCount(); c++) {
			View v = pager().getChildAt(c).findViewById(R.id.guide_imageview);
			if (v.getTag().toString().contains(img))
				v.performClick();
		}
	}

	void nav(int id) {
		home.findViewById(id).performClick();
	}

	IndexT home() throws Exception {
		baseData();
		return home = start(IndexT.class);
	}

	@Test
	public void carouselRefreshesAndRollsAllFour() throws Exception {
		baseData();
		// Without stored ads the carousel starts empty, and a refetch fills it to four.
		TstaApp.removeSp("SP_INDEX_AD_DATAS");
		home = start(IndexT.class);
		assertEquals(0, pager().getAdapter().getCount());
		TstaApp.INSTANCE.getBaseData();
		waitFor(() -> pager().getAdapter().getCount() == 4);
		String seen = "";
		// Each three seconds moves on one page and wraps after the last of four, giving 1, 2, 3,
		// 0, 1.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			seen += pager().getCurrentItem();
		}
		assertEquals("12301", seen);
	}

	@Test
	public void carouselStopsWhenHomeCloses() throws Exception {
		baseData();
		Robolectric.buildActivity(IndexT.class).setup().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing is left scheduled after destroy, so the rolling timer was removed.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void adTapOpensAdOrLogin() throws Exception {
		home();
		// While logged out, ad2 leads to login and ad1 opens the web screen with an empty uid and
		// a 14-digit timestamp.
		tapAd("ad2.png");
		assertEquals("LoginT", opened(home));
		tapAd("ad1.png");
		assertTrue(web().getStringExtra("url").matches("http://[^?]+/ad1\\?uid=&t=\\d{14}"));
		loggedInAs(1, "1001");
		tapAd("ad2.png");
		Intent i = web();
		// Once logged in, uid carries the prefixed chat id and the ad's title is passed along.
		assertTrue(i.getStringExtra("url").matches("http://[^?]+/ad2\\?uid=lc_1001&t=\\d{14}"));
		assertEquals("广告二", i.getStringExtra("title"));
	}

	@Test
	public void navItemsFollowPathRules() throws Exception {
		home();
		// Item 9 needs no login and item 4 does; a type-1 user is refused item 7 with a toast but
		// may open item 8.
		nav(R.id.tst_nav_index_9);
		Intent i = web();
		assertEquals("http://app.audio-service.example/page/item9", i.getStringExtra("url"));
		assertEquals("栏目九", i.getStringExtra("title"));
		nav(R.id.tst_nav_index_4);
		assertEquals("LoginT", opened(home));
		loggedInAs(1, "1001");
		nav(R.id.tst_nav_index_7);
		assertNull(opened(home));
		assertEquals("抱歉，您无法访问该栏目", ShadowToast.getTextOfLatestToast());
		nav(R.id.tst_nav_index_8);
		assertTrue(web().getStringExtra("url").endsWith("/item8"));
	}

	@Test
	public void mineNeedsLoginBackExits() throws Exception {
		home();
		View mine = home.findViewById(R.id.btn_mine);
		// The mine nav item and the mine tab both require login; once logged in, both open the web
		// screen with flag 2.
		nav(R.id.tst_nav_index_6);
		assertEquals("LoginT", opened(home));
		home.onTabClicked(mine);
		assertEquals("LoginT", opened(home));
		loggedInAs(2, "3001");
		nav(R.id.tst_nav_index_6);
		assertEquals(2, web().getIntExtra("flag", 0));
		home.onTabClicked(mine);
		assertEquals(2, web().getIntExtra("flag", 0));
		// The back key finishes the home screen.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(home.isFinishing());
	}
}
