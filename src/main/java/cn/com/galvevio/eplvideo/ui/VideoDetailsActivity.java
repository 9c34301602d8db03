/*
 * Loads one video's detail on a background task, fills the screen from it, then loads, lists and
 * posts its comments. onCreate reads the URL extra and starts MyLoadAsyncTask, whose result goes
 * to setDetails. With a detail, setDetails binds the views and starts LoadCommentsAsyncTask with
 * the detail's channel and news id. A successful post reloads the comments the same way, and a
 * post made while signed out opens WeiboLoginActivity. The cover may arrive later: a broadcast
 * whose action is this class's name rebinds it, until onDestroy unregisters the receiver.
 */
package cn.com.galvevio.eplvideo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.adapter.CommentListAdapter;
import cn.com.galvevio.eplvideo.client.ClientManager;
import cn.com.galvevio.eplvideo.client.Constants;
import cn.com.galvevio.eplvideo.client.VideoDetailItem;
import cn.com.galvevio.eplvideo.client.VideoDetailParser;
import cn.com.galvevio.file.SinaFileManager;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.news.comment.Comment;
import cn.com.galvevio.utils.SinaUtils;
import cn.com.galvevio.weibo.ResultStatus;

/**
 * One video's details from the "VideoURL" extra: image, title, date, length, plays and intro, with
 * Play and Share, and the video's comments with a box to post one.
 */
public class VideoDetailsActivity extends BaseActivity
{

	private String url = null;
	/**
	 * Set only by a successful detail load, so it stays null until then, and a failed reload keeps
	 * the previous detail.
	 */
	private VideoDetailItem detailItem = null;

	private View progressBar = null;
	private View iv_Refresh = null;
	private View v_Body = null;
	private ImageView iv_Image = null;

	private LinearLayout ll_Comments = null;
	/** Children of ll_Comments before the first comment row. */
	private int commentRowsStart = 0;
	private EditText et_Comment = null;

	private MyLoadAsyncTask myLoadAsyncTask = null;
	private LoadCommentsAsyncTask loadCommentsAsyncTask = null;
	private SubmitAsyncTask submitAsyncTask = null;

	private BroadcastReceiver mBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setExit_App(false);

		setContentView(R.layout.video_details);
		progressBar = findViewById(R.id.VideoDetails_ProgressBar);
		iv_Refresh = findViewById(R.id.VideoDetails_Refresh);
		v_Body = findViewById(R.id.VideoDetails_Body);
		iv_Image = (ImageView) findViewById(R.id.VideoDetails_Image);
		ll_Comments = (LinearLayout) findViewById(R.id.VideoDetails_IntroAndComment);
		// Taken before any row is added, so the layout's own children stay below this index and
		// only rows added later are replaced.
		commentRowsStart = ll_Comments.getChildCount();
		et_Comment = (EditText) findViewById(R.id.VideoDetails_CommentInput);
		setText(R.id.VideoDetails_Title, "视频详情");
		// Must run before setImages, because the manager needs its context and image folder to
		// read or download the cover.
		SinaFileManager.getInstance().init(getApplicationContext());

		initListeners();
		// Registered before the first load so that a finished cover download is not missed.
		registerImagesReceiver();

		url = getIntent().getStringExtra(Constants.VideoURL);
		loadVideoDetail();
	}

	/**
	 * Takes View visibility constants for the spinner and the refresh icon; for example, (GONE,
	 * VISIBLE) shows only the refresh icon.
	 */
	private void setProgressBar(int progressBar, int refresh)
	{
		this.progressBar.setVisibility(progressBar);
		iv_Refresh.setVisibility(refresh);
	}

	/**
	 * With a detail the body shows; without one only the refresh icon does, to retry.
	 */
	private void setDetails()
	{
		if (detailItem != null)
		{
			setText(R.id.VideoDetails_Title, detailItem.getTitle());
			setText(R.id.VideoDetails_Time, detailItem.getPubdate());
			int length = detailItem.getTime_length();
			// Seconds become m:ss, with %02d padding the seconds: 125 gives 125/60 = 2 and 125%60
			// = 5, which prints as 2:05.
			setText(R.id.VideoDetails_TimeLenght, String.format("时长：%d:%02d", length / 60, length % 60));
			setText(R.id.VideoDetails_PlayCount, "播放：" + detailItem.getPlay_times());
			setText(R.id.VideoDetails_Intro, detailItem.getDesc());
			setImages();
			setProgressBar(View.GONE, View.GONE);
			v_Body.setVisibility(View.VISIBLE);
			// Comments need this detail's channel and news id, so they can load only after a
			// detail exists.
			loadComments();
		}
		else
		{
			setProgressBar(View.GONE, View.VISIBLE);
		}
	}

	private void setText(int id, String text)
	{
		((TextView) findViewById(id)).setText(text);
	}

	private void setImages()
	{
		// The tag is this class's name, the action registerImagesReceiver filters on.
		SinaFileManager.getInstance().setImageBitmap(this, iv_Image, detailItem.getImagelink(), VideoDetailsActivity.class.getName(), false);
	}

	private void initListeners()
	{
		View.OnClickListener viewClickListener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
				case R.id.VideoDetails_Return:
					finish();
					break;
				case R.id.VideoDetails_Refresh:
					loadVideoDetail();
					break;
				case R.id.VideoDetails_Play:
					ClientManager.getInstance().playVideo(VideoDetailsActivity.this, detailItem.getIpad_vid());
					break;
				case R.id.VideoDetails_Share:
					// The shared text is the title, a space, then the page URL from the intent.
					shareToWeibo(detailItem.getTitle() + " " + url);
					break;
				case R.id.VideoDetails_Submit:
					submit();
					break;
				}
			}
		};
		for (int id : new int[] { R.id.VideoDetails_Return, R.id.VideoDetails_Refresh, R.id.VideoDetails_Play, R.id.VideoDetails_Share, R.id.VideoDetails_Submit })
		{
			findViewById(id).setOnClickListener(viewClickListener);
		}
	}

	private void submit()
	{
		String content = et_Comment.getText().toString().trim();
		// The check runs after trim, so a box holding only spaces counts as empty and is not
		// posted.
		if (content.equals(""))
		{
			SinaUtils.toast(getApplicationContext(), R.string.notice_content_is_null);
		}
		else if (submitAsyncTask == null)
		{
			// One post at a time; the task clears this when it ends.
			submitAsyncTask = new SubmitAsyncTask();
			submitAsyncTask.execute(content);
		}
	}

	private void loadVideoDetail()
	{
		// A cancelled AsyncTask skips onPostExecute, so only the newest load reaches setDetails. A
		// new task is made each time because an AsyncTask executes only once.
		if (myLoadAsyncTask != null)
		{
			myLoadAsyncTask.cancel(true);
		}
		myLoadAsyncTask = new MyLoadAsyncTask();
		myLoadAsyncTask.execute(url);
	}

	private void loadComments()
	{
		// Uses the same cancel-and-replace as loadVideoDetail, so a reload after a post drops any
		// older comment load still running.
		if (loadCommentsAsyncTask != null)
		{
			loadCommentsAsyncTask.cancel(true);
		}
		loadCommentsAsyncTask = new LoadCommentsAsyncTask();
		// These reach doInBackground as news[0], the channel, and news[1], the news id.
		loadCommentsAsyncTask.execute(detailItem.getChannel(), detailItem.getNewsid());
	}

	private class MyLoadAsyncTask extends AsyncTask<String, Integer, VideoDetailParser>
	{

		@Override
		protected void onPreExecute()
		{
			// INVISIBLE keeps the body's space while the spinner shows; if no detail ever arrives,
			// the body stays hidden.
			v_Body.setVisibility(View.INVISIBLE);
			setProgressBar(View.VISIBLE, View.GONE);
		}

		@Override
		protected VideoDetailParser doInBackground(String... url)
		{
			// Runs off the main thread; all view work waits for onPostExecute.
			return ClientManager.getInstance().getVideoDetail(url[0]);
		}

		@Override
		protected void onPostExecute(VideoDetailParser ret)
		{
			// A success without a playable item leaves the detail as it was.
			if (ret.getCode() == SinaHttpResponse.Success && ret.getVideoDetailItem() != null)
			{
				detailItem = ret.getVideoDetailItem();
			}
			else if (ret.getCode() == SinaHttpResponse.NetError)
			{
				SinaUtils.toast(getApplicationContext(), R.string.net_error);
			}
			// Runs for every result. A failed first load therefore shows only refresh, while a
			// failed reload binds the old detail again and reloads its comments.
			setDetails();
		}
	}

	private class LoadCommentsAsyncTask extends AsyncTask<String, Integer, SinaHttpResponse>
	{

		@Override
		protected SinaHttpResponse doInBackground(String... news)
		{
			// The channel and news id come from loadComments; the other arguments are fixed.
			return ClientManager.getInstance().getCommentsOfNews(null, news[0], news[1], 0, 1);
		}

		/**
		 * Replaces the comment rows below the box with the ones the adapter binds.
		 */
		@Override
		protected void onPostExecute(SinaHttpResponse res)
		{
			// Parsed before the status check, but used only when the status is also Success.
			Comment comment = ClientManager.getInstance().getCommentFronJson(res.getJson());
			if (res.getStatusCode() == SinaHttpResponse.Success && comment != null)
			{
				// Removes every row from commentRowsStart to the end. With 3 fixed children and 5
				// old rows this is removeViews(3, 5), so a reload never doubles the list.
				ll_Comments.removeViews(commentRowsStart, ll_Comments.getChildCount() - commentRowsStart);
				CommentListAdapter adapter = new CommentListAdapter(VideoDetailsActivity.this, comment.getList());
				for (int i = 0; i < adapter.getCount(); i++)
				{
					// Each row is built fresh with no recycled view, because a LinearLayout has no
					// row recycling.
					ll_Comments.addView(adapter.getView(i, null, ll_Comments));
				}
			}
			else if (res.getStatusCode() == SinaHttpResponse.NetError)
			{
				SinaUtils.toast(getApplicationContext(), R.string.net_error);
			}
		}
	}

	private class SubmitAsyncTask extends AsyncTask<String, Integer, SinaHttpResponse>
	{

		@Override
		protected SinaHttpResponse doInBackground(String... content)
		{
			// Posts the trimmed text to the loaded detail's channel and news id.
			return ClientManager.getInstance().submitComment(detailItem.getChannel(), detailItem.getNewsid(), content[0]);
		}

		@Override
		protected void onPostExecute(SinaHttpResponse res)
		{
			// Cleared first, so every outcome, failure included, lets the user post again.
			submitAsyncTask = null;
			int code = res.getStatusCode();
			// When signed out, the typed text stays in the box while the sign-in screen opens.
			if (code == SinaHttpResponse.NoLoginSina)
			{
				startActivity(new Intent(VideoDetailsActivity.this, WeiboLoginActivity.class));
			}
			else if (code == SinaHttpResponse.NetError)
			{
				SinaUtils.toast(getApplicationContext(), R.string.net_error);
			}
			else
			{
				// A non-Success HTTP code counts as a failure without parsing the body.
				ResultStatus status = code == SinaHttpResponse.Success ? ClientManager.getInstance().getCommentResultStatusFronJson(res.getJson()) : null;
				// The comment server's own code 0 is its success.
				if (status != null && status.getCode() == 0)
				{
					SinaUtils.toast(getApplicationContext(), R.string.publish_success);
					et_Comment.setText("");
					// Reloads the list so the new comment can appear.
					loadComments();
				}
				else
				{
					SinaUtils.toast(getApplicationContext(), R.string.publish_failed);
				}
			}
		}
	}

	private void registerImagesReceiver()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(this.getClass().getName());
		mBroadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// 100 marks a finished image download; receivers run on the main thread.
				if (intent.getIntExtra("progressBarState", 0) == 100 && intent.getStringExtra("filename") != null && detailItem != null)
				{
					// Only runs when a detail exists, since setImages reads its image link; this
					// time the lookup finds the saved file.
					setImages();
				}
			}
		};
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(mBroadcastReceiver);
	};
}
