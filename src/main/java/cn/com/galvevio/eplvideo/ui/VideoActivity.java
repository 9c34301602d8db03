/*
 * Shows a paged list of videos sorted by date, popularity or team, filling it first from a cached
 * JSON copy in the database and then from the server. Background work runs as a LoadPlayListFromDB
 * job on a five-thread pool or as the current LoadPlayVideoAsyncTask. Both hand their results to
 * the UI-thread handler, and only the handler's cases change playList. The shared page counter
 * names the next page to request: updateListView advances it after each delivered batch, and
 * changePlayOrder resets it to 1. A receiver for image-download broadcasts makes the adapter
 * redraw once an image finishes.
 */
package cn.com.galvevio.eplvideo.ui;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.adapter.PlayAdapter;
import cn.com.galvevio.eplvideo.adapter.TeamListAdapter;
import cn.com.galvevio.eplvideo.client.ClientManager;
import cn.com.galvevio.eplvideo.client.GroupItem;
import cn.com.galvevio.eplvideo.client.VideoItem;
import cn.com.galvevio.eplvideo.client.VideoOrder;
import cn.com.galvevio.eplvideo.client.VideoParser;
import cn.com.galvevio.eplvideo.db.DBManager;
import cn.com.galvevio.eplvideo.db.TableListItem;
import cn.com.galvevio.eplvideo.ext.LoadMoreListView;
import cn.com.galvevio.eplvideo.ext.PullDownView;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.SinaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoActivity extends ListActivity implements PullDownView.UpdateHandle {
	/**
	 * Message codes for the handler: prepare a refresh, apply a loaded batch, clear the list, fall
	 * back from an empty cache to a server load, and redraw after an image download.
	 */
	private static final int Handler_Index_Prepare = 0;
	private static final int Handler_Index_Update = 2;
	private static final int Handler_Index_ClearList = 3;
	private static final int Handler_Index_DbToLoadList = 4;
	private static final int Handler_Index_PicDownloadFinish = 5;
	private Button dateBtn;
	private Button hotBtn;
	private Button teamBtn;
	private ImageView refreshBtn;
	private Button teamSelectionBtn;
	private ProgressBar probar;
	private TextView teamName;
	private PullDownView pullDownView;
	/**
	 * Current sort order; it also selects the database cache entry and which server call is made.
	 */
	private VideoOrder playOrder = VideoOrder.date;
	private List<VideoItem> playList = new ArrayList<VideoItem>();
	private PlayAdapter playAdapter;
	private LoadPlayVideoAsyncTask loadPlayVideoAsyncTask;
	private LoadMoreListView listView;
	private ExecutorService executorService;
	private Handler handler;
	private LoadPlayListFromDB loadPlayListFromDB;
	/**
	 * Next page to request from the server; a load starts at this value, and updateListView
	 * increments it after each non-null batch, so it holds 2 once the first page is shown.
	 */
	private int page = 1;
	/**
	 * 1-based team number: grid position 0 gives team 1, and team - 1 indexes teamList.
	 */
	private int team = 1;
	private List<GroupItem> teamList = new ArrayList<GroupItem>();
	private GridView teamGrid;
	private TeamListAdapter teamListAdapter;
	private RelativeLayout teamLayout;
	private BroadcastReceiver mBroadcastReceiver; //消息广播接收
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
		// initHandler comes first because loadVideoListFromDB posts to the handler at once;
		// initView, which adds the footer, runs before initListView so the footer is in place
		// before setAdapter, as older Android ListView versions require.
		this.initHandler();
		this.initView();
		this.initListView();
		this.registerImagesReceiver();
		this.loadVideoListFromDB();
	}
	private void initView() {
		// Five worker threads; in the code here only LoadPlayListFromDB jobs are submitted to it.
		this.executorService = Executors.newFixedThreadPool(5);
		// mInflater must be set before addFooter, at the end of this method, inflates the footer.
		this.mInflater = LayoutInflater.from(getApplicationContext());
		this.dateBtn = (Button) this.findViewById(R.id.play_sort_date_btn);
		this.hotBtn = (Button) this.findViewById(R.id.play_sort_hot_btn);
		this.teamBtn = (Button) this.findViewById(R.id.play_team_list_btn);
		this.refreshBtn = (ImageView) this.findViewById(R.id.play_refresh_btn);
		this.pullDownView = (PullDownView) this.findViewById(R.id.play_pulldown);
		this.probar = (ProgressBar) this.findViewById(R.id.play_probar);
		this.teamName = (TextView) this.findViewById(R.id.team_name_TextView);
		this.teamSelectionBtn = (Button) this.findViewById(R.id.team_selection_btn);
		teamGrid = (GridView) findViewById(R.id.team_list_gridView);
		this.teamLayout = (RelativeLayout) this.findViewById(R.id.team_list_relativeLayout);
		
		// The layout's list must be a LoadMoreListView or this cast fails; a cache colour hint of
		// 0 makes it transparent.
		listView = (LoadMoreListView) getListView();
		listView.setCacheColorHint(0);
		pullDownView.setUpdateHandle(this);
		listView.setOnLoadMoreListener(onLoadMoreListener);
		listView.setOnRefreshListener(onRefreshListener);
		listView.setOnScrollListener(scrollListener);
		dateBtn.setOnClickListener(clickListener);
		hotBtn.setOnClickListener(clickListener);
		teamBtn.setOnClickListener(clickListener);
		this.refreshBtn.setOnClickListener(clickListener);
		this.teamSelectionBtn.setOnClickListener(clickListener);
		this.addFooter();
		this.initTeamSeletView();
	}
	private void initHandler() {
		// Created on the UI thread, so it runs on the main looper; worker threads and the
		// AsyncTask post here, so every UI and playList change happens in these cases.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				int what = msg.what;
				switch (what) {
				case Handler_Index_Prepare:
					// Prepare: start the pull-down update view, take the adapter out of busy mode,
					// and swap the refresh button for the progress bar.
					pullDownView.update();
					playAdapter.setBusy(false);
					setRefreshProbarVisible(true);
					break;
				case Handler_Index_Update:
					updateListView(msg);
					break;
				case Handler_Index_ClearList:
					clearListView();
					break;
				case Handler_Index_DbToLoadList:
					// The cached list was missing or empty, so page 1 is loaded from the server as
					// a replacing load (neither next nor refresh).
					loadVideoListFromServer(false, false);
					break;
				case Handler_Index_PicDownloadFinish:
					playAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	}
	
	private void initTeamSeletView() {
		this.teamList = SinaUtils.intGroupItemList();
		teamListAdapter = new TeamListAdapter(VideoActivity.this, getApplicationContext(), teamList);
		teamGrid.setAdapter(teamListAdapter);
		teamGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Positions are 0-based and teams 1-based, e.g. the third cell sets team 3.
				team = position + 1;
				// The grid is showing at this point, so under team order this toggle switches back
				// to the list and the team name.
				changeVisibility();
				
				if (position >= 0) {
					teamName.setText(teamList.get(position).getTeamName());
				}
				listView.changeToState(2);
				loadVideoListFromDB();
			}
			
		});
	}
	/**
	 * The refresh button and the progress bar are shown alternately: true shows only the progress
	 * bar, false only the button.
	 */
	protected void setRefreshProbarVisible(boolean probarVisible) {
		if (probarVisible) {
			this.refreshBtn.setVisibility(View.GONE);
			this.probar.setVisibility(View.VISIBLE);
		} else {
			this.refreshBtn.setVisibility(View.VISIBLE);
			this.probar.setVisibility(View.GONE);
		}
		
	}
	private void initListView() {
		playAdapter = new PlayAdapter(this, playList);
		getListView().setAdapter(playAdapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The size check skips positions past the data, such as the footer row added by
				// addFooter.
				if (playList != null && playList.size() > position) {
					LogManager.getInstance(getApplicationContext()).writeClientLog("video_play");
					VideoItem videoItem = playList.get(position);
					// Playback uses only the item's ipad_vid value.
					ClientManager.getInstance().playVideo(getApplicationContext(), videoItem.getIpad_vid() );
				}
			}
		});
	}
	
	/**
	 * isNext appends the loaded page; isRefresh restarts at page 1 and replaces the list once data
	 * arrives; with both false the list is replaced by the page held in page.
	 */
	private void loadVideoListFromServer(boolean isNext, boolean isRefresh) {
		if (isRefresh) {
			page = 1;
			this.setRefreshProbarVisible(true);
		}
		// Cancelling the running task keeps one server load current; cancel(true) also interrupts
		// its thread, and doInBackground checks isCancelled before posting, so a superseded result
		// is normally dropped.
		if(loadPlayVideoAsyncTask != null) {
			loadPlayVideoAsyncTask.cancel(true);
		}
		// The task copies order, page and team now, so later changes to these fields do not affect
		// it.
		loadPlayVideoAsyncTask = new LoadPlayVideoAsyncTask(playOrder, page, isNext, isRefresh, team);
		loadPlayVideoAsyncTask.execute();	
	}
	
	private void loadVideoListFromDB() {
		// Clearing goes through the handler, so it runs on the UI thread before any message the
		// job below posts.
		this.sendClearCommentToHandler();
		// A new order or team supersedes the server load still running for the old one.
		if (loadPlayVideoAsyncTask != null) {
			loadPlayVideoAsyncTask.cancel(true);
		}
		// One LoadPlayListFromDB instance is reused; the pool runs it as a Runnable, so each call
		// queues another run of the same object.
		if (loadPlayListFromDB == null) {
			loadPlayListFromDB = new LoadPlayListFromDB();
		} else {
			loadPlayListFromDB.interrupt();
		}
		executorService.execute(loadPlayListFromDB);
	}
	
	private void sendClearCommentToHandler() {
		handler.sendEmptyMessage(Handler_Index_ClearList);
	}
	
	/**
	 * Empties the data and leaves the whole footer hidden, the notice as INVISIBLE so it keeps its
	 * space while nothing is loaded.
	 */
	private void clearListView() {
		playList.clear();
		this.playAdapter.notifyDataSetChanged();
		changeFooterView(View.GONE, View.GONE, View.INVISIBLE, R.string.no_data);
	}
	
	/**
	 * Packs a batch for updateListView: the list goes in obj, the flags and display time in the
	 * data bundle.
	 */
	private void notifyNewsDataChanged(int page, List<VideoItem> list, String time, boolean isNext, boolean isRefresh) {
		Message msg = handler.obtainMessage(Handler_Index_Update);
		msg.arg2 = page;
		msg.obj = list;
		Bundle b = new Bundle();
		b.putString("time", time);
		b.putBoolean("isRefresh", isRefresh);
		b.putBoolean("isNext", isNext);
		msg.setData(b);
		handler.sendMessage(msg);
	}
	
	private void notifyLoadVideoNews(int page) {
		Message msg = handler.obtainMessage(Handler_Index_DbToLoadList);
		msg.arg2 = page;
		handler.sendMessage(msg);
	}
	
	/**
	 * Runs on the UI thread. With neither flag set the list is replaced; isRefresh clears it only
	 * when data came; isNext appends. Example: a replacing load of 12 items at page 1 clears the
	 * list, adds 12 and leaves page at 2, so the date branch below runs and the footer shows the
	 * notice because 12 < 20.
	 */
	private void updateListView(Message msg) {
		this.setRefreshProbarVisible(false);
		boolean isNext = msg.getData().getBoolean("isNext");
		boolean isRefresh = msg.getData().getBoolean("isRefresh");
		if (!isNext && !isRefresh) {
			this.playList.clear();
		}
		if (msg.obj != null) {
			if (isRefresh) {
				playList.clear();
			}
			List<VideoItem> list = (List<VideoItem>) msg.obj;
			playList.addAll(list);
			page++;
		}
		// page <= 2 after the increment means the first page was just shown, or a load at page 1
		// returned no list; the pull-down date is set only when there are items and a time.
		if (page <= 2) {
			String time = msg.getData().getString("time");
			if (playList.size() > 0 && time != null) {
				pullDownView.setUpdateDate(time);
				listView.changeToState(1);
			} else {
				listView.changeToState(1);
			}
		}
		playAdapter.updateData(playList);
		changeFooterView();
	}
	private void prepareRefresh() {
		handler.sendEmptyMessage(Handler_Index_Prepare);
	}
	/**
	 * Runs on a pool thread: posts Prepare, reads the cached JSON for the current playOrder (the
	 * team is not part of the lookup) and posts it as a replacing batch.
	 */
	private class LoadPlayListFromDB extends Thread {
		@Override
		public void run() {
			prepareRefresh();
			List<VideoItem> list = null;
			try {
				TableListItem item = DBManager.getInstance().getTableListItem(VideoActivity.this.getApplicationContext(), playOrder);
				if (item != null && item.getJson() != null) {
					SinaUtils.log(this.getClass(), "DB_Play_Video-json=" + item.getJson());
					VideoParser playParser = new VideoParser(item.getJson());
					if (playParser != null && playParser.getVideoList() != null) {
						list = playParser.getVideoList();
					}
				}
				if (list != null) {
					int size = list.size();
					SinaUtils.log(this.getClass(), "DB_Play_Video-size=" + size);
					VideoActivity.this.notifyNewsDataChanged(2, list, SinaUtils.getCurrentFullTime(), false, false);
				}
				// An empty or missing cache falls back to a server load of page 1 through
				// DbToLoadList; an empty non-null list posts both, so the list is cleared and then
				// filled from the server.
				if (list == null || list.size() == 0) {
					page = 1;
					VideoActivity.this.notifyLoadVideoNews(1);
				}
			} catch (Exception e) {
				// Exceptions are only logged; no fallback message is posted in that case.
				SinaUtils.log(this.getClass(), "LoadPlayListFromDB error: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Loads one page from the server in the background; results arrive through the handler, and
	 * the UI-thread callbacks only reset progress and load-more state.
	 */
	private class LoadPlayVideoAsyncTask extends AsyncTask<Void, Integer, VideoParser> {
		private VideoOrder playOrder;
		private int page = 0;
		private boolean isRefresh = false;
		private boolean isNext = false;
		private int team = 0;
		
		public LoadPlayVideoAsyncTask(VideoOrder order, int page, boolean isNext, boolean isRefresh, int team) {
			super();
			this.playOrder = order;
			this.page = page;
			this.isRefresh = isRefresh;
			this.isNext = isNext;
			this.team = team;
		}
		@Override
		protected void onCancelled() {
			// A cancelled load-more or replacing load still ends the list's loading state; a
			// cancelled refresh only hides the progress bar.
			VideoActivity.this.setRefreshProbarVisible(false);
			if (!isRefresh) {
				listView.changeToState(1);
				listView.onLoadMoreComplete();
			}
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(VideoParser playParser) {
			VideoActivity.this.setRefreshProbarVisible(false);
			// Only a load-more needs onLoadMoreComplete here.
			if(!isRefresh) {
				if (isNext) {
					listView.onLoadMoreComplete();
				}
			}
			if (playParser != null && !isCancelled()) {
				int code = playParser.getCode();
				// Only a network error is reported; other non-success codes produce no message.
				if (code == SinaHttpResponse.NetError) {
					SinaUtils.toast(VideoActivity.this.getApplicationContext(), R.string.net_error);
					pullDownView.endUpdate(null);
					listView.changeToState(1);
					changeFooterView();
				}
			}
			
		}
		
		@Override
		protected VideoParser doInBackground(Void... params) {
			VideoParser playParser;
			// Team order is the only one that sends the team number.
			if (playOrder == VideoOrder.team) {
				playParser = ClientManager.getInstance().getPlayList(team, playOrder, page);
			} else {
				playParser = ClientManager.getInstance().getPlayList(playOrder, page);
			}
			if (playParser.getCode() == SinaHttpResponse.Success) {
				List<VideoItem> list = playParser.getVideoList();
				if (list != null) {
					// Only the first page is cached, under the order key, so the next database
					// load shows page 1.
					if (page <= 1) {
						DBManager.getInstance().updateTableListItem(VideoActivity.this.getApplicationContext(), playOrder, playParser.getJson());
					}
					// Results reach the list through the handler from the worker thread, not
					// through onPostExecute; onPostExecute only reports network errors. A cancelled
					// load posts nothing.
					if (!isCancelled()) {
						VideoActivity.this.notifyNewsDataChanged(2, list, SinaUtils.getCurrentFullTime(), isNext, isRefresh);
					}
					SinaUtils.log(this.getClass(), "play-list-size=" + list.size());
				}
			}
			return playParser;
		}
	}
	
	/**
	 * The order buttons change the order and log a navigation event; team_selection_btn toggles
	 * grid and list; the refresh button reloads page 1 without the isRefresh path, so the list is
	 * replaced when data arrives.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.team_selection_btn:
				changeVisibility();
				break;
			case R.id.play_team_list_btn:
				changePlayOrder(VideoOrder.team);
				LogManager.getInstance(getApplicationContext()).writeClientLog("video_navi_team");
				break;
			case R.id.play_sort_date_btn:
				changePlayOrder(VideoOrder.date);
				LogManager.getInstance(getApplicationContext()).writeClientLog("video_navi_date");
				break;
			case R.id.play_sort_hot_btn:
				changePlayOrder(VideoOrder.hot);
				LogManager.getInstance(getApplicationContext()).writeClientLog("video_navi_hot");
				break;
			case R.id.play_refresh_btn:
				page = 1;
				listView.changeToState(2);
				prepareRefresh();
				loadVideoListFromServer(false ,false);
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Under date and hot the list is forced visible; under team order each call flips between the
	 * list with the team name and the team grid.
	 */
	private void changeVisibility() {
		if (playOrder == VideoOrder.date) {
			this.pullDownView.setVisibility(View.VISIBLE);
			this.teamGrid.setVisibility(View.GONE);
		} else if (playOrder == VideoOrder.hot) {
			this.pullDownView.setVisibility(View.VISIBLE);
			this.teamGrid.setVisibility(View.GONE);
		} else if (playOrder == VideoOrder.team) {
			if (this.pullDownView.getVisibility() == View.GONE) {
				this.pullDownView.setVisibility(View.VISIBLE);
				this.teamGrid.setVisibility(View.GONE);
				this.teamName.setVisibility(View.VISIBLE);
			} else {
				this.pullDownView.setVisibility(View.GONE);
				this.teamGrid.setVisibility(View.VISIBLE);
				this.teamName.setVisibility(View.GONE);
			}
		}
		
	}
	LoadMoreListView.OnLoadMoreListener onLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Requests the page held in page and appends it.
			nextPage();
		}
	};
	LoadMoreListView.OnRefreshListener onRefreshListener = new LoadMoreListView.OnRefreshListener(){
		@Override
		public void onRefresh() {
			refresh();
		}
		@Override
		public void onLoad() {
		}
		@Override
		public void displayLoadState() {
		}
		@Override
		public void clearRefreshState() {
			// Only onRefresh and clearRefreshState do work; the other callbacks are empty.
			pullDownView.endUpdate(null);
		}
		@Override
		public void clearLoadState() {
		}
		@Override
		public void clearAddState() {	
		}
	};
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		// The adapter is flagged busy while the list is dragged or flung and cleared when it
		// stops; the null checks cover events before initListView creates the adapter.
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch(scrollState) {
			case SCROLL_STATE_FLING:
				if(playAdapter != null) {
					playAdapter.setBusy(true);
				}
				break;
			case SCROLL_STATE_IDLE:
				if(playAdapter != null) {
					playAdapter.setBusy(false);
				}
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				if(playAdapter != null) {
					playAdapter.setBusy(true);
				}
				break;
			default:
				break;
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if(playAdapter != null) {
				playAdapter.setFirstVisibleIndex(firstVisibleItem);
			}
		}
	};
	@Override
	public void onUpdate() {
		// PullDownView callback: switches the list to state 3.
		listView.changeToState(3);
	}
	private LayoutInflater mInflater;
	private TextView tv_Footer_NextPage;
	private TextView tv_Footer_Notice;
	private View view_Footer_progressBar;
	private View view_Footer;
	private void addFooter() {
		// Inflated with a null parent; the footer starts with all three parts hidden.
		view_Footer = mInflater.inflate(R.layout.footer_view, null);
		tv_Footer_NextPage = (TextView) view_Footer.findViewById(R.id.FooterView_TextView_NextPage);
		tv_Footer_Notice = (TextView) view_Footer.findViewById(R.id.FooterView_TextView_Notice);
		view_Footer_progressBar = view_Footer.findViewById(R.id.FooterView_TextProgressBar);
		getListView().addFooterView(view_Footer);
		changeFooterView(View.GONE, View.GONE, View.GONE, R.string.no_data);
	}
	
	protected void changePlayOrder(VideoOrder order) {
		// Picking the current order again does nothing, so no reload happens.
		if (this.playOrder != order) {
			if (this.playAdapter != null) {
				this.playAdapter.setOrder(order);
			}
			page = 1;
			this.playOrder = order;
			if (playOrder == VideoOrder.date) {
				this.dateBtn.setBackgroundResource(R.drawable.nabar_item_left_selected);
				this.hotBtn.setBackgroundResource(R.drawable.nabar_item_right_normal);
				this.teamBtn.setBackgroundResource(R.drawable.nabar_item_centre_normal);
				this.changeVisibility();
				this.teamLayout.setVisibility(View.GONE);
				this.pullDownView.setVisibility(View.VISIBLE);
			} else if (playOrder == VideoOrder.hot) {
				this.dateBtn.setBackgroundResource(R.drawable.nabar_item_left_normal);
				this.hotBtn.setBackgroundResource(R.drawable.nabar_item_right_selected);
				this.teamBtn.setBackgroundResource(R.drawable.nabar_item_centre_normal);
				this.teamLayout.setVisibility(View.GONE);
				this.changeVisibility();
				this.pullDownView.setVisibility(View.VISIBLE);
			} else if (playOrder == VideoOrder.team) {
				this.dateBtn.setBackgroundResource(R.drawable.nabar_item_left_normal);
				this.hotBtn.setBackgroundResource(R.drawable.nabar_item_right_normal);
				this.teamBtn.setBackgroundResource(R.drawable.nabar_item_centre_selected);
				this.teamLayout.setVisibility(View.VISIBLE);
				this.pullDownView.setVisibility(View.VISIBLE);
				this.teamGrid.setVisibility(View.GONE);
				this.teamName.setVisibility(View.VISIBLE);
				// team is 1-based, so team 1 shows the name from teamList.get(0).
				if (this.team >= 1) {
					this.teamName.setText(this.teamList.get(this.team - 1).getTeamName());
				}
			}
			listView.changeToState(2);
			loadVideoListFromDB();
		}
	}
	
	private void nextPage() {
		// Shows only the footer progress bar, then loads the next page to append.
		changeFooterView(View.VISIBLE, View.GONE, View.GONE, R.string.no_data); //display progressBar
		loadVideoListFromServer(true, false);
	}
	
	protected void refresh() {
		loadVideoListFromServer(false, true);
	}
	
	private void changeFooterView(int visibility_ProgressBar, int visibility_NextPage, int visibility_Notice, int noticeResid) {
		// Calls made before addFooter are ignored.
		if (view_Footer != null) {
			view_Footer_progressBar.setVisibility(visibility_ProgressBar);
			tv_Footer_NextPage.setVisibility(visibility_NextPage);
			tv_Footer_Notice.setVisibility(visibility_Notice);
			tv_Footer_Notice.setText(noticeResid);
		}
	}
	private void changeFooterView() {
		// 20 items or more show the next-page text, fewer show the notice; e.g. 40 items show the
		// next-page text, 7 show the notice.
		if (playList.size() >= 20) {
			changeFooterView(View.GONE, View.VISIBLE, View.GONE, R.string.no_data);
		} else {
			changeFooterView(View.GONE, View.GONE, View.VISIBLE, R.string.no_data);
		}
	}
	
	private void registerImagesReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// Both this class's name and DBManager's are registered as actions, but onReceive acts
		// only on this class's action.
		intentFilter.addAction(this.getClass().getName());
		intentFilter.addAction(DBManager.class.getName());
		mBroadcastReceiver = new BroadcastReceiver() {
			String action = null;
			String model = null;
			@Override
			public void onReceive(Context context, Intent intent) {
			
				action = intent.getAction();
				if(action != null && action.equals(VideoActivity.class.getName())) {
					// 100 marks a finished image download
					if(intent.getIntExtra("progressBarState", 0) == 100) {
						String fileName = intent.getStringExtra("filename");
						if(fileName != null) {
							// The redraw is posted as PicDownloadFinish, so it runs in handler
							// order after any pending list updates.
							Message msg = handler.obtainMessage(Handler_Index_PicDownloadFinish);
							handler.sendMessage(msg);
						}
						SinaUtils.log(VideoActivity.class, "BroadcastReceiver-fileName_over=" + intent.getStringExtra("filename"));
					}
				}
			}
			
			};
			registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver and cancels the server task; shutdown lets queued database jobs
		// finish but accepts no new ones.
		super.onDestroy();
		if(mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		if(loadPlayVideoAsyncTask != null) {
			loadPlayVideoAsyncTask.cancel(true);
		}
		executorService.shutdown();
	}
}
