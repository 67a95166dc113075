// Stand-in for the game platform's portal (http://gameportal.example:53771/wiapi/, com.wiyun.game.Api):
// accounts bound to devices (each device's guest included), user info, leaderboard scores and ranks,
// friends, challenges, saved games and their blobs, avatar images, purchases and the "charges" page.
// Billing answers unpaid: a purchase becomes paid only through a test's own call to markPaid.
package stand;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PortalServer {
	public static final int PORT = 53771;
	private static final String BASE = "/wiapi/";
	private static final String URL = "http://gameportal.example:" + PORT + BASE;

	/** The leaderboards the portal publishes: id, name, higher score first, one (best) score per player. */
	static final String[][] LEADERBOARDS = { { "LEADERBOARD_ID", "Frog pond" } };
	/** The challenge definitions: id, name, min bid, max bid. */
	static final Object[][] CHALLENGES = { { "frog_duel", "Frog duel", 0, 100 } };
	/** The honor a new account opens with, its stake for challenge bets. */
	static final int OPENING_HONOR = 100;

	static final class Account {
		String id;
		String name;
		String password;
		boolean guest;
		int honor = OPENING_HONOR;
		double lat;
		double lon;
		final List<String> devices = new ArrayList<String>();
		final List<String> friends = new ArrayList<String>();
		final Map<String, Integer> best = new HashMap<String, Integer>();
	}

	static final class Purchase {
		long id;
		String userId;
		String alias;
		int count;
		boolean paid;
		boolean consumed;
	}

	static final class Slot {
		String id;
		String ownerId;
		String name;
		String description;
		long time;
		byte[] blob;
		byte[] image;
	}

	static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	static final List<Purchase> purchases = new ArrayList<Purchase>();
	static final List<Slot> slots = new ArrayList<Slot>();
	static final List<String> challengesSent = new ArrayList<String>();
	private static int nextId = 1000;
	private static HttpServer server;

	public static synchronized void start() {
		HttpServer bound = Servers.bind(PortalServer.class, server, PORT);
		if (bound == null) {
			return;
		}
		server = bound;
		server.createContext(BASE, new HttpHandler() {
			public void handle(HttpExchange ex) {
				synchronized (PortalServer.class) {
					serve(ex);
				}
			}
		});
		server.start();
	}

	/** Marks the latest unpaid purchase of the item paid, as a completed payment would. */
	public static synchronized void markPaid(String itemAlias) {
		for (int i = purchases.size() - 1; i >= 0; i--) {
			Purchase p = purchases.get(i);
			if (p.alias.equals(itemAlias) && !p.paid) {
				p.paid = true;
				return;
			}
		}
		throw new IllegalStateException("no unpaid purchase of " + itemAlias);
	}

	/** Creates an account with a password, as the Login screen does. */
	public static synchronized String createAccount(String name, String password) {
		Account a = newAccount(name);
		a.password = password;
		return a.id;
	}

	/**
	 * Adds a player as another device would: at lat/lon, with a best score on the first leaderboard
	 * (none when score is below 0), and as a friend of friendOf when that is given.
	 */
	public static synchronized String addPlayer(String name, double lat, double lon, int score, String friendOf) {
		Account a = newAccount(name);
		a.lat = lat;
		a.lon = lon;
		if (score >= 0) {
			a.best.put(LEADERBOARDS[0][0], score);
		}
		if (friendOf != null) {
			account(friendOf).friends.add(a.id);
		}
		return a.id;
	}

	/** The challenges sent so far, each "from>to:definition:score:bet". */
	public static synchronized List<String> sentChallenges() {
		return new ArrayList<String>(challengesSent);
	}

	private static Account newAccount(String name) {
		Account a = new Account();
		a.id = String.valueOf(nextId++);
		a.name = name;
		accounts.put(a.id, a);
		return a;
	}

	private static void serve(HttpExchange ex) {
		int status = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			Map<String, String> p = params(ex);
			String path = ex.getRequestURI().getPath().substring(BASE.length());
			Object answer;
			if (path.startsWith("avatars/")) {
				answer = avatar(path.substring("avatars/".length()));
			} else if (path.startsWith("blobs/")) {
				answer = blob(path.substring("blobs/".length()));
			} else if (path.equals("charges")) {
				answer = chargesPage(p);
			} else {
				answer = api(path, p);
			}
			if (answer instanceof byte[]) {
				body = (byte[]) answer;
				type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
			} else if (answer instanceof String) {
				body = ((String) answer).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Refused r) {
			status = r.status;
			body = ("{\"error\":" + JSONObject.quote(r.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception ignored) {
		}
	}

	static final class Refused extends RuntimeException {
		final int status;

		Refused(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		String form = b.toString("UTF-8");
		for (String part : ((q == null ? "" : q) + "&" + form).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	/** The caller; a device's own guest gets its account the first time it is seen. */
	private static Account caller(Map<String, String> p) {
		String id = p.get("user_id");
		Account a = accounts.get(id);
		if (a == null && id != null && id.equals(p.get("device_id"))) {
			a = new Account();
			a.id = id;
			a.name = "guest_" + id;
			a.guest = true;
			a.devices.add(id);
			accounts.put(id, a);
		}
		if (a == null) {
			throw new Refused(401, "Please log in first.");
		}
		return a;
	}

	private static Account account(String id) {
		Account a = accounts.get(id);
		if (a == null) {
			throw new Refused(404, "No such user.");
		}
		return a;
	}

	private static int num(Map<String, String> p, String key, int dflt) {
		String v = p.get(key);
		return v == null || v.isEmpty() ? dflt : Integer.parseInt(v);
	}

	private static JSONObject user(Account a) throws Exception {
		return new JSONObject().put("user_id", a.id).put("username", a.name).put("point", a.honor)
				.put("avatar", URL + "avatars/" + a.id + ".png").put("has_usable_password", a.password != null)
				.put("lat", a.lat).put("lon", a.lon).put("last_app_name", "Frog").put("friends_count", a.friends.size());
	}

	private static JSONArray users(List<Account> list, int offset, int count) throws Exception {
		JSONArray a = new JSONArray();
		for (int i = offset; i < list.size() && i < offset + count; i++) {
			a.put(user(list.get(i)));
		}
		return a;
	}

	private static Object api(String path, Map<String, String> p) throws Exception {
		if (path.equals("accounts/login")) {
			String device = p.get("device_id");
			Account a;
			if (p.containsKey("account_id")) {
				caller(p);
				a = account(p.get("account_id"));
				if (!a.devices.contains(device)) {
					throw new Refused(403, "This account is not bound to this device.");
				}
			} else {
				a = null;
				for (Account x : accounts.values()) {
					if (x.name.equals(p.get("username")) && x.password != null && x.password.equals(p.get("password"))) {
						a = x;
					}
				}
				if (a == null) {
					throw new Refused(403, "Wrong name or password.");
				}
				if (!a.devices.contains(device)) {
					a.devices.add(device);
				}
			}
			return user(a);
		}
		if (path.equals("accounts/create")) {
			String name = p.get("username");
			if (name == null || name.isEmpty() || p.get("password") == null || p.get("password").isEmpty()) {
				throw new Refused(400, "Please enter a name and a password.");
			}
			for (Account x : accounts.values()) {
				if (x.name.equals(name)) {
					throw new Refused(409, "This name is taken.");
				}
			}
			Account a = newAccount(name);
			a.password = p.get("password");
			a.devices.add(p.get("device_id"));
			return user(a);
		}
		Account me = caller(p);
		if (path.equals("accounts/bound")) {
			List<Account> bound = new ArrayList<Account>();
			for (Account x : accounts.values()) {
				if (!x.guest && x.devices.contains(p.get("device_id"))) {
					bound.add(x);
				}
			}
			if (bound.isEmpty()) {
				return new JSONObject().put("message", "No account on this device yet.");
			}
			return new JSONObject().put("users", users(bound, 0, bound.size()));
		}
		if (path.equals("accounts/password")) {
			if (p.get("password") == null || p.get("password").isEmpty()) {
				throw new Refused(400, "Please enter a password.");
			}
			me.password = p.get("password");
			return user(me);
		}
		if (path.equals("users/info")) {
			return user(account(p.get("id")));
		}
		if (path.equals("users/nearby")) {
			final double lat = Double.parseDouble(p.get("lat")), lon = Double.parseDouble(p.get("lon"));
			List<Account> near = new ArrayList<Account>();
			for (Account x : accounts.values()) {
				if (x != me && (x.lat != 0 || x.lon != 0)) {
					near.add(x);
				}
			}
			near.sort((a, b) -> Double.compare(Math.hypot(a.lat - lat, a.lon - lon), Math.hypot(b.lat - lat, b.lon - lon)));
			return new JSONObject().put("total", near.size())
					.put("items", users(near, num(p, "offset", 0), num(p, "count", 25)));
		}
		if (path.equals("friends")) {
			List<Account> list = new ArrayList<Account>();
			for (String id : account(p.get("id")).friends) {
				list.add(account(id));
			}
			return users(list, num(p, "offset", 0), num(p, "count", 50));
		}
		if (path.equals("scores/submit")) {
			String lb = leaderboard(p.get("leaderboard_id"));
			int score = num(p, "score", 0);
			Integer best = me.best.get(lb);
			JSONObject o = new JSONObject().put("leaderboard_id", lb).put("leaderboard", new JSONObject().put("id", lb)
					.put("name", LEADERBOARDS[0][1]).put("sort_order", true).put("multi_score", false));
			if (best != null && best >= score) {
				// not a new best: no rank, the best score instead
				return o.put("rank", 0).put("score", best);
			}
			me.best.put(lb, score);
			return o.put("rank", ranking(lb).indexOf(me) + 1).put("score", score);
		}
		if (path.equals("scores/top")) {
			String lb = leaderboard(p.get("leaderboard_id"));
			List<Account> ranking = ranking(lb);
			JSONArray a = new JSONArray();
			for (int i = num(p, "offset", 0); i < ranking.size() && i < num(p, "offset", 0) + num(p, "count", 25); i++) {
				Account x = ranking.get(i);
				a.put(new JSONObject().put("id", lb + "_" + x.id).put("user_id", x.id).put("username", x.name)
						.put("score", x.best.get(lb)).put("rank", i + 1).put("lat", x.lat).put("lon", x.lon)
						.put("avatar", URL + "avatars/" + x.id + ".png"));
			}
			return a;
		}
		if (path.equals("scores/competitors")) {
			String lb = leaderboard(p.get("leaderboard_id"));
			int score = num(p, "score", 0);
			JSONArray near = new JSONArray();
			for (Account x : ranking(lb)) {
				if (x != me && Math.abs(x.best.get(lb) - score) <= Math.max(100, score / 5) && near.length() < 25) {
					near.put(user(x).put("score", x.best.get(lb)));
				}
			}
			return near;
		}
		if (path.equals("challenges/definition")) {
			for (Object[] c : CHALLENGES) {
				if (c[0].equals(p.get("id"))) {
					return new JSONObject().put("id", c[0]).put("name", c[1]).put("min_bid", c[2]).put("max_bid", c[3]);
				}
			}
			throw new Refused(404, "No such challenge.");
		}
		if (path.equals("challenges/send")) {
			int bet = num(p, "bet", 0);
			String[] to = p.get("to").split(",");
			if (bet * to.length > me.honor) {
				throw new Refused(403, "Not enough honor for this bet.");
			}
			for (String id : to) {
				account(id);
				challengesSent.add(me.id + ">" + id + ":" + p.get("definition_id") + ":" + p.get("score") + ":" + bet);
			}
			me.honor -= bet * to.length;
			return new JSONObject();
		}
		if (path.equals("savedgames")) {
			String owner = p.get("owner_id") == null ? me.id : p.get("owner_id");
			List<Slot> mine = new ArrayList<Slot>();
			for (Slot s : slots) {
				if (s.ownerId.equals(owner)) {
					mine.add(s);
				}
			}
			JSONArray items = new JSONArray();
			for (int i = num(p, "offset", 0); i < mine.size() && i < num(p, "offset", 0) + num(p, "count", 25); i++) {
				Slot s = mine.get(i);
				items.put(new JSONObject().put("id", s.id).put("name", s.name).put("description", s.description)
						.put("create_time", s.time).put("blob_url", URL + "blobs/" + s.id)
						.put("image_url", s.image == null ? "" : URL + "blobs/" + s.id + ".png"));
			}
			return new JSONObject().put("total", mine.size()).put("items", items);
		}
		if (path.equals("savedgames/add")) {
			Slot s = null;
			for (Slot x : slots) {
				if (x.id.equals(p.get("id")) && x.ownerId.equals(me.id)) {
					s = x;
				}
			}
			if (s == null) {
				s = new Slot();
				s.id = String.valueOf(nextId++);
				s.ownerId = me.id;
				slots.add(s);
			}
			s.name = p.get("name");
			s.description = p.get("description");
			s.time = System.currentTimeMillis();
			s.blob = p.get("blob") == null ? new byte[0] : Base64.getDecoder().decode(p.get("blob"));
			s.image = p.get("image") == null ? null : Base64.getDecoder().decode(p.get("image"));
			return new JSONObject().put("id", s.id);
		}
		if (path.equals("savedgames/delete")) {
			for (Slot s : slots) {
				if (s.id.equals(p.get("id")) && s.ownerId.equals(me.id)) {
					slots.remove(s);
					return new JSONObject();
				}
			}
			throw new Refused(404, "No such saved game.");
		}
		if (path.equals("purchases")) {
			// paid purchases not yet delivered; listing them delivers them
			JSONArray a = new JSONArray();
			for (Purchase x : purchases) {
				if (x.userId.equals(me.id) && x.paid && !x.consumed) {
					a.put(new JSONObject().put("item_alias", x.alias).put("item_count", x.count)
							.put("transaction_id", x.id).put("consumed", false));
					x.consumed = true;
				}
			}
			return a;
		}
		if (path.equals("charges/create")) {
			Purchase x = new Purchase();
			x.id = nextId++;
			x.userId = me.id;
			x.alias = p.get("item_alias");
			x.count = num(p, "item_count", 1);
			purchases.add(x);
			return new JSONObject().put("transaction_id", x.id).put("item_alias", x.alias).put("item_count", x.count);
		}
		if (path.equals("charges/pay")) {
			for (Purchase x : purchases) {
				if (x.userId.equals(me.id) && String.valueOf(x.id).equals(p.get("transaction_id"))) {
					if (!x.paid) {
						throw new Refused(402, "The payment was not completed.");
					}
					return new JSONObject().put("transaction_id", x.id);
				}
			}
			throw new Refused(404, "No such purchase.");
		}
		throw new Refused(404, "Unknown request " + path);
	}

	private static String leaderboard(String id) {
		for (String[] lb : LEADERBOARDS) {
			if (lb[0].equals(id)) {
				return id;
			}
		}
		throw new Refused(404, "No such leaderboard.");
	}

	/** The players with a score on the leaderboard, highest first. */
	private static List<Account> ranking(final String lb) {
		List<Account> list = new ArrayList<Account>();
		for (Account x : accounts.values()) {
			if (x.best.containsKey(lb)) {
				list.add(x);
			}
		}
		list.sort((a, b) -> b.best.get(lb) - a.best.get(lb));
		return list;
	}

	private static byte[] avatar(String file) throws Exception {
		Account a = account(file.replace(".png", ""));
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Math.abs(a.id.hashCode()) % 0xFFFFFF));
		g.fillOval(0, 0, 48, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static byte[] blob(String file) {
		for (Slot s : slots) {
			if (file.equals(s.id)) {
				return s.blob;
			}
			if (file.equals(s.id + ".png") && s.image != null) {
				return s.image;
			}
		}
		throw new Refused(404, "No such blob.");
	}

	/**
	 * The page ChargeBuy shows. It talks to the portal through the game's bridge (window.wigame.ajax,
	 * answered through wigame_response): it opens the purchase, and "Pay" asks whether it was paid.
	 */
	private static String chargesPage(Map<String, String> p) {
		String alias = p.get("item_alias") == null ? "" : p.get("item_alias").replaceAll("[^A-Za-z0-9_.-]", "");
		int count = num(p, "item_count", 1);
		return "<html><head><meta name='viewport' content='width=device-width'></head><body>"
				+ "<h3>Buy " + count + " x " + alias + "</h3><p id='state'>Opening the purchase...</p>"
				+ "<button onclick=\"wigame.ajax('/charges/pay','post','transaction_id='+tx,'paid','true')\">Pay</button>"
				+ "<button onclick=\"wigame.ajax('/mopay',null,'wicoins=" + count + "&button_id=" + alias + "&app_sec=',null)\">MoPay</button>"
				+ "<script>var tx='';"
				+ "function wigame_response(cb,status,data){"
				+ "if(status>=300){document.getElementById('state').innerHTML=escape(data);return;}"
				+ "if(cb=='created'){tx=data.transaction_id;document.getElementById('state').innerHTML='Waiting for payment.';}"
				+ "if(cb=='paid'){wigame.ajax('/purchase',null,'transaction_id='+data.transaction_id,null);}}"
				+ (alias.isEmpty() ? "" : "wigame.ajax('/charges/create','post','item_alias=" + alias + "&item_count=" + count + "','created','true');")
				+ "</script></body></html>";
	}
}
