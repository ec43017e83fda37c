/*
 * Tests HttpRequest.request and doPostImage against the test server, then the three HttpResult
 * parsers. load reads the payload field of a JSON body. The request checks cover login, form posts
 * with either flag value, file and image uploads whose payload is a URL that returns the uploaded
 * data, and null results for unknown paths and unreachable hosts. The parser checks pin down how
 * each format maps codes, messages and payloads.
 */
package com.android.http;

import static com.android.http.HttpRequest.*;
import static org.junit.Assert.*;

import com.fenlelio.AppCase;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.json.JSONObject;
import org.junit.Test;

public class HttpTest extends AppCase {
	static final String API = "http://app.audio-service.example/api/";

	/**
	 * Builds an insertion-ordered map from alternating keys and values; m() gives an empty map.
	 */
	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String load(String body) throws Exception {
		return new JSONObject(body).getString("payload");
	}

	@Test
	public void requestGivesBodyOrNull() throws Exception {
		assertTrue(load(request(API + "userLogin", false, m("username", "test", "password", "123456"))).contains("\"1001\""));
		// A name holding &, = and a space comes back unchanged with the flag true or false, so
		// parameters are encoded in both modes.
		assertTrue(load(request(API + "reg", true, m("username", "HttpTest", "password", "p", "name", "名&="))).contains("\"名&=\""));
		assertTrue(load(request(API + "reg", false, m("username", "HttpTest 2", "password", "p", "name", "名 &="))).contains("\"名 &=\""));
		File f = File.createTempFile("img", ".jpg");
		Files.writeString(f.toPath(), "file");
		// The File value is sent as its contents: fetching the returned payload URL yields the
		// text "file".
		assertEquals("file", request(load(request(API + "uploadData", true, m("a", "b", "f", f))), false, null));
		assertEquals("img", request(load(doPostImage(API + "uploadData", "img".getBytes())), false, null));
		// An unknown path and an unreachable host both give null instead of an exception, for both
		// request and doPostImage.
		assertNull(request(API + "none", false, null));
		assertNull(request("http://nohost.example/", true, m()));
		assertNull(doPostImage(API + "none", new byte[1]));
		assertNull(doPostImage("http://nohost.example/", new byte[1]));
	}

	/**
	 * Checks one result: success only for code 200, timeout only for code 0, plus the exact code,
	 * message and payload.
	 */
	static void is(HttpResult r, int code, String msg, String payload) {
		assertEquals(code == 200, r.isSuccess());
		assertEquals(code == 0, r.isTimeout());
		assertEquals(code, r.returnCode);
		assertEquals(msg, r.returnMsg);
		assertEquals(payload, r.payload);
	}

	@Test
	public void parsingRules() {
		// null, blank and non-JSON input give code 0, the generic failure message and no payload,
		// for all three parsers.
		for (String s : new String[] { null, " ", "<html>" })
			for (HttpResult r : new HttpResult[] { HttpResult.createWith(s), HttpResult.createWSLoginWith(s), HttpResult.createWithDianPing(s) })
				is(r, 0, "访问失败,请稍后再试", null);
		is(HttpResult.createWith("{'code':200,'msg':'好','payload':{'a':1}}"), 200, "好", "{\"a\":1}");
		// A non-200 code keeps the message but drops the payload, and a non-numeric code becomes
		// 0.
		is(HttpResult.createWith("{'code':500,'msg':'坏','payload':'x'}"), 500, "坏", null);
		is(HttpResult.createWith("{'code':'x','msg':'m','payload':'x'}"), 0, "m", null);
		// For the login format, result "success" maps to 200 with jsonResponse as payload; any
		// other value maps to -1 with no payload.
		is(HttpResult.createWSLoginWith("{'result':'success','jsonResponse':'{}'}"), 200, "success", "{}");
		is(HttpResult.createWSLoginWith("{'result':'fail','jsonResponse':'{}'}"), -1, "fail", null);
		// Status OK maps to 200 with a fixed message and the whole body as payload. Otherwise a
		// numeric errorCode becomes the code and a non-numeric one gives 0, with errorMessage as
		// the message.
		is(HttpResult.createWithDianPing("{'status':'OK','n':1}"), 200, "获取成功", "{\"status\":\"OK\",\"n\":1}");
		is(HttpResult.createWithDianPing("{'status':'NO','errorCode':'10','errorMessage':'坏'}"), 10, "坏", null);
		is(HttpResult.createWithDianPing("{'status':'NO','errorCode':'E1','errorMessage':'坏'}"), 0, "坏", null);
	}
}
