// Part of the stand-ins (see GameServer): the Twitter pages. The game server's social_login.php, and a
// plain stand-in for the Twitter API, which can't be had here: the calls twitter4j makes in the app's
// sign-in flow (OAuth request token, the authentication page, access token, users/show.json), served on
// loopback and answered from what was asked. Like Twitter itself it is one service for the whole program,
// apart from any game server: twitter4j keeps the authentication URL it first reads for the program's life.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class TwitterApi {

	/** Twitter accounts: screen name to user id; one is made when someone first signs in on the authentication page. */
	private final Map<String, Long> accounts = new LinkedHashMap<String, Long>();
	/** Request tokens not yet exchanged: token to the callback URL the app asked for. */
	private final Map<String, String> requests = new HashMap<String, String>();
	/** Request tokens signed in on the authentication page: token to {verifier, screen name}. */
	private final Map<String, String[]> verified = new HashMap<String, String[]>();
	/** Access tokens given out: token to screen name. */
	private final Map<String, String> accessTokens = new HashMap<String, String>();
	private int count;

	static void register(GameServer server) {
		server.page("social_login.php", p -> {
			String twitterId = p.get("twitter_id");
			if (twitterId == null || twitterId.isEmpty())
				return GameServer.status(0);
			GameServer.Player player = null;
			for (GameServer.Player other : server.players)
				if (twitterId.equals(other.twitterId))
					player = other;
			if (player == null) {
				player = server.add(p.get("twitter_username"), null, null);
				player.twitterId = twitterId;
			}
			return GameServer.status(1).put("user_data", GameServer.userData(player, new JSONObject()));
		});
	}

	private static HttpServer http;

	/** Starts the Twitter API stand-in on loopback, once for the program, and points twitter4j (its twitter4j.* system properties) at it. */
	public static synchronized void start() throws IOException {
		if (http != null)
			return;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", new TwitterApi()::handle);
		http.start();
		String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
		System.setProperty("twitter4j.restBaseURL", base + "1.1/");
	}

	private synchronized void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			Map<String, String> params = GameServer.params(exchange);
			// twitter4j sends oauth_token and the like in the Authorization header, oauth_callback and oauth_verifier as parameters
			params.putAll(oauth(exchange.getRequestHeaders().getFirst("Authorization")));
			int code = 200;
			String type = "application/x-www-form-urlencoded";
			String answer = "";
			if (path.equals("oauth/request_token")) {
				if (params.get("oauth_consumer_key") == null || params.get("oauth_callback") == null) {
					code = 401;
				} else {
					String token = "request" + ++count;
					requests.put(token, params.get("oauth_callback"));
					answer = "oauth_token=" + token + "&oauth_token_secret=secret" + count + "&oauth_callback_confirmed=true";
				}
			} else if (path.equals("oauth/authenticate")) {
				String token = params.get("oauth_token");
				String callback = requests.get(token);
				String screenName = params.get("screen_name");
				type = "text/html";
				if (callback == null) {
					code = 401;
					answer = "<html><body>This sign-in request is unknown or used up.</body></html>";
				} else if (screenName == null || screenName.isEmpty()) {
					// the sign-in form; it comes back here with the screen name
					answer = "<html><body><form action=\"" + path.substring("oauth/".length()) + "\">"
							+ "<input type=\"hidden\" name=\"oauth_token\" value=\"" + token + "\">"
							+ "Screen name <input name=\"screen_name\"> <input type=\"submit\" value=\"Sign in\">"
							+ "</form></body></html>";
				} else {
					if (!accounts.containsKey(screenName))
						accounts.put(screenName, 7000000L + accounts.size() + 1);
					String verifier = "verifier" + ++count;
					verified.put(token, new String[] { verifier, screenName });
					code = 302;
					exchange.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
							+ "oauth_token=" + token + "&oauth_verifier=" + verifier);
				}
			} else if (path.equals("oauth/access_token")) {
				String token = params.get("oauth_token");
				String[] grant = verified.get(token);
				if (grant == null || !grant[0].equals(params.get("oauth_verifier"))) {
					code = 401;
				} else {
					verified.remove(token);
					requests.remove(token);
					long id = accounts.get(grant[1]);
					String access = id + "-access" + ++count;
					accessTokens.put(access, grant[1]);
					answer = "oauth_token=" + access + "&oauth_token_secret=secret" + count + "&user_id=" + id
							+ "&screen_name=" + grant[1];
				}
			} else if (path.equals("1.1/users/show.json")) {
				type = "application/json";
				String screenName = null;
				for (Map.Entry<String, Long> account : accounts.entrySet())
					if (account.getValue().toString().equals(params.get("user_id")))
						screenName = account.getKey();
				if (!accessTokens.containsKey(params.get("oauth_token"))) {
					code = 401;
					answer = error(89, "Invalid or expired token.");
				} else if (!accounts.containsKey(screenName)) {
					code = 404;
					answer = error(50, "User not found.");
				} else {
					long id = accounts.get(screenName);
					answer = new JSONObject().put("id", id).put("id_str", String.valueOf(id)).put("name", screenName)
							.put("screen_name", screenName).toString();
				}
			} else {
				code = 404;
			}
			GameServer.send(exchange, code, type, answer);
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private static String error(int code, String message) throws Exception {
		return "{\"errors\":[{\"code\":" + code + ",\"message\":\"" + message + "\"}]}";
	}

	/** The parameters of an OAuth Authorization header: OAuth name="value", ... (percent-encoded). */
	private static Map<String, String> oauth(String header) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		if (header == null || !header.startsWith("OAuth "))
			return params;
		for (String pair : header.substring("OAuth ".length()).split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq).trim(), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1).trim().replace("\"", ""), "UTF-8"));
		}
		return params;
	}
}
