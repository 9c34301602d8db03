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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.adapter.VideoHighLightsAdapter;
import cn.com.galvevio.eplvideo.client.ClientManager;
import cn.com.galvevio.eplvideo.client.Constants;
import cn.com.galvevio.eplvideo.client.VideoItem;
import cn.com.galvevio.eplvideo.client.VideoParser;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.SinaUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The clips of one match, from the match page in the "VideoURL" extra. A row plays its clip, its
 * go icon opens the clip's details.
 */
public class VideoHighLightsActivity extends BaseActivity
{

	private String url = null;
	private List<VideoItem> list = new ArrayList<VideoItem>();

	private ProgressBar progressBar = null;
	private View iv_Refresh = null;
	private ListView listView = null;
	private VideoHighLightsAdapter adapter = null;

	private MyHandler mHandler = null;
	private MyLoadAsyncTask myLoadAsyncTask = null;
	private BroadcastReceiver mBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setExit_App(false);

		initView();
		mHandler = new MyHandler(this);
		registerImagesReceiver();

		url = getIntent().getStringExtra(Constants.VideoURL);
		loadHighLights();
	}

	private void initView()
	{
		setContentView(R.layout.video_highlights);

		((TextView) findViewById(R.id.VideoHighLights_Title)).setText("视频集锦");
		progressBar = (ProgressBar) findViewById(R.id.VideoHighLights_ProgressBar);
		iv_Refresh = findViewById(R.id.VideoHighLights_Refresh);
		listView = (ListView) findViewById(android.R.id.list);

		adapter = new VideoHighLightsAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (position < list.size())
				{
					LogManager.getInstance(getApplicationContext()).writeClientLog("video_play");
					ClientManager.getInstance().playVideo(getApplicationContext(), list.get(position).getIpad_vid());
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Thumbnails load only while the list is idle.
				adapter.setBusy(scrollState != SCROLL_STATE_IDLE);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				adapter.setFirstVisibleIndex(firstVisibleItem);
			}
		});

		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (v.getId() == R.id.VideoHighLights_Return)
				{
					finish();
				}
				else
				{
					loadHighLights();
				}
			}
		};
		findViewById(R.id.VideoHighLights_Return).setOnClickListener(clickListener);
		iv_Refresh.setOnClickListener(clickListener);
	}

	private void setLoading(boolean loading)
	{
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		iv_Refresh.setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	static class MyHandler extends Handler
	{

		WeakReference<VideoHighLightsActivity> mActivity;

		MyHandler(VideoHighLightsActivity activity)
		{
			mActivity = new WeakReference<VideoHighLightsActivity>(activity);
		}

		public void handleMessage(Message msg)
		{
			VideoHighLightsActivity activity = mActivity.get();
			// 1: a thumbnail arrived.
			if (activity != null && msg.what == 1)
			{
				activity.adapter.notifyDataSetChanged();
			}
		};
	};

	private void loadHighLights()
	{
		if (myLoadAsyncTask != null)
		{
			myLoadAsyncTask.cancel(true);
		}
		myLoadAsyncTask = new MyLoadAsyncTask(url);
		myLoadAsyncTask.execute();
	}

	private class MyLoadAsyncTask extends AsyncTask<Void, Integer, VideoParser>
	{

		private String url = null;

		public MyLoadAsyncTask(String url)
		{
			this.url = url;
		}

		@Override
		protected void onPreExecute()
		{
			setLoading(true);
		}

		@Override
		protected VideoParser doInBackground(Void... arg0)
		{
			return ClientManager.getInstance().getVideoHighLights(url);
		}

		@Override
		protected void onCancelled()
		{
			setLoading(false);
		}

		@Override
		protected void onPostExecute(VideoParser parser)
		{
			setLoading(false);
			int code = parser.getCode();
			if (code == SinaHttpResponse.Success)
			{
				List<VideoItem> clips = parser.getVideoList();
				list = clips != null ? clips : new ArrayList<VideoItem>();
				adapter.updateData(list);
				if (list.isEmpty())
				{
					SinaUtils.toast(getApplicationContext(), R.string.no_data);
				}
			}
			else if (code == SinaHttpResponse.NetError)
			{
				SinaUtils.toast(getApplicationContext(), R.string.net_error);
			}
		}
	}

	private void registerImagesReceiver()
	{
		// The adapter names this class as the action of its thumbnail downloads.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(this.getClass().getName());
		mBroadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// 100 marks a finished download.
				if (intent.getIntExtra("progressBarState", 0) == 100 && intent.getStringExtra("filename") != null)
				{
					mHandler.sendEmptyMessage(1);
				}
			}
		};
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		if (myLoadAsyncTask != null)
		{
			myLoadAsyncTask.cancel(true);
		}
	};
}
