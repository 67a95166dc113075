/*
 * Dispatches integer message codes on this handler's thread to FrogActivity: screen changes, exit
 * confirmation, music pause, toasts, gift login, ad and button visibility, score upload, and a
 * repeating gold reward. Codes 1000 to 1002 carry server replies in the message Bundle, keyed by
 * names from ApiProtocol.responseSpecs, and build an update dialog, an ad flag or a system
 * notification. Codes not listed fall to default and are ignored.
 */
package com.ralterex.frog;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralterex.frog.data.GameData;
import com.ralterex.network.AppConfig;
import com.ralterex.network.CipherUtil;
import com.ralterex.protocol.ApiProtocol;
import com.ralterex.notification.GiftActivity;
import com.ralterex.notification.NotifyActivity;
import com.wiyun.game.WiGame;

import java.net.URLEncoder;

public final class MessageHandler extends Handler {
	final FrogActivity activity;

	MessageHandler(FrogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Toast.makeText(activity, "暂时未开放。", Toast.LENGTH_LONG).show();
			break;
		case 1:
			activity.showScoreScreen();
			break;
		case 2:
			activity.showHelpScreen();
			break;
		case 3:
			activity.showGiftScreen();
			break;
		case 4:
			// Codes 4 to 9 pass the code itself to showScreen, so the screen is chosen by that
			// number.
			activity.showScreen(msg.what);
			break;
		case 5:
			activity.showScreen(msg.what);
			break;
		case 6:
			activity.showScreen(msg.what);
			break;
		case 7:
			activity.showScreen(msg.what);
			break;
		case 8:
			activity.showScreen(msg.what);
			break;
		case 9:
			activity.showScreen(msg.what);
			break;
		case 10:
			activity.confirmExit();
			break;
		case 21:
			// Both 21 and 22 only pause playback. Neither code resumes it.
			activity.bgMusic.pause();
			break;
		case 22:
			activity.bgMusic.pause();
			break;
		case 31:
			activity.showIntroScreen();
			break;
		case 51:
			// With no player name, message 103 shows the login toast instead of opening the gift
			// page.
			if (GameData.playerName.length() == 0) {
				sendEmptyMessage(103);
			} else {
				String url = "http://gameserver.example:53770/milpa/mobile/login?";
				try {
					// The query holds the URL-encoded owner name, a fixed game name and the device
					// id. The whole query is encrypted with CipherUtil, then URL-encoded again as
					// the single content parameter.
					String plain = new StringBuilder().append("name=")
					.append(URLEncoder.encode(
							activity.gameData.ownerName, "utf-8"))
					.append("&gameName=").append("frog")
					.append("&password=")
					.append(URLEncoder.encode(GameData.deviceId, "utf-8"))
					.toString();
					plain = CipherUtil.encrypt(plain);
					url += "content="
							+ URLEncoder
									.encode(plain, "utf-8");
					Intent giftIntent = new Intent(activity,
							GiftActivity.class);
					giftIntent.putExtra("url", url);
					activity.startActivity(giftIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 52:
			Intent stylesIntent = new Intent(activity,
					SelectActivity.class);
			activity.startActivity(stylesIntent);
			break;
		case 56:
			Bundle toastData = msg.getData();
			// One Toast is kept on the activity and created on first use. Later messages replace
			// its text instead of making new toasts.
			if (activity.toast == null) {
				activity.toast = Toast.makeText(activity, toastData.getString("content"),
						Toast.LENGTH_LONG);
			}
			activity.toast.setText(toastData.getString("content"));
			activity.toast.setDuration(Toast.LENGTH_LONG);
			activity.toast.show();
			break;
		case 57:
			// Codes 57 and 59 both set pendingCount to 1. Code 59 also resumes the game.
			AppConfig.pendingCount = 1;
			break;
		case 58:
			Toast.makeText(activity, "当青蛙起跳后点击屏幕即可抓捕", Toast.LENGTH_LONG).show();
			break;
		case 59:
			AppConfig.pendingCount = 1;
			FrogActivity.resumeGame(activity);
			break;
		case 60:
			Toast.makeText(activity, "没有足够的分数", Toast.LENGTH_LONG).show();
			break;
		case 99:
			activity.openLoginPage();
			break;
		case 100:
			// A repeating reward: each run adds 20 gold and reschedules itself 60 seconds later
			// while gold is under 100. From 50, it goes to 70, then 90, then 110, and then the
			// loop stops, hides the ad and clears the reward flag.
			GameData.addGold(20);
			if (GameData.getGold() < 100) {
				Message rewardMsg = FrogActivity.getInstance().messageHandler
						.obtainMessage(100);
				FrogActivity.getInstance().messageHandler.sendMessageDelayed(
						rewardMsg, 1000 * 60);
			} else {
				activity.hideAd();
				GameData.setRewardShown(false);
			}
			break;
		case 101:
			FrogActivity.instance.wigameButton.setVisibility(View.GONE);
			break;
		case 102:
			// The button is shown only after a server reply has set adShown and while the static
			// flag l of class f is false.
			if (activity.adShown && !org.loon.framework.android.game.b.f.l) {
				FrogActivity.instance.wigameButton.setVisibility(View.VISIBLE);
			}
			break;
		case 103:
			if (activity.toast == null) {
				activity.toast = Toast.makeText(activity,
						R.string.login, Toast.LENGTH_LONG);
			}
			activity.toast.setText(R.string.login);
			activity.toast.setDuration(Toast.LENGTH_LONG);
			activity.toast.show();
			break;
		case 201:
			if (activity.toast == null) {
				activity.toast = Toast.makeText(activity,
						"金币不足，如果金币少于100，请确认您已打开网络，我们将每分钟赠送您20金币。",
						Toast.LENGTH_LONG);
			}
			activity.toast.setText("金币不足，如果金币少于100，请确认您已打开网络，我们将每分钟赠送您20金币。");
			activity.toast.show();
			break;
		case 300:
			// adReady guards both 300 and 301, so visibility is changed only when the state
			// actually flips.
			if (!activity.adReady) {
				activity.adReady = true;
				activity.adManager.getContainer().setVisibility(View.VISIBLE);
			}
			break;
		case 301:
			if (activity.adReady) {
				activity.adReady = false;
				activity.adManager.getContainer().setVisibility(View.INVISIBLE);
			}
			break;
		case 302:
			WiGame.submitScore("LEADERBOARD_ID", GameData.getScores(), null);
			break;
		case 1000:
			Bundle bundle = msg.getData();
			// Slots follow responseSpecs[0] entries 1 to 5. Slot 0 is the link the update button
			// opens, 1 the info text, 2 the reward flag, 3 the version and 4 the size.
			final String[] updateInfo = new String[5];
			updateInfo[0] = bundle
					.getString(ApiProtocol.responseSpecs[0][1].name);
			updateInfo[1] = bundle
					.getString(ApiProtocol.responseSpecs[0][2].name);
			updateInfo[2] = bundle
					.getString(ApiProtocol.responseSpecs[0][3].name);
			updateInfo[3] = bundle
					.getString(ApiProtocol.responseSpecs[0][4].name);
			updateInfo[4] = bundle
					.getString(ApiProtocol.responseSpecs[0][5].name);
			final Dialog updateDialog = new Dialog(activity);
			updateDialog.setContentView(R.layout.app_update_dialog);
			updateDialog.setTitle(R.string.update_title);
			final TextView versionView = (TextView) updateDialog
					.findViewById(R.id.update_version);
			Resources resources = activity.getResources();
			versionView.setText(resources.getString(R.string.version)
					+ updateInfo[3]);
			final TextView sizeView = (TextView) updateDialog
					.findViewById(R.id.update_size);
			sizeView.setText(resources.getString(R.string.size)
					+ updateInfo[4]);
			final TextView infoView = (TextView) updateDialog
					.findViewById(R.id.update_info);
			infoView.setText(updateInfo[1]);
			final Button updateButton = (Button) updateDialog
					.findViewById(R.id.btn_update);
			// Both buttons share the same updateInfo array and dialog. Each listener dismisses the
			// dialog itself.
			updateButton.setOnClickListener(new UpdateClickListener(this,
					updateInfo, updateDialog));
			final Button cancelButton = (Button) updateDialog
					.findViewById(R.id.btn_cancel);
			cancelButton.setOnClickListener(new CancelClickListener(this,
					updateInfo, updateDialog));
			updateDialog.show();
			break;
		case 1001:
			Bundle adData = msg.getData();
			String adConfig = adData
					.getString(ApiProtocol.responseSpecs[2][1].name);
			// Only a value ending in "1" turns ads on. It then sends 102, which may show the game
			// button.
			if (adConfig.endsWith("1")) {
				activity.adShown = true;
				sendEmptyMessage(102);
			}
			break;
		case 1002:
			Bundle noticeData = msg.getData();
			final String[] notice = new String[2];
			notice[0] = noticeData
					.getString(ApiProtocol.responseSpecs[3][1].name);
			notice[1] = noticeData
					.getString(ApiProtocol.responseSpecs[3][2].name);
			NotificationManager notificationManager = (NotificationManager) activity
					.getSystemService(FrogActivity.NOTIFICATION_SERVICE);
			// FLAG_UPDATE_CURRENT makes a newer notice replace the extras of any pending intent
			// already issued.
			PendingIntent intent = PendingIntent.getActivity(activity, 0,
					new Intent(activity, NotifyActivity.class).putExtra(
							ApiProtocol.responseSpecs[3][1].name, notice[0])
							.putExtra(ApiProtocol.responseSpecs[3][2].name,
									notice[1]),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification();
			notification.icon = R.drawable.icon;
			notification.tickerText = activity.getResources().getString(
					R.string.notify_title);
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.setLatestEventInfo(activity,
					activity.getResources().getString(R.string.notify_title),
					notice[0], intent);
			// A fixed id of 1 means each new notice replaces the previous one instead of stacking.
			notificationManager.notify(1, notification);
			break;
		default:
			break;
		}
	}
}
