package com.wiyun.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wiyun.game.digest.Md5Util;
import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.EventListener;
import com.wiyun.game.event.GameEvent;
import com.wiyun.game.model.data.PurchaseItem;
import com.wiyun.game.model.data.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Entry point of the platform: the current user (a guest until an account logs in), the
 * registered clients, and the screens the game opens.
 */
public class WiGame {

	public enum IAPErrorCode {
		E_OK, E_CANCELLED
	}

	/**
	 * A score waiting to be submitted; SubmitScore gets it as the "pending_score" extra.
	 */
	public static class PendingScore implements Serializable {
		String leaderboardId;
		int score;
		long timestamp;
		String gameId;
		String checksum;
		String sessionId;
	}

	public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	public static boolean fullScreen = true;

	/**
	 * The loaded info of the current user; empty until the portal has answered for it.
	 */
	static List userList = new ArrayList();

	private static Context context;
	private static UserInfo currentUser = guest(newGuestId());
	private static boolean loggedIn;
	private static boolean loggingIn;
	private static final List clients = new ArrayList();
	private static Handler handler;
	private static final SessionListener session = new SessionListener();

	private static String newGuestId() {
		return String.valueOf(100000 + new Random().nextInt(900000));
	}

	private static UserInfo guest(String id) {
		UserInfo u = new UserInfo();
		u.setUserId(id);
		u.setUsername("guest_" + id);
		return u;
	}

	/**
	 * Keeps the application context, restores this install's guest id (saving the first one) and
	 * logs the guest in to the portal.
	 */
	public static synchronized void init(Context ctx) {
		if (context == ctx.getApplicationContext()) {
			return;
		}
		// a new application: nothing of another one's session is kept
		context = ctx.getApplicationContext();
		((android.app.Application) context).registerActivityLifecycleCallbacks(ResumedActivity.TRACKER);
		synchronized (clients) {
			clients.clear();
		}
		loggedIn = false;
		userList.clear();
		SharedPreferences prefs = context.getSharedPreferences("wigame", Context.MODE_PRIVATE);
		String id = prefs.getString("guest_id", null);
		if (id == null) {
			id = newGuestId();
			prefs.edit().putString("guest_id", id).commit();
		}
		currentUser = guest(id);
		getHandler();
		EventBus.getInstance().addListener(session);
		loggingIn = true;
		Api.loginAccount(currentUser.getId());
	}

	static Context getContext() {
		return context;
	}

	/**
	 * The guest id of this install; the portal binds the accounts used here to it.
	 */
	static String getDeviceId() {
		return context.getSharedPreferences("wigame", Context.MODE_PRIVATE).getString("guest_id", currentUser.getId());
	}

	public static String getMyId() {
		return currentUser.getId();
	}

	public static String getMyName() {
		return currentUser.getName();
	}

	public static UserInfo getCurrentUser() {
		return currentUser;
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}

	public static boolean isLoggingIn() {
		return loggingIn;
	}

	public static boolean isUserInfoLoaded() {
		return !userList.isEmpty();
	}

	public static void addWiGameClient(WiGameClient client) {
		synchronized (clients) {
			if (!clients.contains(client)) {
				clients.add(client);
			}
		}
	}

	public static void removeWiGameClient(WiGameClient client) {
		synchronized (clients) {
			clients.remove(client);
		}
	}

	private static WiGameClient[] clients() {
		synchronized (clients) {
			return (WiGameClient[]) clients.toArray(new WiGameClient[clients.size()]);
		}
	}

	/**
	 * Main-thread handler: 1011 reports a bought item to the clients, 10111 a failed purchase.
	 */
	public static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 1011: {
							PurchaseItem item = (PurchaseItem) msg.obj;
							for (WiGameClient c : clients()) {
								if (c instanceof WiGameAllClient) {
									((WiGameAllClient) c).wyBuyProductOK(item.getAlias(), item.getQuantity(),
											String.valueOf(item.getTransactionId()), null);
								}
							}
							break;
						}
						case 10111: {
							PurchaseItem item = (PurchaseItem) msg.obj;
							for (WiGameClient c : clients()) {
								if (c instanceof WiGameAllClient) {
									((WiGameAllClient) c).wyBuyProductFailed(item.getAlias(), item.getQuantity(),
											item.getErrorCode());
								}
							}
							break;
						}
						default:
							super.handleMessage(msg);
					}
				}
			};
		}
		return handler;
	}

	private static void startActivity(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens SubmitScore, which sends the score and shows the rank or best score.
	 */
	public static void submitScore(String leaderboardId, int score, String sessionId) {
		PendingScore ps = new PendingScore();
		ps.leaderboardId = leaderboardId;
		ps.score = score;
		ps.timestamp = System.currentTimeMillis();
		ps.gameId = context.getPackageName();
		ps.sessionId = sessionId;
		ps.checksum = Md5Util.digestStringHex(leaderboardId + score + ps.timestamp + getMyId());
		Intent intent = new Intent(context, SubmitScore.class);
		intent.putExtra("pending_score", ps);
		startActivity(intent);
	}

	/**
	 * Opens the charge page for the product; the outcome reaches the clients through 1011/10111.
	 */
	public static void buy(String productId, int quantity) {
		Intent intent = new Intent(context, ChargeBuy.class);
		intent.putExtra("alias", productId);
		intent.putExtra("quantity", quantity);
		startActivity(intent);
	}

	/**
	 * Pays wicoins through the MoPay application (the charges page's /mopay), in the activity on screen.
	 * Without MoPay its client downloads the installer and pays nothing.
	 */
	public static void startMoPay(String wicoins, String buttonId, String appSecret) {
		final MoPayRequest request = new MoPayRequest(appSecret, buttonId);
		request.setParameter(com.payment.client.RequestField.MY_ID, getMyId());
		request.setParameter(com.payment.client.RequestField.PRODUCT_NAME, wicoins);
		// the page bridge calls in on its own thread; the client needs the main one
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				com.payment.client.MopayClient client = new com.payment.client.MopayClient(ResumedActivity.current);
				client.checkStatus();
				client.startPayment(request);
			}
		});
	}

	/**
	 * Opens the account screen.
	 */
	public static void startUI() {
		startActivity(new Intent(context, SwitchAccount.class));
	}

	/**
	 * Opens the map of the leaderboard's players.
	 */
	public static void openLeaderboard(String leaderboardId) {
		Intent intent = new Intent(context, UserMap.class);
		intent.putExtra("mode", UserMap.MODE_BY_LEADERBOARD);
		intent.putExtra("leaderboard_id", leaderboardId);
		intent.putExtra("app_id", context.getPackageName());
		startActivity(intent);
	}

	/**
	 * The login was given up: a login in progress ends and the clients hear it failed.
	 */
	public static void cancelLogin() {
		loggingIn = false;
		for (WiGameClient c : clients()) {
			c.wyLogInFailed();
		}
	}

	/**
	 * The account chosen on the account screens is ready to use.
	 */
	public static void onAccountReady() {
		loggedIn = true;
		loggingIn = false;
		for (WiGameClient c : clients()) {
			c.wyLoggedIn(getMyName());
		}
	}

	/**
	 * The account screen closed without a new account; the current one stays.
	 */
	public static void onSwitchFinished() {
		if (loggedIn) {
			for (WiGameClient c : clients()) {
				c.wyLoggedIn(getMyName());
			}
		}
	}

	public static void onActivityDestroyed() {
	}

	public static void onGalleryClosed() {
	}

	/**
	 * A saved game's upload (Api.addGameSlot) reported to the clients: its start with the size,
	 * each percentage, then whether it was saved. Called on the request's thread.
	 */
	static void onGameSaveStart(String name, int size) {
		for (WiGameClient c : clients()) {
			c.wyGameSaveStart(name, size);
		}
	}

	static void onGameSaveProgress(String name, int percentage) {
		for (WiGameClient c : clients()) {
			c.wyGameSaveProgress(name, percentage);
		}
	}

	static void onGameSaveEnd(String name, boolean saved) {
		for (WiGameClient c : clients()) {
			if (saved) {
				c.wyGameSaved(name);
			} else {
				c.wyGameSaveFailed(name);
			}
		}
	}

	/**
	 * A saved game was downloaded (LoadGameDialog) into the file at path; the clients load it.
	 */
	static void onGameLoaded(String path) {
		for (WiGameClient c : clients()) {
			c.wyLoadGame(path);
		}
	}

	public static String getChannel() {
		return "default";
	}

	public static int getDensityDpi() {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static double getLatitude() {
		return currentUser.getLatitude();
	}

	public static double getLongitude() {
		return currentUser.getLongitude();
	}

	/**
	 * Follows the portal's answers about the current user: a login (6) makes its user current and
	 * loads the user's info (19); a failed login is reported to the clients.
	 */
	static final class SessionListener implements EventListener {
		@Override
		public void onEvent(GameEvent e) {
			switch (e.type) {
				case 6:
					loggingIn = false;
					if (e.failed) {
						for (WiGameClient c : clients()) {
							c.wyLogInFailed();
						}
					} else {
						currentUser = (UserInfo) e.data;
						userList.clear();
						loggedIn = true;
						Api.refreshUser();
					}
					break;
				case 19:
					if (!e.failed && getMyId().equals(((UserInfo) e.data).getId())) {
						currentUser = (UserInfo) e.data;
						userList.clear();
						userList.add(currentUser);
					}
					break;
			}
		}
	}
}
