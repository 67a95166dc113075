/*
 * Posts version, product and platform as a form to endpoint 3, then delivers the two returned
 * values together to the ServerClient's handler as message 1002. A failed request, a status other
 * than "00" or an empty value ends the thread without a message or retry.
 */
package com.ralterex.network;

import android.os.Bundle;
import android.os.Message;

import com.ralterex.protocol.ApiProtocol;
import com.ralterex.http.HttpRequester;

import org.apache.http.client.entity.UrlEncodedFormEntity;

final class PairFetchThread extends Thread {

	final ServerClient owner;

	public PairFetchThread(ServerClient owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {

			String endpoint = ApiProtocol.endpoints[3];
			String targetURL = "http://gameserver.example:53770/milpa/" + endpoint;

			HttpRequester request = new HttpRequester(targetURL);

			// Version comes first here; the order must follow ApiProtocol's request spec for
			// endpoint 3.
			String[] params = { AppConfig.version, AppConfig.product,  AppConfig.platform};

			UrlEncodedFormEntity entity = ApiProtocol.getInstance().buildFormEntity(3, params);
			if(null == entity)
			{
				return;
			}

			String result = request.executeFormPost(entity);

			if (result == null || result.length() == 0) {
				return;
			}

			String[] responseValues = ApiProtocol.getInstance().parseResponse(3, result);

			if (responseValues == null
					|| !responseValues[0].equals("00")) {
				return;
			}

			// Both values are required, so one missing suppresses the whole message.
			if(responseValues[1] == null
				|| responseValues[1].length() == 0
				|| responseValues[2] == null
				|| responseValues[2].length() == 0)
			{
				return;
			}

			Message msg = new Message();
			msg.what = 1002;
			Bundle data = new Bundle();
			// Keys are the response spec's field names at positions 1 and 2.
			data.putString(ApiProtocol.responseSpecs[3][1].name, responseValues[1]);
			data.putString(ApiProtocol.responseSpecs[3][2].name, responseValues[2]);
			msg.setData(data);

			this.owner.handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

};
