package cn.com.galvevio.eplvideo.db;

/**
 * One cached list: its DBIndex ordinal, its JSON and when it was stored.
 */
public class TableListItem {

	private int index;
	private String json;
	private String time;

	public TableListItem(int index, String json, String time) {
		this.index = index;
		this.json = json;
		this.time = time;
	}

	public int getIndex() {
		return index;
	}

	public String getJson() {
		return json;
	}

	public String getTime() {
		return time;
	}
}
