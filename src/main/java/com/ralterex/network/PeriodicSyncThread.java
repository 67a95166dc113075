/*
 * Every 30 seconds while RemoteSync.syncEnabled is true, reports unsynced gold earned and spent,
 * catch count and playtime to endpoint 4, then merges the server's score, gold and player tag
 * back. Each pass first makes sure the device id, player name, owner name and player tag exist,
 * and skips sending when nothing has changed. Sent amounts are snapshotted and subtracted only
 * after success, so amounts added during a request carry over to the next pass. On failure nothing
 * is subtracted and the totals are sent again.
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

final class PeriodicSyncThread extends Thread {
	public PeriodicSyncThread() {
	}

	@Override
	public final void run() {
		// Each continue still runs the finally block, so every pass, skipped or not, waits 30
		// seconds.
		while (RemoteSync.syncEnabled) {
			try {

				if (GameData.deviceId == null || GameData.deviceId.length() == 0) {
					TelephonyManager tm = (TelephonyManager) FrogActivity.instance
							.getSystemService(Context.TELEPHONY_SERVICE);
					GameData.deviceId = tm.getDeviceId();
				}

				if (GameData.playerName == null || GameData.playerName.length() == 0) {
					GameData.playerName = WiGame.getMyName();
					if (GameData.playerName.length() == 0) {
						continue;
					}
				}

				if ((FrogActivity.instance.gameData.ownerName == null
						|| FrogActivity.instance.gameData.ownerName.length() == 0)
						&& WiGame.getMyId() != null && WiGame.getMyId().length() > 0) {
					FrogActivity.instance.gameData.ownerName = "wiyun_"
							+ WiGame.getMyId();
				}

				if (FrogActivity.instance.gameData.ownerName == null
						|| FrogActivity.instance.gameData.ownerName.length() == 0) {
					continue;
				}

				String endpoint = ApiProtocol.endpoints[4];
				String targetURL = "http://gameserver.example:53770/milpa/" + endpoint;

				HttpRequester request = new HttpRequester(targetURL);

				String[] params = new String[ApiProtocol.requestSpecs[4].length];

				if (GameData.playerTag.length() == 0) {
					if (RemoteSync.ensureProfile() == false) {
						//we failed to create or lookup our user record
						//So retry all of this in another 30 seconds
						continue;
					}
				}

				if (GameData.getGoldEarned() == 0
						&& GameData.getGoldSpent() == 0) {
					//we haven't changed anything
					continue;
				}

					// Adds the whole seconds since startTime to playtime and moves startTime to
					// now, so each interval is counted once even if this send fails; a total of 0
					// is raised to 1.
					long now = System.currentTimeMillis();
					GameData.playtime += (int)((now - FrogActivity.instance.startTime)/1000);

					if(GameData.playtime == 0)
					{
						GameData.playtime = 1;
					}

					FrogActivity.instance.startTime = now;

				// Snapshot taken before the request, so the later subtraction removes exactly what
				// was sent.
				int sentEarned = GameData.getGoldEarned();
				int sentSpent = GameData.getGoldSpent();
				int sentCatchCount = GameData.catchCount;

				// Order must match ApiProtocol.requestSpecs[4], which also sizes the array.
				params[0] = AppConfig.product;
				params[1] = GameData.deviceId;
				params[2] = ""+sentEarned;
				params[3] = ""+sentSpent;
				params[4] = ""+sentCatchCount;
				params[5] = ""+GameData.playtime;
				params[6] = GameData.playerName;
				params[7] = GameData.playerTag;
				params[8] = FrogActivity.instance.gameData.ownerName;

				String payload = ApiProtocol.getInstance().buildJson(
						4, params);
				if (payload == null) {
					continue;
				}

				String result = request.executePost(CipherUtil.encrypt(payload));

				if (result == null || result.length() == 0) {
					continue;
				}

				String resultPlain = CipherUtil.decrypt(result);

				String[] responseValues = ApiProtocol.getInstance()
						.parseResponse(4,
								resultPlain);

				// On failure the counters and playtime stay as they are, and ensureProfile tries
				// to refresh the player tag.
				if (responseValues == null
						|| !responseValues[0]
								.equals("00")) {

					RemoteSync.ensureProfile();
				}
				else{
					//we succeeded, so we need to parse the responce, then record the amount
					//that we have left over.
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
					StringBuilder days = new StringBuilder().append(year);
		            if (month < 10) days.append("0");
		            days.append(month);
		            if (day < 10) days.append("0");
		            days.append(day);

					if(FrogActivity.instance.gameData.ownerTag.length() == 0)
					{
						GameData.setGold(ownerRecordGold);
					}
					else if (FrogActivity.instance.gameData.ownerTag.compareTo(days.toString()) < 0)//If our local record is from before server record, we cleared cache, so just record server gold.
					{
						GameData.setGold(ownerRecordGold);
					}
					else{
						// Adds only the gold spent since the snapshot; e.g. snapshot 30 and
						// current 45 gives server gold plus 15.
						GameData.setGold(ownerRecordGold + GameData.getGoldSpent() - sentSpent);
					}
					FrogActivity.instance.gameData.ownerTag = days.toString();
					//We should now be able to reset the time for next record
					GameData.playtime = 0;

					int newScores = Integer.parseInt(responseValues[1]);
					int oldScores = GameData.getScores();
					// Subtracting instead of zeroing keeps anything added during the request: with
					// 50 sent and 70 now, 20 remains.
					GameData.setGoldEarned(GameData.getGoldEarned() - sentEarned);
					GameData.setGoldSpent(GameData.getGoldSpent() - sentSpent);
					GameData.catchCount -= sentCatchCount;

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					Thread.sleep(1000 * 30);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}
};
