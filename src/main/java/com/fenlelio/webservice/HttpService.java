/*
 * Static HTTP helpers for the app's web API. Most endpoint wrappers build a parameter map and pass
 * an action name to request. request joins that name to WebConst.APP_API_PATH, adds
 * device=android, sends a form POST or a query-string GET through a new DefaultHttpClient, and
 * returns the body text, which the wrapper parses with HttpResult.createWith. A non-200 status or
 * an IOException gives null instead of an exception. userWSLogin instead posts to a URL the caller
 * supplies through postUrlRequest, and uploadImg sends raw bytes through doPostImage; each call
 * opens and shuts down its own client.
 */
package com.fenlelio.webservice;

import android.net.Uri;

import com.android.http.HttpResult;
import com.android.logger.Logger;
import com.fenlelio.TstaApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpService
{
	private static final String TAG = HttpService.class.getSimpleName();

	/**
	 * 拉取基础数据
	 */
	public static HttpResult getBaseData(){

		HashMap<String, Object> args = new HashMap<String, Object>();
		// The token is read from TstaApp whether or not a user is logged in, unlike the calls that
		// go through addTokenToReq.
		args.put("token", TstaApp.getUserToken());
		String response = request("getFreshBaseData", true, args);
		return HttpResult.createWith(response);
	}


	/**
	 * WS登录 (指定地址)
	 */
	public static String userWSLogin(String wsUrl,String username, String password) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user", username);
		params.put("password", password);

		// Returns the raw body text, or null on failure, instead of an HttpResult; this path does
		// not add the device parameter.
		return postUrlRequest(wsUrl, params);
	}

	/**
	 * WS登录
	 */
	public static HttpResult userLogin(String username, String password) {

		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("username", username);
		args.put("password", password);
		String response = request("userLogin", true, args);
		return HttpResult.createWith(response);
	}

	/**
	 * WS注册
	 */
	public static HttpResult reg(String username, String password,String name,String mobile) {

		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("username", username);
		args.put("password", password);
		args.put("name", name);
		args.put("mobile", mobile);
		String response = request("reg", true, args);
		return HttpResult.createWith(response);
	}

	/**
	 * WS忘记密码
	 */
	public static HttpResult forgotPwd(String username, String newPassword){
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("username", username);
		args.put("newPassword", newPassword);
		String response = request("forgotPwd", true, args);
		return HttpResult.createWith(response);
	}

	/**
	 * WS修改密码
	 */
	public static HttpResult modifyPwd(String token, String oldPassword, String password) {
		HashMap<String, Object> args = new HashMap<String, Object>();
		// The token comes from the stored session and is added only when a user is logged in.
		addTokenToReq(args);
		args.put("oldPassword", oldPassword);
		args.put("password", password);

		String response = request("modifyPwd", true, args);
		return HttpResult.createWith(response);
	}

	/**
	 * WS 第三方登录
	 */
	public static HttpResult snsLogin(String username,String avatar,int loginType, String sns,int sex){
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("username", username);
		args.put("avatar",avatar);
		args.put("loginType", loginType);
		args.put("sns", sns);
		args.put("sex",sex);
		String response = request("snsLogin", true, args);
		return HttpResult.createWith(response);
	}

	private static void addTokenToReq(HashMap<String, Object> args){
		// When no user is logged in the map is left unchanged, so the request is sent without a
		// token.
		if(TstaApp.isLogin()) args.put("token", TstaApp.getUserToken());
	}

	public static HttpResult feedBack(String content){
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("appType", 0);
		args.put("content", content);
		args.put("token", TstaApp.getUserToken());
		String response = request("feedback", true, args);
		return HttpResult.createWith(response);
	}

	public static HttpResult checkVersion(String oldVersion)
	{
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("appType", 0);
		args.put("oldVersion", oldVersion);
		return HttpResult.createWith(request("checkVersion", true, args));
	}

	public static HttpResult uploadImg(byte[] data){
		// Goes to uploadData under the API path as a raw byte body, with no device or token
		// parameters.
		String response = doPostImage(String.format("%s/uploadData",WebConst.APP_API_PATH),data);
		return HttpResult.createWith(response);
	}

	public static String request(String action, boolean post, Map<String, Object> params)
	{

		// Action names are relative, so "userLogin" becomes APP_API_PATH + "/userLogin".
		return request(false, action, post, params,"");
	}
	public static String request(String url)
	{
		// The URL is used exactly as given, as a GET; device=android is still appended to it as a
		// query parameter.
		return request(true, url, false, new HashMap(),"");
	}

	private static String postUrlRequest(String url,Map<String, Object> params){
		String reponseStr = null;
		BufferedReader reader = null;
		HttpClient client = new DefaultHttpClient();
		try
		{
			HttpParams httpParameters = client.getParams();
			// The read timeout is 30 seconds and the connection timeout is 105 seconds, the same
			// values request uses.
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			HttpConnectionParams.setConnectionTimeout(httpParameters, 105000);

			HttpUriRequest request = getPostRequest(url, params);
			HttpResponse response = client.execute(request);
			Logger.e(TAG, String.format("url:%s-----StatusCode:%d", url, response.getStatusLine().getStatusCode()));
			// Returns early on any non-200 status; the finally block still shuts the client down.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			{
				return null;
			}
			// readLine drops line breaks, so a body of several lines comes back joined without
			// newlines.
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuilder sb = new StringBuilder();
			String line = reader.readLine();
			while (line != null)
			{
				sb.append(line);
				line = reader.readLine();
			}
			reponseStr = sb.toString();
			Logger.e(TAG, "response.str:" + reponseStr);
		}
		catch (ClientProtocolException e)
		{
			Logger.e(TAG, String.valueOf(e));
		} catch (IOException e) {
			Logger.e(TAG, String.valueOf(e));
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			// Each call builds its own client, so shutting it down here frees its connections and
			// nothing is reused.
			client.getConnectionManager().shutdown();
		}
		return reponseStr;
	}

	public static String request(boolean fullUrl, String action, boolean post, Map<String, Object> params,String part2)
	{
			// With fullUrl the action string is the whole URL; otherwise the API path and the
			// action are joined with "/".
			String url = fullUrl ? action : String.format("%s/%s",WebConst.APP_API_PATH,action,part2);
			String reponseStr = null;
			BufferedReader reader = null;
			// A map the caller passes in is changed in place and gains the device entry; a null
			// map is replaced so the entry can still be added.
			if (params == null) {
				params = new HashMap(); // 参数可空
			}

			params.put("device", "android");

			HttpClient client = new DefaultHttpClient();
			try
			{
				HttpParams httpParameters = client.getParams(); // 设置超时
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				HttpConnectionParams.setConnectionTimeout(httpParameters, 105000);

				HttpUriRequest request;
				if (post)
					request = getPostRequest(url, params);
				else
					request = getGetRequest(url, params);

				HttpResponse response = client.execute(request);
				Logger.e(TAG, String.format("url:%s-----StatusCode:%d", url,
						response.getStatusLine().getStatusCode()));
				// Any other status leaves reponseStr null, so the caller gets null.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					reader = new BufferedReader(new InputStreamReader(response
							.getEntity().getContent()));
					StringBuilder sb = new StringBuilder();
					String line = reader.readLine();
					while (line != null)
					{
						sb.append(line);
						line = reader.readLine();
					}
					reponseStr = sb.toString();
					Logger.e(TAG, "response.str:" + reponseStr);
				}
			} catch (ClientProtocolException e) {
				Logger.e(TAG, String.valueOf(e));
			} catch (IOException e) {
				Logger.e(TAG, String.valueOf(e));
			} finally {
				if (reader != null)
					try {
						reader.close();
					} catch (IOException ignored) {
					}
				client.getConnectionManager().shutdown();
			}
			return reponseStr;
	}

	private static HttpUriRequest getGetRequest(String url, Map<String, Object> params)
	{
		if (params != null)
		{
			// Logs every parameter before the URL is built.
			Logger.e(TAG, "->body start");
			Set<String> keys = params.keySet();
			for (String key : keys ) {
				// 密码不写入日志
				Object shown = key != null && key.toLowerCase().contains("password") ? "***" : params.get(key);
				Logger.e(TAG,  "->key[" + key + "] value [" + shown + "]");
			}
			Logger.e(TAG, "->body end");
		}
		// Values are appended URL-encoded as their toString, in map order, leaving a trailing "&",
		// e.g. url?device=android&.
		String paramsStr = url + "?";
		for (String name : params.keySet()) {
			Object value = params.get(name);
			paramsStr += (name +  "=" + Uri.encode(String.valueOf(value)) + "&");
		}
		return new HttpGet(paramsStr);
	}

	private static HttpUriRequest getPostRequest(String url,Map<String, Object> params){
		if (params != null)
		{
			Logger.e(TAG, "->body start");
			Set<String> keys = params.keySet();
			for (String key : keys ) {
				// 密码不写入日志
				Object shown = key != null && key.toLowerCase().contains("password") ? "***" : params.get(key);
				Logger.e(TAG,  "->key[" + key + "] value [" + shown + "]");
			}
			Logger.e(TAG, "->body end");
		}

		// A single File value is enough to switch the whole request to a raw file body.
		boolean containFile = false;
		for (String name : params.keySet()) {
			Object value = params.get(name);
			if (value != null && value.getClass() == File.class) {
				containFile = true;
				break;
			}
		}

		if (containFile) {
			HttpPost httpPost = new HttpPost(url);
			for (String name : params.keySet()) {
				Object value = params.get(name);
				// Each File value replaces the entity set before it, so the File reached last in
				// map order is the one sent, and parameters that are not files go nowhere.
				if (value.getClass() == File.class) {
					httpPost.setEntity(new FileEntity((File) value, "image/jpg"));
				}
			}
			return httpPost;
		} else {
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> listParams = new ArrayList<NameValuePair>();
			if (params != null) {
				for (String name : params.keySet()) {
					Object value = params.get(name);
					// Concatenating with "" turns a null value into the text "null".
					listParams.add(new BasicNameValuePair(name, "" + value));
				}
				UrlEncodedFormEntity entity;
				try {
					entity = new UrlEncodedFormEntity(listParams,"UTF-8");
					httpPost.setEntity(entity);
				} catch (UnsupportedEncodingException e) {
					// Every Java platform must support UTF-8, so this only wraps the checked
					// exception as an unchecked one.
					throw new RuntimeException(e.getMessage(), e);
				}
			}

			return httpPost;
		}
	}

	public static String doPostImage(String url, byte[] imageContent) {
		@SuppressWarnings("deprecation")
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(url);
			ByteArrayEntity reqEntity = new ByteArrayEntity(imageContent);
			// Chunked encoding means the body is sent without a Content-Length header.
			reqEntity.setContentType("binary/octet-stream");
			reqEntity.setChunked(true);
			httppost.setEntity(reqEntity);
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				return EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			// Any exception, like a non-200 status, gives null; the finally block still shuts the
			// client down.
			return null;
		} finally {

			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
}
