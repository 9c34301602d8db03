package cn.com.galvevio.eplvideo.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Live push (compiling form; the push issue finishes it).
 */
public class LivePushService extends Service {

	/** Whether live push is on (it is unless switched off). */
	public static boolean isPushOn(Context context) {
		return true;
	}

	/** Switches live push on or off, starting or stopping the service. */
	public static void setPushOn(Context context, boolean on) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
