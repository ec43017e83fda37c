/*
 * Tests the chat screen's title bar, the chat login triggered by a message to loginHandler, and
 * how appUserId prefixes the logic id by login type.
 */
package com.fenlelio.activity;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.widget.EaseTitleBar;
import com.fenlelio.AppCase;
import com.fenlelio.R;
import com.fenlelio.SpConst;
import com.fenlelio.TstaApp;

import org.junit.Test;

public class ChatTest extends AppCase {

	@Test
	public void chatScreenTitledAndBackGoesBack() {
		ChatT c = start(ChatT.class);
		// Walks from the chat fragment's view to its title bar, whose child 1 holds the title text
		// and child 0 is the back button.
		ViewGroup root = (ViewGroup) ((ViewGroup) c.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView()).getChildAt(0);
		EaseTitleBar bar = (EaseTitleBar) root.getChildAt(0);
		assertEquals("客服", ((TextView) bar.getChildAt(1)).getText().toString());
		bar.getChildAt(0).performClick();
		assertTrue(c.isFinishing());
	}

	@Test
	public void chatLoginCreatesAccountThenLogsInAgain() throws Exception {
		loggedInAs(1, "ChatTest1");
		// Two rounds of logout followed by a login message both end with current user
		// "lc_ChatTest1", which covers the first login and a repeat one.
		for (int i = 0; i < 2; i++) {
			TstaApp.INSTANCE.logoutEaseMob();
			TstaApp.INSTANCE.loginHandler.sendEmptyMessage(SpConst.LOGIN_EASEMOB_WHAT);
			waitFor(() -> "lc_ChatTest1".equals(EMChatManager.getInstance().getCurrentUser()));
		}
		assertTrue(TstaApp.INSTANCE.loginEaseMobRes);
		assertTrue(TstaApp.getSp(SpConst.AUTO_LOGIN_EASEMOB, false));
	}

	@Test
	public void chatIdPrefixByLoginType() throws Exception {
		// Indexed by loginType 0 to 4; type 0 adds no prefix.
		String[] prefix = { "", "lc_", "wx_", "qq_", "ws_" };
		for (int t = 0; t < 5; t++) {
			loggedInAs(t, "c");
			assertEquals(prefix[t] + "c", TstaApp.INSTANCE.appUserId());
		}
	}
}
