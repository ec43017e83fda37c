package com.fenlelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: TstaApp from the manifest, the server stand-in (started by Surefire) on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	/** Runs the main looper while background tasks and the server work, until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}

	/** Waits for the base data that TstaApp.onCreate fetches. */
	protected static void baseData() throws InterruptedException {
		waitFor(() -> TstaApp.getSp(SpConst.SP_FRESH_CONTENT_URL_DATAS, null) != null);
	}

	protected static void loggedInAs(int loginType, String logicId) throws Exception {
		TstaApp.setSp(SpConst.SP_USER_INFO, new JSONObject().put("loginType", loginType).put("logicId", logicId).put("name", "n" + logicId).toString());
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** The screen that the activity opened last, or null. */
	protected static String opened(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "");
	}
}
