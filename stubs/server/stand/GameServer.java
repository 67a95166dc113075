// Stand-in for the game's own server (http://gameserver.example:53770/milpa/): the endpoints in
// com.ralterex.protocol.ApiProtocol.endpoints plus mobile/login and gameversions/advertise.
// It keeps per-player totals and what it is sent, answers with the fields ApiProtocol.responseSpecs
// names, and decrypts/encrypts with CipherUtil where the client does. Its published data (newest
// release, notice, ad switch, win rates) is the table below.
package stand;

import com.ralterex.frog.SelectActivity;
import com.ralterex.network.CipherUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GameServer {
	public static final int PORT = 53770;
	private static final String BASE = "/milpa/";

	/** What the server publishes for the game "frog". */
	static final String GAME = "frog";
	static final String NEW_VERSION = "20.2.0";
	static final String UPDATE_INFO = "新版本：更多青蛙，更多金币。";
	static final String UPDATE_SIZE = "2.4MB";
	/** "true": players who answer the update dialog get the update reward. */
	static final boolean UPDATE_REWARD = true;
	static final String NOTICE_TITLE = "本周活动";
	static final String NOTICE_HTML = "<html><body><h3>本周活动</h3><p>每天登录即送金币。</p></body></html>";
	/** Ad switch: ends in "1" when the platform button is to show. */
	static final String AD_CONFIG = "platform=1";
	static final int WIN_DENOMINATOR = 120;
	static final int[] WIN_RATES = { 80, 75, 70, 65, 60, 55, 50, 45, 40, 35 };
	/** Coins a new player's account opens with (the game's own first-run gold). */
	static final int OPENING_COIN = 100;

	/** A player's record, keyed by platformPlayerId. */
	public static final class Player {
		public String sessionId;
		public int totalScore;
		public int totalCoin = OPENING_COIN;
		public int operationCount;
		public int playtime;
		public String displayName;
		public final List<String> purchases = new ArrayList<String>();
	}

	public static final Map<String, Player> players = new HashMap<String, Player>();
	/** Device reports (checkinrecords/upload) as received, field name to value. */
	public static final List<Map<String, String>> checkins = new ArrayList<Map<String, String>>();

	private static HttpServer server;

	public static synchronized void start() {
		HttpServer bound = Servers.bind(GameServer.class, server, PORT);
		if (bound == null) {
			return;
		}
		server = bound;
		server.createContext(BASE, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				answer(exchange);
			}
		});
		server.createContext(BASE + "gameversions/advertise", new AdvertiseHandler());
		server.start();
	}

	private static void answer(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath().substring(BASE.length());
			String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			String reply;
			String type = "application/json; charset=utf-8";
			synchronized (GameServer.class) {
				if (path.equals("gameversions/check")) {
					reply = check(form(body));
				} else if (path.equals("checkinrecords/upload")) {
					checkins.add(form(body));
					reply = code("00").toString();
				} else if (path.equals("gameversions/adconfig")) {
					reply = GAME.equals(form(body).get("gameName"))
							? code("00").put("adConfig", AD_CONFIG).toString() : code("01").toString();
				} else if (path.equals("gameversions/notification")) {
					reply = GAME.equals(form(body).get("gameName"))
							? code("00").put("title", NOTICE_TITLE).put("content", NOTICE_HTML).toString()
							: code("01").toString();
				} else if (path.equals("statuses/scoresync")) {
					reply = CipherUtil.encrypt(scoreSync(new JSONObject(CipherUtil.decrypt(body))).toString());
				} else if (path.equals("statuses/score")) {
					reply = score(new JSONObject(body)).toString();
				} else if (path.equals("games/" + GAME + "/winrate")) {
					reply = CipherUtil.encrypt(winRate().toString());
				} else if (path.equals("propertys/upload")) {
					reply = CipherUtil.encrypt(upload(new JSONObject(CipherUtil.decrypt(body))).toString());
				} else if (path.equals("mobile/login")) {
					reply = loginPage(exchange.getRequestURI().getRawQuery());
					type = "text/html; charset=utf-8";
				} else {
					send(exchange, 404, "text/plain", "no such endpoint: " + path);
					return;
				}
			}
			send(exchange, 200, type, reply);
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 400, "text/plain", String.valueOf(e));
		}
	}

	private static JSONObject code(String responseCode) throws Exception {
		return new JSONObject().put("responseCode", responseCode);
	}

	/** Offers the newest release when the sent version is older. */
	private static String check(Map<String, String> params) throws Exception {
		String version = params.get("gameVersion");
		if (!GAME.equals(params.get("gameName")) || version == null || compareVersions(version, NEW_VERSION) >= 0) {
			return code("01").toString();
		}
		return code("00").put("gameURL", "http://gameserver.example:" + PORT + BASE + "download/" + GAME + "-" + NEW_VERSION + ".apk")
				.put("updateInfo", UPDATE_INFO).put("forceUpdate", String.valueOf(UPDATE_REWARD))
				.put("newVersion", NEW_VERSION).put("size", UPDATE_SIZE).toString();
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	/** The player named in the request; an empty sessionId finds or opens the account, any other must match. */
	private static Player player(JSONObject request, boolean open) {
		String id = request.optString("platformPlayerId");
		String session = request.optString("sessionId");
		Player player = players.get(id);
		if (id.length() == 0 || (player == null && (!open || session.length() != 0))) {
			return null;
		}
		if (player == null) {
			player = new Player();
			player.sessionId = UUID.randomUUID().toString().replace("-", "");
			players.put(id, player);
		}
		if (session.length() != 0 && !session.equals(player.sessionId)) {
			return null;
		}
		return player;
	}

	private static JSONObject totals(Player player) throws Exception {
		return code("00").put("totalScore", player.totalScore).put("totalCoin", player.totalCoin)
				.put("sessionId", player.sessionId);
	}

	/** Adds the sent score and coin change to the player's totals. */
	private static JSONObject scoreSync(JSONObject request) throws Exception {
		Player player = player(request, true);
		if (player == null) {
			return code("02");
		}
		player.totalScore += request.optInt("newScore");
		player.totalCoin += request.optInt("newCoin");
		player.operationCount += request.optInt("operationCount");
		player.playtime += request.optInt("playtime");
		player.displayName = request.optString("displayName");
		return totals(player);
	}

	private static JSONObject score(JSONObject request) throws Exception {
		Player player = player(request, false);
		return player == null ? code("02") : totals(player);
	}

	private static JSONObject winRate() throws Exception {
		JSONArray frogs = new JSONArray();
		for (int i = 0; i < WIN_RATES.length; i++) {
			frogs.put(new JSONObject().put("frog" + (i + 1), String.valueOf(WIN_RATES[i])));
		}
		return code("00").put("winRate",
				new JSONObject().put("denominator", String.valueOf(WIN_DENOMINATOR)).put("frog", frogs));
	}

	/** Records a bought coin pack and credits its coins (the game's own price list) to the player. */
	private static JSONObject upload(JSONObject request) throws Exception {
		Player player = player(request, false);
		if (player == null) {
			return code("02");
		}
		String product = request.optString("constantId");
		int quantity = request.optInt("quantity");
		for (int i = 0; i < SelectActivity.productIds.length && i < SelectActivity.productPrices.length; i++) {
			if (SelectActivity.productIds[i].equals(product)) {
				player.totalCoin += SelectActivity.productPrices[i] * quantity;
				player.purchases.add(product);
				return code("00").put("sessionId", player.sessionId);
			}
		}
		return code("03");
	}

	/** The gift page: content is CipherUtil-encrypted "name=..&gameName=..&password=..". */
	private static String loginPage(String query) throws Exception {
		String content = form(query).get("content");
		Map<String, String> login = form(CipherUtil.decrypt(content));
		String name = login.get("name");
		Player player = players.get(name);
		StringBuilder page = new StringBuilder("<html><body><h3>礼包</h3><p>玩家：")
				.append(name.replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
		if (player != null) {
			page.append("<p>金币：").append(player.totalCoin).append("，积分：").append(player.totalScore).append("</p>");
		}
		return page.append("</body></html>").toString();
	}

	static Map<String, String> form(String body) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		if (body == null) {
			return params;
		}
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "utf-8"), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
			}
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static void send(HttpExchange exchange, int status, String type, String text) {
		try {
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
