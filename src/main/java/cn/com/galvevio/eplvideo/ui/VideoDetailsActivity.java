package cn.com.galvevio.eplvideo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.adapter.CommentListAdapter;
import cn.com.galvevio.eplvideo.client.ClientManager;
import cn.com.galvevio.eplvideo.client.Constants;
import cn.com.galvevio.eplvideo.client.VideoDetailItem;
import cn.com.galvevio.eplvideo.client.VideoDetailParser;
import cn.com.galvevio.file.SinaFileManager;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.news.comment.Comment;
import cn.com.galvevio.news.comment.CommentItem;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.SinaUtils;
import cn.com.galvevio.weibo.ResultStatus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * One video's details from the "VideoURL" extra: image, title, date, length, plays and intro, with
 * Play and Share, and the video's comments with a box to post one.
 */
public class VideoDetailsActivity extends BaseActivity
{

	private String url = null;
	private VideoDetailItem detailItem = null;

	private View bt_Return = null;
	private TextView tv_Title = null;
	private ProgressBar progressBar = null;
	private ImageView iv_Refresh = null;

	private View v_Body = null;
	private ImageView iv_Image = null;
	private TextView tv_Time = null;
	private TextView tv_TimeLength = null;
	private TextView tv_PlayCount = null;
	private View v_Play = null;
	private View v_Share = null;
	private TextView tv_Intro = null;

	private LinearLayout ll_Comments = null;
	/** Children of ll_Comments before the first comment row. */
	private int commentRowsStart = 0;
	private EditText et_Comment = null;
	private View v_Submit = null;

	private MyHandler mHandler = null;
	private MyLoadAsyncTask myLoadAsyncTask = null;
	private LoadCommentsAsyncTask loadCommentsAsyncTask = null;
	private SubmitAsyncTask submitAsyncTask = null;

	private BroadcastReceiver mBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setExit_App(false);

		initView();
		initHandler();
		initListeners();
		registerImagesReceiver();

		url = getIntent().getStringExtra(Constants.VideoURL);
		loadVideoDetail();
	}

	private void initView()
	{
		setContentView(R.layout.video_details);

		bt_Return = findViewById(R.id.VideoDetails_Return);
		tv_Title = (TextView) findViewById(R.id.VideoDetails_Title);
		progressBar = (ProgressBar) findViewById(R.id.VideoDetails_ProgressBar);
		iv_Refresh = (ImageView) findViewById(R.id.VideoDetails_Refresh);
		v_Body = findViewById(R.id.VideoDetails_Body);
		iv_Image = (ImageView) findViewById(R.id.VideoDetails_Image);
		tv_Time = (TextView) findViewById(R.id.VideoDetails_Time);
		tv_TimeLength = (TextView) findViewById(R.id.VideoDetails_TimeLenght);
		tv_PlayCount = (TextView) findViewById(R.id.VideoDetails_PlayCount);
		v_Play = findViewById(R.id.VideoDetails_Play);
		v_Share = findViewById(R.id.VideoDetails_Share);
		tv_Intro = (TextView) findViewById(R.id.VideoDetails_Intro);
		ll_Comments = (LinearLayout) findViewById(R.id.VideoDetails_IntroAndComment);
		commentRowsStart = ll_Comments.getChildCount();
		et_Comment = (EditText) findViewById(R.id.VideoDetails_CommentInput);
		v_Submit = findViewById(R.id.VideoDetails_Submit);

		tv_Title.setText("视频详情");

		SinaFileManager.getInstance().init(getApplicationContext());
	}

	private void setProgressBar(int progressBar, int refresh)
	{
		this.progressBar.setVisibility(progressBar);
		iv_Refresh.setVisibility(refresh);
	}

	private void doPrepare()
	{
		v_Body.setVisibility(View.INVISIBLE);
		setProgressBar(View.VISIBLE, View.GONE);
	}

	/**
	 * With a detail the body shows; without one only the refresh icon does, to retry.
	 */
	private void doCompleted()
	{
		if (detailItem != null)
		{
			setProgressBar(View.GONE, View.GONE);
			v_Body.setVisibility(View.VISIBLE);
		}
		else
		{
			setProgressBar(View.GONE, View.VISIBLE);
		}
	}

	private void setDetails()
	{
		if (detailItem != null)
		{
			tv_Title.setText(detailItem.getTitle());
			tv_Time.setText(detailItem.getPubdate());
			int length = detailItem.getTime_length();
			tv_TimeLength.setText(String.format("时长：%d:%02d", length / 60, length % 60));
			tv_PlayCount.setText("播放：" + detailItem.getPlay_times());
			tv_Intro.setText(detailItem.getDesc());
			setImages();
			loadComments();
		}
		doCompleted();
	}

	private void setImages()
	{
		if (detailItem != null)
		{
			// The tag is this class's name, the action registerImagesReceiver filters on.
			SinaFileManager.getInstance().setImageBitmap(this, iv_Image, detailItem.getImagelink(), VideoDetailsActivity.class.getName(), false);
		}
	}

	/**
	 * Replaces the comment rows below the box with the ones the adapter binds.
	 */
	private void setComments(List<CommentItem> list)
	{
		ll_Comments.removeViews(commentRowsStart, ll_Comments.getChildCount() - commentRowsStart);
		CommentListAdapter adapter = new CommentListAdapter(this, list);
		for (int i = 0; i < adapter.getCount(); i++)
		{
			ll_Comments.addView(adapter.getView(i, null, ll_Comments));
		}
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
					play();
					break;
				case R.id.VideoDetails_Share:
					share();
					break;
				case R.id.VideoDetails_Submit:
					submit();
					break;
				}
			}
		};

		bt_Return.setOnClickListener(viewClickListener);
		iv_Refresh.setOnClickListener(viewClickListener);
		v_Play.setOnClickListener(viewClickListener);
		v_Share.setOnClickListener(viewClickListener);
		v_Submit.setOnClickListener(viewClickListener);
	}

	private void play()
	{
		if (detailItem != null)
		{
			LogManager.getInstance(getApplicationContext()).writeClientLog("video_play");
			ClientManager.getInstance().playVideo(this, detailItem.getIpad_vid());
		}
	}

	private void share()
	{
		if (detailItem != null)
		{
			LogManager.getInstance(getApplicationContext()).writeClientLog("video_weibo_share");
			shareToWeibo(detailItem.getTitle() + " " + url);
		}
	}

	private void submit()
	{
		String content = et_Comment.getText().toString().trim();
		if (content.equals(""))
		{
			SinaUtils.toast(getApplicationContext(), R.string.notice_content_is_null);
		}
		else if (detailItem != null && submitAsyncTask == null)
		{
			// One post at a time; the task clears itself when it ends.
			submitAsyncTask = new SubmitAsyncTask(detailItem.getChannel(), detailItem.getNewsid(), content);
			submitAsyncTask.execute();
		}
	}

	private void initHandler()
	{
		mHandler = new MyHandler(this);
	}

	static class MyHandler extends Handler
	{

		WeakReference<VideoDetailsActivity> mActivity;

		MyHandler(VideoDetailsActivity activity)
		{
			mActivity = new WeakReference<VideoDetailsActivity>(activity);
		}

		public void handleMessage(Message msg)
		{
			VideoDetailsActivity activity = mActivity.get();
			if (activity == null)
			{
				return;
			}
			// 1 an image arrived, 2 loading started, 3 loading ended.
			switch (msg.what)
			{
			case 1:
				activity.setImages();
				break;
			case 2:
				activity.doPrepare();
				break;
			case 3:
				activity.doCompleted();
				break;
			default:
				break;
			}
		};

	};

	private void loadVideoDetail()
	{
		if (url != null && !url.trim().equals(""))
		{
			if (myLoadAsyncTask != null)
			{
				myLoadAsyncTask.cancel(true);
			}
			myLoadAsyncTask = new MyLoadAsyncTask(url);
			myLoadAsyncTask.execute();
		}
	}

	private void loadComments()
	{
		if (loadCommentsAsyncTask != null)
		{
			loadCommentsAsyncTask.cancel(true);
		}
		loadCommentsAsyncTask = new LoadCommentsAsyncTask(detailItem.getChannel(), detailItem.getNewsid());
		loadCommentsAsyncTask.execute();
	}

	private class MyLoadAsyncTask extends AsyncTask<Void, Integer, VideoDetailParser>
	{

		private String url = null;

		public MyLoadAsyncTask(String url)
		{
			this.url = url;
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			mHandler.sendEmptyMessage(3);
		}

		@Override
		protected void onPostExecute(VideoDetailParser ret)
		{
			mHandler.sendEmptyMessage(3);
			if (ret != null && !isCancelled())
			{
				int code = ret.getCode();
				if (code == SinaHttpResponse.Success)
				{
					setDetails();
				}
				else if (code == SinaHttpResponse.NetError)
				{
					SinaUtils.toast(getApplicationContext(), R.string.net_error);
				}
			}
		}

		@Override
		protected VideoDetailParser doInBackground(Void... arg0)
		{
			mHandler.sendEmptyMessage(2);
			VideoDetailParser parser = ClientManager.getInstance().getVideoDetail(url);
			// A success without a playable item leaves detailItem as it was.
			if (parser.getCode() == SinaHttpResponse.Success && parser.getVideoDetailItem() != null)
			{
				detailItem = parser.getVideoDetailItem();
			}
			return parser;
		}

	}

	private class LoadCommentsAsyncTask extends AsyncTask<Void, Integer, Comment>
	{

		private String channel = null;
		private String newsid = null;
		private int code = SinaHttpResponse.NetError;

		public LoadCommentsAsyncTask(String channel, String newsid)
		{
			this.channel = channel;
			this.newsid = newsid;
		}

		@Override
		protected Comment doInBackground(Void... arg0)
		{
			SinaHttpResponse res = ClientManager.getInstance().getCommentsOfNews(null, channel, newsid, 0, 1);
			code = res.getStatusCode();
			if (code == SinaHttpResponse.Success)
			{
				return ClientManager.getInstance().getCommentFronJson(res.getJson());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Comment comment)
		{
			if (isCancelled())
			{
				return;
			}
			if (comment != null)
			{
				setComments(comment.getList());
			}
			else if (code == SinaHttpResponse.NetError)
			{
				SinaUtils.toast(getApplicationContext(), R.string.net_error);
			}
		}
	}

	private class SubmitAsyncTask extends AsyncTask<Void, Integer, SinaHttpResponse>
	{

		private String channel = null;
		private String newsid = null;
		private String content = null;

		public SubmitAsyncTask(String channel, String newsid, String content)
		{
			this.channel = channel;
			this.newsid = newsid;
			this.content = content;
		}

		@Override
		protected SinaHttpResponse doInBackground(Void... arg0)
		{
			return ClientManager.getInstance().submitComment(channel, newsid, content);
		}

		@Override
		protected void onCancelled()
		{
			submitAsyncTask = null;
		}

		@Override
		protected void onPostExecute(SinaHttpResponse res)
		{
			submitAsyncTask = null;
			int code = res.getStatusCode();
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
				ResultStatus status = code == SinaHttpResponse.Success ? ClientManager.getInstance().getCommentResultStatusFronJson(res.getJson()) : null;
				// The comment server's own code 0 is its success.
				if (status != null && status.getCode() == 0)
				{
					SinaUtils.toast(getApplicationContext(), R.string.publish_success);
					et_Comment.setText("");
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
				// 100 marks a finished image download.
				if (intent.getIntExtra("progressBarState", 0) == 100 && intent.getStringExtra("filename") != null)
				{
					mHandler.sendEmptyMessage(1);
				}
			}
		};
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	protected void onPause()
	{
		super.onPause();
		if (myLoadAsyncTask != null)
		{
			myLoadAsyncTask.cancel(true);
		}
	};

	protected void onDestroy()
	{
		super.onDestroy();
		if (mBroadcastReceiver != null)
		{
			unregisterReceiver(mBroadcastReceiver);
		}
	};
}
