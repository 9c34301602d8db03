package cn.com.galvevio.eplvideo.db;

/**
 * One cached list: its JSON.
 */
public class TableListItem {

	private String json;

	public TableListItem(String json) {
		this.json = json;
	}

	public String getJson() {
		return json;
	}
}
