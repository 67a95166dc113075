/*
 * Blocking HTTP helpers that return the response body only for status 200. Each call builds its
 * own DefaultHttpClient and sends either a GET or a UTF-8 form-encoded POST, with an Accept:
 * application/json header. A null URL, any other status code or an exception returns an empty
 * string; errors go to Logger and the stack trace is printed. The client is shut down in finally
 * on every path through the try.
 */
package com.adsdk.ad.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class HttpUtil {
	/**
	 * Blocks until the response arrives, so callers need a thread other than the UI thread.
	 */
	public static String httpGet(String url) {
		String sJSON = "";
		if(url != null){
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpGet request = new HttpGet(url);
				request.setHeader("Accept", "application/json");
				HttpResponse response = client.execute(request);
				int code = response.getStatusLine().getStatusCode();
				if (code == 200) {
					// UTF-8 applies only when the response declares no charset of its own.
					sJSON = EntityUtils.toString(response.getEntity(),"UTF-8");
				} else {
					Logger.error("server erro code:"+ code);
				}
			} catch (ClientProtocolException e) {
				Logger.error("HttpPostUtil client protocol exception");
				e.printStackTrace();
			} catch (IOException e) {
				Logger.error("HttpPostUtil io exception");
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
		}
		return sJSON;
	}
	/**
	 * post the data to url link,and return the get response
	 * @param url:request address
	 * @param list:occupied by name-value pairs
	 * @return the get response string
	 */
	public static String httpPost(String url,List list){
		String sJSON = "";
		if(url != null){
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpPost request = new HttpPost(url);
				HttpEntity httpentity = new UrlEncodedFormEntity(list, "UTF-8");
				request.setEntity(httpentity);
				request.setHeader("Accept", "application/json");
				HttpResponse response = client.execute(request);
				int code = response.getStatusLine().getStatusCode();
				if (code == 200) {
					sJSON = EntityUtils.toString(response.getEntity(),"UTF-8");
				} else {
					Logger.error("server erro code:"+ code);
				}
			} catch (UnsupportedEncodingException e) {
				Logger.error("HttpPostUtil unsupported encoding");
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				Logger.error("HttpPostUtil client protocol exception");
				e.printStackTrace();
			} catch (IOException e) {
				Logger.error("HttpPostUtil io exception");
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
		}
		return sJSON;
	}
}
