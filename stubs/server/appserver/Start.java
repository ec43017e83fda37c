// The start command: runs the app under Robolectric, its host here, with the stand-in server that
// Surefire's listener starts:  mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
// It builds the launcher SplashT in the TstaApp application, lets its timers run and prints each
// screen that opens with the texts it shows: a first run (splash, guide, home) and a second
// (splash, loading ad, home). Only the guide's start button is tapped, as a user would.
package appserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelio.AppCase;
import com.fenlelio.R;
import com.fenlelio.activity.GuideT;
import com.fenlelio.activity.IndexT;
import com.fenlelio.activity.SplashT;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class Start extends AppCase {

	@Test
	public void run() throws Exception {
		baseData();
		for (int run = 1; run <= 2; run++) {
			System.out.println("== run " + run);
			Activity screen = show(new Intent(RuntimeEnvironment.getApplication(), SplashT.class));
			while (!(screen instanceof IndexT)) {
				if (screen instanceof GuideT)
					tapStart((ViewPager) screen.findViewById(R.id.guide_viewpager));
				else
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				Intent next = shadowOf(screen).getNextStartedActivity();
				screen = next == null ? print(screen) : show(next);
			}
		}
	}

	private static void tapStart(ViewPager pager) {
		pager.setCurrentItem(2);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.guide_start_btn);
			if (button.getVisibility() == View.VISIBLE)
				button.performClick();
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity show(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return print(start(screen, intent));
	}

	private static Activity print(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println(screen.getClass().getSimpleName() + ":" + texts);
		return screen;
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).length() > 0)
			texts.append(" [").append(((TextView) view).getText()).append(']');
		if (view instanceof ImageView && view.getId() > 0)
			texts.append(" <").append(view.getResources().getResourceEntryName(view.getId())).append('>');
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
