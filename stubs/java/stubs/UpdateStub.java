/*
 * Part of stubs.StubServer, a stand-in for the app's outside servers: the newest app version.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

class UpdateStub {

	/** State key: when set (an Integer), versions with a higher code count as not released yet. */
	static final String RELEASED = "update.released";

	static void register(StubServer server) {
		server.route("mobile.example/eplvideo/update.json", request -> {
			JSONArray versions = new JSONArray(StubServer.data("update.json"));
			Object released = server.state.get(RELEASED);
			JSONObject newest = null;
			for (int i = 0; i < versions.length(); i++) {
				JSONObject version = versions.getJSONObject(i);
				int code = version.getInt("code");
				if ((released == null || code <= (Integer) released) && (newest == null || code > newest.getInt("code"))) {
					newest = version;
				}
			}
			return newest == null ? StubServer.Answer.notFound() : StubServer.Answer.json(newest);
		});
	}
}
