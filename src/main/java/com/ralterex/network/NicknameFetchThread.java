/*
 * Asks the server once for a single value from endpoint 2 and hands it to the ServerClient's
 * handler as message 1001. It posts product, version and platform as a form. It stops silently on
 * an empty reply, a status other than "00" or an empty value, so only a valid value produces a
 * message.
 */
package com.ralterex.network;

import android.os.Bundle;
import android.os.Message;

import com.ralterex.protocol.ApiProtocol;
import com.ralterex.http.HttpRequester;

import org.apache.http.client.entity.UrlEncodedFormEntity;

final class NicknameFetchThread extends Thread {

	final ServerClient owner;

	public NicknameFetchThread(ServerClient owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {

			String endpoint = ApiProtocol.endpoints[2];
			String targetURL = "http://gameserver.example:53770/milpa/" + endpoint;

			HttpRequester request = new HttpRequester(targetURL);

			String[] params = {AppConfig.product, AppConfig.version, AppConfig.platform};

			UrlEncodedFormEntity entity = ApiProtocol.getInstance().buildFormEntity(2, params);
			if(null == entity)
			{
				return;
			}

			String result = request.executeFormPost(entity);

			if (result == null || result.length() == 0) {
				return;
			}

			String[] responseValues = ApiProtocol.getInstance().parseResponse(2, result);

			if (responseValues == null
					|| !responseValues[0].equals("00")) {
				return;
			}

			if(responseValues[1] == null
				|| responseValues[1].length() == 0)
			{
				return;
			}

			Message msg = new Message();
			msg.what = 1001;
			Bundle data = new Bundle();
			// The bundle key is the name of the second field in the response spec, so receivers
			// must read it by that name.
			data.putString(ApiProtocol.responseSpecs[2][1].name, responseValues[1]);
			msg.setData(data);

			// sendMessage queues the message for the handler's own thread, so the value is
			// processed there rather than on this background thread.
			this.owner.handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

};
