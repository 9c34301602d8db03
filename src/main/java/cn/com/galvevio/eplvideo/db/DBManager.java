package cn.com.galvevio.eplvideo.db;

import android.content.Context;

import cn.com.galvevio.eplvideo.client.VideoOrder;

/**
 * The list cache (compiling form; the video tab's issue finishes it).
 */
public class DBManager {

	private static DBManager dbManager = null;

	public static synchronized DBManager getInstance() {
		if (dbManager == null) {
			dbManager = new DBManager();
		}
		return dbManager;
	}

	public TableListItem getTableListItem(Context context, VideoOrder order) {
		return null;
	}

	public void updateTableListItem(Context context, VideoOrder order, String json) {
	}
}
