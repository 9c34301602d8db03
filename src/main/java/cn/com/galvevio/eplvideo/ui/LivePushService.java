package cn.com.galvevio.eplvideo.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;

import cn.com.galvevio.eplvideo.client.ClientManager;
import cn.com.galvevio.eplvideo.client.Format;
import cn.com.galvevio.eplvideo.client.LivePushItem;
import cn.com.galvevio.eplvideo.client.LivepushParser;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.utils.SinaUtils;

import java.util.List;

/**
 * Live push: while push is on, fetches the push items at start and then every INTERVAL, and
 * posts a notification for each item newer than the last one notified.
 */
public class LivePushService extends Service {

	/** How often the push items are fetched, in milliseconds. */
	public static final long INTERVAL = 5 * 60 * 1000;

	/** The id of the newest item notified, kept in the push preferences. */
	private static final String KEY_LAST_ID = "push_last_id";

	private Handler mHandler = new Handler();
	private boolean started = false;

	private final Runnable fetch = new Runnable() {
		@Override
		public void run() {
			new PushAsyncTask().execute();
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(context.getString(R.string.key_sharedpreference_name), Context.MODE_PRIVATE);
	}

	/** Whether live push is on (it is unless switched off). */
	public static boolean isPushOn(Context context) {
		return getPreferences(context).getBoolean(context.getString(R.string.key_push_status), true);
	}

	/** Switches live push on or off, starting or stopping the service. */
	public static void setPushOn(Context context, boolean on) {
		getPreferences(context).edit().putBoolean(context.getString(R.string.key_push_status), on).commit();
		Intent intent = new Intent(context, LivePushService.class);
		if (on) {
			context.startService(intent);
		} else {
			context.stopService(intent);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!isPushOn(this)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if (!started) {
			started = true;
			mHandler.post(fetch);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(fetch);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Posts the items newer than the last one notified, and remembers the newest.
	 */
	private void notifyNew(List<LivePushItem> list) {
		SharedPreferences preferences = getPreferences(this);
		long lastId = preferences.getLong(KEY_LAST_ID, 0);
		long newest = lastId;
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		for (LivePushItem item : list) {
			if (item.getId() > lastId) {
				manager.notify((int) item.getId(), buildNotification(item));
				newest = Math.max(newest, item.getId());
			}
		}
		preferences.edit().putLong(KEY_LAST_ID, newest).commit();
	}

	private Notification buildNotification(LivePushItem item) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("ActionType", 2);
		intent.putExtra("vid", item.isMulti() ? -1L : item.getVid());
		PendingIntent pending = PendingIntent.getActivity(this, (int) item.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return new Notification.Builder(this).setSmallIcon(R.drawable.icon_notify)
				.setContentTitle(getString(R.string.app_name)).setContentText(item.getContent())
				.setContentIntent(pending).setAutoCancel(true).build();
	}

	private class PushAsyncTask extends AsyncTask<Void, Void, LivepushParser> {

		@Override
		protected LivepushParser doInBackground(Void... params) {
			return ClientManager.getInstance().getLivePush(Format.json);
		}

		@Override
		protected void onPostExecute(LivepushParser result) {
			SinaUtils.log(LivePushService.class, "push code=" + result.getCode());
			if (result.getCode() == SinaHttpResponse.Success && result.getList() != null && isPushOn(LivePushService.this)) {
				notifyNew(result.getList());
			}
		}
	}
}
