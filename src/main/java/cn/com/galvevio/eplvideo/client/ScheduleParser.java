/*
 * Turns a schedule response into round counters, a cn string and a list of ScheduleItem entries,
 * all read from the object under the top-level "result" key. The JSON constructor does all the
 * parsing, and the getters only return stored fields. Those fields keep their defaults when the
 * text is null, malformed or lacks "result".
 */
package cn.com.galvevio.eplvideo.client;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleParser extends BaseResult {

	private List<ScheduleItem> list = null;
	private int max_rnd = 0;
	private int cur_rnd = 0;
	private int rnd_num = 0;
	private String cn = null;
	
	public ScheduleParser() {
	}
	
	public ScheduleParser(String json){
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
						// optInt yields 0 for a missing or non-numeric key, so a 0 here cannot be
						// told apart from an absent round value.
						max_rnd = jsonObj.optInt("max_rnd");
						cur_rnd = jsonObj.optInt("cur_rnd");
						rnd_num = jsonObj.optInt("rnd_num");
						// Passing null as the fallback keeps cn null, not an empty string, when
						// the key is absent.
						cn = jsonObj.optString("cn", null);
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
			// The list stays null when "data" is missing but becomes an empty list for an empty
			// array, so callers must check for both.
			list=new ArrayList<ScheduleItem>();
			for(int i=0;i<jsonArray.length();i++){
				ScheduleItem mItem=new ScheduleItem().parserItem(jsonArray.optJSONObject(i));
				if(mItem !=null){
					list.add(mItem);
				}
			}
		}
	}

	public List<ScheduleItem> getList() {
		return list;
	}

	public void setList(List<ScheduleItem> list) {
		this.list = list;
	}

	public int getMax_rnd() {
		return max_rnd;
	}

	public int getCur_rnd() {
		return cur_rnd;
	}

	public int getRnd_num() {
		return rnd_num;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}
	
}
