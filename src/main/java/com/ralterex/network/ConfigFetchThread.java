/*
 * Fetches the game's configuration once on a background thread. It sends a GET to endpoint 5 with
 * the product name substituted, decrypts and parses the reply, and on status "00" applies the
 * win-rate settings. Any failure just ends the thread with no retry.
 */
package com.ralterex.network;

import com.ralterex.frog.FrogActivity;
import com.ralterex.http.HttpRequester;
import com.ralterex.protocol.ApiProtocol;

final class ConfigFetchThread extends Thread {

	public ConfigFetchThread() {

	}


	@Override
	public final void run() {
		try {

			String endpoint = ApiProtocol.endpoints[5];
			endpoint = endpoint.replace("{game_name}", AppConfig.product);
			String targetURL = "http://gameserver.example:53770/milpa/" + endpoint;

			HttpRequester request = new HttpRequester(targetURL);

			String result = request.executeGet();

			if (result == null || result.length() == 0) {
				return;
			}

			String resultPlain = CipherUtil.decrypt(result);

			String[] responseValues = ApiProtocol.getInstance().parseResponse(
					5, resultPlain);

			if (responseValues == null
					|| !responseValues[0].equals("00")) {
				return;
			}

			RemoteSync.applyWinRate(resultPlain);

			// The decrypted text is used only for parsing; the still-encrypted response is what
			// gets stored.
			FrogActivity.instance.gameData.setWriteData(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

};
