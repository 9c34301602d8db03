/*
 * Holds one pushed message read from a JSON object: id, content, datetime, the object's own text,
 * and a video id taken from a nested otherdata object.
 */
package cn.com.galvevio.eplvideo.client;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePushItem {
	private long id;
	private String content;
	private String datetime;
	private String json;
	private long vid;
	/**
	 * True only when the source object has no otherdata object; when otherdata exists it stays
	 * false whatever vid is.
	 */
	private boolean isMulti;

	/**
	 * A null jsonObj leaves every field at its default: id and vid 0, texts null, isMulti false.
	 */
	public LivePushItem(JSONObject jsonObj) {

		if (jsonObj != null) {

			id = jsonObj.optLong("id", 0);
			content = jsonObj.optString("content");
			datetime = jsonObj.optString("datetime");
			json = jsonObj.toString();

			JSONObject liveObj = jsonObj.optJSONObject("otherdata");
			if (liveObj != null) {
				try {
					// getLong throws when id is absent or not a number, which sets vid to -1.
					vid = liveObj.getLong("id");
				} catch (JSONException e) {
					vid = -1;
				}
				if (vid > 0) {
					isMulti = false;
				}
			} else {
				if (liveObj == null) {
					isMulti = true;
				}
			}
		}

	}

	public LivePushItem() {

	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public long getVid() {
		return vid;
	}

	public void setVid(long vid) {
		this.vid = vid;
	}

	public boolean isMulti() {
		return isMulti;
	}

	public void setMulti(boolean isMulti) {
		this.isMulti = isMulti;
	}

}
