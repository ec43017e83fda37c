/*
 * Tests startup. TstaApp is the application, the crash handler is installed and the image loader
 * initialised. Base data is fetched into preferences (the splash ad, four home ads and fifteen
 * path entries). Screens already on show pick up a refetch.
 */
package com.fenlelio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.exception.CrashHandler;
import com.fenlelio.activity.IndexT;
import com.fenlelio.activity.SplashT;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AppStartTest extends AppCase {

	@Test
	public void splashOpensInTheApp() {
		assertEquals(TstaApp.class, RuntimeEnvironment.getApplication().getClass());
		SplashT splash = start(SplashT.class);
		assertNotNull(splash.findViewById(R.id.rootLayout));
	}

	@Test
	public void crashHandlerLogsAndHandsOnImageLoaderSet() {
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertTrue(ImageLoader.getInstance().isInited());
		Throwable[] got = new Throwable[1];
		// Calling init again after installing a recording handler makes the crash handler take
		// over and remember that recorder, so the crash is both logged under CrashHandler and
		// handed on.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> got[0] = e);
		CrashHandler.getInstance().init(TstaApp.INSTANCE);
		Throwable boom = new Error("boom");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
		assertSame(boom, got[0]);
		assertTrue(ShadowLog.getLogsForTag("CrashHandler").get(0).msg.contains("boom"));
	}

	@Test
	public void baseDataStored() throws Exception {
		baseData();
		JSONObject ad = TstaApp.getJsonObjectSp(SpConst.SP_LOADING_AD_DATA);
		assertEquals("10 开屏广告", ad.getInt("type") + " " + ad.getString("title"));
		JSONArray ads = TstaApp.getJsonArraySp(SpConst.SP_INDEX_AD_DATAS);
		assertEquals(4, ads.length());
		for (int i = 0; i < 4; i++)
			assertEquals(11, ads.getJSONObject(i).getInt("type"));
		JSONObject paths = TstaApp.getJsonObjectSp(SpConst.SP_FRESH_CONTENT_URL_DATAS);
		assertEquals(15, paths.length());
		// userType holds user types between bars, so a single type can be matched as "|9|".
		assertEquals("|9|10|", paths.getJSONObject("107").getString("userType"));
	}

	@Test
	public void shownScreenRefreshesAds() throws Exception {
		baseData();
		// Only the guide-start flag survives; after three seconds of main-looper time the
		// refetched ad image is shown and no next screen has opened.
		TstaApp.getSp().edit().clear().putBoolean(SpConst.SP_GUIDE_START, true).commit();
		SplashT splash = start(SplashT.class);
		refetch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, splash.findViewById(R.id.imageview).getVisibility());
		assertNull(opened(splash));
		// With all preferences cleared, the home carousel starts empty and fills to four ads after
		// a refetch, without a restart.
		TstaApp.getSp().edit().clear().commit();
		ViewPager pager = start(IndexT.class).findViewById(R.id.guide_viewpager);
		assertEquals(0, pager.getAdapter().getCount());
		refetch();
		assertEquals(4, pager.getAdapter().getCount());
	}

	/**
	 * Triggers a new fetch, waits until the path data is stored again, then runs pending
	 * main-looper work so screens can apply the update.
	 */
	private static void refetch() throws Exception {
		TstaApp.INSTANCE.getBaseData();
		baseData();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
