/*
 * The application entry point: onCreate stores the instance in INSTANCE, installs the crash
 * handler, configures the image loader, starts a background fetch of base data and initializes
 * EaseUI. The app is its own TaskDelegate, so taskDone saves the fetched ads and page paths to
 * SharedPreferences. Static getSp/setSp helpers wrap one private preferences file. The user-info
 * JSON kept in that file drives the login check, the token and the chat account id. Chat login
 * starts when a Handler message arrives whose what equals LOGIN_EASEMOB_WHAT.
 */
package com.fenlelio;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.android.CS;
import com.android.exception.CrashHandler;
import com.android.http.HttpResult;
import com.android.logger.Logger;
import com.android.utils.AppUtil;
import com.android.utils.SimpleOperation;
import com.android.utils.TaskDelegate;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.fenlelio.activity.ReceiverHandler;
import com.fenlelio.webservice.HttpService;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class TstaApp extends Application implements TaskDelegate,Handler.Callback {

	/**
	 * Set in onCreate; every static preference helper dereferences it, so they can't be used
	 * before the application is created.
	 */
	public static TstaApp INSTANCE = null;
	public static String TAG = "TstaApp";

	@Override
	public void onCreate() {
		super.onCreate();
		INSTANCE = this;

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(INSTANCE);

		// 初始化图片加载框架
		initImageLoader(INSTANCE);
			
		getBaseData();
		
		loginHandler = new Handler(this);
		
		
		EaseUI.getInstance().init(INSTANCE);
	}

	public static boolean isLogin() {
		return StringUtils.isNotBlank(getUserToken());
	}
	public static String getUserToken() {
		// Returns null when no user info is stored, when it doesn't parse, or when logicId is
		// blank; otherwise it joins loginType and logicId with a dash, e.g. loginType 2 and
		// logicId "abc" give "2-abc".
		return StringUtils.isBlank(TstaApp.getSp(SpConst.SP_USER_INFO,null)) || TstaApp.getUserInfo() == null || 
				 StringUtils.isBlank(TstaApp.getUserInfo().optString("logicId")) ? null : (TstaApp.getUserInfo().optInt("loginType") + "-"+TstaApp.getUserInfo().optString("logicId"));
	}
	/**
	 * 获取当前保存的用户信息 无则为null @return
	 */
	public static JSONObject getUserInfo() {
		return getJsonObjectSp(SpConst.SP_USER_INFO);
	}

	
	public  void getBaseData(){
		// A null progress text means no dialog is shown; the flag LOGIN_EASEMOB_WHAT routes the
		// task through doTask and taskDone below.
		SimpleOperation.execute(INSTANCE, INSTANCE, SpConst.LOGIN_EASEMOB_WHAT, null, null);
		
	}
	@Override
	public HttpResult doTask(int taskCode, Object... args) throws Exception {
		HttpResult result = null;
		
		// Any other task code yields null, which taskDone ignores.
		if (SpConst.LOGIN_EASEMOB_WHAT == taskCode) {
			result = HttpService.getBaseData();
		}
		return result;
	}

	@Override
	public void taskDone(int taskCode,HttpResult result) {
		if (taskCode == SpConst.LOGIN_EASEMOB_WHAT && result != null) {
			if (result.isSuccess()) {
				// The payload is parsed as a JSON string; the ad keys are rewritten only when an
				// "ads" array is present, otherwise the stored ads stay as they were.
				JSONObject jsonObject = AppUtil.toJsonObject((String) result.payload);
				JSONArray allAds = jsonObject.optJSONArray("ads");
				if (allAds != null) {  
					int len = allAds.length();
					//启动广告页
					for (int i = 0; i < len; i++) {
						// Only the first ad of type 10 is kept as the loading ad; any later ones
						// are ignored.
						if (allAds.optJSONObject(i).optInt("type") == 10) {
							setSp(SpConst.SP_LOADING_AD_DATA, allAds.optJSONObject(i).toString());
							break;
						}
					}
					//展示广告页面
					JSONArray indexAds = new JSONArray();
					for (int i = 0; i < len; i++) {
						if (allAds.optJSONObject(i).optInt("type") == 11) {
							indexAds.put(allAds.optJSONObject(i));
						}
					}
					// Every type-11 ad is stored in order; if none match, an empty array is
					// written, which clears the earlier ones.
					setSp(SpConst.SP_INDEX_AD_DATAS, indexAds.toString());
				}
				
				//保存指定页面URL
				JSONObject urls =  jsonObject.optJSONObject("paths");
				Logger.e("TST App", "paths:"+urls);
				if (urls != null) {
					setSp(SpConst.SP_FRESH_CONTENT_URL_DATAS, urls.toString());
				}
				// Reached after any successful response, even one with neither ads nor paths.
				ReceiverHandler.handleMessage(SpConst.LOGIN_EASEMOB_WHAT,null);
			}
		}
	}
	/**
	 * Three worker threads, LIFO order so the newest requests load first, MD5-named disk files, a
	 * 2 MB memory cache and a 50 MiB disk cache.
	 */
	private void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(3);
		config.denyCacheImageMultipleSizesInMemory();
		config.threadPoolSize(3);
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.memoryCacheSize(2 * 1024 * 1024);// 2M
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();

		ImageLoader.getInstance().init(config.build());
	}
	
	public static final SharedPreferences getSp() {
		return INSTANCE.getSharedPreferences(CS.SHARE_PREFER, Context.MODE_PRIVATE);
	}

	public static boolean getSp(String key, boolean def) {
		return getSp().getBoolean(key, def);
	}

	public static String getSp(String key, String def) {
		return getSp().getString(key, def);
	}

	public static int getSp(String key, int def) {
		return getSp().getInt(key, def);
	}

	public static long getSp(String key, long def) {
		return getSp().getLong(key, def);
	}

	public static float getSp(String key, float def) {
		return getSp().getFloat(key, def);
	}

	/**
	 * Each setter commits synchronously on the calling thread and discards the boolean result.
	 */
	public static void setSp(String key, boolean value) {
		getSp().edit().putBoolean(key, value).commit();
	}

	public static void setSp(String key, String value) {
		getSp().edit().putString(key, value).commit();
	}

	public static void setSp(String key, float value) {
		getSp().edit().putFloat(key, value).commit();
	}

	public static void setSp(String key, int value) {
		getSp().edit().putInt(key, value).commit();
	}

	public static void setSp(String key, long value) {
		getSp().edit().putLong(key, value).commit();
	}
	/**
	 * 移除掉 key 的 sp 对象 @param key
	 */
	public static void removeSp(String key) {
		getSp().edit().remove(key).commit();
	}
	/**
	 * 获取 key 对应的 SP 对象 ... @param key @return | null
	 */
	public static JSONObject getJsonObjectSp(String key) {
		// An absent key reads as an empty string, which is passed to AppUtil for parsing.
		return AppUtil.toJsonObject(getSp(key, ""));
	}
	
	public static JSONArray getJsonArraySp(String key) {
		return AppUtil.toJsonArray(getSp(key, ""));
	}
	
	/**
	 * Created in onCreate with this app as its callback, so messages sent to it reach
	 * handleMessage.
	 */
	public Handler  loginHandler ;
	
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == SpConst.LOGIN_EASEMOB_WHAT){
			loginEaseMob();
		} 
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	
	public boolean	loginEaseMobRes;
	/**
	 * 登录Easemob, 失败时先在服务器创建账号再重新登录
	 */
	private void loginEaseMob(){
		// The account name comes from appUserId, built from the stored login type and logicId.
		final String name = appUserId();
		final String passwd = SpConst.HUANXIN_PASSWORD;
		 EMChatManager.getInstance().login(name, passwd, new EMCallBack() {
             @Override
             public void onSuccess() {
                 Logger.i(CS.APP_TAG,"login Easemob onSuccess");
                 EMChatManager.getInstance().loadAllConversations();
                 
                 // Like appUserId, this depends on user info being stored.
                 EMChatManager.getInstance().updateCurrentUserNick(getUserInfo().optString("name"));        
                 
                 // Success is recorded both in preferences under AUTO_LOGIN_EASEMOB and in
                 // loginEaseMobRes.
                 setSp(SpConst.AUTO_LOGIN_EASEMOB, true);
                 loginEaseMobRes = true;
             }

             @Override
             public void onProgress(int progress, String status) {
                 Logger.i(TAG,"login Easemob onProgress");
             }
             

             @Override
             public void onError(int code, String message) {
                 Logger.i(TAG,"login Easemob onError, " + message);
				try {
					// On any login error the account is created on the server with the same name
					// and password, and login is tried again; if creation fails, the error is only
					// printed and the attempt ends.
					EMChatManager.getInstance().createAccountOnServer(name, passwd);
					loginEaseMob();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
             }
         });
	}
	
	public void  logoutEaseMob(){
		EMChatManager.getInstance().logout();
	}


	/**
	 * The prefix comes from loginType: 1 gives "lc_", 2 "wx_", 3 "qq_", 4 or 9 "ws_", 10 "o2o_",
	 * and any other value none; e.g. a QQ login with logicId "42" gives "qq_42". Each test
	 * compares a different value, so at most one prefix applies.
	 */
	public String appUserId(){
		String pre = "";
		
		if(getUserInfo().optInt("loginType") == SpConst.LOGIN_TYPE_LOCAL)
		{
			pre = "lc_";
		}
		
		if(getUserInfo().optInt("loginType") == SpConst.LOGIN_TYPE_LOCAL)
		{
			pre = "lc_";
		}
		
		if(getUserInfo().optInt("loginType") == SpConst.LOGIN_TYPE_WX)
		{
			pre = "wx_";
		}
		
		if(getUserInfo().optInt("loginType") == SpConst.LOGIN_TYPE_QQ)
		{
			pre = "qq_";
		}
		
		if(getUserInfo().optInt("loginType") == SpConst.WS_LOGIN)
		{
			pre = "ws_";
		}
		if(getUserInfo().optInt("loginType") == SpConst.LOGIN_TYPE_WS)
		{
			pre = "ws_";
		}
		if(getUserInfo().optInt("loginType") == SpConst.LOGIN_TYPE_WS_2)
		{
			pre = "o2o_";
		}
		
		return String.format("%s%s", pre,getUserInfo().optString("logicId"));
	
	}
}
