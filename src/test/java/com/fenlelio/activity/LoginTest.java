/*
 * Drives the name-password, code-account, QQ/WeChat and WS sign-in screens through their views and
 * handlers. It checks the toast each shows, the user info and preferences stored afterwards, and
 * which screen opens next. The field a holds the screen under test: open and start set it, and et,
 * login and the assertions read it, so those helpers only work after the call that started the
 * screen. login chooses field ids and the handler by whether a is a LoginT or a WsLoginT.
 */
package com.fenlelio.activity;

import static com.fenlelio.TstaApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import com.easemob.chat.EMChatManager;
import com.fenlelio.AppCase;
import com.fenlelio.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppCase {
	Activity a;

	EditText et(int id) {
		return a.findViewById(id);
	}

	/**
	 * The count is read before r runs, so a toast left from an earlier step can't end the wait.
	 * waitFor returns once one more toast has appeared, and the latest text is then the answer.
	 */
	static String toast(Runnable r) throws Exception {
		int n = ShadowToast.shownToastCount();
		r.run();
		waitFor(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	LoginT open() {
		return (LoginT) (a = start(LoginT.class));
	}

	String login(String name, String pwd) throws Exception {
		boolean l = a instanceof LoginT;
		// The two screens name their fields differently, so the ids follow the screen type. Each
		// handler is called with a null view because no click reaches it here.
		et(l ? R.id.login_username_et : R.id.login_name_et).setText(name);
		et(l ? R.id.login_password_et : R.id.login_pwd_et).setText(pwd);
		return toast(l ? () -> ((LoginT) a).toLogin(null) : () -> ((WsLoginT) a).toLogin(null));
	}

	/** Signs in with QQ or WeChat as nick, through a profile put into the sign-in stand-in. */
	String snsLogin(boolean qq, String nick) throws Exception {
		// The ShareSDK stub keeps one Platform per name, so the profile put here is the one the
		// screen's sign-in reads.
		PlatformDb db = ShareSDK.getPlatform(qq ? QQ.NAME : Wechat.NAME).getDb();
		// The user id becomes LoginTest_ plus nick, with icon and gender m fixed.
		db.putProfile("LoginTest_" + nick, "icon", nick, "m");
		try {
			LoginT l = open();
			return toast(qq ? () -> l.qqLogin(null) : () -> l.wxLogin(null));
		} finally {
			// Clearing the profile in finally leaves the platform with no signed-in account even
			// if the sign-in throws, which signInRefusedByDefault depends on.
			db.putProfile(null, null, null, null);
		}
	}

	/**
	 * optString gives an empty string for a missing key, so absent info reads as "".
	 */
	static String user(String key) {
		return getUserInfo().optString(key);
	}

	/**
	 * Defaulting to null lets assertNull tell that a key was never stored.
	 */
	static String sp(String key) {
		return getSp(key, null);
	}

	@Test
	public void remembersPwdOnlyWhenSaved() {
		setSp("SP_LAST_LOGIN_NAME", "n1");
		setSp("SP_LAST_LOGIN_PWD", "p1");
		// The name is restored on every open, but the password only appears once
		// SP_LAST_LOGIN_SAVE_PWD is true.
		open();
		assertEquals("n1", et(R.id.login_username_et).getText() + "");
		assertEquals("", et(R.id.login_password_et).getText() + "");
		setSp("SP_LAST_LOGIN_SAVE_PWD", true);
		open();
		assertEquals("p1", et(R.id.login_password_et).getText() + "");
	}

	@Test
	public void typesSwitchHintAndBg() {
		open();
		// The three arrays are read by the same index: button i must give hint i and background i.
		int[] btn = { R.id.login_type9_btn, R.id.login_type10_btn, R.id.login_type1_btn };
		int[] bg = { R.drawable.login_type_9, R.drawable.login_type_10, R.drawable.login_type_1 };
		String[] hint = { "code账号(如 xxx_SH0001)", "code账号(如 xxx_OWW0001)", "用户名" };
		for (int i = 0; i < 3; i++) {
			a.findViewById(btn[i]).performClick();
			assertEquals(hint[i], et(R.id.login_username_et).getHint().toString());
			assertEquals(bg[i], shadowOf(a.findViewById(R.id.login_type_layout).getBackground()).getCreatedFromResId());
		}
		// The register button at the bottom opens RegT.
		a.findViewById(R.id.login_bottom_reg_btn).performClick();
		assertEquals("RegT", opened(a));
	}

	@Test
	public void emptyOrWrongRefused() throws Exception {
		open();
		// A password of only a space is refused as empty, and a wrong password gets the error
		// toast.
		assertEquals("用户名或密码不能为空", login("test", " "));
		assertEquals("登录错误", login("test", "bad"));
		// Neither refusal may store user info.
		assertNull(sp("SP_USER_INFO"));
	}

	@Test
	public void nameLoginOpensHome() throws Exception {
		// Clicking save-password before signing in makes a successful login store the password and
		// the save flag too.
		open().findViewById(R.id.login_save_pwd_btn).performClick();
		assertEquals("登录成功", login("test", "123456"));
		assertEquals("1001", user("logicId"));
		assertEquals("测试用户", user("name"));
		assertEquals("test", sp("SP_LAST_LOGIN_NAME"));
		assertEquals("123456", sp("SP_LAST_LOGIN_PWD"));
		assertTrue(getSp("SP_LAST_LOGIN_SAVE_PWD", false));
		assertEquals("IndexT", opened(a));
		// Success opens IndexT and finishes the login screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void codeLoginsUseTheirHosts() throws Exception {
		// Each row holds the type button number, the code typed after the abc_ prefix, and the
		// expected name. logicId comes back as the code alone.
		String[][] cases = { { "9", "SH0001", "上海code用户" }, { "10", "OWW0001", "新code用户" } };
		for (String[] c : cases) {
			// A fresh LoginT is started for each row, and the row's type button is clicked before
			// logging in.
			open().findViewById(c[0].equals("9") ? R.id.login_type9_btn : R.id.login_type10_btn).performClick();
			assertEquals("登录成功", login("abc_" + c[1], "123456"));
			assertEquals(c[0], user("loginType"));
			assertEquals(c[1], user("logicId"));
			assertEquals(c[2], user("name"));
		}
	}

	@Test
	public void signInRefusedByDefault() throws Exception {
		// With no profile in the WeChat platform, the stub's showUser calls onError, and the
		// screen answers with the toast asserted here.
		assertEquals("授权失败", toast(() -> open().wxLogin(null)));
	}

	@Test
	public void qqAndWeChatLogIn() throws Exception {
		// i = 0 is QQ with loginType 3, and i = 1 is WeChat with loginType 2. logicId is only
		// checked to be all digits.
		for (int i = 0; i < 2; i++) {
			boolean qq = i == 0;
			assertEquals("登录成功", snsLogin(qq, "nick" + i));
			assertEquals(qq ? "3" : "2", user("loginType"));
			assertTrue(user("logicId").matches("\\d+"));
			assertEquals("nick" + i, user("name"));
			assertEquals("IndexT", opened(a));
		}
	}

	@Test
	public void nameLoginAfterWeChatIsPlain() throws Exception {
		assertEquals("登录成功", snsLogin(false, "wx"));
		// Once the stored user info is removed after a WeChat sign-in, the screen must come back
		// on the plain name type: the name hint, and last login type 1 after logging in.
		removeSp("SP_USER_INFO");
		open();
		assertEquals("用户名", et(R.id.login_username_et).getHint().toString());
		assertEquals("登录成功", login("test", "123456"));
		assertEquals("1001", user("logicId"));
		assertEquals(1, getSp("SP_LAST_LOGIN_TYPE", 0));
	}

	@Test
	public void wsRemembersAndTogglesPwd() {
		setSp("SP_WS_USER_NAME", "w1");
		setSp("SP_WS_USER_PWD", "w2");
		setSp("SP_WS_REM_PWD", true);
		WsLoginT w = (WsLoginT) (a = start(WsLoginT.class));
		assertEquals("w1", et(R.id.login_name_et).getText() + "");
		assertEquals("w2", et(R.id.login_pwd_et).getText() + "");
		// The remember box starts selected from SP_WS_REM_PWD, and rebPwd flips it.
		assertTrue(a.findViewById(R.id.check_rem_pwd).isSelected());
		w.rebPwd(null);
		assertFalse(a.findViewById(R.id.check_rem_pwd).isSelected());
	}

	@Test
	public void wsEmptyOrWrongRefused() throws Exception {
		a = start(WsLoginT.class);
		// Only containment is checked here, so extra text around the empty-password message is
		// allowed.
		assertTrue(login("abc_WS0001", "").contains("密码不能为空"));
		assertEquals("登录错误", login("abc_WS0001", "bad"));
		assertNull(sp("SP_USER_INFO"));
	}

	@Test
	public void wsLoginType4StartsChat() throws Exception {
		WsLoginT w = (WsLoginT) (a = start(WsLoginT.class));
		// Flipping the remember box first is what the stored SP_WS_USER_PWD check below expects.
		w.rebPwd(null);
		et(R.id.login_name_et).setText("abc_WS0001");
		et(R.id.login_pwd_et).setText("123456");
		w.toLogin(null);
		// Completion is awaited through the chat account rather than a toast: login type 4 ends
		// with the chat user ws_ plus the code signed in.
		waitFor(() -> "ws_WS0001".equals(EMChatManager.getInstance().getCurrentUser()));
		assertEquals("4", user("loginType"));
		assertEquals("WS0001", user("logicId"));
		assertEquals("WS用户", user("name"));
		assertEquals("123456", sp("SP_WS_USER_PWD"));
		assertEquals("IndexT", opened(a));
	}
}
