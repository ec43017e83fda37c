/*
 * Fills the register screen's name and two password fields, clicks register and reads the toast
 * that follows. It checks the order of the input checks, what a successful sign-up stores and
 * which screens it closes, and that a taken name shows the server's message and stores nothing.
 */
package com.fenlelio.activity;

import static org.junit.Assert.*;

import android.widget.EditText;
import com.fenlelio.AppCase;
import com.fenlelio.R;
import com.fenlelio.TstaApp;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegTest extends AppCase {
	RegT r;

	String reg(String name, String pwd, String again) throws Exception {
		int[] ids = { R.id.reg_name_et, R.id.reg_pwd_et, R.id.reg_pwd_again_et };
		String[] v = { name, pwd, again };
		for (int i = 0; i < 3; i++)
			((EditText) r.findViewById(ids[i])).setText(v[i]);
		// The count is read before the click, so only a toast raised by this click ends the wait.
		int n = ShadowToast.shownToastCount();
		r.findViewById(R.id.reg_btn).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void checksInOrder() throws Exception {
		r = start(RegT.class);
		// Each case passes all earlier checks and fails one more. Together they show the order:
		// name, password, length under 6, then the two passwords matching.
		assertEquals("用户名不能为空", reg(" ", "", "x"));
		assertEquals("密码不能为空", reg("RegTest_a", " ", "x"));
		assertEquals("密码长度大于等于6位", reg("RegTest_a", "12345", "x"));
		assertEquals("两次密码输入不一致", reg("RegTest_a", "123456", "1234567"));
	}

	@Test
	public void successClosesAllAndLogsIn() throws Exception {
		// LoginT is started first so the test can see that success finishes it as well as RegT.
		LoginT login = start(LoginT.class);
		r = start(RegT.class);
		((EditText) r.findViewById(R.id.reg_nickname_et)).setText("RegTest_nick");
		assertEquals("注册成功", reg("RegTest_ok", "123456", "123456"));
		JSONObject u = TstaApp.getUserInfo();
		assertEquals("RegTest_ok", u.optString("username"));
		assertEquals("RegTest_nick", u.optString("name"));
		assertEquals(1, u.optInt("loginType"));
		assertEquals("RegTest_ok", TstaApp.getSp("SP_LAST_LOGIN_NAME", ""));
		assertTrue(login.isFinishing() && r.isFinishing());
		assertEquals("IndexT", opened(r));
	}

	@Test
	public void takenNameShowsServerMsg() throws Exception {
		r = start(RegT.class);
		assertEquals("用户名已存在", reg("test", "123456", "123456"));
		// A refused sign-up leaves no user info stored.
		assertNull(TstaApp.getSp("SP_USER_INFO", null));
	}
}
