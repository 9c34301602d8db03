/*
 * Part of stubs.StubServer, a stand-in for the app's outside servers: a match's clips.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

class HighlightsStub {

	static void register(StubServer server) {
		server.route("data.example/premierleague/videolist", request -> {
			// The clips of the data whose match page is the url asked for, none for another page.
			JSONArray videos = new JSONObject(StubServer.data("videos.json")).getJSONArray("videos");
			JSONArray data = new JSONArray();
			for (int i = 0; i < videos.length(); i++) {
				if (videos.getJSONObject(i).getString("match_page").equals(request.param("url"))) {
					data.put(videos.getJSONObject(i));
				}
			}
			return DetailsStub.answer(DetailsStub.status(0, "ok").put("data", data));
		});
	}
}
