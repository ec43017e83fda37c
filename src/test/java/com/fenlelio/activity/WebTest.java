/*
 * Starts the web screen with url, title and flag extras and checks the address it loads: the user
 * id prefixed by login type, a 14-digit time, type 33, the URL-encoded last login name and, for
 * some types, code and password. It also checks the buttons shown for each flag, chat and logout
 * from the user page, and the back key walking history. WebPayTest opens its pages through web as
 * well.
 */
package com.fenlelio.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.easemob.chat.EMChatManager;
import com.fenlelio.AppCase;
import com.fenlelio.R;
import com.fenlelio.SpConst;
import com.fenlelio.TstaApp;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class WebTest extends AppCase {

	static WebT web(String url, int flag) {
		return start(WebT.class, new Intent(RuntimeEnvironment.getApplication(), WebT.class).putExtra("url", url).putExtra("title", "T").putExtra("flag", flag));
	}

	static String url(WebT w) {
		return shadowOf((WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl();
	}

	static int vis(WebT w) {
		// Sums two visibilities, so 0 means both VISIBLE and 16 means both GONE (8 + 8).
		return w.findViewById(R.id.qa_btn).getVisibility() + w.findViewById(R.id.main_bottom).getVisibility();
	}

	/**
	 * Digit strings of equal length compare as text in time order, which lets ts be range-checked
	 * with compareTo.
	 */
	static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	@Test
	public void pageUrlCarriesUserTimeAndCode() throws Exception {
		loggedInAs(1, "W1");
		TstaApp.setSp(SpConst.SP_LAST_LOGIN_NAME, "w n");
		String from = now();
		WebT w = web("p", 0);
		String ts = url(w).replaceAll(".*ts=(\\d+).*", "$1");
		// ts is taken from the loaded URL and must fall between times read before and after the
		// screen starts.
		assertTrue(from.compareTo(ts) <= 0 && ts.compareTo(now()) <= 0);
		// Login type 1 gives the prefix lc_. The name "w n" is encoded as w%20n, and the trailing
		// & is kept.
		assertEquals("p?uid=lc_W1&ts=" + ts + "&type=33&n=w%20n&", url(w));
		assertEquals("T", w.tvTxt(R.id.navi_title_txt));
		assertEquals(16, vis(w));
		loggedInAs(9, "W9");
		// Type 9 gives the prefix ws_, joins an existing query with &, and appends code=W9.
		assertTrue(url(web("p?a=1", 0)).matches("p\\?a=1&uid=ws_W9&ts=\\d{14}&type=33&n=w%20n&&code=W9"));
	}

	@Test
	public void usersPageOpensChatAndLogsOut() throws Exception {
		baseData();
		loggedInAs(10, "WebTest10");
		TstaApp.setSp(SpConst.SP_LAST_LOGIN_PWD, "p w&");
		// The chat-login message is sent to the app's login handler before the page opens. The
		// chat user is later expected to be o2o_WebTest10.
		TstaApp.INSTANCE.loginHandler.sendEmptyMessage(SpConst.LOGIN_EASEMOB_WHAT);
		WebT w = web(null, 2);
		assertEquals("我的", w.tvTxt(R.id.navi_title_txt));
		// Flag 2 with no url opens page mine10 for type 10, with prefix o2o_ and the password "p
		// w&" encoded as p%20w%26.
		assertTrue(url(w).matches("http://app\\.audio-service\\.example/page/mine10\\?uid=o2o_WebTest10&ts=\\d{14}&type=33&n=&&code=WebTest10&p=p%20w%26"));
		assertEquals(0, vis(w));
		assertTrue(w.findViewById(R.id.qa_btn).performClick());
		assertEquals("ChatT", opened(w));
		assertEquals("o2o_WebTest10", EMChatManager.getInstance().getCurrentUser());
		w.findViewById(R.id.navi_right_layout).performClick();
		// Still logged in after the right button: logout only follows the dialog's positive
		// button.
		assertTrue(TstaApp.isLogin());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(w::isFinishing);
		assertNull(TstaApp.getSp(SpConst.SP_USER_INFO, null));
		// Logout clears the stored user info and signs the chat user out.
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void backWalksHistoryThenFinishesTabIndexFinishes() throws Exception {
		WebT w = web("a", 0);
		WebView v = w.findViewById(R.id.web_view);
		// Link b is handled by the client and loaded in place.
		assertTrue(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "b"));
		assertEquals("b", url(w));
		shadowOf(v).pushEntryToHistory("a");
		shadowOf(v).pushEntryToHistory("b");
		for (int i = 0; i < 2; i++)
			w.dispatchKeyEvent(new KeyEvent(i, KeyEvent.KEYCODE_BACK));
		assertFalse(w.isFinishing());
		assertEquals(1, shadowOf(v).getGoBackInvocations());
		w.onNaviLeftClick(null);
		assertTrue(w.isFinishing());
		// Flag 1 with no url shows the index button, which finishes the screen.
		w = web(null, 1);
		w.findViewById(R.id.btn_index).performClick();
		assertTrue(w.isFinishing());
	}
}
