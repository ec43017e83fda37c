/*
 * Holds the WeChat application id and a debug flag as constants.
 */
package com.fenlelio.wxapi;

public class Constants {
    /**
     * 微信 APP_ID
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    
    /**
     * 调试模式
     */
    public static final  boolean DEBUG = false;
}
