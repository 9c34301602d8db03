/*
 * Reads a push-message response of the form {"result":{"status":...,"data":[...]}} into a list of
 * LivePushItem, passing status and raw text to the base class.
 */
package cn.com.galvevio.eplvideo.client;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivepushParser extends BaseResult {
	private List<LivePushItem> list = null; // 需要显示数据的列表

	public LivepushParser() {
		
	}
	
	public LivepushParser(String json) {
		init(json);
	}

	/**
	 * Parse errors are printed, not thrown, so callers see a null list.
	 */
	private void init(String json) {
		if(json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				if(jsonObj != null) {
					jsonObj = jsonObj.optJSONObject("result");
					if(jsonObj != null) {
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
	 * Each entry gives one item; a non-object entry becomes an item with id 0 and null content.
	 */
	private void setList(JSONArray jsonArray) {
		if(jsonArray != null) {
			list = new ArrayList<LivePushItem>();
			
			for(int i = 0; i < jsonArray.length(); i ++) {
				LivePushItem temp = new LivePushItem(jsonArray.optJSONObject(i));
				if(temp != null) {
					list.add(temp);
				}
			}
		}
	}

	public List<LivePushItem> getList() {
		return list;
	}

	public void setList(List<LivePushItem> list) {
		this.list = list;
	}

}
