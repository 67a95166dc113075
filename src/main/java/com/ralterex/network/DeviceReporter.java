/*
 * Background thread that posts this device's details to the second protocol endpoint once at
 * startup. It first waits for the game service to report a player id and briefly polls the shared
 * location helper. It then fills the request slots from the telephony service, AppConfig, Build,
 * the player name and the game data. Every exception is printed and the thread simply ends.
 */
package com.ralterex.network;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ralterex.frog.FrogActivity;
import com.ralterex.http.HttpRequester;
import com.ralterex.protocol.ApiProtocol;
import com.wiyun.game.WiGame;

import org.apache.http.client.entity.UrlEncodedFormEntity;

/**
 * 1、在启动后向服务器报告用户身份信息
 * 
 * 
 */

final class DeviceReporter extends Thread {

	final ServerClient client;

	public DeviceReporter(ServerClient client) {
		super();
		this.client = client;
	}

	@Override
	public final void run() {
		try {
			String server = "http://gameserver.example:53770/milpa/" + ApiProtocol.endpoints[1];
			HttpRequester requester = new HttpRequester(server);

			// 等待获取玩家标识，最长约30s
			int count = 0;
			// The count reaches 30 after 29 one-second sleeps, so the wait caps near 29s. The
			// report is sent even if no id ever appears.
			while (WiGame.getMyId() == null || WiGame.getMyId().length() <= 0) {
				if ((++count) >= 30) {
					break;
				}
				Thread.sleep(1000);
			}

			// The slot count comes from the request spec and must be at least 9 for the
			// assignments below.
			String[] parameters = new String[ApiProtocol.requestSpecs[1].length];
			TelephonyManager tm = (TelephonyManager) client.activity.getSystemService(Context.TELEPHONY_SERVICE);
			parameters[0] = tm.getDeviceId();
			parameters[1] = "";

			/* 获取用户的位置信息 */
			if (client.locationHelper != null) {
				int counter = 0;
				// Up to six checks with a 500 ms sleep after each failed one, about 3s in all.
				// Without a location, slot 1 stays empty.
				do {
					if (client.locationHelper.getLocation() != null && client.locationHelper.getLocation().length() != 0) {
						parameters[1] = client.locationHelper.getLocation();
						break;
					} else {
						counter++;
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} while (counter <= 5);
			}

			parameters[2] = AppConfig.version;
			parameters[3] = AppConfig.product;
			parameters[4] = AppConfig.platform;
			parameters[5] = Build.VERSION.RELEASE;
			parameters[6] = Build.MODEL;
			try {
				// A failure reading the player name leaves that field empty rather than aborting
				// the report.
				parameters[7] = WiGame.getMyName();
			} catch (Exception e) {
				parameters[7] = "";
				e.printStackTrace();
			}
			parameters[8] = FrogActivity.instance.gameData.ownerName;

			UrlEncodedFormEntity entity = ApiProtocol.getInstance().buildFormEntity(1, parameters);
			if (entity != null) {
				String response = requester.executeFormPost(entity);
				if (response != null && response.length() == 0) {
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
