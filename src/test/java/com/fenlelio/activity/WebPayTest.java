package com.fenlelio.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.alipay.PayDemoActivity;
import com.alipay.sdk.app.PayTask;
import com.fenlelio.AppCase;
import com.fenlelio.R;
import com.fenlelio.webservice.WebConst;
import com.fenlelio.wxapi.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class WebPayTest extends AppCase {
	static final String TAIL = "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&return_url=\"m.alipay.com\"";

	static void pay(String page, String query) throws Exception {
		// Toasts are cleared after the page opens so the later null and equality checks see only
		// this link's result. true means the client handled the link itself.
		WebView v = WebTest.web(page, 0).findViewById(R.id.web_view);
		ShadowToast.reset();
		assertTrue(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "tst://buy?" + query));
	}

	static void pay(String query) throws Exception {
		// The default page lies under WebConst.HOST, since a page on another host is expected to
		// be ignored.
		pay(WebConst.HOST + "/page/buy", query);
	}

	static void toast(String text) throws Exception {
		// Waits for the latest toast to equal text, not merely for any new toast.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void alipaySignsOrderFromLinkAndToastsResult() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair k = g.generateKeyPair();
		// A fresh 1024-bit RSA key goes into the link as Base64 without line breaks, URL-encoded
		// so that +, / and = survive the query.
		String q = "pay_type=alipay&partner=P&orderId=O&subject=S&body=B&amountActually=9&notify_url=N&private_key=" + Uri.encode(Base64.encodeToString(k.getPrivate().getEncoded(), Base64.NO_WRAP));
		// Each row pairs a PayTask answer with the toast expected: the stub's default status 6001,
		// then 9000 and 8000.
		String[][] as = { { PayTask.answer, "支付失败" }, { "resultStatus={9000}", "支付成功" }, { "resultStatus={8000}", "支付结果确认中" } };
		try {
			for (String[] a : as) {
				PayTask.answer = a[0];
				pay(q);
				toast(a[1]);
			}
		} finally {
			// The static answer is put back so later tests see the stub's default.
			PayTask.answer = as[0][0];
		}
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initVerify(k.getPublic());
		s.update(("partner=\"P\"&seller_id=\"P\"&out_trade_no=\"O\"&subject=\"S\"&body=\"B\"&total_fee=\"9\"&notify_url=\"N\"" + TAIL).getBytes("UTF-8"));
		// The signature must verify over the order fields in fixed order plus TAIL. The screen is
		// expected to log it as Base64 in the first INFO line under tag WebT.
		assertTrue(s.verify(Base64.decode(ShadowLog.getLogsForTag("WebT").stream().filter(l -> l.type == Log.INFO).findFirst().get().msg, 0)));
	}

	@Test
	public void alipayBadOrMissingKeyToastsErrorOtherHostIgnored() throws Exception {
		// A link on a page from another host must raise no toast, even with a bad key.
		pay("http://other.example/buy", "pay_type=alipay&partner=P&private_key=bad");
		assertNull(ShadowToast.getTextOfLatestToast());
		// A malformed key and an empty key both end in the error toast.
		for (String key : new String[] { "bad", "" }) {
			pay("pay_type=alipay&partner=P&private_key=" + key);
			toast("支付出错");
		}
	}

	@Test
	public void weixinSendsMd5SignedPayReq() throws Exception {
		// Cleared so a request left by another test can't pass the checks.
		WXAPIFactory.lastReq = null;
		pay("pay_type=weixin&wechatMchId=M1&prepay_id=PP1&wechatApiKey=K1");
		PayReq r = WXAPIFactory.lastReq;
		assertEquals(Constants.APP_ID + " M1 PP1 Sign=WXPay", r.appId + " " + r.partnerId + " " + r.prepayId + " " + r.packageValue);
		assertTrue(r.nonceStr.matches("[0-9a-f]{32}"));
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(r.timeStamp)) < 60);
		// The sign is the MD5 hex of the fields in alphabetical key order, with the API key
		// appended as key=K1.
		assertEquals(DigestUtils.md5Hex("appid=" + r.appId + "&noncestr=" + r.nonceStr + "&package=Sign=WXPay&partnerid=M1&prepayid=PP1&timestamp=" + r.timeStamp + "&key=K1"), r.sign);
	}

	@Test
	public void orderInfoFromArgumentsInFixedOrder() {
		// The fourth argument, 7, doesn't appear in the result. The rest are placed as partner,
		// seller, order id, subject, body, fee and notify url, each quoted.
		assertEquals("partner=\"pa\"&seller_id=\"se\"&out_trade_no=\"oi\"&subject=\"su\"&body=\"bo\"&total_fee=\"1.5\"&notify_url=\"nu\"" + TAIL,
				new PayDemoActivity().getOrderInfo("su", "bo", "1.5", 7, "nu", "pa", "se", "oi"));
	}
}
