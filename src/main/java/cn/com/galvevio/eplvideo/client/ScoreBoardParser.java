/*
 * Parses a standings response into a list of ScoreBoardItem rows taken from the "data" array
 * inside "result". It passes the "status" object to the inherited setResultStatus and the raw text
 * to setJson.
 */
package cn.com.galvevio.eplvideo.client;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreBoardParser extends BaseResult {

	private List<ScoreBoardItem> list = null;
	
	public ScoreBoardParser() {
	}
	
	public ScoreBoardParser(String json){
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
						setList(jsonObj.optJSONArray("data"));
						setJson(json);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void setList(JSONArray jsonArray) {
		if(jsonArray !=null){
			list=new ArrayList<ScoreBoardItem>();
			for(int i=0;i<jsonArray.length();i++){
				// optJSONObject gives null for a non-object element, parserItem then returns null,
				// and the check below drops that row, so the list can be shorter than the array.
				ScoreBoardItem mItem=new ScoreBoardItem().parserItem(jsonArray.optJSONObject(i));
				if(mItem !=null){
					list.add(mItem);
				}
			}
		}
	}

	public List<ScoreBoardItem> getList() {
		return list;
	}
	
}
