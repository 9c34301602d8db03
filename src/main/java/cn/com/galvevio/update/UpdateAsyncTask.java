/*
 * Checks for a newer app version off the main thread and, when the server's version code beats the
 * installed one, offers a dialog whose OK button opens the download page. onPreExecute shows a
 * progress dialog only for a non-silent check. doInBackground turns any failure into null.
 * onPostExecute dismisses the dialog, then chooses between a network-error toast, the update offer
 * and an up-to-date toast. The silent flag hides only the two toasts; the offer appears in both
 * modes.
 */
package cn.com.galvevio.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.com.galvevio.eplvideo.ui.R;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.http.SinaHttpUtils;
import cn.com.galvevio.utils.SinaUtils;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The update check: asks URL_Update for the newest version ({"code", "name", "url", "notes"}) and
 * offers its download when its code is above the app's versionCode. A silent check (at start)
 * says nothing else; one the user asked for shows its progress, "up to date" and net errors.
 */
public class UpdateAsyncTask extends AsyncTask<Void, Void, JSONObject> {

	/**
	 * Read with the gzip-capable GET helper; the answer must be a JSON object, or the check counts
	 * as a network error.
	 */
	public static final String URL_Update = "http://mobile.example/eplvideo/update.json";

	private final Activity activity;
	private final boolean silent;
	/**
	 * Stays null for silent checks, which is what lets onPostExecute skip the dismiss.
	 */
	private ProgressDialog progressDialog = null;

	public UpdateAsyncTask(Activity activity, boolean silent) {
		// A tab's screen shows its dialogs through MainActivity.
		this.activity = activity.getParent() != null ? activity.getParent() : activity;
		this.silent = silent;
	}

	@Override
	protected void onPreExecute() {
		if (!silent) {
			progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.update_checking));
		}
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		// A non-Success status, or a body that is not a JSON object, ends as null.
		SinaHttpResponse httpRes = SinaHttpUtils.httpGetWithZip(new DefaultHttpClient(), URL_Update);
		SinaUtils.log(getClass(), "update.statusCode=" + httpRes.getStatusCode());
		if (httpRes.getStatusCode() == SinaHttpResponse.Success) {
			try {
				return new JSONObject(httpRes.getJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject version) {
		// Dismissed before the finishing check, so a closing screen still loses its progress
		// dialog before the early return.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Nothing is shown on a finishing activity, since the update dialog needs its window.
		if (activity.isFinishing()) {
			return;
		}
		if (version == null) {
			if (!silent) {
				SinaUtils.toast(activity, R.string.net_error);
			}
		} else if (version.optInt("code") > getVersionCode()) {
			showUpdateDialog(version.optString("name"), version.optString("notes"), version.optString("url"));
		} else if (!silent) {
			Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	private int getVersionCode() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// With 0 here, any positive server code is offered.
			return 0;
		}
	}

	private void showUpdateDialog(String name, String notes, final String url) {
		new AlertDialog.Builder(activity).setTitle(R.string.update).setMessage(name + "\n" + notes)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// openWeb adds FLAG_ACTIVITY_NEW_TASK, so the browser opens in its own
						// task.
						SinaUtils.openWeb(activity, url);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
