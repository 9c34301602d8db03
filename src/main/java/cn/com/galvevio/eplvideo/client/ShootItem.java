/*
 * Holds one shot statistics row, with a number, team and player names and two integer items,
 * filled from a JSON object by parsItem or through the setters.
 */
package cn.com.galvevio.eplvideo.client;

import org.json.JSONObject;

/**
 * 实体类
 */
public class ShootItem {

	/**
	 * The -1 defaults last only until parsItem runs, because optInt returns 0, not -1, for a
	 * missing key.
	 */
	private int num = -1;
	private String team_name = null;
	private String player_name = null;
	private int item1 = -1;
	private int item3 = 0;
	
	/**
	 * 解析射门实体类
	 * @param jsonObject 
	 */
	public ShootItem parsItem(JSONObject jsonObject) {
		if(jsonObject !=null){
			num = jsonObject.optInt("num");
			team_name = jsonObject.optString("team_name");
			player_name = jsonObject.optString("player_name");
			item1 = jsonObject.optInt("item1");
			item3 = jsonObject.optInt("item3", 0);
		}
		else{
			// A null object leaves the fields untouched and returns null, so the caller's null
			// check can skip it.
			return null;
		}
		return this;
	}
	
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getTeam_name() {
		return team_name;
	}
	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}
	public String getPlayer_name() {
		return player_name;
	}
	public void setPlayer_name(String player_name) {
		this.player_name = player_name;
	}
	public int getItem1() {
		return item1;
	}
	public void setItem1(int item1) {
		this.item1 = item1;
	}
	public int getItem3() {
		return item3;
	}
	public void setItem3(int item3) {
		this.item3 = item3;
	}
	
}
