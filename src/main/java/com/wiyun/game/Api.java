package com.wiyun.game;

import android.util.Base64;

import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.GameEvent;
import com.wiyun.game.model.data.ChallengeInfo;
import com.wiyun.game.model.data.LeaderboardDef;
import com.wiyun.game.model.data.PurchaseItem;
import com.wiyun.game.model.data.UserInfo;
import com.wiyun.game.model.data.UserScore;
import com.wiyun.game.model.entity.SavedGameSlot;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The portal's requests. Each call returns its request id at once; the answer comes later, on the
 * main thread (so a caller there has kept the id by then), as a GameEvent of the call's type with
 * that id. A failed event carries the message to show as its data.
 */
public class Api {
	private static final AtomicLong lastId = new AtomicLong();

	public static String getHost() {
		return "gameportal.example:53771";
	}

	public static String getBasePath() {
		return "/wiapi/";
	}

	private static long call(final int type, final String path, final String method, final boolean https,
			final Object tag, final String... params) {
		final long id = lastId.incrementAndGet();
		new Thread() {
			@Override
			public void run() {
				GameEvent e = new GameEvent(type, id);
				e.tag = tag;
				String body;
				try {
					body = send(path, method, https, params, e);
				} catch (Exception ex) {
					e.failed = true;
					e.data = Res.getString("wy_toast_network_error");
					if (type == 81) {
						WiGame.onGameSaveEnd((String) tag, false);
					}
					deliver(e);
					return;
				}
				if (type == 96) {
					// the page's own request: the page reads the answer as it is, or a refusal's message
					e.failed = e.statusCode >= 300;
					e.data = e.failed ? errorMessage(body) : body;
				} else if (e.statusCode != 200) {
					e.failed = true;
					e.data = errorMessage(body);
				} else {
					try {
						parse(e, body);
					} catch (Exception ex) {
						e.failed = true;
						e.data = Res.getString("wy_toast_network_error");
					}
				}
				if (type == 81) {
					WiGame.onGameSaveEnd((String) tag, !e.failed);
				}
				deliver(e);
			}
		}.start();
		return id;
	}

	private static void deliver(final GameEvent e) {
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				EventBus.getInstance().post(e);
			}
		});
	}

	/**
	 * The "error" of a refused request's answer, or the answer itself.
	 */
	private static String errorMessage(String body) {
		try {
			return new JSONObject(body).optString("error", body);
		} catch (Exception ex) {
			return body;
		}
	}

	private static String send(String path, String method, boolean https, String[] params, GameEvent e)
			throws Exception {
		StringBuilder query = new StringBuilder();
		query.append("user_id=").append(URLEncoder.encode(WiGame.getMyId(), "UTF-8"));
		query.append("&device_id=").append(URLEncoder.encode(WiGame.getDeviceId(), "UTF-8"));
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] != null) {
				query.append('&').append(URLEncoder.encode(params[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
		}
		String url = (https ? "https://" : "http://") + getHost() + getBasePath()
				+ (path.startsWith("/") ? path.substring(1) : path);
		boolean post = "POST".equals(method);
		HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(method);
		if (post) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			byte[] form = query.toString().getBytes("UTF-8");
			if (e.type != 81) {
				OutputStream out = conn.getOutputStream();
				out.write(form);
				out.close();
			} else {
				// a saved game goes up in pieces, its progress reported to the clients
				String name = (String) e.tag;
				conn.setFixedLengthStreamingMode(form.length);
				WiGame.onGameSaveStart(name, form.length);
				OutputStream out = conn.getOutputStream();
				for (int off = 0; off < form.length; off += 4096) {
					int n = Math.min(4096, form.length - off);
					out.write(form, off, n);
					WiGame.onGameSaveProgress(name, (int) ((off + n) * 100L / form.length));
				}
				out.close();
			}
		}
		e.statusCode = conn.getResponseCode();
		InputStream in = e.statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
		}
		return bytes.toString("UTF-8");
	}

	/**
	 * Fills the event from a successful answer, with the models' own fromJson.
	 */
	private static void parse(GameEvent e, String body) throws Exception {
		switch (e.type) {
			case 3: {
				JSONObject o = new JSONObject(body);
				JSONArray users = o.optJSONArray("users");
				// no account bound to this device: the answer's message sends the player to Login
				e.data = users == null || users.length() == 0 ? o.optString("message") : users(users);
				break;
			}
			case 6:
			case 19:
				e.data = UserInfo.fromJson(new JSONObject(body));
				break;
			case 10: {
				JSONArray a = new JSONArray(body);
				List list = new ArrayList();
				for (int i = 0; i < a.length(); i++) {
					UserScore s = UserScore.fromJson(a.getJSONObject(i));
					if (s != null) {
						list.add(s);
					}
				}
				e.data = list;
				break;
			}
			case 17: {
				JSONObject o = new JSONObject(body);
				e.rank = o.optInt("rank");
				Map values = new HashMap();
				for (Iterator it = o.keys(); it.hasNext();) {
					String key = (String) it.next();
					values.put(key, o.get(key));
				}
				e.values = values;
				JSONObject def = o.optJSONObject("leaderboard");
				if (def != null && LeaderboardDef.fromJson(def) != null) {
					LeaderboardRegistry.add(LeaderboardDef.fromJson(def));
				}
				break;
			}
			case 26:
			case 79: {
				JSONObject o = new JSONObject(body);
				e.total = o.optInt("total");
				JSONArray a = o.getJSONArray("items");
				if (e.type == 26) {
					e.data = users(a);
				} else {
					List list = new ArrayList();
					for (int i = 0; i < a.length(); i++) {
						SavedGameSlot s = SavedGameSlot.fromJson(a.getJSONObject(i));
						if (s != null) {
							list.add(s);
						}
					}
					e.data = list;
				}
				break;
			}
			case 27:
			case 28:
				e.data = users(new JSONArray(body));
				break;
			case 55:
				e.data = ChallengeInfo.fromJson(new JSONObject(body));
				break;
			case 94: {
				JSONArray a = new JSONArray(body);
				List list = new ArrayList();
				for (int i = 0; i < a.length(); i++) {
					PurchaseItem p = PurchaseItem.fromJson(a.getJSONObject(i));
					if (p != null) {
						list.add(p);
					}
				}
				e.data = list;
				break;
			}
			default:
				e.data = body;
		}
	}

	private static List users(JSONArray a) throws Exception {
		List list = new ArrayList();
		for (int i = 0; i < a.length(); i++) {
			UserInfo u = UserInfo.fromJson(a.getJSONObject(i));
			if (u != null) {
				list.add(u);
			}
		}
		return list;
	}

	private static String encode(byte[] data) {
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * A request of the charge page (96); the answer goes back to the page's callback (the tag).
	 * params holds names and values in turn.
	 */
	public static long sendRequest(String api, String method, String callback, boolean https, String[] params) {
		return call(96, api, method, https, callback, params);
	}

	public static long submitScore(String leaderboardId, int score, long timestamp, String gameId, String checksum,
			String sessionId) {
		return call(17, "scores/submit", "POST", false, null, "leaderboard_id", leaderboardId, "score",
				String.valueOf(score), "timestamp", String.valueOf(timestamp), "game_id", gameId, "checksum", checksum,
				"session_id", sessionId);
	}

	/**
	 * The items this user has bought (94).
	 */
	public static long requestPurchasedItems() {
		return call(94, "purchases", "GET", false, null);
	}

	/**
	 * The accounts bound to this device (3), or the message sending the player to Login.
	 */
	public static long checkAccount() {
		return call(3, "accounts/bound", "GET", false, null);
	}

	/**
	 * Logs in an account bound to this device, or this device's guest (6).
	 */
	public static long loginAccount(String userId) {
		return call(6, "accounts/login", "POST", false, null, "account_id", userId);
	}

	/**
	 * Logs in by name and password (6).
	 */
	public static long login(String username, String password) {
		return call(6, "accounts/login", "POST", false, null, "username", username, "password", password);
	}

	/**
	 * Creates an account, bound to this device, and logs it in (6).
	 */
	public static long createAccount(String username, String password) {
		return call(6, "accounts/create", "POST", false, null, "username", username, "password", password);
	}

	/**
	 * Gives the current account a password (19 with the updated user).
	 */
	public static long bindPassword(String password) {
		return call(19, "accounts/password", "POST", false, null, "password", password);
	}

	/**
	 * Reloads the current user's info (19).
	 */
	public static long refreshUser() {
		return getUserInfo(WiGame.getMyId());
	}

	public static long getUserInfo(String userId) {
		return call(19, "users/info", "GET", false, null, "id", userId);
	}

	/**
	 * Users near the position (26, with the total).
	 */
	public static long fetchNearbyUsers(double latitude, double longitude, int offset, int count) {
		return call(26, "users/nearby", "GET", false, null, "lat", String.valueOf(latitude), "lon",
				String.valueOf(longitude), "offset", String.valueOf(offset), "count", String.valueOf(count));
	}

	/**
	 * A leaderboard's scores (10).
	 */
	public static long fetchLeaderboard(String appId, String leaderboardId, String timespan, double latitude,
			double longitude, int offset, int count) {
		return call(10, "scores/top", "GET", false, null, "app_id", appId, "leaderboard_id", leaderboardId,
				"timespan", timespan, "lat", String.valueOf(latitude), "lon", String.valueOf(longitude), "offset",
				String.valueOf(offset), "count", String.valueOf(count));
	}

	public static long getFriends(String userId, int offset, int count) {
		return call(28, "friends", "GET", false, null, "id", userId, "offset", String.valueOf(offset), "count",
				String.valueOf(count));
	}

	/**
	 * Players whose score on the leaderboard is near score (27).
	 */
	public static long getCompetitors(String leaderboardId, int score) {
		return call(27, "scores/competitors", "GET", false, null, "leaderboard_id", leaderboardId, "score",
				String.valueOf(score));
	}

	public static long getChallengeDefinition(String definitionId) {
		return call(55, "challenges/definition", "GET", false, null, "id", definitionId);
	}

	/**
	 * Sends the challenge to the users whose ids are joined with commas (56).
	 */
	public static long sendChallenge(String definitionId, String message, String userIds, int score, int bet,
			byte[] blob) {
		return call(56, "challenges/send", "POST", false, null, "definition_id", definitionId, "message", message,
				"to", userIds, "score", String.valueOf(score), "bet", String.valueOf(bet), "blob", encode(blob));
	}

	/**
	 * A page of the user's saved games, the current user's for null (79, with the total).
	 */
	public static long getSavedGames(String userId, int offset, int count) {
		return call(79, "savedgames", "GET", false, null, "owner_id", userId, "offset", String.valueOf(offset),
				"count", String.valueOf(count));
	}

	public static long deleteSavedGame(String slotId) {
		return call(80, "savedgames/delete", "POST", false, null, "id", slotId);
	}

	/**
	 * Saves a game slot, a new one for a null slotId (81).
	 */
	public static long addGameSlot(String slotId, String name, String description, byte[] blob, byte[] image) {
		return call(81, "savedgames/add", "POST", false, name, "id", slotId, "name", name, "description",
				description, "blob", encode(blob), "image", encode(image));
	}
}
