/*
 * Caches list JSON in one SQLite table, with one row per list. A VideoOrder maps to a DBIndex, and
 * that index's ordinal is the row id: updateTableListItem overwrites the row and getTableListItem
 * reads it back. Both methods are synchronized on the shared instance, which opens the database
 * lazily through a helper tied to the application context.
 */
package cn.com.galvevio.eplvideo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.galvevio.eplvideo.client.DBIndex;
import cn.com.galvevio.eplvideo.client.VideoOrder;

/**
 * The list cache: one row per DBIndex ordinal with the list's JSON.
 */
public class DBManager {

	private static final String DB_NAME = "eplvideo.db";
	private static final String TABLE = "table_list";

	private static DBManager dbManager = null;
	private SQLiteOpenHelper helper;
	private Context helperContext;

	public static synchronized DBManager getInstance() {
		if (dbManager == null) {
			dbManager = new DBManager();
		}
		return dbManager;
	}

	/**
	 * The helper is rebuilt only when the application context differs from the one it was built
	 * with; passing an activity works because only its application context is kept.
	 */
	private synchronized SQLiteDatabase getDatabase(Context context) {
		Context app = context.getApplicationContext();
		if (helper == null || helperContext != app) {
			helperContext = app;
			helper = new SQLiteOpenHelper(app, DB_NAME, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, json TEXT)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return helper.getWritableDatabase();
	}

	/**
	 * date is cached as play_date, hot as play_hot; team has no row (null).
	 */
	private static DBIndex getIndex(VideoOrder order) {
		if (order == VideoOrder.date) {
			return DBIndex.play_date;
		} else if (order == VideoOrder.hot) {
			return DBIndex.play_hot;
		}
		return null;
	}

	public synchronized TableListItem getTableListItem(Context context, VideoOrder order) {
		DBIndex index = getIndex(order);
		if (index == null) {
			return null;
		}
		// Row ids are DBIndex ordinals, so reordering that enum would make stored rows answer for
		// a different list.
		Cursor cursor = getDatabase(context).query(TABLE, new String[] { "json" }, "id = ?",
				new String[] { String.valueOf(index.ordinal()) }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				return new TableListItem(cursor.getString(0));
			}
			// With no row yet, as before the first update, this returns null, the same as the team
			// order.
			return null;
		} finally {
			cursor.close();
		}
	}

	public synchronized void updateTableListItem(Context context, VideoOrder order, String json) {
		DBIndex index = getIndex(order);
		if (index == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("id", index.ordinal());
		values.put("json", json);
		// replace inserts the row, or overwrites it when the id already exists, so each list keeps
		// a single row.
		getDatabase(context).replace(TABLE, null, values);
	}
}
