/*
 * start() resets the static game and sync state, starts the servers, prepares a host with an IMEI
 * and builds FrogActivity with the game loop off. await polls while draining the main looper.
 * loggedIn waits for the login sync to set a player tag, ends the periodic sync threads and reads
 * the matching server record under the GameServer lock. The tests cover login and sync totals, the
 * stored win rate, purchase uploads, update prompts, notices, the device report, the ad switch and
 * the gift page.
 */
package com.ralterex.frog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralterex.frog.data.GameData;
import com.ralterex.frog.data.GameSaver;
import com.ralterex.http.HttpRequester;
import com.ralterex.network.CipherUtil;
import com.ralterex.network.RemoteSync;
import com.ralterex.network.ServerClient;
import com.ralterex.protocol.ApiProtocol;
import com.ralterex.notification.GiftActivity;
import com.ralterex.notification.NotifyActivity;
import com.ralterex.notification.UpdateNotifyActivity;

import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.loon.framework.android.game.b.a.GameView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stand.FrogStart;
import stand.GameServer;
import stand.Servers;

/** The network jobs FrogActivity starts, each run against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	/**
	 * Matched against the imei field of the server's check-in records.
	 */
	static final String IMEI = "860000000000001"; // FrogStart.host()'s
	FrogActivity activity;

	/**
	 * These statics outlive a test, so they are reset before each activity; a leftover playerTag
	 * or syncDone would make loggedIn return at once. The catch threshold starts at 100 so that
	 * the server's win rate can be seen changing it.
	 */
	FrogActivity start() {
		Servers.start();
		GameData.playerTag = "";
		GameData.setWriteData(null);
		RemoteSync.syncDone = false;
		Frog.setCatchThreshold((short) 100);
		GameView.manual = true; // no game loop: only the network threads run
		FrogStart.host(); // a phone with an IMEI
		return activity = Robolectric.buildActivity(FrogActivity.class).setup().get();
	}

	/**
	 * Up to 300 rounds of 50 ms, about 15 s, to allow for network round trips; each round drains
	 * the main looper so handler messages are delivered.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Waits for both the sync flag and a non-empty tag, then stops the periodic threads so they
	 * cannot change totals while the test runs.
	 */
	GameServer.Player loggedIn() throws Exception {
		await(() -> RemoteSync.syncDone && GameData.playerTag.length() > 0);
		stopSync();
		// Reads the players map under the GameServer class lock, the same lock the tests take when
		// they change a player.
		synchronized (GameServer.class) {
			return GameServer.players.get(activity.gameData.ownerName);
		}
	}

	@After
	public void end() throws Exception {
		// Runs after every test, so sync threads do not outlive it and the static manual flag is
		// cleared.
		stopSync();
		GameView.manual = false;
	}

	/** Ends this sandbox's PeriodicSyncThreads (they sleep 30 s between rounds). */
	static void stopSync() throws Exception {
		// Sync is switched off while the threads are interrupted and switched back on afterwards,
		// so the next test's sync can run.
		RemoteSync.syncEnabled = false;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Threads are matched by class name and class loader because each Robolectric sandbox
			// loads its own copy of the class; only this sandbox's threads are ended.
			if (t.getClass().getName().equals("com.ralterex.network.PeriodicSyncThread")
					&& t.getClass().getClassLoader() == RemoteSync.class.getClassLoader()) {
				t.interrupt();
				// Waits up to 10 s for each thread to end.
				t.join(10000);
			}
		}
		RemoteSync.syncEnabled = true;
	}

	@Test
	public void loginOpensTheProfileThenFetchesServerTotals() throws Exception {
		start();
		GameServer.Player p = loggedIn();
		// The player tag is the session id the server issued.
		assertEquals(p.sessionId, GameData.playerTag);
		assertEquals(p.totalCoin, GameData.getGold());
		synchronized (GameServer.class) { // played on another device
			p.totalScore += GameData.getScores() + 500;
			p.totalCoin += 40;
		}
		// A second login reads the server totals again.
		RemoteSync.startLogin();
		// Both score and gold must settle on the server's raised totals and not on the local ones.
		await(() -> GameData.getScores() == p.totalScore && GameData.getGold() == p.totalCoin);
	}

	@Test
	public void periodicSyncSendsChangesAndSettlesOnServerTotals() throws Exception {
		start();
		GameServer.Player p = loggedIn();
		int score = p.totalScore, coin = p.totalCoin;
		// As the asserts below show, the 30 earned goes to the server's score total and the 25
		// added goes to its coin total.
		GameData.addGoldEarned(30);
		GameData.addGold(25);
		RemoteSync.startPeriodicSync();
		// Earned and spent counters back at zero mean the sync sent the changes and cleared them.
		await(() -> GameData.getGoldEarned() == 0 && GameData.getGoldSpent() == 0);
		assertEquals(score + 30, p.totalScore);
		assertEquals(coin + 25, p.totalCoin);
		// Local gold ends equal to the server's coin total.
		assertEquals(p.totalCoin, GameData.getGold());
	}

	@Test
	public void winRateFromServerSetsThresholdsAndIsKeptInWrRms() throws Exception {
		start();
		// The threshold set to 100 in start() reads 120 only after the server's win rate is
		// applied; the field is read by reflection.
		await(() -> (int) ReflectionHelpers.getStaticField(Frog.class, "catchThreshold") == 120);
		// The per-level thresholds arrive in the same response; entry 9 becomes 35.
		assertEquals(35, ((short[]) ReflectionHelpers.getStaticField(Frog.class, "catchThresholds"))[9]);
		// Saves on every round until wr.rms exists, since the win rate may arrive after the first
		// save.
		await(() -> {
			GameSaver.save();
			return activity.getFileStreamPath("wr.rms").exists();
		});
		// Two offline load-and-save rounds check that the stored rate is kept rather than
		// replaced.
		for (int offlineStart = 0; offlineStart < 2; offlineStart++) { // loaded and saved again, no server
			GameSaver.load(activity);
			GameSaver.save();
		}
		String kept = new String(Files.readAllBytes(activity.getFileStreamPath("wr.rms").toPath()), "utf-8");
		// The file is read as UTF-8 and decrypted with CipherUtil, and the denominator 120 must
		// still be in it.
		assertTrue(CipherUtil.decrypt(kept).contains("\"denominator\":\"120\""));
	}

	@Test
	public void boughtCoinsAreUploadedElseLeftForTheNextSync() throws Exception {
		start();
		GameServer.Player p = loggedIn();
		// Records the server's coin total, the first product's price and the purchase count before
		// buying.
		int coin = p.totalCoin, price = SelectActivity.productPrices[0], bought = p.purchases.size();
		// Reports a successful purchase of the first product, as the payment callback would.
		new PurchaseCallback(activity).wyBuyProductOK(SelectActivity.productIds[0], 1, "order-1", null);
		await(() -> p.purchases.size() == bought + 1);
		assertEquals(coin + price, p.totalCoin);
		// An accepted upload leaves nothing pending in goldSpent.
		assertEquals(0, GameData.getGoldSpent());

		GameData.playerTag = "stale"; // refused upload: the coins go up with the next sync
		new PurchaseCallback(activity).wyBuyProductOK(SelectActivity.productIds[0], 1, "order-2", null);
		// A refused upload leaves the price in goldSpent until a later sync sends it.
		await(() -> GameData.getGoldSpent() == price);
	}

	@Test
	public void updateDialogButtonsOpenTheUrlOrCloseAndBothGrantTheReward() throws Exception {
		start();
		// Waits for the dialog that holds the version view, since another dialog may be shown
		// first.
		await(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.update_version) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("版本：20.2.0", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
		int spent = GameData.getGoldSpent();
		// Update starts a view intent for the download URL and closes the dialog.
		dialog.findViewById(R.id.btn_update).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().endsWith("/milpa/download/frog-20.2.0.apk"));
		assertFalse(dialog.isShowing());
		// Each button grants 20, counted in goldSpent: 20 after update and 40 after cancel.
		assertEquals(spent + 20, GameData.getGoldSpent());

		// A second update check builds a new dialog, so the cancel button can be tried.
		new ServerClient(activity, activity.messageHandler).checkForUpdate();
		await(() -> ShadowDialog.getLatestDialog() != dialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Cancel starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(spent + 40, GameData.getGoldSpent());
	}

	@Test
	public void updateNotifyActivityShowsTheInfoAndDownloads() {
		// The download URL and the info text arrive as extras, and clicking download opens that
		// same URL.
		String url = "http://gameserver.example:53770/milpa/download/frog-20.2.0.apk";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateNotifyActivity.class)
				.putExtra("gameURL", url).putExtra("updateInfo", "更多青蛙");
		UpdateNotifyActivity notify = Robolectric.buildActivity(UpdateNotifyActivity.class, intent).setup().get();
		assertEquals("更多青蛙", ((TextView) notify.findViewById(R.id.updateinfo)).getText().toString());
		notify.findViewById(R.id.btn_download).performClick();
		assertEquals(url, shadowOf(notify).getNextStartedActivity().getDataString());
	}

	@Test
	public void deviceReportCarriesTheLocation() throws Exception {
		// The location must be in the shadow LocationManager before start() so that the device
		// report can pick it up.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		start();
		await(() -> {
			synchronized (GameServer.class) {
				for (Map<String, String> r : GameServer.checkins) {
					// The server receives the coordinates with six decimals, so 31.2304 arrives as
					// 31.230400.
					if ("31.230400,121.473700".equals(r.get("location")) && IMEI.equals(r.get("imei"))) {
						// The first record matching both location and IMEI decides the result, and
						// it must carry the game name frog.
						return "frog".equals(r.get("gameName"));
					}
				}
				return false;
			}
		});
	}

	@Test
	public void adSwitchShowsThePlatformButton() throws Exception {
		// One step brings up the first screen before the ad switch is awaited.
		start().gameView.step(); // the first screen is up
		await(() -> activity.adShown && activity.wigameButton.getVisibility() == View.VISIBLE);
	}

	/**
	 * Waits for notification 1, opens NotifyActivity from the intent saved in its content intent,
	 * and checks that opening it cancels the notification.
	 */
	NotifyActivity openNotice(NotificationManager nm) throws Exception {
		await(() -> shadowOf(nm).getNotification(1) != null);
		Intent opened = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
		NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, opened).setup().get();
		assertNull(shadowOf(nm).getNotification(1));
		return notify;
	}

	@Test
	public void eachNoticeIsNotifiedAndOpensItsOwnText() throws Exception {
		start();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		NotifyActivity notify = openNotice(nm);
		// The first notice's title and HTML body come from the server.
		assertEquals("本周活动", ((TextView) notify.findViewById(R.id.title)).getText().toString());
		WebView page = notify.findViewById(R.id.notification);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("每天登录即送金币"));

		Bundle next = new Bundle(); // the next notice, as PairFetchThread hands it on
		// The keys are fields 1 and 2 of the protocol's fourth response spec, here filled with a
		// title and an HTML body.
		next.putString(ApiProtocol.responseSpecs[3][1].name, "周末双倍");
		next.putString(ApiProtocol.responseSpecs[3][2].name, "<p>周末金币翻倍。</p>");
		// Message 1002 on the activity's handler posts the notice as a new notification.
		Message msg = activity.messageHandler.obtainMessage(1002);
		msg.setData(next);
		msg.sendToTarget();
		notify = openNotice(nm);
		assertEquals("周末双倍", ((TextView) notify.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void giftPageOpensWithTheEncryptedLogin() throws Exception {
		start();
		loggedIn();
		// Message 51 starts the gift page activity with its URL in the url extra.
		activity.messageHandler.sendEmptyMessage(51);
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		String url = intent.getStringExtra("url");
		// Fetching the URL from the server returns the player's name, so the login it carries maps
		// to this player.
		assertTrue(new HttpRequester(url).executeGet().contains(activity.gameData.ownerName));

		GiftActivity gift = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
		View close = gift.findViewById(R.id.close);
		WebView page = gift.findViewById(R.id.giftContainer);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// Close starts disabled and enables itself later, so the test waits for it.
		assertFalse(close.isEnabled());
		await(close::isEnabled);
		// History is seeded by hand before the link is followed.
		shadowOf(page).pushEntryToHistory(url);
		// A link and then its redirect both pass through shouldOverrideUrlLoading; after progress
		// reaches 100, no loading dialog stays open.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url + "&page=2"); // a link
		Dialog loading = ShadowDialog.getLatestDialog();
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url + "&page=2&go=1"); // its redirect
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertFalse(loading.isShowing() || ShadowDialog.getLatestDialog().isShowing());
		shadowOf(page).pushEntryToHistory(url + "&page=2");
		// With history present, back steps back in the WebView instead of finishing the activity.
		gift.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(gift.isFinishing());
		// Close finishes the activity.
		close.performClick();
		assertTrue(gift.isFinishing());
	}
}
