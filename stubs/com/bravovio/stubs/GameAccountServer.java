/*
 * Stand-in for the game account server that the login SDK names (https://game-api.example; a
 * game's server, not rebuilt). It answers the paths below /game on the AdApiServer, the one
 * stand-in server that the setting points at: GameAccountServer.attach(adApiServer). It keeps in
 * memory the accounts registered in it and the tokens it issued; sign is the MD5 of the user id,
 * the timestamp and its own secret. Quick login keeps one account per client key.
 */
package com.bravovio.stubs;

import com.bravovio.util.MD5Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GameAccountServer implements HttpHandler {
	private final String secret = UUID.randomUUID().toString();
	/** By login name; Facebook users under "facebook:" + uid, quick logins under "client:" + key. */
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Account> tokens = new HashMap<String, Account>();
	private int lastUserId = 10000;

	private static class Account {
		String id;
		String password;
		String nickname;
		String imageUrl;
	}

	public static GameAccountServer attach(AdApiServer server) {
		GameAccountServer game = new GameAccountServer();
		server.addContext("/game", game);
		return game;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JSONObject answer;
		try {
			JSONObject in = new JSONObject(new String(AdApiServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
			answer = answer(path, in);
		} catch (JSONException e) {
			answer = null;
		}
		byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
		exchange.close();
	}

	private JSONObject answer(String path, JSONObject in) throws JSONException {
		String name = in.optString("account");
		Account account;
		switch (path) {
		case "/game/user/register":
			if (accounts.containsKey(name)) {
				return error("The account " + name + " is already taken");
			}
			account = create(name, name, null);
			account.password = in.optString("password");
			return login(account, null);
		case "/game/user/login":
			account = accounts.get(name);
			if (account == null || account.password == null || !account.password.equals(in.optString("password"))) {
				return error("Wrong account or password");
			}
			return login(account, null);
		case "/game/user/token":
			account = tokens.get(in.optString("token"));
			return account == null ? error("The token is not valid") : login(account, in.optString("token"));
		case "/game/user/profile":
			account = tokens.get(in.optString("token"));
			if (account == null) {
				return new JSONObject().put("message", "The token is not valid");
			}
			long timestamp = System.currentTimeMillis() / 1000;
			JSONObject profile = new JSONObject().put("id", account.id).put("user_id", account.id)
					.put("nickname", account.nickname).put("image_url", account.imageUrl).put("sign", sign(account.id, timestamp));
			return new JSONObject().put("data", profile).put("timestamp", timestamp);
		case "/game/user/facebook":
			if (in.optString("uid").isEmpty() || in.optString("access_token").isEmpty()) {
				return error("Facebook did not sign the user in");
			}
			account = accounts.get("facebook:" + in.optString("uid"));
			if (account == null) {
				account = create("facebook:" + in.optString("uid"), in.optString("name"), in.optString("profile_url"));
			}
			return login(account, null);
		case "/game/user/auto":
			String clientKey = in.optString("client_key");
			if (clientKey.isEmpty()) {
				return error("The client key is missing");
			}
			account = accounts.get("client:" + clientKey);
			if (account == null) {
				account = create("client:" + clientKey, "Guest", null);
			}
			return login(account, null);
		}
		return null;
	}

	private Account create(String name, String nickname, String imageUrl) {
		Account account = new Account();
		account.id = String.valueOf(++lastUserId);
		account.nickname = nickname;
		account.imageUrl = imageUrl;
		accounts.put(name, account);
		return account;
	}

	/**
	 * Success with the user, signed, and the given token or a new one.
	 */
	private JSONObject login(Account account, String token) throws JSONException {
		if (token == null) {
			token = UUID.randomUUID().toString();
			tokens.put(token, account);
		}
		long timestamp = System.currentTimeMillis() / 1000;
		JSONObject data = new JSONObject().put("user_id", account.id).put("timestamp", timestamp)
				.put("sign", sign(account.id, timestamp)).put("token", token);
		return new JSONObject().put("status", "success").put("data", data);
	}

	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("status", "error").put("message", message);
	}

	private String sign(String userId, long timestamp) {
		return MD5Utils.getStringMD5(userId + ":" + timestamp + ":" + secret);
	}
}
