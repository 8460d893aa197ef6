package com.sysato.game.sdk.net;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.bravovio.util.BodyEncoder;
import com.bravovio.util.SessionInfo;
import com.bravovio.web.HttpRequest;
import com.bravovio.web.RequestCallback;
import com.bravovio.web.WebRequestUtils;
import com.sysato.game.sdk.SysatoUtils;
import com.sysato.game.sdk.modules.ApiUserLogin;
import com.sysato.game.sdk.modules.GetUserProfileResult;

/**
 * The requests of the login to the game account server. Each answer reaches the callback on the
 * main thread, null when the request failed.
 */
public class ApiClient {
	/**
	 * Every request path below is appended to this host.
	 */
	private static final String GAME_API_HOST = "https://game-api.example";

	public static void login(String account, String password, RequestCallback callback) {
		// The 0 here comes back as the callback's first argument.
		post("/game/user/login", ApiUserLogin.class, callback, 0, "account", account, "password", password);
	}

	public static void register(String account, String email, String password, RequestCallback callback) {
		post("/game/user/register", ApiUserLogin.class, callback, 0, "account", account, "email", email, "password", password);
	}

	public static void verifyToken(String token, RequestCallback callback) {
		post("/game/user/token", ApiUserLogin.class, callback, 0, "token", token);
	}

	/**
	 * Asks for the profile of a saved token (status 10001).
	 */
	public static void fetchUserProfile(Context context, RequestCallback callback) {
		fetchUserProfile(context, callback, 10001);
	}

	/**
	 * Asks for the profile of the stored token; status comes back as the callback's first
	 * argument.
	 */
	public static void fetchUserProfile(Context context, RequestCallback callback, int status) {
		// The token is read when the request is built. Saving a new one later does not change a
		// request already sent.
		post("/game/user/profile", GetUserProfileResult.class, callback, status, "token", SysatoUtils.getToken(context));
	}

	public static void facebookLogin(String uid, String name, String profileUrl, String accessToken, long expireAt, RequestCallback callback) {
		// expireAt is boxed to a Long and written as a JSON number.
		post("/game/user/facebook", ApiUserLogin.class, callback, 0, "uid", uid, "name", name,
				"profile_url", profileUrl, "access_token", accessToken, "expire_at", expireAt);
	}

	/**
	 * Quick login of this game client (SessionInfo.clientKey): the server finds or creates its
	 * account.
	 */
	public static void autoLogin(RequestCallback callback) {
		post("/game/user/auto", ApiUserLogin.class, callback, 0, "client_key", SessionInfo.clientKey);
	}

	/**
	 * Sends the fields (name, value, name, value...) as a JSON object.
	 */
	private static void post(String path, Class<?> resultClass, RequestCallback callback, int status, Object... fields) {
		JSONObject body = new JSONObject();
		// fields must alternate name and value, so the count must be even. An odd count throws on
		// the last name, and a name that is not a String fails the cast.
		for (int i = 0; i < fields.length; i += 2) {
			// A repeated name keeps only its last value.
			body.put((String) fields[i], fields[i + 1]);
		}
		// The JSON text is passed through BodyEncoder.encode before it is sent.
		HttpRequest request = HttpRequest.createPostRequest(GAME_API_HOST + path).setBody(BodyEncoder.encode(body.toJSONString()));
		// status is passed through untouched to the callback's first argument.
		WebRequestUtils.sendRequest(request, resultClass, callback, status, null);
	}
}
