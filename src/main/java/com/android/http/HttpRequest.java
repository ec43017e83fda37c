/*
 * Performs blocking HTTP calls with the Apache HttpClient and returns the response body as a
 * string, or null when the status is not 200 or an exception is caught. request has getPostRequest
 * or getGetRequest build the HttpUriRequest from a parameter map, executes it, and reads the body
 * line by line. doPostImage instead sends a raw byte array as a chunked body. Each call creates
 * its own client and shuts its connection manager down in finally, so calls share no connection
 * state.
 */
package com.android.http;

import android.net.Uri;

import com.android.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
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

/**
 * network request
 */
public class HttpRequest {

	/**
	 * request
	 * 
	 * @param url
	 *            the destination url
	 * @param isPost
	 *            the way to request,true:Post,false:Get
	 * @param params
	 *            request parameter
	 * @return response string
	 */
	public static String request(String url, boolean isPost, Map<String, Object> params) {

		String tag = "request";
		HttpUriRequest request = null;
		HttpResponse response = null;

		BufferedReader reader = null;
		StringBuilder resultStr = null;
		String reponseStr = null;

		HttpClient client = new DefaultHttpClient();
		try {
			HttpParams httpParameters = client.getParams();
			// The read timeout is 30 s while the connect timeout is 105 s; both values are in
			// milliseconds.
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			HttpConnectionParams.setConnectionTimeout(httpParameters, 105000);
			if (isPost) {
				request = getPostRequest(url, params);
			} else {
				request = getGetRequest(url, params);
			}

			response = client.execute(request);
			Logger.i(tag, String.format("url:%s-----StatusCode:%d", url, response.getStatusLine().getStatusCode()));
			// Any status other than 200 falls through to the final return null, the same result as
			// a caught exception, so callers cannot tell the two apart.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				resultStr = new StringBuilder();
				// readLine strips line terminators, so a multi-line body comes back joined without
				// newlines; for example "a\nb" becomes "ab".
				String line = reader.readLine();
				while (line != null) {
					resultStr.append(line);
					line = reader.readLine();
				}
				reponseStr = resultStr.toString();
				Logger.i(tag, "response.str:" + reponseStr);
				return reponseStr;
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Logger.i(tag, String.valueOf(e));
		} catch (IOException e) {
			e.printStackTrace();
			Logger.i(tag, String.valueOf(e));
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			// Runs on every path, including the early return of the body, so the connection is
			// always released.
			client.getConnectionManager().shutdown();
		}
		return null;

	}

	private static HttpUriRequest getGetRequest(String url, Map<String, Object> params) {
		String tag = "request";

		if (params != null) {
			Logger.i(tag, "->body start");
			Set<String> keys = params.keySet();
			for (String key : keys) {
				Logger.i(tag, "->key[" + key + "] value [" + params.get(key) + "]");
			}
			Logger.i(tag, "->body end");
		}

		// A trailing "&" is left after the last pair, and null params leave a bare "?"; for
		// example {a=1} gives "url?a=1&". Only values pass through Uri.encode, not keys.
		StringBuilder getUrl = new StringBuilder(url + "?");
		if (params != null) {
			for (String name : params.keySet()) {
				getUrl.append(name).append("=").append(Uri.encode(String.valueOf(params.get(name)))).append("&");
			}
		}

		return new HttpGet(getUrl.toString());
	}

	private static HttpUriRequest getPostRequest(String url, Map<String, Object> params) {

		String tag = "request";
		if (params != null) {
			Logger.i(tag, "->body start");
			Set<String> keys = params.keySet();
			for (String key : keys) {
				Logger.i(tag, "->key[" + key + "] value [" + params.get(key) + "]");
			}
			Logger.i(tag, "->body end");
		}

		boolean hasFile = false;
		Object value = null;
		if (params != null) {
			for (String name : params.keySet()) {
				value = params.get(name);
				// A null map value throws NullPointerException here, because getClass is called on
				// it. Only exact File instances count, not subclasses.
				if (value.getClass() == File.class) {
					hasFile = true;
					break;
				}
			}
		}
		HttpUriRequest request = null;
		// When any File value is present, the body is the raw file sent as image/jpg, and every
		// non-file parameter is dropped.
		if (hasFile) {
			HttpPost httpRequest = new HttpPost(url);
			// every file parameter sets the entity, so the last one wins
			for (String name : params.keySet()) {
				value = params.get(name);
				if (value.getClass() == File.class) {
					httpRequest.setEntity(new FileEntity((File) value, "image/jpg"));
				}
			}
			request = httpRequest;
		} else {
			HttpPost httpRequest = new HttpPost(url);
			List<NameValuePair> listParams = new ArrayList<NameValuePair>();
			// With null params no entity is set, so an empty POST is sent.
			if (params != null) {
				for (String name : params.keySet()) {
					value = params.get(name);
					// Values are turned into strings by concatenation, so null is sent as "null".
					listParams.add(new BasicNameValuePair(name, value + ""));
				}
				try {
					UrlEncodedFormEntity entitys = new UrlEncodedFormEntity(listParams, "UTF-8");
					httpRequest.setEntity(entitys);
				} catch (UnsupportedEncodingException e) {
					// The Java platform requires UTF-8 support, so this only converts the checked
					// exception into an unchecked one.
					throw new RuntimeException(e.getMessage(), e);
				}
			}
			request = httpRequest;
		}

		return request;
	}

	/**
	 * 上传图片
	 */
	public static String doPostImage(String serverUrl, byte[] imageContent) {
		String tag = "request";
		HttpClient httpclient = new DefaultHttpClient();

		try {
			HttpPost httppost = new HttpPost(serverUrl);
			ByteArrayEntity reqEntity = new ByteArrayEntity(imageContent);
			reqEntity.setContentType("binary/octet-stream");
			// With chunked transfer encoding, no Content-Length header is sent.
			reqEntity.setChunked(true);
			httppost.setEntity(reqEntity);
			HttpResponse response = httpclient.execute(httppost);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String reuslt = EntityUtils.toString(response.getEntity());
				Logger.i(tag, "upload success:" + reuslt);
				return reuslt;
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
			Logger.i(tag, String.valueOf(ex));
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return null;
	}

}
