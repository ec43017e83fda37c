package com.fenlelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenlelio.activity.SplashT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void splashOpensInTheApp() {
		assertEquals(TstaApp.class, RuntimeEnvironment.getApplication().getClass());
		SplashT splash = Robolectric.setupActivity(SplashT.class);
		assertNotNull(splash.findViewById(R.id.rootLayout));
	}
}
