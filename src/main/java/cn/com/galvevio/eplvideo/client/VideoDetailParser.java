/*
 * Parses a video detail response: the "status" object under "result" goes to the inherited
 * setResultStatus, the "data" object becomes a VideoDetailItem, and the raw text goes to setJson.
 */
package cn.com.galvevio.eplvideo.client;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailParser extends BaseResult {

	private VideoDetailItem videoDetailItem = null;
	
	public VideoDetailParser() {
	}
	
	public VideoDetailParser(String json){
		init(json);
	}

	private void init(String json) {
		if(json != null){
			try {
				JSONObject jsonObj=new JSONObject(json);
				if(jsonObj !=null){
					jsonObj=jsonObj.optJSONObject("result");
					if(jsonObj !=null){
						setResultStatus(jsonObj.optJSONObject("status"));
						setVideoDetailItem(jsonObj.optJSONObject("data"));
						setJson(json);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public VideoDetailItem  getVideoDetailItem() {
		return videoDetailItem;
	}

	public void setVideoDetailItem(JSONObject jsonObj) {
		// Holds null when the object is null or fails the result and playlink check in parserItem.
		this.videoDetailItem = new VideoDetailItem().parserItem(jsonObj);
	}
	
}
