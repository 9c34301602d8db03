/*
 * Reads a single showold string from the top level of a JSON reply.
 */
package cn.com.galvevio.eplvideo.client;

import org.json.JSONException;
import org.json.JSONObject;

public class OldOrNew extends BaseResult {

	private String showold = null; // 是否显示老版本

	public OldOrNew() {

	}

	public OldOrNew(String json) {

		if (json != null) {

			try {
				JSONObject obj = new JSONObject(json);
				// This is null when the key is absent; unlike the list parsers, no result status
				// or json is stored.
				showold = obj.optString("showold", null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getShowold() {
		return showold;
	}

	public void setShowold(String showold) {
		this.showold = showold;
	}

}
