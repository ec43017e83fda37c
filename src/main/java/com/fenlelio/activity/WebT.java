package com.fenlelio.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.PayResult;
import com.alipay.SignUtils;
import com.alipay.sdk.app.PayTask;
import com.android.AppT;
import com.android.logger.Logger;
import com.android.utils.DateUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fenlelio.R;
import com.fenlelio.SpConst;
import com.fenlelio.TstaApp;
import com.fenlelio.wxapi.Constants;
import com.fenlelio.wxapi.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WebT extends AppT {
    /**
     * Message `what` codes that mHandler switches on; the Alipay worker thread posts its result
     * with SDK_PAY_FLAG.
     */
    protected static final int SDK_PAY_FLAG = 1;
    protected static final int SDK_CHECK_FLAG = 2;
    @ViewInject(R.id.web_view)
    private WebView wb;

    /**
     * Created and registered in onCreate and used only by the WeChat branch of handlePay.
     */
    private IWXAPI api;

    @Override
    public void onNaviLeftClick(View v) {
        goBack();
    }

    public void closeClick(View v) {
        finish();
    }

    @Override
    @OnClick({ R.id.qa_btn })
    public void onClick(View v) {
        open(ChatT.class);
    }

    /**
     * Read from the intent; any positive value shows the bottom tab bar and a logout button, and
     * WEBVIEW_FLAG_GO_MY also replaces the URL and title.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        api = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        api.registerApp(Constants.APP_ID);
        hideViewId(R.id.qa_btn, true);
        hideViewId(R.id.main_bottom, true);
        hideViewId(R.id.navi_right_layout, false);
        flag = getIntentInt("flag");
        String url = getIntentString("url");
        String title = getIntentString("title");
        if (flag > 0) {
            showViewById(R.id.main_bottom);
            findViewById(R.id.btn_mine).setSelected(true);
            showViewById(R.id.navi_right_layout);
            setImageResByResId(R.id.navi_right_img, R.drawable.navi_logout);
            if (flag == SpConst.WEBVIEW_FLAG_GO_MY) {
                title = "我的";
                int loginType = TstaApp.getUserInfo().optInt("loginType");

                // The path key is offset from the login type, e.g. loginType 3 looks up 2003; a
                // missing entry leaves an empty base URL that still gets the query string below.
                int key = loginType + 2000;
                JSONObject path = getPath(key);
                if (path == null) {
                    url = "";
                } else {
                    url = path.optString("url");
                }
                showViewById(R.id.qa_btn);
            }
        }
        // The title is written to the view here and read back from it further down, so the
        // password is appended whenever the shown title is "我的", whether it was set by GO_MY or
        // came from the intent.
        addTextViewByIdAndStr(R.id.navi_title_txt, title);

        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setDomStorageEnabled(true);
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tst://buy")) {
                    // 只接受本应用服务器页面发起的支付
                    if (StringUtils.startsWith(view.getUrl(), HOST + "/"))
                        handlePay(url);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // Picks the separator so the parameters extend an existing query, e.g. "…/p?a=1" gets
        // "&uid=…" while "…/p" gets "?uid=…".
        String appendChar = "?";
        if (StringUtils.contains(url, "?")) {
            appendChar = "&";
        }
        // The format string below already puts an & before wsPart, so the URL ends either with a
        // bare & or with "&&code=<logicId>" for the two WS login types.
        String wsPart = "";
        int loginType = TstaApp.getUserInfo().optInt("loginType");
        if (loginType == SpConst.LOGIN_TYPE_WS || loginType == SpConst.LOGIN_TYPE_WS_2) {
            wsPart = String.format("&code=%s",
                    TstaApp.getUserInfo().optString("logicId"));
        }

        String loginName = getSp(SpConst.SP_LAST_LOGIN_NAME, "");
        // Example result: "…/p?uid=42&ts=<formatted now>&type=33&n=alice&", with the login name
        // percent-encoded by Uri.encode.
        url = String.format("%s%suid=%s&ts=%s&type=33&n=%s&%s", url, appendChar,
                TstaApp.INSTANCE.appUserId(), DateUtil.TSTA_APP_APPEND_TIME
                .format(new Date()), Uri.encode(loginName), wsPart);
        if ("我的".equals(tvTxt(R.id.navi_title_txt))) {
            String loginPwd = getSp(SpConst.SP_LAST_LOGIN_PWD, "");
            url = String.format("%s&p=%s", url, Uri.encode(loginPwd));
        }
        // the password parameter is masked in the log
        logE("url:" + url.replaceAll("&p=[^&]*", "&p=***"));
        wb.loadUrl(url);
    }

    @Override
    public void onNaviRightClick(View v) {
        super.onNaviRightClick(v);
        alertWithCancel("确定要退出当前账号吗?",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeSp(SpConst.SP_USER_INFO);
                        TstaApp.INSTANCE.logoutEaseMob();
                        goBack();
                    }
                });
    }

    /**
     * Only the index tab is handled; in GO_MY mode the closing animation is suppressed so the tab
     * switch looks immediate.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_index:
                finish();
                if (flag == SpConst.WEBVIEW_FLAG_GO_MY) {
                    overridePendingTransition(0, 0);
                }
                break;
        }
    }

    /**
     * The navi-left button, the back key and the logout confirmation all come here, so they step
     * back through page history first and leave the screen only when there is none.
     */
    @Override
    public void goBack() {
        if (wb.canGoBack()) {
            wb.goBack();
        } else {
            super.goBack();
        }
    }

    /**
     * Back is routed through goBack; super.onKeyDown is not called for any key, and false is
     * returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }

    /**
     * Values of pay_type other than "alipay" and "weixin" are ignored. For Alipay the raw URL is
     * scanned for the first parameter starting with "private_key". It is split on the first =
     * only, so padding characters inside the value survive, and then Uri-decoded:
     * "private_key=ab%2Bc" yields "ab+c". If no such parameter exists, nothing happens.
     */
    private void handlePay(String url) {
        Uri payUri = Uri.parse(url);
        String payType = payUri.getQueryParameter("pay_type");
        if (StringUtils.equals(payType, "alipay")) {
            String[] urlForms = url.split("\\?");
            if (urlForms.length >= 2) {
                String[] requestParams = urlForms[1].split("&");
                for (String string : requestParams) {
                    if (string.startsWith("private_key")) {
                        String[] privateKeyParams = string.split("=", 2);
                        if (privateKeyParams.length < 2) {
                            toast("支付出错");
                            return;
                        }
                        doAlipay(payUri, Uri.decode(privateKeyParams[1]));
                        return;
                    }
                }
            } else {
                toast("支付出错");
            }
        } else if (StringUtils.equals(payType, "weixin")) {
            // The fields come from the link's query, with the timestamp in seconds. The sign list
            // is added in alphabetical key order, and genAppSign keeps that order without sorting.
            PayReq request = new PayReq();
            request.appId = Constants.APP_ID;
            request.partnerId = payUri.getQueryParameter("wechatMchId");
            request.prepayId = payUri.getQueryParameter("prepay_id");
            request.packageValue = "Sign=WXPay";
            request.nonceStr = genNonceStr();
            request.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", request.appId));
            signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
            signParams.add(new BasicNameValuePair("package", request.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));
            request.sign = genAppSign(signParams, payUri.getQueryParameter("wechatApiKey"));
            api.sendReq(request);
        }
    }

    @SuppressLint("DefaultLocale")
    private String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * Joins the pairs in list order as "name=value&" and ends with "key=<apiKey>", e.g.
     * "appid=A&noncestr=N&…&timestamp=T&key=K", then returns the MD5 digest of those bytes.
     */
    private String genAppSign(List<NameValuePair> params, String apiKey) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(apiKey);

        return MD5.getMessageDigest(sb.toString().getBytes());
    }

    /**
     * Created as a field initializer while the activity is built on the main thread, so
     * handleMessage runs there and can show toasts for results posted from the payment thread.
     */
    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(WebT.this, "支付成功", Toast.LENGTH_SHORT)
                                .show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(WebT.this, "支付结果确认中",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WebT.this, "支付失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                }
                // Shows msg.obj as the check result.
                case SDK_CHECK_FLAG: {
                    Toast.makeText(WebT.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds the order string, signs it, URL-encodes the signature, and appends it quoted along
     * with sign_type to form the payInfo that PayTask expects. A blank signature stops here with
     * an error toast and starts no thread.
     */
    protected void doAlipay(Uri payUri, String privateKey) {
        String orderInfo = getNewOrderInfo(payUri);

        String sign = sign(orderInfo, privateKey);

        Logger.i("WebT", sign);

        if (StringUtils.isBlank(sign)) {
            toast("支付出错");
        } else {
            try {
                sign = URLEncoder.encode(sign, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                    + getSignType();

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // PayTask.pay blocks until the Alipay flow finishes, which is why it runs on
                    // its own thread; its result string is handed back to mHandler as
                    // SDK_PAY_FLAG.
                    PayTask alipay = new PayTask(WebT.this);
                    String result = alipay.pay(payInfo);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * Every value is wrapped in double quotes; a missing query parameter is concatenated as the
     * text "null". seller_id repeats the partner value, and the remaining fields are fixed.
     */
    private String getNewOrderInfo(Uri payUri) {
        String orderInfo = "partner=" + "\"" + payUri.getQueryParameter("partner") + "\"";
        orderInfo += "&seller_id=" + "\"" + payUri.getQueryParameter("partner") + "\"";
        orderInfo += "&out_trade_no=" + "\"" + payUri.getQueryParameter("orderId")
                + "\"";
        orderInfo += "&subject=" + "\"" + payUri.getQueryParameter("subject") + "\"";
        orderInfo += "&body=" + "\"" + payUri.getQueryParameter("body") + "\"";
        orderInfo += "&total_fee=" + "\"" + payUri.getQueryParameter("amountActually")
                + "\"";
        orderInfo += "&notify_url=" + "\"" + payUri.getQueryParameter("notify_url") + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        orderInfo += "&it_b_pay=\"30m\"";
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    public String sign(String content, String privateKey) {
        return SignUtils.sign(content, privateKey);
    }

    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Ten date digits followed by a random int (possibly with a leading "-"), cut to 15
     * characters, e.g. "0314093015" + "-123456789" gives "0314093015-1234".
     */
    @SuppressLint("SimpleDateFormat")
    public String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }
}
