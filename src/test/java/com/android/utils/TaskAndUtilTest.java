/*
 * Tests how SimpleOperation shows its progress dialog and which threads it runs on, then the
 * parsing, signing, JSON and digest helpers.
 */
package com.android.utils;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.alipay.*;
import com.android.http.HttpResult;
import com.android.widgets.DialogProgress;
import com.fenlelio.*;
import com.fenlelio.activity.WsLoginT;
import com.fenlelio.wxapi.MD5;

import java.security.*;
import java.util.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

public class TaskAndUtilTest extends AppCase {
	static String text(Dialog d) {
		return ((TextView) d.findViewById(R.id.loading_txt)).getText().toString();
	}

	@Test
	public void screenTaskShowsProgressWhileItRuns() throws Exception {
		// Flag 3 on the login screen runs its task with the default "请稍等..." progress dialog,
		// which closes when done and leaves a login-error toast.
		start(WsLoginT.class).doTask(3);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof DialogProgress && d.isShowing());
		assertEquals("请稍等...", text(d));
		waitFor(() -> !d.isShowing());
		assertEquals("登录错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void taskRules() throws Exception {
		List<Object> done = new ArrayList<>();
		Thread[] bg = new Thread[1];
		// Records the background thread, parses params[0] with createWith, and in taskDone notes
		// the flag, the message and whether it runs on the main looper.
		TaskDelegate task = new TaskDelegate() {
			public HttpResult doTask(int f, Object... p) {
				bg[0] = Thread.currentThread();
				return HttpResult.createWith((String) p[0]);
			}

			public void taskDone(int f, HttpResult r) {
				done.addAll(Arrays.asList(f, r == null ? null : r.returnMsg, Looper.myLooper() == Looper.getMainLooper()));
			}
		};
		// With an activity context the dialog shows the given text, closes after the task, and the
		// work ran off the main thread.
		SimpleOperation.execute(task, start(WsLoginT.class), 7, "加载", new Object[] { "{'msg':'m'}" });
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("加载", text(d));
		waitFor(() -> done.size() == 3);
		assertFalse(d.isShowing());
		assertNotSame(Looper.getMainLooper().getThread(), bg[0]);
		// An application context and a non-string param (a ClassCastException in doTask) still end
		// in taskDone with a null result.
		SimpleOperation.execute(task, RuntimeEnvironment.getApplication(), 8, "加载", new Object[] { 1 });
		SimpleOperation.execute(task, start(WsLoginT.class), 9, " ", new Object[] { "{}" });
		waitFor(() -> done.size() == 9);
		// Neither the application context nor the blank text opens a new dialog, so the latest
		// dialog is still the first one.
		assertSame(d, ShadowDialog.getLatestDialog());
		// Every taskDone runs on the main thread, and "{}" without msg gives an empty message.
		assertEquals(Arrays.asList(7, "m", true, 8, null, true, 9, "", true), done);
	}

	@Test
	public void utilRules() throws Exception {
		for (String s : new String[] { null, "", "x{" })
			assertTrue(AppUtil.isNull(AppUtil.toJsonObject(s)) && AppUtil.toJsonArray(s).length() == 0);
		assertFalse(AppUtil.isNull(AppUtil.toJsonObject("{a:1}")));
		// memo is skipped, and the nested braces inside result survive.
		PayResult p = new PayResult("resultStatus={9000};memo={};result={a=1&b={2}}");
		assertEquals("9000", p.getResultStatus());
		assertEquals("a=1&b={2}", p.getResult());
		assertNull(SignUtils.sign("x", null));
		// Signs with a freshly generated key and verifies with its public half, so the signature
		// format round-trips.
		KeyPair k = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		String s = SignUtils.sign("order", Base64.encodeToString(k.getPrivate().getEncoded(), 0));
		Signature v = Signature.getInstance("SHA1withRSA");
		v.initVerify(k.getPublic());
		v.update("order".getBytes());
		assertTrue(v.verify(Base64.decode(s, 0)));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMessageDigest("abc".getBytes()));
		// This digest starts with zero bytes, so it checks the zero padding.
		assertEquals("0000000018e6137ac2caab16074784a6", MD5.getMessageDigest("jk8ssl".getBytes()));
	}
}
