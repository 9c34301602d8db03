/*
 * Part of stubs.StubServer, a stand-in for the app's outside servers: video details and comments.
 */
package stubs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class DetailsStub {

	/** Comments a page of page/info holds. */
	static final int PAGE_SIZE = 20;

	static void register(final StubServer server) {
		server.route("data.example/premierleague/getvideo", request -> {
			JSONObject video = videoOf(request.param("url"));
			if (video == null) {
				return answer(status(1, "no such video"));
			}
			JSONObject data = new JSONObject();
			for (String key : new String[] { "vid", "ipad_vid", "title", "imagelink", "desc", "time_length", "channel", "newsid" }) {
				data.put(key, video.get(key));
			}
			data.put("playlink", video.getString("url"));
			data.put("play_times", video.getInt("hot"));
			data.put("pubdate", video.getString("time"));
			data.put("result", 1);
			return answer(status(0, "ok").put("data", data));
		});
		server.route("comments.example/page/info", request -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject comment : new ArrayList<JSONObject>(comments(server))) {
				if (comment.getString("channel").equals(request.param("channel")) && comment.getString("newsid").equals(request.param("newsid"))) {
					found.add(comment);
				}
			}
			// Newest first; the times sort as text.
			Collections.sort(found, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return b.optString("time").compareTo(a.optString("time"));
				}
			});
			int from = (Math.max(request.intParam("page", 1), 1) - 1) * PAGE_SIZE;
			JSONArray data = new JSONArray();
			for (int i = from; i < found.size() && i < from + PAGE_SIZE; i++) {
				data.put(found.get(i));
			}
			return answer(status(0, "ok").put("data", data));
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
			JSONObject comment = new JSONObject();
			comment.put("channel", request.param("channel"));
			comment.put("newsid", request.param("newsid"));
			comment.put("nick", nameOf(account));
			comment.put("usertype", request.param("usertype"));
			comment.put("content", content);
			comment.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
			comment.put("replies", new JSONArray());
			comments(server).add(comment);
			return answer(status(0, "ok"));
		});
	}

	/** The video of the data with that page url, or null. */
	private static JSONObject videoOf(String url) throws Exception {
		JSONArray videos = new JSONObject(StubServer.data("videos.json")).getJSONArray("videos");
		for (int i = 0; i < videos.length(); i++) {
			if (videos.getJSONObject(i).getString("url").equals(url)) {
				return videos.getJSONObject(i);
			}
		}
		return null;
	}

	/** The comments kept while the server runs, seeded from comments.json. */
	@SuppressWarnings("unchecked")
	private static List<JSONObject> comments(StubServer server) throws Exception {
		synchronized (server.state) {
			List<JSONObject> list = (List<JSONObject>) server.state.get("details.comments");
			if (list == null) {
				list = Collections.synchronizedList(new ArrayList<JSONObject>());
				JSONArray seed = new JSONObject(StubServer.data("comments.json")).getJSONArray("comments");
				for (int i = 0; i < seed.length(); i++) {
					list.add(seed.getJSONObject(i));
				}
				server.state.put("details.comments", list);
			}
			return list;
		}
	}

	/** The name weibo.json gives the account, which the comment shows as its nick. */
	private static String nameOf(String account) throws Exception {
		JSONArray accounts = new JSONObject(StubServer.data("weibo.json")).getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			if (accounts.getJSONObject(i).getString("account").equals(account)) {
				return accounts.getJSONObject(i).getString("name");
			}
		}
		return account;
	}

	static JSONObject status(int code, String msg) throws Exception {
		return new JSONObject().put("status", new JSONObject().put("code", code).put("msg", msg));
	}

	static StubServer.Answer answer(JSONObject result) throws Exception {
		return StubServer.Answer.json(new JSONObject().put("result", result));
	}
}
