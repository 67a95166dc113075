/*
 * Static entry points that start each background network thread, plus the shared flags and the
 * profile call those threads use. ensureProfile registers or looks up the player through endpoint
 * 4 with zero counts. It then merges the server's score and gold the way a regular sync does.
 */
package com.ralterex.network;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ralterex.frog.Frog;
import com.ralterex.frog.FrogActivity;
import com.ralterex.frog.data.GameData;
import com.ralterex.http.HttpRequester;
import com.ralterex.protocol.ApiProtocol;
import com.wiyun.game.WiGame;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RemoteSync {

	/**
	 * Checked by PeriodicSyncThread before each pass; clearing it ends the loop after the current
	 * pass and its 30-second wait.
	 */
	public static boolean syncEnabled = true;
	/**
	 * Set by LoginThread on each path that ends its attempt; nothing in this class resets it.
	 */
	public static boolean syncDone = false;

	public RemoteSync()
	{
	}

	public static void startConfigFetch() {
		try {
			Thread t = new ConfigFetchThread();
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects a winRate object holding a denominator string and a frog array in which element i
	 * holds key frog(i+1); e.g. element 0 is read from "frog1" into threshold 0. Values are cast
	 * to short, and a missing key or bad number stops the loop, leaving earlier thresholds already
	 * set.
	 */
	public static void applyWinRate(String json) {
		try
		{
			JSONObject root = new JSONObject(json);
				Frog.setCatchThreshold((short)Integer.parseInt(root.getJSONObject("winRate").getString("denominator")));
				JSONArray jsonFrogList = root.getJSONObject("winRate").getJSONArray("frog");
				for(int i = 0; i < jsonFrogList.length(); i++)
				{
					Frog.setCatchThresholdFor((short)i, (short)Integer.parseInt(jsonFrogList.getJSONObject(i).getString("frog" + (i+1))));
				}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * toAdd is the gold amount the thread adds back to gold spent if submission fails.
	 */
	public static void startPayloadSubmit(String[] args, final int toAdd) {
		try {
			Thread t = new PayloadSubmitThread(args, toAdd);
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startPeriodicSync() {
		try {
			Thread t = new PeriodicSyncThread();
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startLogin() {
		try {
			Thread t = new LoginThread();
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes its request on the calling thread, and in this package it is called only from
	 * background threads. It returns false when no owner name can be formed, the payload can't be
	 * built, the reply is empty or the status isn't "00". It returns true once the tag, score and
	 * gold are updated; parse errors propagate to the caller.
	 */
	static boolean ensureProfile() {
		if (GameData.deviceId == null || GameData.deviceId.length() == 0) {
			TelephonyManager tm = (TelephonyManager) FrogActivity.instance
					.getSystemService(Context.TELEPHONY_SERVICE);
			GameData.deviceId = tm.getDeviceId();
		}
		if (GameData.playerName == null || GameData.playerName.length() == 0) {
			// This fallback name carries a prefix, unlike the unprefixed name the login and
			// periodic threads assign.
			GameData.playerName = "wiyun_" + WiGame.getMyName();
		}
		if ((FrogActivity.instance.gameData.ownerName == null
				|| FrogActivity.instance.gameData.ownerName.length() == 0)
				&& WiGame.getMyId() != null && WiGame.getMyId().length() > 0) {
			FrogActivity.instance.gameData.ownerName = "wiyun_"
					+ WiGame.getMyId();
		}
		if (FrogActivity.instance.gameData.ownerName == null
				|| FrogActivity.instance.gameData.ownerName.length() == 0)
			return false;

		String endpoint = ApiProtocol.endpoints[4];
		String targetURL = "http://gameserver.example:53770/milpa/" + endpoint;

		HttpRequester request = new HttpRequester(targetURL);

		String[] params = new String[ApiProtocol.requestSpecs[4].length];
		params[0] = AppConfig.product;
		params[1] = GameData.deviceId;
		// Zero counts and an empty tag ask the server for the record without reporting any
		// changes.
		params[2] = "0";
		params[3] = "0";
		params[4] = "0";
		params[5] = "0";
		params[6] = GameData.playerName;
		params[7] = "";
		params[8] = FrogActivity.instance.gameData.ownerName;

		String payload = ApiProtocol.getInstance().buildJson(
				4, params);
		if (payload == null)
			return false;

		String result = request.executePost(CipherUtil.encrypt(payload));

		if (result == null || result.length() == 0)
			return false;

		String resultPlain = CipherUtil.decrypt(result);

		String[] responseValues = ApiProtocol.getInstance().parseResponse(
				4, resultPlain);

		if (responseValues == null
				|| !responseValues[0]
						.equals("00")) {
			return false;
		}

		GameData.playerTag = responseValues[3];

		int ownerRecordScores = Integer.parseInt(responseValues[1]);
		int ownerRecordGold = Integer.parseInt(responseValues[2]);

		if (ownerRecordScores > GameData.getScores()) {
			GameData.setScores(ownerRecordScores);
		}

		Date date = new Date();
		int year = date.getYear();
		int month = date.getMonth();
		int day = date.getDate();
		StringBuilder buffer = new StringBuilder().append(year);
        if (month < 10) buffer.append("0");
        buffer.append(month);
        if (day < 10) buffer.append("0");
        buffer.append(day);


		// With no stored stamp, or one older than today, server gold is taken alone; otherwise
		// local gold spent is added.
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

		return true;

	}
}
