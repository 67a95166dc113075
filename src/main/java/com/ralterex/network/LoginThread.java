/*
 * Logs the player in once and merges the server's score and gold into local data. It waits for the
 * game service to supply a player id, fills in missing identity fields, posts to endpoint 6 and
 * reconciles the result. Each path that ends the attempt, including exceptions, sets
 * RemoteSync.syncDone.
 */
package com.ralterex.network;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ralterex.frog.FrogActivity;
import com.ralterex.frog.data.GameData;
import com.ralterex.http.HttpRequester;
import com.ralterex.protocol.ApiProtocol;
import com.wiyun.game.WiGame;

import java.util.Date;

final class LoginThread extends Thread {

	public LoginThread() {
	}

	@Override
	public final void run() {
		try {

			if (GameData.deviceId == null || GameData.deviceId.length() == 0) {
				TelephonyManager tm = (TelephonyManager) FrogActivity.instance
						.getSystemService(Context.TELEPHONY_SERVICE);
				GameData.deviceId = tm.getDeviceId();
			}

			int tries = 0;

			// Polls once a second; the tenth failed check gives up after nine one-second sleeps.
			while (WiGame.getMyId() == null || WiGame.getMyId().length() <= 0) {
				tries++;
				if (tries >= 10) {
					RemoteSync.syncDone = true;
					return;
				}
				Thread.sleep(1000);
			}

			if (GameData.playerName == null || GameData.playerName.length() == 0) {
				GameData.playerName = WiGame.getMyName();
			}

			if ((FrogActivity.instance.gameData.ownerName == null
					|| FrogActivity.instance.gameData.ownerName.length() == 0)
					&& WiGame.getMyId() != null && WiGame.getMyId().length() > 0) {
				FrogActivity.instance.gameData.ownerName = "wiyun_"
						+ WiGame.getMyId();
			}

			String endpoint = ApiProtocol.endpoints[6];
			String targetURL = "http://gameserver.example:53770/milpa/" + endpoint;

			HttpRequester request = new HttpRequester(targetURL);

			String[] params = new String[ApiProtocol.requestSpecs[6].length];

			// With no player tag yet, the login request is skipped and ensureProfile goes through
			// endpoint 4 instead, doing its own score and gold merge.
			if (GameData.playerTag.length() == 0) {
				RemoteSync.ensureProfile();
				RemoteSync.syncDone = true;
				return;
			}

			// Order must match ApiProtocol.requestSpecs[6], which also sizes the array.
			params[0] = AppConfig.product;
			params[1] = GameData.deviceId;
			params[2] = GameData.playerName;
			params[3] = GameData.playerTag;
			params[4] = FrogActivity.instance.gameData.ownerName;

			String payload = ApiProtocol.getInstance().buildJson(
					6, params);
			if (payload == null){
				RemoteSync.syncDone = true;
				return;
			}

			String result = request.executePost(payload);
		// syncDone is raised as soon as the POST returns, before the response is checked.
		RemoteSync.syncDone = true;

			String[] responseValues = ApiProtocol.getInstance().parseResponse(
					6, result);

			if (responseValues == null
					|| !responseValues[0]
							.equals("00")) {
				RemoteSync.ensureProfile();
				RemoteSync.syncDone = true;
				return;
			}

			// Non-numeric fields throw NumberFormatException, which the catch below handles.
			int ownerRecordScores = Integer
					.parseInt(responseValues[1]);
			int ownerRecordGold = Integer
					.parseInt(responseValues[2]);


			// A higher server score replaces the local one; otherwise local gold earned is added
			// on top of the server score.
			if (ownerRecordScores > GameData.getScores()) {
				GameData.setScores(ownerRecordScores);
			}else{
				GameData.setScores(ownerRecordScores + GameData.getGoldEarned());
			}

			// Builds a day stamp from java.util.Date, whose year counts from 1900 and month from
			// 0; month and day are padded to two digits so that string comparison orders stamps of
			// equal length.
			Date date = new Date();
			int year = date.getYear();
			int month = date.getMonth();
			int day = date.getDate();
			StringBuilder buffer = new StringBuilder().append(year);
            if (month < 10) buffer.append("0");
            buffer.append(month);
            if (day < 10) buffer.append("0");
            buffer.append(day);

			// With no stored stamp, or one older than today, server gold is taken as is; otherwise
			// local gold spent is added to it.
			if(FrogActivity.instance.gameData.ownerTag.length() == 0)
			{
				GameData.setGold(ownerRecordGold);
			}
			else if (FrogActivity.instance.gameData.ownerTag.compareTo(buffer.toString()) < 0)//If our local record is from before server record, we cleared cache, so just record server gold.
			{
				GameData.setGold(ownerRecordGold);
			}
			else{
				GameData.setGold(ownerRecordGold + GameData.getGoldSpent());
			}
			FrogActivity.instance.gameData.ownerTag = buffer.toString();

		} catch (Exception e) {
			RemoteSync.syncDone = true;
			e.printStackTrace();
		}

	}

};
