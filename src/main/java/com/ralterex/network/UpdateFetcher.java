/*
 * Background thread that asks the first protocol endpoint whether an update exists. It posts
 * version, product and platform, then parses the reply by the protocol's response spec. Only a
 * "00" status with a network link and text produces an update message for the client's handler.
 * Every failure is printed and otherwise ignored.
 */
package com.ralterex.network;

import android.os.Bundle;
import android.os.Message;
import android.webkit.URLUtil;

import com.ralterex.http.HttpRequester;
import com.ralterex.protocol.ApiProtocol;

import org.apache.http.client.entity.UrlEncodedFormEntity;

/**
 * 一、到指定url查询是否有更新
 * 
 * 
 */

final class UpdateFetcher extends Thread {

	final ServerClient client;

	public UpdateFetcher(ServerClient client) {
		super();
		this.client = client;
	}

	@Override
	public final void run() {
		try {

			String server = "http://gameserver.example:53770/milpa/" + ApiProtocol.endpoints[0];
			/* 发送http请求（query） */
			HttpRequester requester = new HttpRequester(server);
			String[] parameters = new String[] { AppConfig.version, AppConfig.product, AppConfig.platform };
			UrlEncodedFormEntity entity = ApiProtocol.getInstance().buildFormEntity(0, parameters);
			if (entity != null) {
				String resp = requester.executeFormPost(entity);

				if (resp != null && resp.length() != 0) {
					// The parsed array must hold at least 6 entries for the bundle below. Only
					// entries 1 and 2 are checked for null.
					String[] responseParameters = ApiProtocol.getInstance().parseResponse(0, resp);
					if (responseParameters != null && responseParameters[0].equals("00")
							&& responseParameters[1] != null
							&& responseParameters[2] != null) {
						// 链接有效时，把更新信息发给处理器
						if (URLUtil.isNetworkUrl(responseParameters[1])) {
							// Message 1000 carries the fields keyed by the response spec names.
							// UpdateNotifyActivity reads entries 1 and 2 back under those same
							// names.
							Message message = new Message();
							message.what = 1000;
							Bundle bundle = new Bundle();
							bundle.putString(ApiProtocol.responseSpecs[0][1].name, responseParameters[1]);
							bundle.putString(ApiProtocol.responseSpecs[0][2].name, responseParameters[2]);

							bundle.putString(ApiProtocol.responseSpecs[0][3].name, responseParameters[3]);

							bundle.putString(ApiProtocol.responseSpecs[0][4].name, responseParameters[4]);

							bundle.putString(ApiProtocol.responseSpecs[0][5].name, responseParameters[5]);

							message.setData(bundle);
							client.handler.sendMessage(message);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
