/*
 * Part of stubs.StubServer, a stand-in for the app's outside servers: the Weibo sign-in stand-in: tokens and statuses.
 */
package stubs;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class WeiboStub {

	static final int BAD_APP_KEY = 21301;
	static final int BAD_PASSWORD = 21302;
	static final int REPEAT_CONTENT = 20019;
	static final int BAD_TOKEN = 21332;
	static final int NO_STATUS = 10016;
	static final int TEXT_TOO_LONG = 20012;

	private static final SecureRandom random = new SecureRandom();

	static void register(StubServer server) {
		server.route("api.weibo.example/oauth2/access_token", request -> {
			JSONObject data = new JSONObject(StubServer.data("weibo.json"));
			if (!data.optString("appkey").equals(request.param("client_id"))) {
				return refuse(BAD_APP_KEY, "unknown app key");
			}
			JSONArray accounts = data.optJSONArray("accounts");
			for (int i = 0; i < accounts.length(); i++) {
				JSONObject account = accounts.optJSONObject(i);
				if (account.optString("account").equals(request.param("username"))
						&& account.optString("password").equals(request.param("password"))) {
					String token = "2.00" + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
					tokens(server).put(token, account.optString("account"));
					return StubServer.Answer.json(new JSONObject().put("access_token", token)
							.put("uid", account.optString("uid")).put("name", account.optString("name"))
							.put("expires_in", 86400));
				}
			}
			return refuse(BAD_PASSWORD, "username or password error");
		});
		server.route("api.weibo.example/2/statuses/update.json", request -> {
			String account = accountOf(server, request.param("access_token"));
			String status = request.param("status");
			if (account == null) {
				return refuse(BAD_TOKEN, "invalid access token");
			}
			if (status == null || status.trim().isEmpty()) {
				return refuse(NO_STATUS, "status is missing");
			}
			if (status.length() > 140) {
				return refuse(TEXT_TOO_LONG, "text too long");
			}
			Map<String, String> last = map(server, "weibo.last");
			synchronized (last) {
				if (status.equals(last.get(account))) {
					return refuse(REPEAT_CONTENT, "repeated content");
				}
				last.put(account, status);
			}
			return StubServer.Answer.json(new JSONObject().put("id", server.requests().size())
					.put("text", status).put("account", account));
		});
	}

	/** The account a token that this stand-in issued belongs to, or null. */
	static String accountOf(StubServer server, String token) {
		return token == null ? null : tokens(server).get(token);
	}

	private static Map<String, String> tokens(StubServer server) {
		return map(server, "weibo.tokens");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> map(StubServer server, String key) {
		synchronized (server.state) {
			Object map = server.state.get(key);
			if (map == null) {
				map = Collections.synchronizedMap(new HashMap<String, String>());
				server.state.put(key, map);
			}
			return (Map<String, String>) map;
		}
	}

	private static StubServer.Answer refuse(int code, String error) throws Exception {
		return StubServer.Answer.text(400, "application/json; charset=utf-8",
				new JSONObject().put("error_code", code).put("error", error).toString());
	}
}
