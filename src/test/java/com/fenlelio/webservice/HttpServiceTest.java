/*
 * Calls HttpService's request functions directly and checks each HttpResult. Success is code 200
 * with a JSON payload; failure is an error code with its message and a null payload. accountCalls
 * must run in order, because each step changes the account registered at its start: register, a
 * duplicate name, a wrong login, a password change before and after loggedInAs, a forgotten
 * password, and an unknown user.
 */
package com.fenlelio.webservice;

import static com.fenlelio.webservice.HttpService.*;
import static org.junit.Assert.*;

import com.android.http.HttpResult;
import com.fenlelio.AppCase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class HttpServiceTest extends AppCase {
	static JSONObject ok(HttpResult r) throws Exception {
		// The message is passed first so a failure shows the server's text.
		assertEquals(r.returnMsg, 200, r.returnCode);
		return new JSONObject((String) r.payload);
	}

	static void fails(HttpResult r, int code, String msg) {
		assertEquals(code, r.returnCode);
		assertEquals(msg, r.returnMsg);
		assertNull(r.payload);
	}

	@Test
	public void accountCalls() throws Exception {
		String u = "HttpServiceTest用户";
		assertEquals("名", ok(reg(u, "p1", "名", "138")).get("name"));
		// Registering the same name a second time is refused with 400.
		fails(reg(u, "x", "", ""), 400, "用户名已存在");
		fails(userLogin(u, "bad"), 401, "用户名或密码错误");
		String id = ok(userLogin(u, "p1")).getString("logicId");
		// Changing the password needs a logged-in user; loggedInAs with the id returned by login
		// lets the next calls through.
		fails(modifyPwd(null, "p1", "p2"), 401, "请先登录");
		loggedInAs(1, id);
		fails(modifyPwd(null, "bad", "p2"), 400, "原密码错误");
		ok(modifyPwd(null, "p1", "p2"));
		ok(userLogin(u, "p2"));
		ok(forgotPwd(u, "p3"));
		ok(userLogin(u, "p3"));
		fails(forgotPwd(u + "0", "p"), 404, "用户不存在");
	}

	@Test
	public void otherCalls() throws Exception {
		assertEquals(5, ok(getBaseData()).getJSONArray("ads").length());
		assertEquals("昵称", ok(snsLogin("昵称", "a.png", 7, "HttpServiceTest", 1)).get("realname"));
		// The snsLogin request is built by hand from a mutable map with a name holding a space, &
		// and =, and the realname must come back unchanged.
		assertEquals("名 &=", ok(HttpResult.createWith(request(false, "snsLogin", false, new HashMap<>(Map.of("loginType", 7, "sns", "Get", "username", "名 &=")), ""))).get("realname"));
		ok(feedBack("意见"));
		assertFalse(ok(checkVersion("1.2.0")).getBoolean("hasNew"));
		// The uploaded bytes come back as the text img.
		assertEquals("img", request((String) uploadImg("img".getBytes()).payload));
		String ws = "http://wxs.login-service.example/rest/signincode";
		assertEquals("WS0001", new JSONObject((String) HttpResult.createWSLoginWith(userWSLogin(ws, "abc_WS0001", "123456")).payload).get("code"));
		// WS results go through createWSLoginWith: a good password gives the code, and a wrong one
		// gives returnCode -1.
		assertEquals(-1, HttpResult.createWSLoginWith(userWSLogin(ws, "abc_WS0001", "x")).returnCode);
		// An unreachable host makes userWSLogin return null.
		assertNull(userWSLogin("http://nohost.example/", "a", "b"));
	}
}
