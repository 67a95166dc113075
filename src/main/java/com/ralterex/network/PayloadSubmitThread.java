/*
 * Submits one encrypted payload to endpoint 7 on a background thread and stores the player tag it
 * returns. On any failure, extraCount is added to the locally tracked gold spent, so the periodic
 * sync reports that amount later.
 */
package com.ralterex.network;

import com.ralterex.frog.data.GameData;
import com.ralterex.http.HttpRequester;
import com.ralterex.protocol.ApiProtocol;

final class PayloadSubmitThread extends Thread {

	private String[] payload;
	/**
	 * Fixed at 7 and used both to build the request and to parse the response.
	 */
	private int endpointIndex = 7;
	private int extraCount;

	public PayloadSubmitThread(String[] payload, int extraCount) {
		super();
		this.payload = payload;
		this.extraCount = extraCount;
	}

	@Override
	public final void run() {
		try {

			String endpoint = ApiProtocol.endpoints[endpointIndex];
			String targetURL = "http://gameserver.example:53770/milpa/" + endpoint;

			HttpRequester request = new HttpRequester(targetURL);

			// Tries to obtain a player tag first; the result is ignored and submission goes ahead
			// regardless.
			if (GameData.playerTag.length() == 0) {
				RemoteSync.ensureProfile();
			}

			String payload = ApiProtocol.getInstance().buildJson(
					endpointIndex, this.payload);
			// A payload that can't be built counts as a failure even though nothing is sent.
			if (payload == null) {
				GameData.setGoldSpent(GameData.getGoldSpent() + this.extraCount);
			} else {

				String result = request.executePost(CipherUtil.encrypt(payload));

				if (result == null || result.length() == 0) {
					GameData.setGoldSpent(GameData.getGoldSpent() + this.extraCount);
					return;
				}

				String resultPlain = CipherUtil.decrypt(result);

				String[] responseValues = ApiProtocol.getInstance()
						.parseResponse(endpointIndex, resultPlain);

				if (responseValues == null
						|| !responseValues[0].equals("00")) {
					GameData.setGoldSpent(GameData.getGoldSpent() + this.extraCount);
					return;
				}

				// The response's second field becomes the new player tag.
				GameData.playerTag = responseValues[1];
			}

		} catch (Exception e) {
			e.printStackTrace();
			GameData.setGoldSpent(GameData.getGoldSpent() + this.extraCount);
		}

	}

};
