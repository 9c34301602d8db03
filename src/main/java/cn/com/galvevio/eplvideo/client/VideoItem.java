package cn.com.galvevio.eplvideo.client;

import org.json.JSONObject;

/**
 * One video of a list: title, time, thumbnail, play count, detail page and the vid that plays.
 */
public class VideoItem {

	private String title = null;
	private String time = null;
	private String imagelink = null;
	private int hot = 0;
	private String url = null;
	private String ipad_vid = null;

	public VideoItem() {
	}

	/**
	 * Fills this item and returns it; a null object gives null.
	 */
	public VideoItem parserItem(JSONObject jsonObj) {
		if (jsonObj == null) {
			return null;
		}
		title = jsonObj.optString("title", null);
		time = jsonObj.optString("time", null);
		imagelink = jsonObj.optString("imagelink", null);
		hot = jsonObj.optInt("hot");
		url = jsonObj.optString("url", null);
		ipad_vid = jsonObj.optString("ipad_vid", null);
		return this;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getImagelink() {
		return imagelink;
	}

	public int getHot() {
		return hot;
	}

	public String getUrl() {
		return url;
	}

	public String getIpad_vid() {
		return ipad_vid;
	}
}
