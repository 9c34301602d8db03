package cn.com.galvevio.eplvideo.client;

import org.json.JSONObject;

/**
 * A live room entry whose start time is split into a date and an hour.
 */
public class LiveRoomItem {
	private String liveroom_url = null;
	private String stage_id = null;
	private String android_url = null;
	private String start_time_str = null;
	private String start_date = null;
	private String start_hour = null;

	/**
	 * A null jsonObj leaves every field null and still returns this.
	 */
	public LiveRoomItem parseItem(JSONObject jsonObj) {
		if (jsonObj != null) {
			this.liveroom_url = jsonObj.optString("liveroom_url", null);
			this.stage_id = jsonObj.optString("stage_id", null);
			this.android_url = jsonObj.optString("android_url", null);
			this.start_time_str = jsonObj.optString("start_time_str", null);
			// 处理 开始时间（和返回数据不一样）
			setDateAndHour(this.start_time_str);
		}
		return this;
	}

	/**
	 * Reads "date time" text separated by a single space, with the time in hh:mm form. For
	 * "2012-11-24 10:30:00" it sets start_date to "2012-11-24" and start_hour to "10". Missing
	 * text, or text without a time, leaves both null.
	 */
	private void setDateAndHour(String start_time_str) {
		// 一般只有 时间类型才需要重写该实体字段，用一个新的字段来保存某种时间类型，比较方便使用。
		if (start_time_str == null) {
			return;
		}
		String[] str = start_time_str.split(" ");
		if (str.length < 2) {
			return;
		}
		String[] str_hour = str[1].split(":");
		this.start_date = str[0]; // 2012-11-24
		this.start_hour = str_hour[0]; // 10
	}

	public String getLiveroom_url() {
		return liveroom_url;
	}

	public void setLiveroom_url(String liveroom_url) {
		this.liveroom_url = liveroom_url;
	}

	public String getStage_id() {
		return stage_id;
	}

	public void setStage_id(String stage_id) {
		this.stage_id = stage_id;
	}

	public String getAndroid_url() {
		return android_url;
	}

	public void setAndroid_url(String android_url) {
		this.android_url = android_url;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getStart_hour() {
		return start_hour;
	}

	public void setStart_hour(String start_hour) {
		this.start_hour = start_hour;
	}

}
