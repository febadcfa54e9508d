// Stand-in for the game's own server (the *.php pages the app posts to), which can't be had here.
// One small program: it holds its players in memory, listens on loopback and answers each page
// with the JSON that the app's handlers read, computed from what was posted.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class GameServer {

	/** Coins a new player starts with. */
	public static final int NEW_PLAYER_COINS = 1000;

	public static class Player {
		public int id;
		public String username, password, email, facebookId, twitterId;
		public int coins = NEW_PLAYER_COINS, points, level = 1;
		public final Set<Integer> friends = new LinkedHashSet<Integer>();
		/** Ids of the players whose friend requests wait for this one. */
		public final Set<Integer> requests = new LinkedHashSet<Integer>();
	}

	/** A page: answers the posted parameters. */
	public interface Page {
		JSONObject answer(Map<String, String> params) throws Exception;
	}

	public final List<Player> players = new ArrayList<Player>();
	private final Map<String, Page> pages = new HashMap<String, Page>();
	private HttpServer http;

	public GameServer() {
		page("login.php", p -> {
			Player player = find(p.get("username"));
			if (player == null || player.password == null || !player.password.equals(p.get("password")))
				return status(0);
			return userData(player, status(1));
		});
		page("register.php", p -> {
			String facebookId = p.get("facebook_id");
			if (p.containsKey("user_id")) {
				// connects a Facebook account to a signed-in player
				Player owner = byFacebook(facebookId);
				Player player = byId(Integer.parseInt(p.get("user_id")));
				if (player == null)
					return status(0);
				if (owner != null && owner != player)
					return status(2);
				if (owner == null) {
					player.facebookId = facebookId;
					player.coins += 100;
				}
				return status(1);
			}
			if (facebookId != null) {
				// signs up, or signs in again, with Facebook
				Player player = byFacebook(facebookId);
				if (player == null) {
					player = add(p.get("username"), null, null);
					player.facebookId = facebookId;
				}
				return status(1).put("user_data", userData(player, new JSONObject()));
			}
			String email = p.get("email_id");
			for (Player other : players)
				if (other.username.equalsIgnoreCase(p.get("username")) || email.equalsIgnoreCase(other.email))
					return status(2);
			Player player = add(p.get("username"), p.get("password"), email);
			return status(1).put("user_id", player.id).put("coins", player.coins);
		});
		page("updateuserdata.php", p -> {
			Player player = byId(Integer.parseInt(p.get("user_id")));
			if (player == null)
				return status(0);
			player.coins = Integer.parseInt(p.get("coins"));
			player.points = Integer.parseInt(p.get("points"));
			player.level = Integer.parseInt(p.get("level"));
			return status(1);
		});
		FriendPages.register(this);
		TwitterApi.register(this);
	}

	public void page(String name, Page page) {
		pages.put(name, page);
	}

	public static JSONObject status(int status) throws Exception {
		return new JSONObject().put("status", String.valueOf(status));
	}

	public static JSONObject userData(Player player, JSONObject into) throws Exception {
		return into.put("user_id", player.id).put("username", player.username).put("coins", player.coins)
				.put("points", player.points).put("level", player.level);
	}

	public synchronized Player add(String username, String password, String email) {
		Player player = new Player();
		player.id = players.size() + 1;
		player.username = username;
		player.password = password;
		player.email = email;
		players.add(player);
		return player;
	}

	public synchronized Player find(String username) {
		for (Player player : players)
			if (player.username.equals(username))
				return player;
		return null;
	}

	public synchronized Player byId(int id) {
		return id >= 1 && id <= players.size() ? players.get(id - 1) : null;
	}

	public synchronized Player byFacebook(String facebookId) {
		for (Player player : players)
			if (facebookId != null && facebookId.equals(player.facebookId))
				return player;
		return null;
	}

	/** Starts listening on loopback (port 0 takes a free one) and returns this server. */
	public GameServer start(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
		return this;
	}

	/** The address the app's url setting (system property wonderfunslot.url) points at. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/wonderfunslots/jslot/";
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			Page page = pages.get(path.substring(path.lastIndexOf('/') + 1));
			String answer;
			int code = 200;
			if (page == null) {
				code = 404;
				answer = "";
			} else {
				Map<String, String> params = params(exchange);
				synchronized (this) {
					answer = page.answer(params).toString();
				}
			}
			send(exchange, code, "application/json", answer);
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	static void send(HttpExchange exchange, int code, String type, String answer) throws Exception {
		byte[] bytes = answer.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The parameters of a request: its query's and its form body's. */
	static Map<String, String> params(HttpExchange exchange) throws Exception {
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(read(exchange.getRequestBody()), "UTF-8")));
		return params;
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		return bytes.toByteArray();
	}

	static Map<String, String> parse(String form) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		if (form == null || form.isEmpty())
			return params;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}
}
