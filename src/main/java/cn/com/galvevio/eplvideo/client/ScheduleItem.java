/*
 * One match record read from a JSON object, kept Serializable, and extended by LiveItem with
 * stream fields. parserItem copies each key into a field, converting numeric-looking strings to
 * int, and derives hour from time. Fields can change only through parserItem, setId and
 * setShortTitle, since every other field has a getter alone.
 */
package cn.com.galvevio.eplvideo.client;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Parsed field by field; LiveItem overrides parserItem and calls this version first.
 */
public class ScheduleItem implements Serializable {

	/**
	 * Java serialization checks this value when reading stored instances, so changing it makes
	 * earlier serialized data unreadable.
	 */
	private static final long serialVersionUID = -7616883120743260811L;

	/**
	 * Read with optString, so a missing key gives an empty string, never null.
	 */
	private String id = null; // "id":"398124",

	private int type_id = 0; // "type_id":6,

	private String season_id = null; // "season_id":"266",

	private int matchday = 0; // "matchday":36,

	private String venue_id = null; // "venue_id":"1541",

	private String home_id = null; // "home_id":"2443",

	/**
	 * Read with optInt: a JSON number or numeric string is converted, and anything else gives 0.
	 */
	private int home_score = 0; // "home_score":0,

	private String home_lineup_type_id = null; // "home_lineup_type_id":"66",

	private String away_id = null; // "away_id":"1",

	/**
	 * The sample holds the score as a string; optInt converts "0" to 0 and falls back to 0 for
	 * non-numbers.
	 */
	private int away_score = 0; // "away_score":"0",

	private String away_lineup_type_id = null; // "away_lineup_type_id":"53",

	private int round_number = 0; // "round_number":0,

	private int winner = 0; // "winner":0,

	/**
	 * Parsed as int from text such as "1"; it is 0 when missing or not numeric.
	 */
	private int status = 0; // "status":"1",

	private int day = 0; // "day":19,

	private String live_home_id = null; // "live_home_id":"",

	private String live_away_id = null; // "live_away_id":"",

	private int score1_half = 0; // "score1_half":0,

	private int score2_half = 0; // "score2_half":0,

	/**
	 * Score1 and Score2 are read from keys with an upper-case S, separate from score1_half and
	 * score2_half.
	 */
	private int Score1 = 0; // "Score1":1,

	private int Score2 = 0; // "Score2":0,

	private String livecast_id = null; // "livecast_id":"",

	private String type_name = null; // "type_name":"欧洲冠军杯",

	private String period = null; // "period":"中场",

	private String venue = null; // "venue":"阿里安·...",

	private String city = null; // "city":"法兰克福",

	private String home_name = null; // "home_name":"阿森纳(英超)",

	private String away_name = null; // "away_name":"拜仁",

	/**
	 * date and time stay as text; only hour is derived, and from time alone.
	 */
	private String date = null; // "date":"2012-02-22",

	private String time = null; // "time":"00:45",

	/**
	 * Not a JSON key: derived from time by setHour, so "00:45" gives "00".
	 */
	private String hour = null;
	
	private String have_add = null; // "have_add":"N",

	private String have_penalty = null; // "have_penalty":"N",

	private String match_type = null; // "match_type":"",

	private String result_type = null; // "result_type":"",

	private String group_name = null; // "group_name":"",

	private String round_type = null; // "round_type":"",

	private String referee_first_name = null; // "referee_first_name":"",

	private String referee_last_name = null; // "referee_last_name":"",

	/**
	 * Kept as raw text; no date parsing is done here.
	 */
	private String modify_time = null; // "modify_time":"2012-02-22 02:08:47",

	private String date_s = null; // "date_s":"-",

	private String home_name_cn = null; // "home_name_cn":"阿森纳",

	private String away_name_cn = null; // "away_name_cn":"拜仁",

	private String Flag1 = null; // "Flag1":"",

	private String Flag1_small = null; // "Flag1_small":"",

	private String Flag2 = null; // "Flag2":"",

	private String Flag2_small = null; // "Flag2_small":"",

	private String Title = null; // "Title":"2012/02/22 欧洲冠军杯-1\/8决赛：拜仁VS阿森纳",

	private String Team1 = null; // "Team1":"阿森纳",

	private String Team2 = null; // "Team2":"拜仁",

	/**
	 * A value such as "-" is not numeric, so optInt leaves 0.
	 */
	private int PeopleNum = 0; // "PeopleNum":"-",

	private String MatchCity = null; // "MatchCity":"法兰克福",

	private String Situation = null; // "Situation":"0-4'-0",

	private String VideoUrl = null; // "VideoUrl"

	private String LiveUrl = null; // "LiveUrl":"",

	private String VideoLiveUrl = null; // "VideoLiveUrl"

	/**
	 * Left as text like the other date fields; hour comes from time, not from this.
	 */
	private String MatchDate = null; // "MatchDate":"2012-02-22 00:45:00",

	/**
	 * Filled from the key "ShortTitle", whose first letter differs from the field name.
	 */
	private String shortTitle = null; // "ShortTitle":"拜仁VS阿森纳",

	/**
	 * Empty record; parserItem fills it in place.
	 */
	public ScheduleItem() {
	}

	/**
	 * Overwrites every field from jsonObj. Keys absent from the object become "" for strings and 0
	 * for ints, not null, so any non-null object returns this. Only a null argument returns null
	 * and leaves the fields as they were.
	 */
	public ScheduleItem parserItem(JSONObject jsonObj) {
		if (jsonObj != null) {
			// Existing values are replaced, not merged: a second call with a sparse object resets
			// missing strings to "" and ints to 0.
			this.id = jsonObj.optString("id");
			this.type_id = jsonObj.optInt("type_id");
			this.season_id = jsonObj.optString("season_id");
			this.matchday = jsonObj.optInt("matchday");
			this.venue_id = jsonObj.optString("venue_id");
			this.home_id = jsonObj.optString("home_id");
			this.home_score = jsonObj.optInt("home_score");
			this.home_lineup_type_id = jsonObj.optString("home_lineup_type_id");
			this.away_id = jsonObj.optString("away_id");
			this.away_score = jsonObj.optInt("away_score");
			this.away_lineup_type_id = jsonObj.optString("away_lineup_type_id");
			this.round_number = jsonObj.optInt("round_number");
			this.winner = jsonObj.optInt("winner");
			this.status = jsonObj.optInt("status");
			this.day = jsonObj.optInt("day");
			this.live_home_id = jsonObj.optString("live_home_id");
			this.live_away_id = jsonObj.optString("live_away_id");
			this.score1_half = jsonObj.optInt("score1_half");
			this.score2_half = jsonObj.optInt("score2_half");
			this.Score1 = jsonObj.optInt("Score1");
			this.Score2 = jsonObj.optInt("Score2");
			this.livecast_id = jsonObj.optString("livecast_id");
			this.type_name = jsonObj.optString("type_name");
			this.period = jsonObj.optString("period");
			this.venue = jsonObj.optString("venue");
			this.city = jsonObj.optString("city");
			this.home_name = jsonObj.optString("home_name");
			this.away_name = jsonObj.optString("away_name");
			this.date = jsonObj.optString("date");
			this.time = jsonObj.optString("time");
			// Must follow the time assignment, since setHour reads the time just stored.
			setHour(this.time);
			this.have_add = jsonObj.optString("have_add");
			this.have_penalty = jsonObj.optString("have_penalty");
			this.match_type = jsonObj.optString("match_type");
			this.result_type = jsonObj.optString("result_type");
			this.group_name = jsonObj.optString("group_name");
			this.round_type = jsonObj.optString("round_type");
			this.referee_first_name = jsonObj.optString("referee_first_name");
			this.referee_last_name = jsonObj.optString("referee_last_name");
			this.modify_time = jsonObj.optString("modify_time");
			this.date_s = jsonObj.optString("date_s");
			this.home_name_cn = jsonObj.optString("home_name_cn");
			this.away_name_cn = jsonObj.optString("away_name_cn");
			this.Flag1 = jsonObj.optString("Flag1");
			this.Flag1_small = jsonObj.optString("Flag1_small");
			this.Flag2 = jsonObj.optString("Flag2");
			this.Flag2_small = jsonObj.optString("Flag2_small");
			this.Title = jsonObj.optString("Title");
			this.Team1 = jsonObj.optString("Team1");
			this.Team2 = jsonObj.optString("Team2");
			this.PeopleNum = jsonObj.optInt("PeopleNum");
			this.MatchCity = jsonObj.optString("MatchCity");
			this.Situation = jsonObj.optString("Situation");
			this.VideoUrl = jsonObj.optString("VideoUrl");
			this.LiveUrl = jsonObj.optString("LiveUrl");
			this.VideoLiveUrl = jsonObj.optString("VideoLiveUrl");
			this.MatchDate = jsonObj.optString("MatchDate");
			this.shortTitle = jsonObj.optString("ShortTitle");
			
			// optString without a fallback never yields null, so this holds for every non-null
			// object.
			if(this.id != null) {
				return this;
			}
		}
		// Reached only for a null jsonObj.
		return null;
	}

	/**
	 * Keeps the text before the first colon: "00:45" gives "00", a time with no colon is kept
	 * whole, and a missing time ("") gives "". A null argument would throw, but parserItem only
	 * passes optString results.
	 */
	private void setHour(String time) {
		this.hour = time.split(":")[0]; // 一般只有 时间类型才需要重写该实体字段，用一个新的字段来保存某种时间类型，比较方便使用。
	}

	/**
	 * This is null until parserItem has run.
	 */
	public String getHour() {
		return hour;
	}

	public String getId() {
		return id;
	}

	/**
	 * One of only two setters; most fields change only through parserItem.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public int getType_id() {
		return type_id;
	}

	public String getSeason_id() {
		return season_id;
	}

	public int getMatchday() {
		return matchday;
	}

	public String getVenue_id() {
		return venue_id;
	}

	public String getHome_id() {
		return home_id;
	}

	public int getHome_score() {
		return home_score;
	}

	public String getHome_lineup_type_id() {
		return home_lineup_type_id;
	}

	public String getAway_id() {
		return away_id;
	}

	public int getAway_score() {
		return away_score;
	}

	public String getAway_lineup_type_id() {
		return away_lineup_type_id;
	}

	public int getRound_number() {
		return round_number;
	}

	public int getWinner() {
		return winner;
	}

	public int getStatus() {
		return status;
	}

	public int getDay() {
		return day;
	}

	public String getLive_home_id() {
		return live_home_id;
	}

	public String getLive_away_id() {
		return live_away_id;
	}

	public int getScore1_half() {
		return score1_half;
	}

	public int getScore2_half() {
		return score2_half;
	}

	public int getScore1() {
		return Score1;
	}

	public int getScore2() {
		return Score2;
	}

	public String getLivecast_id() {
		return livecast_id;
	}

	public String getType_name() {
		return type_name;
	}

	public String getPeriod() {
		return period;
	}

	public String getVenue() {
		return venue;
	}

	public String getCity() {
		return city;
	}

	public String getHome_name() {
		return home_name;
	}

	public String getAway_name() {
		return away_name;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getHave_add() {
		return have_add;
	}

	public String getHave_penalty() {
		return have_penalty;
	}

	public String getMatch_type() {
		return match_type;
	}

	public String getResult_type() {
		return result_type;
	}

	public String getGroup_name() {
		return group_name;
	}

	public String getRound_type() {
		return round_type;
	}

	public String getReferee_first_name() {
		return referee_first_name;
	}

	public String getReferee_last_name() {
		return referee_last_name;
	}

	public String getModify_time() {
		return modify_time;
	}

	public String getDate_s() {
		return date_s;
	}

	public String getHome_name_cn() {
		return home_name_cn;
	}

	public String getAway_name_cn() {
		return away_name_cn;
	}

	public String getFlag1() {
		return Flag1;
	}

	public String getFlag1_small() {
		return Flag1_small;
	}

	public String getFlag2() {
		return Flag2;
	}

	public String getFlag2_small() {
		return Flag2_small;
	}

	public String getTitle() {
		return Title;
	}

	public String getTeam1() {
		return Team1;
	}

	public String getTeam2() {
		return Team2;
	}

	public int getPeopleNum() {
		return PeopleNum;
	}

	public String getMatchCity() {
		return MatchCity;
	}

	public String getSituation() {
		return Situation;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	public String getLiveUrl() {
		return LiveUrl;
	}

	public String getVideoLiveUrl() {
		return VideoLiveUrl;
	}

	public String getMatchDate() {
		return MatchDate;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	/**
	 * Replaces the title read from "ShortTitle"; a later parserItem call overwrites it again.
	 */
	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}
	
}
