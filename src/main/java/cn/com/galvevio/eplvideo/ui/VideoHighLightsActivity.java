/*
 * Loads a match's clip list on a background task and shows it in a ListView, reloading when the
 * refresh icon is tapped. Each successful load reassigns the list field and hands the same list to
 * adapter.updateData, so a tapped position indexes the data the rows were built from. Thumbnails
 * arrive through a broadcast whose action is this class's name, and the receiver redraws the list.
 * The scroll listener tells the adapter when the list is scrolling and which row is first.
 */
package cn.com.galvevio.eplvideo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.adapter.VideoHighLightsAdapter;
import cn.com.galvevio.eplvideo.client.ClientManager;
import cn.com.galvevio.eplvideo.client.Constants;
import cn.com.galvevio.eplvideo.client.VideoItem;
import cn.com.galvevio.eplvideo.client.VideoParser;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.utils.SinaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The clips of one match, from the match page in the "VideoURL" extra. A row plays its clip, its
 * go icon opens the clip's details.
 */
public class VideoHighLightsActivity extends BaseActivity
{

	private String url = null;
	/**
	 * Starts empty so the adapter and row clicks work before the first load; a successful load
	 * replaces it rather than changing it in place.
	 */
	private List<VideoItem> list = new ArrayList<VideoItem>();

	private View progressBar = null;
	private View iv_Refresh = null;
	private VideoHighLightsAdapter adapter = null;

	private MyLoadAsyncTask myLoadAsyncTask = null;
	private BroadcastReceiver mBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setExit_App(false);

		setContentView(R.layout.video_highlights);
		((TextView) findViewById(R.id.VideoHighLights_Title)).setText("视频集锦");
		progressBar = findViewById(R.id.VideoHighLights_ProgressBar);
		iv_Refresh = findViewById(R.id.VideoHighLights_Refresh);
		initListView();
		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (v == iv_Refresh)
				{
					loadHighLights();
				}
				else
				{
					finish();
				}
			}
		};
		findViewById(R.id.VideoHighLights_Return).setOnClickListener(clickListener);
		iv_Refresh.setOnClickListener(clickListener);

		registerImagesReceiver();

		url = getIntent().getStringExtra(Constants.VideoURL);
		loadHighLights();
	}

	private void initListView()
	{
		ListView listView = (ListView) findViewById(android.R.id.list);
		adapter = new VideoHighLightsAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes the list field, which onPostExecute reassigns together with
				// adapter.updateData.
				ClientManager.getInstance().playVideo(getApplicationContext(), list.get(position).getIpad_vid());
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
				// Handed to the adapter on every scroll event.
				adapter.setFirstVisibleIndex(firstVisibleItem);
			}
		});
	}

	/**
	 * Shows one of the spinner and the refresh icon at a time, so refresh cannot be tapped during
	 * a load.
	 */
	private void setLoading(boolean loading)
	{
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		iv_Refresh.setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	private void loadHighLights()
	{
		// A cancelled task skips onPostExecute, so only the latest load updates the list.
		if (myLoadAsyncTask != null)
		{
			myLoadAsyncTask.cancel(true);
		}
		myLoadAsyncTask = new MyLoadAsyncTask();
		myLoadAsyncTask.execute(url);
	}

	private class MyLoadAsyncTask extends AsyncTask<String, Integer, VideoParser>
	{

		@Override
		protected void onPreExecute()
		{
			setLoading(true);
		}

		@Override
		protected VideoParser doInBackground(String... url)
		{
			return ClientManager.getInstance().getVideoHighLights(url[0]);
		}

		@Override
		protected void onPostExecute(VideoParser parser)
		{
			// Turned off first, so the refresh icon comes back whatever the outcome.
			setLoading(false);
			int code = parser.getCode();
			// Only Success replaces the list; NetError shows a toast, and other codes leave the
			// old rows as they were.
			if (code == SinaHttpResponse.Success)
			{
				// A null list becomes an empty one, so neither the adapter nor the isEmpty check
				// ever gets null.
				list = parser.getVideoList() != null ? parser.getVideoList() : new ArrayList<VideoItem>();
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
				// 100 marks a finished download; receivers run on the main thread.
				if (intent.getIntExtra("progressBarState", 0) == 100 && intent.getStringExtra("filename") != null)
				{
					// The redraw lets each visible row ask again for its thumbnail, which now
					// comes from the saved file.
					adapter.notifyDataSetChanged();
				}
			}
		};
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with registerImagesReceiver in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	};
}
