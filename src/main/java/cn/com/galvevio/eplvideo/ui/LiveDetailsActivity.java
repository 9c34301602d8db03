/*
 * Shows one live match's details, taken either from a LiveItem passed in the launching Intent or
 * loaded by id and rnd in a background task. The task stores the first parsed item in liveItem,
 * and the UI thread then fills in time, team names, score, flags and intro through setDetails.
 * Loading state is posted to MyHandler as what codes 2 and 3, which swap the progress bar, body
 * and refresh icon. A broadcast carrying this class's name as its action sends code 1 to redraw
 * the flags. Play opens the live-play screen or a recorded-video screen, chosen by match status
 * and URLs, and share posts the title plus the live URL.
 */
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
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.client.BaseResult;
import cn.com.galvevio.eplvideo.client.ClientManager;
import cn.com.galvevio.eplvideo.client.Constants;
import cn.com.galvevio.eplvideo.client.LiveItem;
import cn.com.galvevio.eplvideo.client.LiveParser;
import cn.com.galvevio.file.SinaFileManager;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.SinaUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class LiveDetailsActivity extends BaseActivity
{

	/**
	 * id and rnd are set only when no LiveItem extra is present; loadLiveDetail does nothing while
	 * id is null or blank, so refresh has no effect on a screen opened with a full item.
	 */
	private String id = null;
	private int rnd = 0;
	/**
	 * Written by MyLoadAsyncTask.doInBackground on a worker thread and read by the UI methods;
	 * null means nothing to show, and doCompleted then shows the refresh icon instead of the body.
	 */
	private LiveItem liveItem = null;

	private Button bt_Return = null;
	private TextView tv_Title = null;
	private ProgressBar progressBar = null;
	private ImageView iv_Refresh = null;

	private View v_Body = null;

	private TextView tv_Time = null;
	private TextView tv_HomeName = null;
	private TextView tv_AwayName = null;
	private TextView tv_VS = null;

	private ImageView iv_HomeFlag = null;
	private ImageView iv_AwayFlag = null;

	private ImageView iv_Play = null;
	private ImageView iv_Share = null;

	private View v_IntroParent = null;
	private TextView tv_Intro = null;

	private MyHandler mHandler = null;
	private MyLoadAsyncTask myLoadAsyncTask = null;

	private BroadcastReceiver mBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setExit_App(false);

		initView();
		initHandler();
		initListeners();
		// The receiver is registered before any data arrives, so flag downloads that finish early
		// still reach setImages; it is unregistered only in onDestroy.
		registerImagesReceiver();
		// Runs last because it may call setDetails or start a load, and both use the views and
		// mHandler created above.
		getDataFromIntent();
	}

	private void getDataFromIntent()
	{
		Serializable obj = getIntent().getSerializableExtra(Constants.LiveItem);
		// A non-null extra of another type falls through to the id path.
		if (obj != null && obj instanceof LiveItem)
		{
			liveItem = (LiveItem) obj;
			setDetails();
		}
		else
		{
			id = getIntent().getStringExtra(Constants.LiveID);
			// rnd defaults to 0 when the extra is absent.
			rnd = getIntent().getIntExtra(Constants.Rnd, 0);
			if (id != null)
			{
				loadLiveDetail();
			}

		}
	}


	private void initView()
	{
		setContentView(R.layout.live_details);

		bt_Return = (Button) findViewById(R.id.LiveDetails_Return);
		tv_Title = (TextView) findViewById(R.id.LiveDetails_Title);
		progressBar = (ProgressBar) findViewById(R.id.LiveDetails_ProgressBar);
		iv_Refresh = (ImageView) findViewById(R.id.LiveDetails_Refresh);
		v_Body = findViewById(R.id.LiveDetails_Body);
		tv_Time = (TextView) findViewById(R.id.LiveDetails_Time);
		tv_HomeName = (TextView) findViewById(R.id.LiveDetails_HomeName);
		tv_AwayName = (TextView) findViewById(R.id.LiveDetails_AwayName);
		tv_VS = (TextView) findViewById(R.id.LiveDetails_VS);
		iv_HomeFlag = (ImageView) findViewById(R.id.LiveDetails_Home_Flag);
		iv_AwayFlag = (ImageView) findViewById(R.id.LiveDetails_Away_Flag);
		iv_Play = (ImageView) findViewById(R.id.LiveDetails_Play);
		iv_Share = (ImageView) findViewById(R.id.LiveDetails_Share);
		v_IntroParent = findViewById(R.id.LiveDetails_IntroParent);
		// setAlpha takes 0 to 255, so 99 makes the intro background about 39% opaque (99 / 255 ≈
		// 0.39).
		v_IntroParent.getBackground().setAlpha(99);
		tv_Intro = (TextView) findViewById(R.id.LiveDetails_Intro);

		tv_Title.setText("直播详情");

		// The file manager singleton must be initialized before setImages asks it for the flag
		// bitmaps.
		SinaFileManager.getInstance().init(getApplicationContext());
	}

	/**
	 * 设置进度条
	 */
	private void setProgressBar(int progressBar, int refresh)
	{
		// Both arguments are View visibility constants; the parameter named progressBar shadows
		// the field, hence this.progressBar.
		this.progressBar.setVisibility(progressBar);
		iv_Refresh.setVisibility(refresh);
	}

	private void doPrepare()
	{
		// INVISIBLE keeps the body's layout space, so the screen does not shift when the body
		// reappears.
		v_Body.setVisibility(View.INVISIBLE);
		setProgressBar(View.VISIBLE, View.GONE);
	}

	private void doCompleted()
	{
		// Decided only by liveItem: a refresh that fails after an earlier successful load still
		// shows the old body.
		if (liveItem != null)
		{
			setProgressBar(View.GONE, View.GONE);
			v_Body.setVisibility(View.VISIBLE);
		}
		else
		{
			/**
			 * 设置刷新按钮
			 */
			setProgressBar(View.GONE, View.VISIBLE);
		}

	}

	private void setDetails()
	{
		if (liveItem != null)
		{
			setTitle();
			setVsDetails();
			setImages();
			setIntro();
		}

		// Runs even when liveItem is null, so a screen with no item still ends with the refresh
		// icon visible.
		doCompleted();
	}

	private void setTitle()
	{

	}

	private void setVsDetails()
	{
		if (liveItem != null)
		{
			tv_Time.setText(liveItem.getDate() + " " + liveItem.getTime());
			tv_HomeName.setText(liveItem.getTeam1());
			tv_AwayName.setText(liveItem.getTeam2());

			tv_VS.setText("VS");
			// Only a match being played or completed replaces "VS" with the score; for example,
			// scores 2 and 1 give "2 VS 1".
			switch (liveItem.getStatus())
			{
			case Constants.MatchStatus_Gaming:
			case Constants.MatchStatus_Completed:
				tv_VS.setText(getVsScore());
				break;

			}
		}
	}

	/**
	 * The plain "VS" result is reached only when liveItem is null.
	 */
	private String getVsScore()
	{
		return liveItem != null ? (liveItem.getScore1() + " VS " + liveItem.getScore2()) : "VS";
	}

	private void setImages()
	{
		if (liveItem != null)
		{
			// The tag passed here is this class's name, which is also the only action this
			// activity's receiver listens for.
			SinaFileManager.getInstance().setImageBitmap(this, iv_HomeFlag, liveItem.getFlag1(), LiveDetailsActivity.class.getName(), false);
			SinaFileManager.getInstance().setImageBitmap(this, iv_AwayFlag, liveItem.getFlag2(), LiveDetailsActivity.class.getName(), false);
			SinaUtils.log(this.getClass(), "flag=" + liveItem.getFlag1());
		}
	}

	private void setIntro()
	{
		if (liveItem != null)
		{
			tv_Intro.setText(liveItem.getTitle());
		}
	}



	private void initListeners()
	{
		View.OnClickListener viewClickListener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// This local id shadows the activity's id field.
				int id = v.getId();
				switch (id)
				{
				case R.id.LiveDetails_Return:
					finish();
					break;
				case R.id.LiveDetails_Refresh:
					refresh();
					break;
				case R.id.LiveDetails_Play:
					play();
					break;
				case R.id.LiveDetails_Share:
					share();
					break;
				}
			}
		};

		bt_Return.setOnClickListener(viewClickListener);
		iv_Refresh.setOnClickListener(viewClickListener);
		iv_Play.setOnClickListener(viewClickListener);
		iv_Share.setOnClickListener(viewClickListener);
	}


	private void refresh()
	{
		loadLiveDetail();
	}

	private void play()
	{
		if (liveItem != null)
		{
			/**
			 * 播放
			 */
			int status = liveItem.getStatus();
			String videoUrl = liveItem.getVideoLiveUrl();
			// A match that is not completed, including one not yet started, goes to the live-play
			// screen if its live URL is http. A completed match goes to the recording if its
			// recorded URL is http. Anything else, including https URLs, which isHttpUrl rejects,
			// does nothing.
			if (URLUtil.isHttpUrl(videoUrl) && status != Constants.MatchStatus_Completed)
			{
				initPlayClass(liveItem);
			}
			else if (URLUtil.isHttpUrl(liveItem.getVideoUrl()) && status == Constants.MatchStatus_Completed)
			{
				initVideoClass(liveItem);
			}
		}
	}

	/**
	 * 录像
	 */
	private void initVideoClass(LiveItem liveItem)
	{

		String videoURL = liveItem.getVideoUrl();
		// Recordings under this one prefix open the video-details screen; every other recorded URL
		// opens the highlights screen.
		if (videoURL.startsWith("http://video.portal.example/"))
		{
			BaseActivity.showVideoDetailsUI(this, videoURL);
		}
		else
		{
			BaseActivity.showVideoHighLightsUI(this, videoURL);
		}
	}

	/**
	 * 直播
	 */
	private void initPlayClass(LiveItem liveItem)
	{

		final String android_url = liveItem.getM3u8();
		final String liveroom_url = liveItem.getVideoLiveUrl();

		Intent intent = new Intent();
		// These extra names must match the keys LivePlayActivity.getDataFromIntent reads.
		intent.putExtra("android_url", android_url);
		intent.putExtra("liveroom_url", liveroom_url);
		intent.putExtra("live_date", liveItem.getDate());
		intent.putExtra("live_hour", liveItem.getHour());
		intent.setClass(this, LivePlayActivity.class);
		startActivity(intent);
	}


	private void share()
	{
		if (liveItem != null)
		{
			LogManager.getInstance(getApplicationContext()).writeClientLog("live_weibo_share");
			String shareContent = liveItem.getTitle() + " " + liveItem.getVideoLiveUrl();
			shareToWeibo(shareContent);
		}
	}


	private void initHandler()
	{
		mHandler = new MyHandler(this);
	}

	/**
	 * Handler
	 * 
	 */
	static class MyHandler extends Handler
	{

		/**
		 * The weak reference lets the activity be collected while messages are still queued.
		 */
		WeakReference<LiveDetailsActivity> mActivity;

		MyHandler(LiveDetailsActivity activity)
		{
			mActivity = new WeakReference<LiveDetailsActivity>(activity);
		}

		public void handleMessage(android.os.Message msg)
		{
			LiveDetailsActivity activity = mActivity.get();
			// Code 1 comes from the image receiver and redraws the flags, code 2 enters the
			// loading state, and code 3 leaves it.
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

	private void prepareLoading()
	{
		// Called from doInBackground on a worker thread; posting to mHandler moves the view
		// changes onto the main thread.
		Message msg = mHandler.obtainMessage(2);
		mHandler.sendMessage(msg);
	}

	private void loadCompleted()
	{
		Message msg = mHandler.obtainMessage(3);
		mHandler.sendMessage(msg);
	}

	private void stopLoad()
	{
		if (myLoadAsyncTask != null)
		{
			// With cancel(true), onCancelled runs instead of onPostExecute and still posts code 3,
			// so the spinner is cleared.
			myLoadAsyncTask.cancel(true);
		}
	}

	private void loadLiveDetail()
	{
		if (id != null && !id.trim().equals(""))
		{
			// Cancelling the running task leaves only the newest task able to reach setDetails.
			if (myLoadAsyncTask != null)
			{
				myLoadAsyncTask.cancel(true);
			}
			myLoadAsyncTask = new MyLoadAsyncTask(id, rnd);
			myLoadAsyncTask.execute();
		}
	}

	private class MyLoadAsyncTask extends AsyncTask<Void, Integer, BaseResult>
	{

		private String id = null;
		private int rnd = 0;

		public MyLoadAsyncTask(String id, int rnd)
		{
			this.id = id;
			this.rnd = rnd;
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			loadCompleted();
		}

		@Override
		protected void onPostExecute(BaseResult ret)
		{
			// Posted before setDetails, which itself calls doCompleted, so the loading state ends
			// whether the result succeeds or fails.
			loadCompleted();
			// Codes other than Success and NetError end silently; the refresh icon appears if
			// liveItem is still null.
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
		protected BaseResult doInBackground(Void... arg0)
		{
			LiveParser parser = null;
			// With a blank id, parser stays null and onPostExecute only clears the loading state.
			if (id != null && !id.trim().equals(""))
			{
				prepareLoading();
				parser = ClientManager.getInstance().getLiveDetail(id, rnd);
				if (parser.getCode() == SinaHttpResponse.Success)
				{
					List<LiveItem> list = parser.getList();
					if (list != null && !list.isEmpty())
					{
						SinaUtils.log(this.getClass(), "LiveDetail-list-size=" + list.size());
						// Only the first item is kept; a list of 3 logs size 3 and shows item 0.
						liveItem = list.get(0);
					}
				}
			}

			return parser;
		}

	}

	/**
	 * 注册广播接口
	 */
	private void registerImagesReceiver()
	{
		// 注册接收进度条完成广播
		IntentFilter intentFilter = new IntentFilter();
		// This action string is the same tag setImages passes to the file manager.
		intentFilter.addAction(this.getClass().getName());
		mBroadcastReceiver = new BroadcastReceiver()
		{
			String action = null;

			@Override
			public void onReceive(Context context, Intent intent)
			{
				action = intent.getAction();
				// Only a broadcast reporting progress 100 with a filename triggers a redraw, and
				// both flags are redrawn whichever file finished.
				if (action != null && (intent.getIntExtra("progressBarState", 0) == 100))
				{
					String fileName = intent.getStringExtra("filename");
					if (fileName != null)
					{
						Message msg = mHandler.obtainMessage(1);
						mHandler.sendMessage(msg);
					}

					SinaUtils.log(LiveDetailsActivity.class, "BroadcastReceiver-fileName_over=" + intent.getStringExtra("filename"));
				}
			}
		};
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void stopReceiver()
	{
		if (mBroadcastReceiver != null)
		{
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	protected void onPause()
	{
		super.onPause();
		// Leaving the screen cancels the load and onCancelled clears the spinner; resuming does
		// not restart it, so the user must tap refresh.
		stopLoad();
	};

	protected void onResume()
	{
		super.onResume();
		SinaUtils.log(this.getClass(), "11111111111");
	};

	protected void onDestroy()
	{
		super.onDestroy();
		stopReceiver();
	};
}
