/*
 * Builds the setup tab from four parts. A push checkbox is wired to LivePushService, a Weibo row
 * opens the sign-in screen, a row runs the update check, and a label shows the app version.
 * onResume refreshes the checkbox and the Weibo name each time the tab shows, so changes made
 * elsewhere, such as on the live tab or after signing in, appear here.
 */
package cn.com.galvevio.eplvideo.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.galvevio.update.UpdateAsyncTask;
import cn.com.galvevio.utils.SinaUtils;
import cn.com.galvevio.weibo.Weibo2Manager;

/**
 * The setup tab: live push on or off, the Weibo account, the update check and the version.
 */
public class SetupActivity extends BaseActivity {

	private CheckBox cb_Push = null;
	private TextView tv_Weibo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_layout);

		cb_Push = (CheckBox) findViewById(R.id.setup_push);
		tv_Weibo = (TextView) findViewById(R.id.setup_weibo);
		TextView tv_Version = (TextView) findViewById(R.id.setup_version);
		String version = "";
		try {
			// If the package info is missing, the version label ends with an empty string.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			SinaUtils.log(getClass(), "no package info: " + e);
		}
		tv_Version.setText(getString(R.string.setup_label_version) + "  " + version);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.setup_push:
					// A CheckBox toggles before its click listener runs, so isChecked already
					// holds the new state.
					LivePushService.setPushOn(SetupActivity.this, cb_Push.isChecked());
					break;
				case R.id.setup_weibo:
					startActivity(new Intent(SetupActivity.this, WeiboLoginActivity.class));
					break;
				case R.id.setup_update:
					new UpdateAsyncTask(SetupActivity.this, false).execute();
					break;
				}
			}
		};
		cb_Push.setOnClickListener(listener);
		tv_Weibo.setOnClickListener(listener);
		findViewById(R.id.setup_update).setOnClickListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		cb_Push.setChecked(LivePushService.isPushOn(this));
		String name = Weibo2Manager.getInstance().getName();
		// When no one is signed in the name is null and only the label is shown.
		tv_Weibo.setText(getString(R.string.setup_label_weibo) + (name == null ? "" : "  " + name));
	}
}
