/*
 * Part of stubs.StubServer, a stand-in for the app's outside servers: the live list, match info, live rooms and the old-or-new page.
 * The matches are MatchStub's season (stubs/data/matches.json, dated from today).
 */
package stubs;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class LiveStub {

	static void register(StubServer server) {
		// The matches from live_days before today to live_days after, by start.
		server.route("data.example/premierleague/live_v2", request -> {
			MatchStub.Season season = new MatchStub.Season();
			int days = season.data.getInt("live_days");
			List<MatchStub.Match> list = new ArrayList<MatchStub.Match>();
			for (MatchStub.Match m : season.matches) {
				LocalDate day = m.start.toLocalDate();
				if (!day.isBefore(LocalDate.now().minusDays(days)) && !day.isAfter(LocalDate.now().plusDays(days))) {
					list.add(m);
				}
			}
			Collections.sort(list, Comparator.comparing((MatchStub.Match m) -> m.start).thenComparing(m -> m.id));
			JSONArray data = new JSONArray();
			for (MatchStub.Match m : list) {
				data.put(season.json(m));
			}
			return answer(data);
		});
		server.route("data.example/premierleague/matchinfo", request -> {
			MatchStub.Season season = new MatchStub.Season();
			MatchStub.Match m = season.byId(request.param("id"));
			JSONArray data = new JSONArray();
			if (m != null) {
				data.put(season.json(m));
			}
			return answer(data);
		});
		// Every match has a live room; the rooms that start between sdate and edate (yyyyMMdd).
		server.route("data.example/video_pc_client/program_list", request -> {
			MatchStub.Season season = new MatchStub.Season();
			DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyyMMdd");
			LocalDate from = LocalDate.parse(request.param("sdate"), day);
			LocalDate to = LocalDate.parse(request.param("edate"), day);
			JSONArray data = new JSONArray();
			for (MatchStub.Match m : season.matches) {
				LocalDate start = m.start.toLocalDate();
				if (!start.isBefore(from) && !start.isAfter(to)) {
					data.put(new JSONObject().put("liveroom_url", MatchStub.roomUrl(m)).put("stage_id", String.valueOf(500000 + m.id))
							.put("android_url", "http://video.example/live/" + m.id + ".m3u8")
							.put("start_time_str", m.start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
				}
			}
			return answer(data);
		});
		server.route("mobile.example/iframe/7/2013/0118/29.html", request -> StubServer.Answer.json(new JSONObject().put("showold", new MatchStub.Season().data.getString("showold"))));
	}

	private static StubServer.Answer answer(JSONArray data) throws Exception {
		return StubServer.Answer.json(new JSONObject().put("result", MatchStub.result(data)));
	}
}
