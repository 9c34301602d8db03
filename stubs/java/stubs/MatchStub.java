/*
 * Part of stubs.StubServer, a stand-in for the app's outside servers: competition, schedules, table and scorers.
 * The season (fixtures, dates, scores) is computed from stubs/data/matches.json and today's date.
 */
package stubs;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

class MatchStub {

	static final int LEAGUE = 8;
	static final int CUP = 32;
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");

	/** One match of the season. */
	static class Match {
		int id, game, rnd, slot;
		String home, away, roundName;
		LocalDateTime start;
		int score1, score2, pen1, pen2;
		String videoUrl = "";

		/** 1 not started, 2 playing (two hours from the start), 3 over. */
		int status(LocalDateTime now) {
			return now.isBefore(start) ? 1 : now.isBefore(start.plusHours(2)) ? 2 : 3;
		}
	}

	/** The season as the data and today make it. */
	static class Season {
		final JSONObject data;
		final LocalDateTime now = LocalDateTime.now();
		final Map<String, String> names = new HashMap<String, String>();
		final List<Match> matches = new ArrayList<Match>();
		final List<JSONObject> clips = new ArrayList<JSONObject>();

		Season() throws Exception {
			data = new JSONObject(StubServer.data("matches.json"));
			JSONArray videos = new JSONObject(StubServer.data("videos.json")).getJSONArray("videos");
			for (int i = 0; i < videos.length(); i++) {
				clips.add(videos.getJSONObject(i));
			}
			JSONArray clubs = data.getJSONArray("clubs");
			String[] keys = new String[clubs.length()];
			for (int i = 0; i < keys.length; i++) {
				keys[i] = clubs.getJSONObject(i).getString("key");
				names.put(keys[i], clubs.getJSONObject(i).getString("name"));
			}
			league(keys, data.getJSONObject("league"));
			cup(data.getJSONObject("fa_cup"));
		}

		/** A circle round robin: the first club stays, the others turn; the second half swaps homes. */
		private void league(String[] keys, JSONObject league) throws Exception {
			int n = keys.length, half = n - 1;
			JSONArray slots = league.getJSONArray("slots");
			LocalDateTime hour = now.truncatedTo(ChronoUnit.HOURS);
			for (int rnd = 1; rnd <= league.getInt("max_rnd"); rnd++) {
				int r = (rnd - 1) % half;
				int[] order = new int[n];
				for (int i = 1; i < n; i++) {
					order[i] = 1 + (i - 1 + r) % half;
				}
				long week = 7L * (rnd - league.getInt("anchor_rnd"));
				for (int i = 0; i < n / 2; i++) {
					JSONObject slot = slots.getJSONObject(i);
					Match m = new Match();
					m.game = LEAGUE;
					m.rnd = rnd;
					m.slot = i + 1;
					m.id = 10000 + rnd * 100 + m.slot;
					m.roundName = "第" + rnd + "轮";
					boolean swap = rnd > half;
					m.home = keys[swap ? order[n - 1 - i] : order[i]];
					m.away = keys[swap ? order[i] : order[n - 1 - i]];
					long days = week + slot.getInt("day");
					m.start = slot.has("hour") ? hour.plusDays(days).plusHours(slot.getInt("hour"))
							: LocalDate.now().plusDays(days).atTime(LocalTime.parse(slot.getString("time")));
					score(m);
					clip(m);
					matches.add(m);
				}
			}
		}

		/** A knock-out: round 1 pairs the listed clubs, each later round the winners before it.
		 * Each tie's video link is its match page on the highlights host, which no clip names. */
		private void cup(JSONObject cup) throws Exception {
			JSONArray list = cup.getJSONArray("clubs");
			List<String> clubs = new ArrayList<String>();
			for (int i = 0; i < list.length(); i++) {
				clubs.add(list.getString(i));
			}
			JSONArray days = cup.getJSONArray("days");
			for (int k = 1; k <= days.length(); k++) {
				List<String> winners = new ArrayList<String>();
				for (int t = 0; t < clubs.size() / 2; t++) {
					Match m = new Match();
					m.game = CUP;
					m.rnd = k;
					m.slot = 10 + t + 1;
					m.id = 20000 + k * 100 + t + 1;
					m.roundName = cup.getJSONArray("rounds").getString(k - 1);
					m.home = clubs.get(2 * t);
					m.away = clubs.get(2 * t + 1);
					m.start = LocalDate.now().plusDays(days.getInt(k - 1)).atTime(LocalTime.parse(cup.getString("time")));
					m.videoUrl = "http://sports.example/match/" + m.id + ".html";
					score(m);
					if (m.score1 == m.score2) {
						m.pen1 = 3 + m.id % 3;
						m.pen2 = m.pen1 + (m.id % 2 == 0 ? 1 : -1);
					}
					winners.add(m.score1 + m.pen1 > m.score2 + m.pen2 ? m.home : m.away);
					matches.add(m);
				}
				clubs = winners;
			}
		}

		private static void score(Match m) {
			m.score1 = (m.id * 37 % 11) % 4;
			m.score2 = (m.id * 53 % 13) % 3;
		}

		/** A clip of this pairing (home first) gives the score and the video link: the clip's page
		 * for even ids (video details), the match page for odd ones (highlights). */
		private void clip(Match m) throws Exception {
			for (JSONObject c : clips) {
				JSONArray teams = c.getJSONArray("teams");
				Matcher score = Pattern.compile(" (\\d+)-(\\d+) ").matcher(c.getString("title"));
				if (teams.getString(0).equals(m.home) && teams.getString(1).equals(m.away) && score.find()) {
					m.score1 = Integer.parseInt(score.group(1));
					m.score2 = Integer.parseInt(score.group(2));
					m.videoUrl = c.getString(m.id % 2 == 0 ? "url" : "match_page");
					return;
				}
			}
		}

		List<Match> game(int game) {
			List<Match> list = new ArrayList<Match>();
			for (Match m : matches) {
				if (m.game == game) {
					list.add(m);
				}
			}
			return list;
		}

		Match byId(String id) {
			for (Match m : matches) {
				if (String.valueOf(m.id).equals(id)) {
					return m;
				}
			}
			return null;
		}

		/** The first round with a match not over, else the last. */
		int currentRound(int game) {
			int last = 0;
			for (Match m : game(game)) {
				last = Math.max(last, m.rnd);
			}
			for (int rnd = 1; rnd <= last; rnd++) {
				for (Match m : game(game)) {
					if (m.rnd == rnd && m.status(now) != 3) {
						return rnd;
					}
				}
			}
			return last;
		}

		/** A match as the live list, match info and schedules give it. */
		JSONObject json(Match m) throws Exception {
			int status = m.status(now);
			JSONObject o = new JSONObject();
			o.put("id", String.valueOf(m.id));
			o.put("status", String.valueOf(status));
			o.put("date", m.start.format(DAY));
			o.put("time", m.start.format(CLOCK));
			o.put("Team1", names.get(m.home));
			o.put("Team2", names.get(m.away));
			o.put("Flag1", "http://img.example/flag/" + m.home + ".png");
			o.put("Flag2", "http://img.example/flag/" + m.away + ".png");
			String cn = m.game == CUP ? "足总杯" : "英超";
			o.put("Title", m.roundName + " " + cn + "：" + names.get(m.home) + "VS" + names.get(m.away));
			o.put("ShortTitle", cn);
			// A match under way shows the goals scored so far.
			long minutes = Math.min(120, ChronoUnit.MINUTES.between(m.start, now));
			o.put("Score1", status == 1 ? 0 : status == 2 ? m.score1 * minutes / 120 : m.score1);
			o.put("Score2", status == 1 ? 0 : status == 2 ? m.score2 * minutes / 120 : m.score2);
			o.put("penalties1", status == 3 ? m.pen1 : 0);
			o.put("penalties2", status == 3 ? m.pen2 : 0);
			if (status == 3) {
				o.put("VideoUrl", m.videoUrl);
			} else {
				o.put("VideoLiveUrl", roomUrl(m));
				o.put("livecast_id", String.valueOf(m.id));
				o.put("m3u8", "http://video.example/live/" + m.id + ".m3u8");
			}
			return o;
		}
	}

	/** Live rooms are reused round after round: a room is told apart by its start. */
	static String roomUrl(Match m) {
		return "http://sports.example/live/room" + m.slot + ".html";
	}

	static JSONObject result(Object data) throws Exception {
		JSONObject result = new JSONObject();
		result.put("status", new JSONObject().put("code", 0).put("msg", ""));
		result.put("data", data);
		return result;
	}

	static void register(StubServer server) {
		server.route("data.example/sportsvideo/pl", request -> {
			Season season = new Season();
			JSONArray top = new JSONArray();
			JSONArray teams = season.data.getJSONArray("top_teams");
			for (int i = 0; i < teams.length(); i++) {
				top.put(new JSONObject().put("top_name", season.names.get(teams.getString(i))));
			}
			JSONObject data = new JSONObject().put("game", season.data.getString("first_game")).put("top", top);
			return StubServer.Answer.json(new JSONObject().put("result", result(data)));
		});
		server.route("data.example/footv1/schedule", request -> schedule(request, LEAGUE));
		server.route("data.example/sports_other/client_data_schedule/", request -> schedule(request, CUP));
		server.route("data.example/footv1/rank_data_output", request -> StubServer.Answer.json(new JSONObject().put("result", result(table(new Season())))));
		server.route("data.example/footv1/opta_rank", request -> StubServer.Answer.json(new JSONObject().put("result", result(scorers(new Season())))));
	}

	/** One round (rnd absent or 0: the current one), the top_teams clubs' matches first. */
	static StubServer.Answer schedule(StubServer.Request request, int game) throws Exception {
		Season season = new Season();
		int max = 0;
		for (Match m : season.game(game)) {
			max = Math.max(max, m.rnd);
		}
		int cur = season.currentRound(game);
		int rnd = request.intParam("rnd", 0);
		rnd = rnd <= 0 ? cur : Math.min(rnd, max);
		final List<String> top = new ArrayList<String>();
		String topTeams = request.param("top_teams");
		if (topTeams != null) {
			top.addAll(Arrays.asList(topTeams.split(",")));
		}
		List<Match> round = new ArrayList<Match>();
		for (Match m : season.game(game)) {
			if (m.rnd == rnd) {
				round.add(m);
			}
		}
		Collections.sort(round, Comparator.comparing((Match m) -> !(top.contains(season.names.get(m.home)) || top.contains(season.names.get(m.away))))
				.thenComparing(m -> m.start).thenComparing(m -> m.id));
		JSONArray data = new JSONArray();
		for (Match m : round) {
			data.put(season.json(m));
		}
		JSONObject result = result(data).put("max_rnd", max).put("cur_rnd", cur).put("rnd_num", rnd);
		if (game == CUP) {
			result.put("cn", season.data.getJSONObject("fa_cup").getString("name"));
		}
		return StubServer.Answer.json(new JSONObject().put("result", result));
	}

	/** The table of the finished league matches: 3 points a win, 1 a draw; by points, then goal
	 * difference, then goals. */
	static JSONArray table(Season season) throws Exception {
		final Map<String, int[]> rows = new HashMap<String, int[]>(); // played, won, drawn, lost, for, against
		final List<String> clubs = new ArrayList<String>();
		JSONArray list = season.data.getJSONArray("clubs");
		for (int i = 0; i < list.length(); i++) {
			clubs.add(list.getJSONObject(i).getString("key"));
			rows.put(clubs.get(i), new int[6]);
		}
		for (Match m : season.game(LEAGUE)) {
			if (m.status(season.now) == 3) {
				count(rows.get(m.home), m.score1, m.score2);
				count(rows.get(m.away), m.score2, m.score1);
			}
		}
		Collections.sort(clubs, Comparator.comparing((String c) -> -points(rows.get(c)))
				.thenComparing(c -> -(rows.get(c)[4] - rows.get(c)[5])).thenComparing(c -> -rows.get(c)[4]));
		JSONArray data = new JSONArray();
		for (int i = 0; i < clubs.size(); i++) {
			int[] r = rows.get(clubs.get(i));
			data.put(new JSONObject().put("team_chinese", season.names.get(clubs.get(i))).put("team_order", String.valueOf(i + 1))
					.put("count", String.valueOf(r[0])).put("win", String.valueOf(r[1])).put("draw", String.valueOf(r[2]))
					.put("lose", String.valueOf(r[3])).put("goal", String.valueOf(r[4])).put("losegoal", String.valueOf(r[5]))
					.put("truegoal", String.valueOf(r[4] - r[5])).put("score", String.valueOf(points(r))));
		}
		return data;
	}

	private static void count(int[] row, int scored, int conceded) {
		row[0]++;
		row[scored > conceded ? 1 : scored == conceded ? 2 : 3]++;
		row[4] += scored;
		row[5] += conceded;
	}

	private static int points(int[] row) {
		return 3 * row[1] + row[2];
	}

	/** The scorers by goals; penalties in item3. */
	static JSONArray scorers(Season season) throws Exception {
		JSONArray list = season.data.getJSONArray("scorers");
		List<JSONObject> scorers = new ArrayList<JSONObject>();
		for (int i = 0; i < list.length(); i++) {
			scorers.add(list.getJSONObject(i));
		}
		Collections.sort(scorers, Comparator.comparing((JSONObject s) -> -s.optInt("goals")));
		JSONArray data = new JSONArray();
		for (int i = 0; i < scorers.size(); i++) {
			JSONObject s = scorers.get(i);
			data.put(new JSONObject().put("num", i + 1).put("player_name", s.getString("player"))
					.put("team_name", season.names.get(s.getString("club"))).put("item1", s.getInt("goals")).put("item3", s.getInt("penalties")));
		}
		return data;
	}
}
