/*
 * Signs in with account and password on a background task through Weibo2Manager. It switches
 * between the sign-in form and the account view according to the stored name. showAccount reads
 * that name after creation, sign-out and sign-in, so it is the only place the two views switch.
 * When opened with share content, a successful sign-in passes the content to PublishWeiboActivity
 * and closes this screen.
 */
package cn.com.galvevio.eplvideo.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.utils.SinaUtils;
import cn.com.galvevio.weibo.Weibo2Manager;

/**
 * The Weibo sign-in screen: signs in, or shows the signed-in account with the sign-out button.
 * Started with PublishWeiboActivity.EXTRA_CONTENT, a sign-in goes on to the share screen.
 */
public class WeiboLoginActivity extends BaseActivity {

	private EditText et_Account = null;
	private EditText et_Password = null;
	private Button bt_Login = null;
	private View v_Login = null;
	private View v_Account = null;
	private TextView tv_Account = null;

	/**
	 * Share text from the starting intent; null when the screen was opened only to sign in.
	 */
	private String content = null;
	private LoginAsyncTask loginAsyncTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setExit_App(false);
		setContentView(R.layout.weibo_login);
		content = getIntent().getStringExtra(PublishWeiboActivity.EXTRA_CONTENT);

		et_Account = (EditText) findViewById(R.id.EditText_LoginWeibo_Account);
		et_Password = (EditText) findViewById(R.id.EditText_LoginWeibo_Password);
		bt_Login = (Button) findViewById(R.id.bt_LoginWeibo_Login);
		v_Login = findViewById(R.id.weibo_login_layout);
		v_Account = findViewById(R.id.weibo_account_layout);
		tv_Account = (TextView) findViewById(R.id.weibo_account_num);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bt_LoginWeibo_Login:
					login();
					break;
				case R.id.bt_LoginWeibo_Logout:
					Weibo2Manager.getInstance().logout(getApplicationContext());
					showAccount();
					break;
				case R.id.bt_LoginWeibo_TitleBar_Return:
					finish();
					break;
				}
			}
		};
		bt_Login.setOnClickListener(listener);
		findViewById(R.id.bt_LoginWeibo_Logout).setOnClickListener(listener);
		findViewById(R.id.bt_LoginWeibo_TitleBar_Return).setOnClickListener(listener);
		showAccount();
	}

	private void showAccount() {
		String name = Weibo2Manager.getInstance().getName();
		// A null name means signed out: the form shows and the account view hides, and the reverse
		// when a name exists.
		v_Login.setVisibility(name == null ? View.VISIBLE : View.GONE);
		v_Account.setVisibility(name == null ? View.GONE : View.VISIBLE);
		tv_Account.setText(name);
	}

	private void login() {
		// The account is trimmed but the password is not, so spaces in a password are kept.
		String account = et_Account.getText().toString().trim();
		String password = et_Password.getText().toString();
		if (account.length() == 0 || password.length() == 0) {
			SinaUtils.toast(this, R.string.account_or_password_empty);
			return;
		}
		// Starts a task only when none exists or the last one has finished, so taps during a
		// sign-in are ignored. A new task is made each time because an AsyncTask runs only once.
		if (loginAsyncTask == null || loginAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			loginAsyncTask = new LoginAsyncTask();
			loginAsyncTask.execute(account, password);
		}
	}

	private class LoginAsyncTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			// Disabled for the whole request; onPostExecute enables it again.
			bt_Login.setEnabled(false);
		}

		@Override
		protected Integer doInBackground(String... params) {
			return Weibo2Manager.getInstance().login(getApplicationContext(), params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Integer code) {
			bt_Login.setEnabled(true);
			if (code == SinaHttpResponse.Success) {
				SinaUtils.toast(getApplicationContext(), R.string.login_success);
				// The password is cleared only after success; after a failure it stays for a
				// retry.
				et_Password.setText("");
				showAccount();
				if (content != null) {
					Intent intent = new Intent(WeiboLoginActivity.this, PublishWeiboActivity.class);
					intent.putExtra(PublishWeiboActivity.EXTRA_CONTENT, content);
					startActivity(intent);
					// Finishing here means Back from the share screen does not return to sign-in.
					finish();
				}
			} else if (code == SinaHttpResponse.NetError) {
				SinaUtils.toast(getApplicationContext(), R.string.net_error);
			} else {
				SinaUtils.toast(getApplicationContext(), R.string.account_or_password_error);
			}
		}
	}
}
