/*
 * Reads a game name and a comma-joined list of top names from the "data" object under "result". It
 * keeps its own status code and message instead of extending a shared result class. All the
 * parsing happens in the JSON constructor. A null or malformed text, or a missing "result", leaves
 * code at -1, game null and top_name empty.
 */
package cn.com.galvevio.eplvideo.client;

import cn.com.galvevio.http.SinaHttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeNameItem {

	private String msg = null;
	private int code = DefaultCode;
	private String game = null;
	private static final int OK = 0;
	private static final int DefaultCode = -1;
	
	private StringBuffer sBuffer = null;
	private String top_name = "";
	
	public TypeNameItem() {
	}
	
	public TypeNameItem(String json) {

		if(json != null){
			try {
				JSONObject jsonObj=new JSONObject(json);
				if(jsonObj !=null){
					jsonObj=jsonObj.optJSONObject("result");
					if(jsonObj !=null){
						setResultStatus(jsonObj.optJSONObject("status"));
						initGame(jsonObj.optJSONObject("data"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 设置status
	 * @param jsonObject
	 */
	private void setResultStatus(JSONObject jsonObject){
		if(jsonObject != null){
			setCode(jsonObject.optInt("code", DefaultCode));
			setMsg(jsonObject.optString("msg"));
			// A server code of 0 is rewritten to SinaHttpResponse.Success, so callers compare
			// against that constant rather than 0; a missing code stays -1.
			if(code == OK)
				code = SinaHttpResponse.Success;
		}
	}
	
	private void initGame(JSONObject obj){
		if(obj != null){
			setGame(obj.optString("game"));
			setTopList(obj.optJSONArray("top"));
		}
	}

	private void setTopList(JSONArray jsonArray) {
		if(jsonArray != null){
			sBuffer = new StringBuffer();
			for(int i = 0; i < jsonArray.length(); i ++){
				sBuffer.append(jsonArray.optJSONObject(i).optString("top_name"));
				// The comma goes only between entries: tops "A" and "B" give "A,B", and an empty
				// array gives an empty string.
				if(i < jsonArray.length() - 1){
					sBuffer.append(",");
				}
			}
			top_name = sBuffer.toString();
		}
	}
	
	public String getGame() {
		return game;
	}
	
	public String getTop_name() {
		return top_name;
	}

	public void setTop_name(String top_name) {
		this.top_name = top_name;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getMsg() {
		return msg;
	}


	public void setMsg(String msg) {
		this.msg = msg;
	}


	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
	
}
