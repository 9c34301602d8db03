/*
 * Part of stubs.StubServer, a stand-in for the app's outside servers: video details and comments.
 */
package stubs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class DetailsStub {

	static void register(final StubServer server) {
		server.route("data.example/premierleague/getvideo", request -> {
			JSONObject video = find(new JSONObject(StubServer.data("videos.json")).getJSONArray("videos"), "url", request.param("url"));
			if (video == null) {
				return answer(status(1, "no such video"));
			}
			JSONObject data = new JSONObject(video.toString());
			data.put("playlink", video.getString("url")).put("play_times", video.getInt("hot")).put("pubdate", video.getString("time")).put("result", 1);
			return answer(status(0, "ok").put("data", data));
		});
		server.route("comments.example/page/info", request -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject comment : new ArrayList<JSONObject>(comments(server))) {
				if (comment.getString("channel").equals(request.param("channel")) && comment.getString("newsid").equals(request.param("newsid"))) {
					found.add(comment);
				}
			}
			// Newest first (the times sort as text), twenty a page.
			Collections.sort(found, (a, b) -> b.optString("time").compareTo(a.optString("time")));
			int from = Math.max(request.intParam("page", 1) - 1, 0) * 20;
			return answer(status(0, "ok").put("data", new JSONArray(found.subList(Math.min(from, found.size()), Math.min(from + 20, found.size())))));
		});
		server.route("comments.example/cmnt/submit_client", request -> {
			String content = request.param("content");
			if (!"POST".equals(request.method) || request.param("channel") == null || request.param("newsid") == null || content == null || content.trim().isEmpty()) {
				return answer(status(1, "bad request"));
			}
			String account = WeiboStub.accountOf(server, request.param("access_token"));
			if (account == null) {
				return answer(status(2, "invalid access_token"));
			}
			// The comment shows the name weibo.json gives the account.
			JSONObject user = find(new JSONObject(StubServer.data("weibo.json")).getJSONArray("accounts"), "account", account);
			JSONObject comment = new JSONObject().put("channel", request.param("channel")).put("newsid", request.param("newsid"));
			comment.put("nick", user.getString("name")).put("usertype", request.param("usertype")).put("content", content);
			comment.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
			comments(server).add(comment);
			return answer(status(0, "ok"));
		});
	}

	/** The entry of the array whose key has that value, or null. */
	private static JSONObject find(JSONArray array, String key, String value) {
		for (int i = 0; i < array.length(); i++) {
			if (array.optJSONObject(i).optString(key).equals(value)) {
				return array.optJSONObject(i);
			}
		}
		return null;
	}

	/** The comments kept while the server runs, seeded from comments.json. */
	@SuppressWarnings("unchecked")
	private static List<JSONObject> comments(StubServer server) throws Exception {
		synchronized (server.state) {
			if (!server.state.containsKey("details.comments")) {
				JSONArray seed = new JSONObject(StubServer.data("comments.json")).getJSONArray("comments");
				List<JSONObject> list = Collections.synchronizedList(new ArrayList<JSONObject>());
				for (int i = 0; i < seed.length(); i++) {
					list.add(seed.getJSONObject(i));
				}
				server.state.put("details.comments", list);
			}
			return (List<JSONObject>) server.state.get("details.comments");
		}
	}

	static JSONObject status(int code, String msg) throws Exception {
		return new JSONObject().put("status", new JSONObject().put("code", code).put("msg", msg));
	}

	static StubServer.Answer answer(JSONObject result) throws Exception {
		return StubServer.Answer.json(new JSONObject().put("result", result));
	}
}
