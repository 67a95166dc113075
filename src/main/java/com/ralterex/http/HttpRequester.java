/*
 * Sends one GET, text POST or form POST to a fixed URL and returns the response body as a string.
 * It returns null on any exception or on a status other than 200. Each request builds and closes
 * its own client, whose connection manager registers only the plain http scheme.
 */
package com.ralterex.http;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * 向指定地址发送 HTTP 请求，返回应答正文；出错或状态码不是 200 时返回 null。
 * Only plain http is registered: the default SSL set-up collides with the older org.apache.http.conn.ssl
 * classes the Android platform carries.
 */
public final class HttpRequester {

	private final String url;

	public HttpRequester(String url) {
		this.url = url;
	}

	public String executeGet() {
		return execute(new HttpGet(url));
	}

	public String executePost(String body) {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(body, "utf-8"));
		return execute(post);
	}

	public String executeFormPost(UrlEncodedFormEntity entity) {
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		return execute(post);
	}

	private String execute(HttpUriRequest request) {
		// try-with-resources closes the client, and with it the one pooled connection, after every
		// call, so nothing is shared between requests.
		try (CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build()) {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			// UTF-8 is used only when the response's content type declares no charset of its own.
			return EntityUtils.toString(response.getEntity(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
