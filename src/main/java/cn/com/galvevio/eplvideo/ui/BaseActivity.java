/*
 * Base class for the app's screens. Static helpers start the live detail, video detail and
 * highlights screens, each with its key in the intent. onKeyDown turns Back into an exit question
 * unless a subclass switches that off. shareToWeibo chooses the sign-in screen or the share screen
 * depending on whether a Weibo token is stored.
 */
package cn.com.galvevio.eplvideo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import cn.com.galvevio.eplvideo.client.Constants;
import cn.com.galvevio.eplvideo.client.LiveItem;
import cn.com.galvevio.weibo.Weibo2Manager;

/**
 * The screens' base: opens the detail screens, asks before Back leaves the app, and shares to
 * Weibo.
 */
public class BaseActivity extends Activity {

	private boolean exit_App = true;

	public static void showLiveDetailsUI(Context context, LiveItem item) {
		Intent intent = new Intent(context, LiveDetailsActivity.class);
		intent.putExtra(Constants.LiveItem, item);
		context.startActivity(intent);
	}

	public static void showLiveDetailsUI(Context context, String id) {
		Intent intent = new Intent(context, LiveDetailsActivity.class);
		intent.putExtra(Constants.LiveID, id);
		context.startActivity(intent);
	}

	/**
	 * rnd travels as a second extra under Constants.Rnd beside the id.
	 */
	public static void showLiveDetailsUI(Context context, String id, int rnd) {
		Intent intent = new Intent(context, LiveDetailsActivity.class);
		intent.putExtra(Constants.LiveID, id);
		intent.putExtra(Constants.Rnd, rnd);
		context.startActivity(intent);
	}

	public static void showVideoDetailsUI(Context context, String url) {
		Intent intent = new Intent(context, VideoDetailsActivity.class);
		intent.putExtra(Constants.VideoURL, url);
		context.startActivity(intent);
	}

	public static void showVideoHighLightsUI(Context context, String url) {
		Intent intent = new Intent(context, VideoHighLightsActivity.class);
		intent.putExtra(Constants.VideoURL, url);
		context.startActivity(intent);
	}

	/**
	 * When on (the default), Back asks R.string.exit_app before leaving.
	 */
	public void setExit_App(boolean exit_App) {
		this.exit_App = exit_App;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys, and Back with the question switched off, keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && exit_App) {
			// A tab's screen lives inside MainActivity, which is what leaving must close.
			final Activity host = getParent() != null ? getParent() : this;
			new AlertDialog.Builder(host).setMessage(R.string.exit_app)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							host.finish();
						}
					}).setNegativeButton(R.string.cancel, null).show();
			// Returning true consumes Back, so the screen stays until OK is pressed; Cancel only
			// closes the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the share screen with the text, through the sign-in screen when signed out.
	 */
	public void shareToWeibo(String content) {
		// With no encoded token the sign-in screen opens instead of the share screen; either
		// intent carries the text under EXTRA_CONTENT.
		Class<?> screen = Weibo2Manager.getInstance().getEncodeToken() == null ? WeiboLoginActivity.class : PublishWeiboActivity.class;
		Intent intent = new Intent(this, screen);
		intent.putExtra(PublishWeiboActivity.EXTRA_CONTENT, content);
		startActivity(intent);
	}
}
