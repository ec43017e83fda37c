/*
 * Holds shared string constants: the server base address and the endpoints built from it,
 * preference key names, and default messages shown to users.
 */
package com.fenlelio.webservice;

public interface WebConst {

    String HOST = "http://app.audio-service.example";

    String APP_TAG = "tst";

    String SP_BASE_DATA = "SP_BASE_DATA";

    String SP_LAST_LOCATION_CITY = "SP_LAST_LOCATION_CITY"; // 存储SharedPreferences的键值
    String SP_LAST_LOCATION_LNG = "SP_LAST_LOCATION_LNG";
    String SP_LAST_LOCATION_LAT = "SP_LAST_LOCATION_LAT";

    String SP_LAST_LOGIN_USER_MOBILE = "SP_LAST_LOGIN_USER_MOBILE";
    String SP_LAST_LOGIN_USER_PASSWORD = "SP_LAST_LOGIN_USER_PASSWORD";
    String SP_LAST_LOGIN_USER_INFO = "SP_LAST_LOGIN_USER_INFO";

    String STATUS_BAR_HEIGHT = "STATUS_BAR_HEIGHT";

    String APP_API_PATH = String.format("%s/api", HOST);
    String APP_ALIPAY_NOTIFY_URL = String.format("%s/payt/alipayNotify", HOST);

    String WS_LOGIN_URL = "http://wxs.audio-service.example/rest/signincode";
    String WS2_LOGIN_URL = "http://wxx.audio-service.example/rest/signincode";

    String DEFAULT_HTTP_ERROR = "访问失败，请稍后重试！";
    String DEFAULT_TASK_TEXT = "请稍等...";
    String NET_WORK_UNABLE = "网络异常，请检查您的网络设置！";

}
