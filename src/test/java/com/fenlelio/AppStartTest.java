package com.fenlelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenlelio.activity.SplashT;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppCase {

	@Test
	public void splashOpensInTheApp() {
		assertEquals(TstaApp.class, RuntimeEnvironment.getApplication().getClass());
		SplashT splash = start(SplashT.class);
		assertNotNull(splash.findViewById(R.id.rootLayout));
	}
}
