// A stand-in for the app's server (http://app.audio-service.example/api) and the code-login service
// (/rest/signincode on the login hosts), for tests and the start command. It listens on 127.0.0.1:80
// (stubs/hosts maps the app's host names there) and keeps its state in memory, seeded from stubs/data.
// Surefire starts it as a JUnit listener before any test, so it serves the app from its first request.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public final class AppServer extends RunListener {
	private static final String PLACEHOLDER = "src/main/res/drawable/intro0.png";

	private static boolean started;
	private static JSONObject base;
	private static JSONObject codes;
	/** Users keyed by "loginType:username" (type 1) or "loginType:sns" (third-party logins). */
	private static final Map<String, JSONObject> users = new HashMap<>();
	private static final List<JSONObject> feedbacks = new ArrayList<>();
	private static final List<byte[]> uploads = new ArrayList<>();
	private static final List<String> uploadTypes = new ArrayList<>();
	private static int lastId;

	/** Starts the server once per JVM; if port 80 is already taken (e.g. from another class loader), carries on. */
	public static synchronized void start() {
		if (started)
			return;
		try {
			base = new JSONObject(read("base.json"));
			codes = new JSONObject(read("codes.json"));
			JSONArray seed = new JSONArray(read("users.json"));
			for (int i = 0; i < seed.length(); i++) {
				JSONObject u = seed.getJSONObject(i).put("loginType", 1);
				users.put("1:" + u.getString("username"), u);
				lastId = Math.max(lastId, u.getInt("logicId"));
			}
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", AppServer::handle);
			server.start();
		} catch (BindException e) {
			// already listening
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("cannot start the stand-in server", e);
		}
		started = true;
	}

	@Override
	public void testRunStarted(Description description) {
		start();
	}

	private static String read(String name) throws IOException {
		return Files.readString(Path.of("stubs/data", name));
	}

	private static synchronized void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
			if (path.equals("/api/uploadData")) {
				if (body.length == 0) {
					json(ex, fail(400, "没有上传内容"));
					return;
				}
				uploads.add(body);
				uploadTypes.add(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
				json(ex, ok("http://" + host + "/api/uploads/" + uploads.size()));
				return;
			}
			Map<String, String> f = form(ex.getRequestURI().getRawQuery());
			f.putAll(form(new String(body, StandardCharsets.UTF_8)));
			JSONObject answer = null;
			if (path.equals("/rest/signincode"))
				answer = signin(host.replaceFirst(":\\d+$", "").toLowerCase(), f);
			else if (path.startsWith("/api/uploads/")) {
				int n = number(path.substring(13));
				if (n >= 1 && n <= uploads.size()) {
					send(ex, 200, uploadTypes.get(n - 1), uploads.get(n - 1));
					return;
				}
			} else if (path.startsWith("/api/"))
				answer = api(path.substring(5), f);
			else if (path.startsWith("/page/")) {
				String title = path.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
				send(ex, 200, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title
						+ "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
				return;
			} else if (isAdImage(path) && Files.exists(Path.of(PLACEHOLDER))) {
				send(ex, 200, "image/png", Files.readAllBytes(Path.of(PLACEHOLDER)));
				return;
			}
			if (answer == null)
				send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			else
				json(ex, answer);
		} catch (Exception e) {
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static JSONObject api(String action, Map<String, String> f) throws JSONException {
		String name = f.getOrDefault("username", "");
		String password = f.getOrDefault("password", "");
		JSONObject u = users.get("1:" + name);
		switch (action) {
		case "getFreshBaseData":
			return ok(new JSONObject().put("ads", base.get("ads")).put("paths", base.get("paths")));
		case "reg":
			if (name.isBlank() || password.isEmpty())
				return fail(400, "用户名和密码不能为空");
			if (u != null)
				return fail(400, "用户名已存在");
			u = newUser(1, name).put("username", name).put("password", password)
					.put("name", f.getOrDefault("name", "").isBlank() ? name : f.get("name")).put("mobile", f.getOrDefault("mobile", ""));
			return ok(shown(u));
		case "userLogin":
			if (u == null || !u.getString("password").equals(password))
				return fail(401, "用户名或密码错误");
			return ok(shown(u));
		case "forgotPwd":
			if (u == null)
				return fail(404, "用户不存在");
			return setPassword(u, f.getOrDefault("newPassword", ""));
		case "modifyPwd":
			u = null;
			for (JSONObject each : users.values())
				if ((each.getInt("loginType") + "-" + each.getString("logicId")).equals(f.get("token")))
					u = each;
			if (u == null)
				return fail(401, "请先登录");
			if (!u.optString("password").equals(f.get("oldPassword")))
				return fail(400, "原密码错误");
			return setPassword(u, password);
		case "snsLogin":
			String sns = f.getOrDefault("sns", ""), type = f.getOrDefault("loginType", "");
			if (sns.isBlank() || !type.matches("\\d{1,4}"))
				return fail(400, "第三方账号信息不完整");
			u = users.get(type + ":" + sns);
			if (u == null)
				u = newUser(Integer.parseInt(type), sns).put("sns", sns).put("name", sns);
			if (!name.isBlank())
				u.put("name", name);
			u.put("avatar", f.getOrDefault("avatar", "")).put("sex", f.getOrDefault("sex", ""));
			return ok(shown(u).put("code", u.getString("logicId")).put("realname", u.getString("name")));
		case "feedback":
			String content = f.getOrDefault("content", "");
			if (content.isBlank())
				return fail(400, "反馈内容不能为空");
			feedbacks.add(new JSONObject().put("appType", f.get("appType")).put("token", f.get("token")).put("content", content));
			return ok(new JSONObject().put("id", feedbacks.size()));
		case "checkVersion":
			String newest = base.getString("version");
			boolean hasNew = compareVersions(f.getOrDefault("oldVersion", ""), newest) < 0;
			return ok(new JSONObject().put("hasNew", hasNew).put("version", newest));
		default:
			return null;
		}
	}

	/** Makes and stores a user with a new logicId, keyed by loginType and account. */
	private static JSONObject newUser(int loginType, String account) throws JSONException {
		JSONObject u = new JSONObject().put("logicId", String.valueOf(++lastId)).put("loginType", loginType);
		users.put(loginType + ":" + account, u);
		return u;
	}

	private static JSONObject setPassword(JSONObject u, String password) throws JSONException {
		if (password.isEmpty())
			return fail(400, "新密码不能为空");
		u.put("password", password);
		return ok(shown(u));
	}

	/** A copy of the user without the password. */
	private static JSONObject shown(JSONObject u) throws JSONException {
		JSONObject copy = new JSONObject(u.toString());
		copy.remove("password");
		return copy;
	}

	private static JSONObject signin(String host, Map<String, String> f) throws JSONException {
		JSONObject accounts = codes.optJSONObject(host);
		JSONObject a = accounts == null ? null : accounts.optJSONObject(f.getOrDefault("user", ""));
		if (a == null || !a.optString("password").equals(f.get("password")))
			return new JSONObject().put("result", "fail");
		JSONObject user = new JSONObject().put("code", a.getString("code")).put("realname", a.getString("realname"));
		return new JSONObject().put("result", "success").put("jsonResponse", user.toString());
	}

	private static boolean isAdImage(String path) {
		JSONArray ads = base.optJSONArray("ads");
		for (int i = 0; ads != null && i < ads.length(); i++)
			if (path.equals(URI.create(ads.optJSONObject(i).optString("url")).getPath()))
				return true;
		return false;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null)
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				if (!pair.isEmpty())
					m.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
			}
		return m;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static JSONObject ok(Object payload) throws JSONException {
		return new JSONObject().put("code", 200).put("msg", "成功").put("payload", payload.toString());
	}

	private static JSONObject fail(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	private static void json(HttpExchange ex, JSONObject answer) throws IOException {
		send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}
}
