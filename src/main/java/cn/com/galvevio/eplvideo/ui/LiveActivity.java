/*
 * Shows the live match list and reloads it when the refresh button is tapped or the list is pulled
 * down. Each load runs in LoadLiveListAsyncTask, which first cancels any earlier load. The task
 * signals the main thread through the handler to swap the refresh button for a progress bar. On
 * success it replaces the adapter's data and stamps the pull-down bar with the current time.
 * Logo-download broadcasts and scroll events feed the adapter, and the push toggle both mirrors
 * and sets LivePushService's setting.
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import cn.com.galvevio.eplvideo.adapter.LiveAdapter;
import cn.com.galvevio.eplvideo.client.ClientManager;
import cn.com.galvevio.eplvideo.client.LiveItem;
import cn.com.galvevio.eplvideo.client.LiveParser;
import cn.com.galvevio.eplvideo.ext.PullDownView;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.utils.SinaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The live tab: the matches around today, reloaded by the refresh button or a pull-down, and the
 * live push switch.
 */
public class LiveActivity extends BaseActivity implements PullDownView.UpdateHandle {
	/**
	 * Handler message codes: the first shows the progress bar, and the second redraws the list
	 * after a logo arrives.
	 */
	private static final int Handler_Index_Prepare = 0;
	private static final int Handler_Index_PicDownloadFinish = 1;
	private ImageView refreshBtn;
	private ProgressBar probar;
	private ToggleButton pushToggle;
	private PullDownView pullDownView;
	private ListView listView;
	private List<LiveItem> liveList = new ArrayList<LiveItem>();
	private LiveAdapter liveAdapter;
	private LoadLiveListAsyncTask loadLiveListAsyncTask;
	private Handler handler;
	private BroadcastReceiver mBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live);
		initHandler();
		// initHandler and initView must run before loadLiveList, because the task's background
		// step posts to handler and its result updates liveAdapter and pullDownView.
		initView();
		registerImagesReceiver();
		loadLiveList();
	}

	private void initView() {
		refreshBtn = (ImageView) findViewById(R.id.live_refresh_btn);
		probar = (ProgressBar) findViewById(R.id.live_probar);
		pushToggle = (ToggleButton) findViewById(R.id.live_push_toggle);
		pullDownView = (PullDownView) findViewById(R.id.live_pulldown);
		listView = (ListView) findViewById(android.R.id.list);
		// A transparent cache color hint stops the list background from being painted over with a
		// solid color while scrolling.
		listView.setCacheColorHint(0);
		liveAdapter = new LiveAdapter(this, liveList);
		listView.setAdapter(liveAdapter);
		listView.setOnScrollListener(scrollListener);
		pullDownView.setUpdateHandle(this);
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadLiveList();
			}
		});
		// A tap switches the service; showing the stored setting in onResume switches nothing.
		pushToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LivePushService.setPushOn(getApplicationContext(), pushToggle.isChecked());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored setting is read each time the screen shows, so a change made on the setup tab
		// appears here.
		pushToggle.setChecked(LivePushService.isPushOn(this));
	}

	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Handler_Index_Prepare:
					setRefreshProbarVisible(true);
					break;
				case Handler_Index_PicDownloadFinish:
					liveAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	}

	private void setRefreshProbarVisible(boolean probarVisible) {
		refreshBtn.setVisibility(probarVisible ? View.GONE : View.VISIBLE);
		probar.setVisibility(probarVisible ? View.VISIBLE : View.GONE);
	}

	private void loadLiveList() {
		// Only the latest load reaches the list.
		if (loadLiveListAsyncTask != null) {
			// cancel(true) also interrupts the running fetch; the old task then gets onCancelled
			// instead of onPostExecute.
			loadLiveListAsyncTask.cancel(true);
		}
		loadLiveListAsyncTask = new LoadLiveListAsyncTask();
		loadLiveListAsyncTask.execute();
	}

	@Override
	public void onUpdate() {
		loadLiveList();
	}

	private class LoadLiveListAsyncTask extends AsyncTask<Void, Integer, LiveParser> {

		@Override
		protected void onCancelled() {
			// Restores the refresh button, because a cancelled task never reaches onPostExecute.
			setRefreshProbarVisible(false);
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(LiveParser parser) {
			setRefreshProbarVisible(false);
			// A null parser leaves the current list and the pull-down bar as they are.
			if (parser == null || isCancelled()) {
				return;
			}
			int code = parser.getCode();
			if (code == SinaHttpResponse.Success && parser.getList() != null) {
				liveList = parser.getList();
				liveAdapter.updateData(liveList);
				// Only a good load records the current time as the last update; the failure branch
				// passes null, which keeps the previous time.
				pullDownView.endUpdate(SinaUtils.getCurrentFullTime());
			} else {
				pullDownView.endUpdate(null);
				if (code == SinaHttpResponse.NetError) {
					// Only a network error is reported; any other failure code just closes the
					// bar.
					SinaUtils.toast(getApplicationContext(), R.string.net_error);
				}
			}
		}

		@Override
		protected LiveParser doInBackground(Void... params) {
			// This runs off the main thread, so the progress bar is shown through a message to
			// handler, which was created on the main thread in onCreate.
			handler.sendEmptyMessage(Handler_Index_Prepare);
			return ClientManager.getInstance().getLiveList();
		}
	}

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Logos load only while the list rests.
			liveAdapter.setBusy(scrollState != SCROLL_STATE_IDLE);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			liveAdapter.setFirstVisibleIndex(firstVisibleItem);
		}
	};

	private void registerImagesReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// The receiver listens only for broadcasts whose action is this class's full name.
		intentFilter.addAction(this.getClass().getName());
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 100 marks a finished logo download.
				if (intent.getIntExtra("progressBarState", 0) == 100 && intent.getStringExtra("filename") != null) {
					handler.sendEmptyMessage(Handler_Index_PicDownloadFinish);
				}
			}
		};
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call made in onCreate; a pending load is then
		// cancelled so its result is dropped.
		unregisterReceiver(mBroadcastReceiver);
		if (loadLiveListAsyncTask != null) {
			loadLiveListAsyncTask.cancel(true);
		}
	}
}
