/*
 * Part of stubs.StubServer, a stand-in for the app's outside servers: live push items.
 */
package stubs;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PushStub {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(StubServer server) {
		server.route("feed.example/api/client/topnews.php", request -> {
			if (!"3".equals(request.param("type"))) {
				return StubServer.Answer.notFound();
			}
			JSONArray items = new JSONArray(StubServer.data("push.json"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < items.length(); i++) {
				list.add(items.getJSONObject(i));
			}
			// Newest first; the data gives each item's age, so the times follow the live matches' today.
			Collections.sort(list, Comparator.comparing((JSONObject item) -> item.optInt("minutes_ago")));
			JSONArray data = new JSONArray();
			for (JSONObject item : list) {
				JSONObject push = new JSONObject().put("id", item.getLong("id")).put("content", item.getString("content"))
						.put("datetime", LocalDateTime.now().minusMinutes(item.getInt("minutes_ago")).format(TIME));
				if (item.has("match")) {
					push.put("otherdata", new JSONObject().put("id", item.getLong("match")));
				}
				data.put(push);
			}
			JSONObject result = new JSONObject().put("status", new JSONObject().put("code", 0)).put("data", data);
			return StubServer.Answer.json(new JSONObject().put("result", result));
		});
	}
}
