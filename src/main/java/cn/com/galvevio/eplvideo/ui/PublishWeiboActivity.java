/*
 * Lets the user edit and send a Weibo post. The text arrives as an intent extra, and a watcher
 * shows how many of the 140 characters remain. send starts PublishAsyncTask, which posts through
 * Weibo2Manager in the background. The returned code is mapped to a message, and only success
 * closes the screen.
 */
package cn.com.galvevio.eplvideo.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.utils.SinaUtils;
import cn.com.galvevio.weibo.Weibo2Manager;

/**
 * The Weibo share screen: the text from EXTRA_CONTENT, what is left of 140 characters, and send.
 */
public class PublishWeiboActivity extends BaseActivity {

	public static final String EXTRA_CONTENT = "content";

	private static final int MAX_LENGTH = 140;

	private EditText et_Content = null;
	private TextView tv_TextNum = null;
	private View v_Progress = null;
	private PublishAsyncTask publishAsyncTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back on this screen just closes it instead of asking to leave the app.
		setExit_App(false);
		setContentView(R.layout.publish_weibo);

		et_Content = (EditText) findViewById(R.id.EditText_PublisWeibo);
		tv_TextNum = (TextView) findViewById(R.id.TextView_PublishWeibo_TextNum);
		v_Progress = findViewById(R.id.LinearLayout_PublishWeibo_ProgressBar);

		et_Content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int left = MAX_LENGTH - s.length();
				tv_TextNum.setText(String.valueOf(left));
				// For example, 150 characters show -10 in red, and 140 characters show 0 in grey.
				tv_TextNum.setTextColor(left < 0 ? 0xFFD00000 : 0xFF666666);
			}
		});
		String content = getIntent().getStringExtra(EXTRA_CONTENT);
		// The text is set after the watcher is added, so the counter reflects the shared text from
		// the start; a missing extra gives an empty box and 140.
		et_Content.setText(content == null ? "" : content);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ImageView_PublishWeibo_TitleBar_Send) {
					send();
				} else {
					finish();
				}
			}
		};
		findViewById(R.id.ImageView_PublishWeibo_TitleBar_Send).setOnClickListener(listener);
		findViewById(R.id.bt_PublishWeibo_TitleBar_Return).setOnClickListener(listener);
	}

	private void send() {
		String text = et_Content.getText().toString();
		// Text made only of spaces counts as empty and is not sent.
		if (text.trim().length() == 0) {
			SinaUtils.toast(this, R.string.notice_content_is_null);
			return;
		}
		// A press while a post is pending or running does nothing, so repeated taps cannot send
		// the text twice.
		if (publishAsyncTask == null || publishAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			publishAsyncTask = new PublishAsyncTask();
			publishAsyncTask.execute(text);
		}
	}

	private class PublishAsyncTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			v_Progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(String... params) {
			return Weibo2Manager.getInstance().publish(params[0]);
		}

		@Override
		protected void onPostExecute(Integer code) {
			v_Progress.setVisibility(View.GONE);
			// Only success closes the screen; every other code shows a message and leaves the text
			// for another try.
			if (code == SinaHttpResponse.Success) {
				SinaUtils.toast(getApplicationContext(), R.string.publish_weibo_success);
				finish();
			} else if (code == Weibo2Manager.RepeatContent) {
				SinaUtils.toast(getApplicationContext(), R.string.publish_weibo_failed_repeat_content);
			} else if (code == SinaHttpResponse.NetError) {
				SinaUtils.toast(getApplicationContext(), R.string.net_error);
			} else {
				SinaUtils.toast(getApplicationContext(), R.string.publish_weibo_failed);
			}
		}
	}
}
