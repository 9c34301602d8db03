/*
 * Parses a video list response: the "status" object under "result" goes to the inherited
 * setResultStatus, each element of the "data" array becomes a VideoItem, and the raw text goes to
 * setJson.
 */
package cn.com.galvevio.eplvideo.client;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoParser extends BaseResult {

	private List<VideoItem> videoList = null;

	public VideoParser() {
	}

	public VideoParser(String json) {
		init(json);
	}

	private void init(String json) {
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				if (jsonObj != null) {
					jsonObj = jsonObj.optJSONObject("result");
					if (jsonObj != null) {
						setResultStatus(jsonObj.optJSONObject("status"));
						setVideoList(jsonObj.optJSONArray("data"));
						setJson(json);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void setVideoList(JSONArray jsonArray) {
		if (jsonArray != null) {
			// A new list replaces the old one on each call. It stays null when "data" is missing,
			// and elements for which parserItem returns null are left out.
			videoList = new ArrayList<VideoItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				VideoItem mItem = new VideoItem().parserItem(jsonArray
						.optJSONObject(i));
				if (mItem != null) {
					videoList.add(mItem);
				}
			}
		}
	}

	public List<VideoItem> getVideoList() {
		return videoList;
	}

	public void setVideoList(List<VideoItem> videoList) {
		this.videoList = videoList;
	}

}
