/*
 * Match entry for the live list: the schedule fields plus stream addresses, an id and
 * penalty-shootout scores, all read from one JSON object.
 */
package cn.com.galvevio.eplvideo.client;

import org.json.JSONObject;

public class LiveItem extends ScheduleItem {

	private static final long serialVersionUID = -5800547947258693940L;


	/**
	 * These three fields stay null when their keys are absent, since the fallback passed to
	 * optString is null.
	 */
	private String m3u8 = null; // "m3u8"
	private String android = null; // "android"
	private String vid = null; //"id":"#",
	// 点球大战比分
	private int penalties1 = 0; // "penalties1":"0",
	private int penalties2 = 0; // "penalties2":"0",

	/**
	 * Fills the base fields first, then the extra ones. Returns this even when jsonObj is null or
	 * the base parse returned null, so the result is never null.
	 */
	@Override
	public LiveItem parserItem(JSONObject jsonObj) {
		super.parserItem(jsonObj);
		if (jsonObj != null) {
			this.m3u8 = jsonObj.optString("m3u8", null);
			this.android = jsonObj.optString("android", null);
			this.vid = jsonObj.optString("id", null);
			// A numeric string such as "0" is read as 0; a non-numeric value also gives 0.
			this.penalties1 = jsonObj.optInt("penalties1", 0);
			this.penalties2 = jsonObj.optInt("penalties2", 0);
		}
		return this;
	}

	public String getM3u8() {
		return m3u8;
	}

	public void setM3u8(String m3u8) {
		this.m3u8 = m3u8;
	}

	public String getAndroid() {
		return android;
	}

	public void setAndroid(String android) {
		this.android = android;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
	
	public int getPenalties1() {
		return penalties1;
	}

	public void setPenalties1(int penalties1) {
		this.penalties1 = penalties1;
	}

	public int getPenalties2() {
		return penalties2;
	}

	public void setPenalties2(int penalties2) {
		this.penalties2 = penalties2;
	}


}
