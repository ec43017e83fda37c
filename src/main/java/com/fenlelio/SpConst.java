package com.fenlelio;

/**
 * SharedPreferences Constant
 */
public interface SpConst {
    
    /** 非用户第三方绑定登录 */
    int LOGIN_TYPE_NO = 0;
    /** 本地登录 */
    int LOGIN_TYPE_LOCAL = 1;
    /** 微信登录 */
    int LOGIN_TYPE_WX = 2;
    /** qq登录 */
    int LOGIN_TYPE_QQ = 3;
    /** 工商登录 */
    int LOGIN_TYPE_WS = 9;
    
    int LOGIN_TYPE_WS_2 = 10;
    
    int LOGIN_EASEMOB_WHAT = 100;
    
    /** SharedPreferences key: 最近一次登录的用户手机号 */
    String SP_LAST_LOGIN_NAME = "SP_LAST_LOGIN_NAME";
    /** SharedPreferences key: 最近一次登录的用户密码 */
    String SP_LAST_LOGIN_PWD = "SP_LAST_LOGIN_PWD";
    /** SharedPreferences key: 最近一次登录的类型 */
    String SP_LAST_LOGIN_TYPE = "SP_LAST_LOGIN_TYPE";
    /** SharedPreferences key: 是否需要保存密码 */
    String SP_LAST_LOGIN_SAVE_PWD = "SP_LAST_LOGIN_SAVE_PWD";
    
    
    /** SharedPreferences key: 当前登录用户对象 */
    String SP_USER_INFO = "SP_USER_INFO";
     
    /** SharedPreferences key: 当前登录用户用户名 */
    String SP_USER_NAME = "SP_USER_NAME";           
    
    /** SharedPreferences key: 当前用户密码 */
    String SP_USER_PWD = "SP_USER_PWD";
    
    /** SharedPreferences key: 记住密码 */
    String SP_REM_PWD = "SP_REM_PWD";
    
    /** SharedPreferences key: 当前登录用户用户名 */           
    String SP_WS_USER_NAME = "SP_WS_USER_NAME";     
    
    /** SharedPreferences key: 当前用户密码 */
    String SP_WS_USER_PWD = "SP_WS_USER_PWD";
    
    /** SharedPreferences key: 记住密码 */
    String SP_WS_REM_PWD = "SP_WS_REM_PWD";
    
    /** SharedPreferences key: 工商登录sign */
    String SP_USER_LOGIN_WS = "SP_USER_LOGIN_WS";
    
    /** SharedPreferences key: 气泡广告显示 */
    String SP_LOADING_AD_DATA = "SP_LOADING_AD_DATA";
    
    /** SharedPreferences key: 轮播广告显示 */
    String SP_INDEX_AD_DATAS = "SP_INDEX_AD_DATAS";
    
    /** SharedPreferences key: 刷新指定内容URL */
    String SP_FRESH_CONTENT_URL_DATAS = "SP_FRESH_CONTENT_URL_DATAS";
    
    
    /** SharedPreferences key: 应用引导页面 */
    String SP_GUIDE_START = "SP_GUIDE_START_FRESH";
    
    /** 用户个人中心webView标识符 */
    int WEBVIEW_FLAG_GO_MY = 0x00000002;
    
    /** 第三方平台登录标识 */
    int WS_LOGIN = 4;
    /** 第三方平台微信登录标示*/
    int SNS_WECHAT = 2;
    /** 第三方平台qq登录标示*/
    int SNS_QQ = 3;
    String  SNS_LOGIN_TYPE = "SNS_LOGIN_TYPE";
    
    int LOGIN_COMMON=1;
    
    /** SharedPreferences key: 需要自动登录Easemob */
    String AUTO_LOGIN_EASEMOB = "auto_login_easemob";
    
    String HUANXIN_PASSWORD = "EASEMOB_PASSWORD_PLACEHOLDER";
    
    String SHARE_URL = "http://share.example/download.html";

    String EASE_MOB_CUSTOM_SERVICE = "CustomerService";
    
}
