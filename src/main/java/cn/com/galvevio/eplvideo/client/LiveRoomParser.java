/*
 * Parses a live-room response shaped as {"result":{"status":...,"data":[...]}} into LiveRoomItem
 * objects, storing status and raw text in the base class.
 */
package cn.com.galvevio.eplvideo.client;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomParser extends BaseResult {
	private List<LiveRoomItem> list = null; // 需要显示数据的列表

	public LiveRoomParser() {
	}

	public LiveRoomParser(String json) {
		init(json);
	}

	/**
	 * A JSONException is printed and leaves list null; without a result object neither status nor
	 * json is set.
	 */
	private void init(String json) {
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				if (jsonObj != null) {
					jsonObj = jsonObj.optJSONObject("result");
					if (jsonObj != null) {
						setResultStatus(jsonObj.optJSONObject("status"));
						setList(jsonObj.optJSONArray("data"));
						setJson(json);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * list stays null when data is missing. parseItem always returns its item, so a non-object
	 * entry is added with all fields null.
	 */
	private void setList(JSONArray jsonArray) {
		if (jsonArray != null) {
			list = new ArrayList<LiveRoomItem>();

			for (int i = 0; i < jsonArray.length(); i++) {
				LiveRoomItem temp = new LiveRoomItem().parseItem(jsonArray
						.optJSONObject(i));
				if (temp != null) {
					list.add(temp);
				}
			}
		}
	}

	public List<LiveRoomItem> getList() {
		return list;
	}

	public void setList(List<LiveRoomItem> list) {
		this.list = list;
	}

}
