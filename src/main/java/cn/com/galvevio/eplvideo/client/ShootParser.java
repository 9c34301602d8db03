/*
 * Parses a shot statistics response: the "status" object under "result" goes to the inherited
 * setResultStatus, and the "data" array becomes a list of ShootItem entries. The raw text is not
 * passed to setJson here.
 */
package cn.com.galvevio.eplvideo.client;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析射门数据类
 */
public class ShootParser extends BaseResult {

	private List<ShootItem> list = null;
	
	public ShootParser() {
	}
	
	public ShootParser(String json){
		init(json);
	}
	
	private void init(String json) {
		if(json != null){
			try {
				JSONObject jsonObject=new JSONObject(json);
				if(jsonObject !=null){
					jsonObject = jsonObject.optJSONObject("result");
					if(jsonObject !=null){
						setResultStatus(jsonObject.optJSONObject("status"));
						//设置列表
						setList(jsonObject.optJSONArray("data"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 设置列表数据
	 * @param jsonArray 解析到数据的数组
	 */
	private void setList(JSONArray jsonArray) {
		if(jsonArray !=null){
			// A fresh list replaces any earlier one; it stays null if "data" is missing and is
			// empty for an empty array.
			list=new ArrayList<ShootItem>();
			for(int i=0;i<jsonArray.length();i++){
				ShootItem mItem=new ShootItem().parsItem(jsonArray.optJSONObject(i));
				if(mItem !=null){
					list.add(mItem);
				}
			}
		}
	}

	public List<ShootItem> getList() {
		return list;
	}

	public void setList(List<ShootItem> list) {
		this.list = list;
	}
	
}
