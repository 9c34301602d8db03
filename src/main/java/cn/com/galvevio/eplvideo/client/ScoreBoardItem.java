/*
 * Holds one row of a league standings table, with overall and home/away split results, filled from
 * a JSON object by parserItem and then read through getters. Every value except status is kept as
 * the raw string from the response. No number parsing happens here, so callers convert counts and
 * scores themselves.
 */
package cn.com.galvevio.eplvideo.client;

import org.json.JSONObject;

public class ScoreBoardItem {

	/**
	 * All string fields start null and change only when parserItem gets a non-null object.
	 */
	private String league_id = null;
	private String team_id = null;
	private String team_chinese = null;
	private String team_order = null;
	private String count = null;
	private String win = null;
	private String lose = null;
	private String draw = null;
	private String goal = null;
	private String losegoal = null;
	private String truegoal = null;
	private String score = null;
	private String time = null;
	private String group = null;
	private String change_score = null;
	/**
	 * status is the only integer field; optInt makes it 0 when the key is missing or not numeric.
	 */
	private int status = 0;
	/**
	 * The home_ and away_ fields mirror the overall fields above, split by venue.
	 */
	private String home_score = null;
	private String away_score = null;
	private String home_win = null;
	private String away_win = null;
	private String home_lose = null;
	private String away_lose = null;
	private String home_draw = null;
	private String away_draw = null;
	private String home_goal = null;
	private String away_goal = null;
	private String home_losegoal = null;
	private String away_losegoal = null;
	private String home_truegoal = null;
	private String away_truegoal = null;
	
	/**
	 * 解析积分榜条目
	 * @param jsonObj 
	 */
	public ScoreBoardItem parserItem(JSONObject jsonObj) {
		// Returning this lets the caller build and fill an item in one expression, as new
		// ScoreBoardItem().parserItem(obj); a null object returns null so the list builder can
		// skip it.
		if(jsonObj!=null){
			// optString without a fallback turns every missing key into an empty string, so after
			// parsing no string field is null, unlike on a fresh instance.
			league_id = jsonObj.optString("league_id");
			team_id = jsonObj.optString("team_id");
			team_chinese = jsonObj.optString("team_chinese");
			team_order = jsonObj.optString("team_order");
			// count, win, lose, draw and the goal fields are read as text even when the server
			// sends numbers; optString turns a number such as 3 into "3".
			count = jsonObj.optString("count");
			win = jsonObj.optString("win");
			lose = jsonObj.optString("lose");
			draw = jsonObj.optString("draw");
			goal = jsonObj.optString("goal");
			losegoal = jsonObj.optString("losegoal");
			truegoal = jsonObj.optString("truegoal");
			score = jsonObj.optString("score");
			time = jsonObj.optString("time");
			group = jsonObj.optString("group");
			change_score = jsonObj.optString("change_score");
			status = jsonObj.optInt("status");
			home_score = jsonObj.optString("home_score");
			away_score = jsonObj.optString("away_score");
			home_win = jsonObj.optString("home_win");
			away_win = jsonObj.optString("away_win");
			home_lose = jsonObj.optString("home_lose");
			away_lose = jsonObj.optString("away_lose");
			home_draw = jsonObj.optString("home_draw");
			away_draw = jsonObj.optString("away_draw");
			home_goal = jsonObj.optString("home_goal");
			away_goal = jsonObj.optString("away_goal");
			home_losegoal = jsonObj.optString("home_losegoal");
			away_losegoal = jsonObj.optString("away_losegoal");
			home_truegoal = jsonObj.optString("home_truegoal");
			away_truegoal = jsonObj.optString("away_truegoal");
		}
		else{
			// The fields keep their previous values here; on a new instance they all remain null
			// and status stays 0.
			return null;
		}
		return this;
	}

	public String getLeague_id() {
		return league_id;
	}

	public String getTeam_id() {
		return team_id;
	}

	public String getTeam_chinese() {
		return team_chinese;
	}

	public String getTeam_order() {
		return team_order;
	}

	public String getCount() {
		return count;
	}

	public String getWin() {
		return win;
	}

	public String getLose() {
		return lose;
	}

	public String getDraw() {
		return draw;
	}

	public String getGoal() {
		return goal;
	}

	public String getLosegoal() {
		return losegoal;
	}

	public String getTruegoal() {
		return truegoal;
	}

	public String getScore() {
		return score;
	}

	public String getTime() {
		return time;
	}

	public String getGroup() {
		return group;
	}

	public String getChange_score() {
		return change_score;
	}

	public int getStatus() {
		return status;
	}

	public String getHome_score() {
		return home_score;
	}

	public String getAway_score() {
		return away_score;
	}

	public String getHome_win() {
		return home_win;
	}

	public String getAway_win() {
		return away_win;
	}

	public String getHome_lose() {
		return home_lose;
	}

	public String getAway_lose() {
		return away_lose;
	}

	public String getHome_draw() {
		return home_draw;
	}

	public String getAway_draw() {
		return away_draw;
	}

	public String getHome_goal() {
		return home_goal;
	}

	public String getAway_goal() {
		return away_goal;
	}

	public String getHome_losegoal() {
		return home_losegoal;
	}

	public String getAway_losegoal() {
		return away_losegoal;
	}

	public String getHome_truegoal() {
		return home_truegoal;
	}

	public String getAway_truegoal() {
		return away_truegoal;
	}
	
	
}
