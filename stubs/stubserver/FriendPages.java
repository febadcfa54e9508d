// Part of the game server stand-in (see GameServer): the friend pages.
package stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.GameServer.Player;

class FriendPages {

	static void register(GameServer server) {
		server.page("getfriends.php", p -> {
			Player player = player(server, p, "user_id");
			if (player == null)
				return GameServer.status(0);
			JSONArray friends = new JSONArray();
			for (int id : player.friends)
				friends.put(new JSONObject().put("user_id", id).put("username", server.byId(id).username));
			return GameServer.status(1).put("friends", friends);
		});
		server.page("searchfriend.php", p -> {
			Player player = player(server, p, "user_id");
			String text = p.get("friend_username").toLowerCase();
			JSONArray ids = new JSONArray(), names = new JSONArray();
			for (Player other : server.players)
				if (other != player && other.username.toLowerCase().contains(text)) {
					ids.put(String.valueOf(other.id));
					names.put(other.username);
				}
			if (player == null || ids.length() == 0)
				return GameServer.status(0);
			return GameServer.status(1).put("friend_id", ids).put("username", names);
		});
		server.page("send_request.php", p -> {
			Player player = player(server, p, "user_id"), friend = player(server, p, "friend_id");
			if (player == null || friend == null || player == friend)
				return GameServer.status(0);
			if (player.friends.contains(friend.id) || friend.requests.contains(player.id)
					|| player.requests.contains(friend.id))
				return GameServer.status(2);
			friend.requests.add(player.id);
			return GameServer.status(1);
		});
		server.page("getpendingrequest.php", p -> {
			Player player = player(server, p, "user_id");
			if (player == null)
				return GameServer.status(0);
			if (player.requests.isEmpty())
				return GameServer.status(2);
			JSONArray ids = new JSONArray(), names = new JSONArray();
			for (int id : player.requests) {
				ids.put(id);
				names.put(server.byId(id).username);
			}
			return GameServer.status(1).put("pending_request", new JSONObject().put("username", names).put("user_id", ids));
		});
		server.page("accept_deny.php", p -> {
			Player player = player(server, p, "user_id"), friend = player(server, p, "friend_id");
			if (player == null || friend == null || !player.requests.remove(friend.id))
				return GameServer.status(0);
			if ("1".equals(p.get("action"))) {
				player.friends.add(friend.id);
				friend.friends.add(player.id);
			}
			return GameServer.status(1);
		});
		server.page("send_gift.php", p -> {
			Player sender = player(server, p, "sender_id"), receiver = player(server, p, "receiver_id");
			int coins = Integer.parseInt(p.get("coins"));
			if (sender == null || receiver == null || coins <= 0)
				return GameServer.status(0);
			sender.coins -= coins;
			receiver.coins += coins;
			return GameServer.status(1);
		});
		server.page("add_fb_friends.php", p -> {
			Player player = player(server, p, "user_id");
			if (player == null)
				return GameServer.status(0);
			JSONArray friends = new JSONObject(p.get("facebook_friends")).getJSONArray("friends_array");
			for (int i = 0; i < friends.length(); i++) {
				Player friend = server.byFacebook(friends.getJSONObject(i).getString("id"));
				if (friend != null && friend != player) {
					player.friends.add(friend.id);
					friend.friends.add(player.id);
				}
			}
			return GameServer.status(1);
		});
	}

	private static Player player(GameServer server, Map<String, String> params, String key) {
		String id = params.get(key);
		return id == null || id.isEmpty() ? null : server.byId(Integer.parseInt(id));
	}
}
