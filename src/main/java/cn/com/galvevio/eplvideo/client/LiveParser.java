/*
 * Turns a live-list response into LiveItem objects: the constructor parses text of the form
 * {"result":{"status":...,"data":[...]}}, hands status to the base class and builds one item per
 * data entry.
 */
package cn.com.galvevio.eplvideo.client;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveParser extends BaseResult {
	private List<LiveItem> list = null; // 需要显示数据的列表

	public LiveParser() {
	}
	
	public LiveParser(String json) {
		init(json);
	}

	/**
	 * Invalid JSON is printed and leaves every field unset; a missing result object also skips
	 * setJson.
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
	 * Null data leaves list null, and an empty array gives an empty list. A non-object entry still
	 * yields an item with default fields, since LiveItem.parserItem never returns null.
	 */
	private void setList(JSONArray jsonArray) {
		if (jsonArray != null) {
			list = new ArrayList<LiveItem>();

			for (int i = 0; i < jsonArray.length(); i++) {
				LiveItem temp = new LiveItem().parserItem(jsonArray
						.optJSONObject(i));
				if (temp != null) {
					list.add(temp);
				}
			}
		}
	}

	public List<LiveItem> getList() {
		return list;
	}

	public void setList(List<LiveItem> list) {
		this.list = list;
	}

}
