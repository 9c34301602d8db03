package cn.com.galvevio.update;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * The update check (compiling form; the update issue finishes it).
 */
public class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {

	public UpdateAsyncTask(Activity activity, boolean silent) {
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
