/*
 * Shows a football competition's schedule, league table and top-scorer list in one ListView,
 * switching among three adapters as the user picks a tab. Each load runs in a MyLoadAsyncTask
 * whose background thread posts messages to MyHandler: first a prepare message that clears the
 * lists and shows the progress bar, then the parsed result tagged with its tab, and finally a
 * completed message from onPostExecute. Starting a load cancels the previous task, and a result
 * for a tab that is no longer selected is dropped. A separate task fetches the competition type at
 * start-up and, if it succeeds, switches the titles and reloads the schedule. Round navigation
 * reads max, rnd and cur from the latest schedule result.
 */
package cn.com.galvevio.eplvideo.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.adapter.ScheduleAdapter;
import cn.com.galvevio.eplvideo.adapter.ScoreBoardAdapter;
import cn.com.galvevio.eplvideo.adapter.ShooterAdapter;
import cn.com.galvevio.eplvideo.client.BaseResult;
import cn.com.galvevio.eplvideo.client.ClientManager;
import cn.com.galvevio.eplvideo.client.DBIndex;
import cn.com.galvevio.eplvideo.client.ScheduleItem;
import cn.com.galvevio.eplvideo.client.ScheduleParser;
import cn.com.galvevio.eplvideo.client.ScoreBoardItem;
import cn.com.galvevio.eplvideo.client.ScoreBoardParser;
import cn.com.galvevio.eplvideo.client.ShootItem;
import cn.com.galvevio.eplvideo.client.ShootParser;
import cn.com.galvevio.eplvideo.client.TypeNameItem;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.SinaUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MatchActivity extends Activity {

	private LayoutInflater mInflater;

	/**
	 * Receives what 1 (list result), 2 (prepare), 3 (completed) and 4 (competition type), so the
	 * background tasks change views only through this main-thread handler.
	 */
	private MyHandler mHandler = null;
	private TextView tv_Tab_Name = null;

	private Button bt_Game = null;

	private TextView tv_Shoot_Title = null;

	private Button bt_Shooter = null;

	private List<ShootItem> shootList = new ArrayList<ShootItem>();

	private ShooterAdapter shooterAdapter = null;

	private Button bt_Schedule = null;
	private Button bt_Score = null;
	private ProgressBar progressBar = null;
	private ImageView iv_Refresh = null;

	private View view_Footer = null;
	private TextView tv_Footer_Intro = null;

	private View view_Schedule_Top = null;
	private TextView tv_ScheduleTitle = null;
	private TextView tv_LastWeek = null;
	private TextView tv_NextWeek = null;

	private TextView tv_Score_Title = null;

	/**
	 * Highest round nextWeek will request; it stays 38 until a schedule answer supplies
	 * getMax_rnd.
	 */
	private int max = 38;
	/**
	 * Round of the schedule last shown. The rnd argument of load does not change it, so it moves
	 * only when a schedule answer reaches setScheduleRnd.
	 */
	private int rnd = 0;
	/**
	 * Round the parser reports as current; when it equals rnd the schedule title reads 本轮赛程
	 * instead of a round number.
	 */
	private int cur = 0;
	private String scoreboard_Title = "2012-2013赛季英超联赛积分榜";

	private String shoot_Title = "2012-2013赛季英超联赛射手榜";

	/*
	 * 积分榜底部说明
	 */

	private String score_Bottom_Intro = null;

	private ListView listView = null;

	/**
	 * 0 is the schedule, 1 the score board and 2 the shooters. load sets it before starting a
	 * task, and updateListView, doPrepare and doCompleted all branch on it.
	 */
	private int selectedTab = 0;

	private LinearLayout columnLayout = null;

	private List<ScheduleItem> scheduleList = new ArrayList<ScheduleItem>();
	private ScheduleAdapter mScheduleAdapter = null;

	private List<ScoreBoardItem> scoreBoardList = new ArrayList<ScoreBoardItem>();
	private ScoreBoardAdapter mScoreBoardAdapter = null;

	/**
	 * Newest load task; onCancelled compares itself with this field to tell the current task from
	 * a superseded one.
	 */
	private MyLoadAsyncTask myLoadAsyncTask = null;

	/*
	 * 英超-game=8, 足总杯-game=32
	 */
	private String type_Name = "";

	private String get_Name = null;

	/**
	 * Passed through to every load. It is null until setTypeName runs, so the first load in
	 * onCreate sends null.
	 */
	private String top_Name = null;

	private MyTypeNameAsyncTask myTypeNameAsyncTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initType_Name();
		initAdapter();
		initHandler();
		initListener();
		load(0, 0, "premier", top_Name);
	}

	private void initView() {
		setContentView(R.layout.match);
		mInflater = LayoutInflater.from(this);
		bt_Game = (Button) findViewById(R.id.Match_Game_Tab_Btn);
		tv_Tab_Name = (TextView) findViewById(R.id.Match_Tab_Name);

		bt_Shooter = (Button) findViewById(R.id.Match_Tab_Shooter);
		bt_Schedule = (Button) findViewById(R.id.Match_Tab_Schedule);
		bt_Score = (Button) findViewById(R.id.Match_Tab_Score);
		progressBar = (ProgressBar) findViewById(R.id.Match_ProgressBar);
		iv_Refresh = (ImageView) findViewById(R.id.Match_Refresh);

		view_Schedule_Top = findViewById(R.id.Match_Schedule_Top);
		tv_ScheduleTitle = (TextView) findViewById(R.id.Match_Schedule_Title);
		tv_LastWeek = (TextView) findViewById(R.id.Match_Schedule_LastWeek);
		tv_NextWeek = (TextView) findViewById(R.id.Match_Schedule_NextWeek);

		tv_Score_Title = (TextView) findViewById(R.id.Match_Score_Title);

		tv_Shoot_Title = (TextView) findViewById(R.id.Match_Shoot_Title);

		columnLayout = (LinearLayout) findViewById(R.id.LinearLayout_Match_Column);
		listView = (ListView) findViewById(R.id.Match_List);

		initFooter();
		tv_Tab_Name.setText("英超");
	}

	private void initType_Name() {
		myTypeNameAsyncTask = new MyTypeNameAsyncTask();
		myTypeNameAsyncTask.execute();
	}

	private void initFooter() {
		view_Footer = mInflater.inflate(R.layout.match_footer, null);
		tv_Footer_Intro = (TextView) view_Footer
				.findViewById(R.id.MatchFooter_Intro);
		// The footer is added here, before initAdapter calls setAdapter, because ListView on older
		// platform versions rejects a footer added after an adapter is set.
		listView.addFooterView(view_Footer);
	}

	private void initAdapter() {
		mScheduleAdapter = new ScheduleAdapter(this, scheduleList);
		mScoreBoardAdapter = new ScoreBoardAdapter(this, scoreBoardList);
		shooterAdapter = new ShooterAdapter(this, shootList);
		// The schedule adapter is attached first; updateListView later swaps in whichever adapter
		// matches the tab of each result.
		listView.setAdapter(mScheduleAdapter);
	}

	private void changeTopColumnVisibility(int visibility) {
		columnLayout.setVisibility(visibility);
	}

	/**
	 * 改变列表头部的显示效果
	 * 
	 * @param dbIndex
	 */
	private void changeTopColumn(DBIndex dbIndex) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Replaces any earlier header row with the one ClientManager builds for dbIndex. When that
		// view is null, the column stays as clearListView left it, hidden.
		columnLayout.removeAllViews();
		View view = ClientManager.getInstance().getListTopColumn(mInflater,
				dbIndex);
		if (view != null) {
			columnLayout.addView(view, params);
			changeTopColumnVisibility(View.VISIBLE);
		}
	}

	private void setProgressBar(int progressBar, int refresh) {
		this.progressBar.setVisibility(progressBar);
		iv_Refresh.setVisibility(refresh);
	}

	/**
	 * All three lists are emptied and every adapter is notified, whichever one is attached, so no
	 * rows from another tab or round stay visible while a load runs.
	 */
	private void clearListView() {
		scheduleList.clear();
		scoreBoardList.clear();
		shootList.clear();
		mScheduleAdapter.notifyDataSetChanged();
		mScoreBoardAdapter.notifyDataSetChanged();
		shooterAdapter.notifyDataSetChanged();
		changeTopColumnVisibility(View.GONE);
	}

	private void initListener() {
		// One listener serves all seven views and dispatches on the view id. Tab clicks go through
		// setSelectTab, so clicking the tab already shown does nothing; the refresh icon reloads
		// it.
		View.OnClickListener viewClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				// 射手榜
				case R.id.Match_Tab_Shooter:
					setSelectTab(2);
					LogManager
							.getInstance(getApplicationContext())
							.writeClientLog(
									"match_shooter");
					break;
				// 赛程
				case R.id.Match_Tab_Schedule:
					setSelectTab(0);
					LogManager
							.getInstance(getApplicationContext())
							.writeClientLog(
									"match_navi_schedule");
					break;
				// 积分榜
				case R.id.Match_Tab_Score:
					setSelectTab(1);
					LogManager
							.getInstance(getApplicationContext())
							.writeClientLog(
									"match_navi_score");
					break;
				case R.id.Match_Refresh:
					refresh();
					break;
				case R.id.Match_Game_Tab_Btn:
					// The game button looks selected while the menu is open; setPremierTitle or
					// setFa_CupTitle resets it when an item is chosen.
					setGameBackGround();
					openOptionsMenu();
					break;
				case R.id.Match_Schedule_LastWeek:
					lastWeek();
					break;
				case R.id.Match_Schedule_NextWeek:
					nextWeek();
					break;
				}
			}
		};

		bt_Shooter.setOnClickListener(viewClickListener);
		bt_Game.setOnClickListener(viewClickListener);
		bt_Schedule.setOnClickListener(viewClickListener);
		bt_Score.setOnClickListener(viewClickListener);
		iv_Refresh.setOnClickListener(viewClickListener);
		tv_LastWeek.setOnClickListener(viewClickListener);
		tv_NextWeek.setOnClickListener(viewClickListener);
	}

	private void setGameBackGround() {
		bt_Game.setBackgroundResource(R.drawable.game_select);
	}

	private void initHandler() {
		mHandler = new MyHandler(this);
	}

	/**
	 * Holds the activity only through a WeakReference, so queued messages do not keep it strongly
	 * reachable. The what values 1 to 4 come from notifyLoadOver, prepareLoading, loadCompleted
	 * and notifyTypeName.
	 */
	static class MyHandler extends Handler {
		WeakReference<MatchActivity> mActivity;

		MyHandler(MatchActivity activity) {
			mActivity = new WeakReference<MatchActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MatchActivity activity = mActivity.get();
			switch (msg.what) {
			case 1:
				activity.updateListView(msg);
				break;
			case 2:
				activity.doPrepare();
				break;
			case 3:
				activity.doCompleted();
				break;

			case 4:
				activity.setTypeName(msg);
				break;
			}
		}
	}

	/**
	 * Runs when a load's background work starts. It hides all three section headers and then shows
	 * only the selected tab's header; the schedule title stays blank until setScheduleRnd fills
	 * it. INVISIBLE keeps the footer's layout space while it is hidden.
	 */
	private void doPrepare() {
		setProgressBar(View.VISIBLE, View.GONE);
		view_Schedule_Top.setVisibility(View.GONE);
		tv_Score_Title.setVisibility(View.GONE);
		tv_Shoot_Title.setVisibility(View.GONE);
		if (selectedTab == 0) {
			tv_ScheduleTitle.setText("");
			view_Schedule_Top.setVisibility(View.VISIBLE);
		} else if (selectedTab == 1) {
			tv_Score_Title.setText(scoreboard_Title);
			tv_Score_Title.setVisibility(View.VISIBLE);
		} else if (selectedTab == 2) {
			tv_Shoot_Title.setText(shoot_Title);
			tv_Shoot_Title.setVisibility(View.VISIBLE);
		}

		tv_Footer_Intro.setVisibility(View.INVISIBLE);
		clearListView();
	}

	/**
	 * Posted from onPostExecute, or from onCancelled of the current task, so it follows that
	 * task's result message. It swaps the progress bar for the refresh icon and sets the footer
	 * text for the selected tab.
	 */
	private void doCompleted() {
		setProgressBar(View.GONE, View.VISIBLE);
		if (selectedTab == 0) {
			view_Schedule_Top.setVisibility(View.VISIBLE);
			tv_Footer_Intro.setText(R.string.schedule_bottom_intro);
		} else if (selectedTab == 1) {
			tv_Score_Title.setText(scoreboard_Title);
			tv_Score_Title.setVisibility(View.VISIBLE);
			// A load cancelled before it ran has not read the text yet.
			tv_Footer_Intro.setText(score_Bottom_Intro == null ? "" : Html.fromHtml(score_Bottom_Intro));
		} else if (selectedTab == 2) {
			tv_Shoot_Title.setText(shoot_Title);
			tv_Footer_Intro.setText("");
		}

		tv_Footer_Intro.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置赛程的上方的“现在到第几轮”“第几到第几到”
	 * 
	 * @param mParser
	 */
	private void setScheduleRnd(ScheduleParser mParser) {
		// Only two cases update the state: a null getCn is taken as premier, and 足总杯 as fa_cup.
		// Any other name leaves max, rnd, cur, the title and type_Name untouched. With cur 20 and
		// rnd 18 the title reads 第 18 轮; with both at 20 it reads 本轮赛程.
		if (mParser != null) {
			// 英超
			if (mParser.getCn() == null) {
				max = mParser.getMax_rnd();
				rnd = mParser.getRnd_num();
				cur = mParser.getCur_rnd();
				if (cur == rnd) {
					tv_ScheduleTitle.setText("本轮赛程");
				} else {
					tv_ScheduleTitle.setText("第 " + mParser.getRnd_num() + " 轮");
				}
				type_Name = "premier";
				// 足总杯
			} else if (mParser.getCn().equals("足总杯")) {
				max = mParser.getMax_rnd();
				rnd = mParser.getRnd_num();
				cur = mParser.getCur_rnd();
				if (cur == rnd) {
					tv_ScheduleTitle.setText("本轮赛程");
				} else {
					tv_ScheduleTitle.setText("第 " + mParser.getRnd_num() + " 轮");
				}
				type_Name = "fa_cup";
			}
		}
	}

	/**
	 * 根据赛事类型设置标题并加载赛程
	 * 
	 * @param msg
	 */
	private void setTypeName(Message msg) {

		// Game code 32 selects fa_cup and 8 selects premier. Any other code keeps the previous
		// type_Name. A null obj falls back to premier and clears top_Name.
		if (msg.obj != null) {
			TypeNameItem item = (TypeNameItem) msg.obj;
			String type_name = item.getGame();
			if (type_name.equals("32")) {
				type_Name = "fa_cup";
			} else if (type_name.equals("8")) {
				type_Name = "premier";
			}
			top_Name = item.getTop_name();

		} else {
			type_Name = "premier";
			top_Name = null;
		}

		// When type_Name matches neither name, the titles stay as they are, but load is still
		// called with it.
		if (type_Name.equals("fa_cup")) {
			setFa_CupTitle();
		} else if (type_Name.equals("premier")) {
			setPremierTitle();
		}
		load(0, 0, type_Name, top_Name);
	}

	private void updateListView(Message msg) {
		int tab = msg.arg1;
		// Results are dropped unless they belong to the tab shown now; a cancelled load posts none,
		// so a late answer from a superseded load cannot overwrite the current list.
		if ((msg.obj != null) && (tab == selectedTab)) {
			// Each branch also checks the result type, so a parser of the wrong kind for the tab
			// is ignored. setAdapter then puts this tab's adapter on the list.
			if ((tab == 0) && (msg.obj instanceof ScheduleParser)) {
				scheduleList.clear();
				ScheduleParser mParser = (ScheduleParser) msg.obj;
				setScheduleRnd(mParser);
				List<ScheduleItem> list = mParser.getList();
				if ((list != null) && (!list.isEmpty())) {
					scheduleList.addAll(list);
				}
				// setScheduleRnd must run first because it updates the rnd passed here.
				mScheduleAdapter.notifyDataSetChanged(rnd);
				listView.setAdapter(mScheduleAdapter);
			} else if ((tab == 1) && (msg.obj instanceof ScoreBoardParser)) {
				// 积分榜
				changeTopColumn(DBIndex.match_score);
				scoreBoardList.clear();
				ScoreBoardParser mParser = (ScoreBoardParser) msg.obj;
				List<ScoreBoardItem> list = mParser.getList();
				if ((list != null) && (!list.isEmpty())) {
					scoreBoardList.addAll(list);
				}
				mScoreBoardAdapter.notifyDataSetChanged();
				listView.setAdapter(mScoreBoardAdapter);
			} else if ((tab == 2) && (msg.obj instanceof ShootParser)) {
				// 射手榜
				changeTopColumn(DBIndex.match_shooter);
				shootList.clear();
				ShootParser mParser = (ShootParser) msg.obj;
				List<ShootItem> list = mParser.getList();
				if ((list != null) && (!list.isEmpty())) {
					shootList.addAll(list);
				}
				shooterAdapter.notifyDataSetChanged();
				listView.setAdapter(shooterAdapter);
			}
		}
	}

	/**
	 * Called from the background thread. The tab travels in arg1 so updateListView can drop an
	 * answer for a tab that is no longer selected.
	 */
	private void notifyLoadOver(BaseResult baseResult, int tab) {
		Message msg = mHandler.obtainMessage(1);
		msg.arg1 = tab;
		msg.obj = baseResult;
		mHandler.sendMessage(msg);
	}

	/**
	 * 赛程、积分榜及射手榜  (加载不同的标签页)
	 * 
	 * @param tab
	 */
	private void setSelectTab(int tab) {
		if (tab != selectedTab) {
			load(tab, 0, type_Name, top_Name);
		}
	}

	private void lastWeek() {
		// Steps back only while rnd is above 1: rnd 18 requests round 17. rnd changes only when an
		// answer arrives, so two quick clicks both ask for round 17. The click is logged either
		// way.
		if (rnd > 1) {
			load(0, rnd - 1, type_Name, top_Name);
		}
		LogManager.getInstance(getApplicationContext()).writeClientLog(
				"schedule_lastweek");
	}

	private void nextWeek() {
		// At the upper bound nothing loads: rnd 38 with max 38 skips the request and only logs the
		// click.
		if (rnd < max) {
			load(0, rnd + 1, type_Name, top_Name);
		}
		LogManager.getInstance(getApplicationContext()).writeClientLog(
				"schedule_nextweek");
	}

	private void prepareLoading() {
		Message msg = mHandler.obtainMessage(2);
		mHandler.sendMessage(msg);
	}

	private void loadCompleted() {
		Message msg = mHandler.obtainMessage(3);
		mHandler.sendMessage(msg);
	}

	private void refresh() {
		// Reloads the selected tab with the last shown round, whereas setSelectTab always asks for
		// round 0.
		load(selectedTab, rnd, type_Name, top_Name);
	}

	/**
	 * Marks the tab as selected and restyles the three tab buttons, then cancels any running task
	 * and starts a new one with these arguments. The rnd parameter shadows the field. The
	 * type_name given here is not stored; the type_Name field changes only in setScheduleRnd and
	 * setTypeName.
	 */
	private void load(int tab, int rnd, String type_name, String top_name) {
		selectedTab = tab;

		if (selectedTab == 0) {
			bt_Schedule
					.setBackgroundResource(R.drawable.sch_button_select);
			bt_Score
					.setBackgroundResource(R.drawable.score_button_unselect);
			bt_Shooter
					.setBackgroundResource(R.drawable.shooter_button_unselect);
		} else if (selectedTab == 1) {
			bt_Score
					.setBackgroundResource(R.drawable.score_button_select);
			bt_Schedule
					.setBackgroundResource(R.drawable.sch_button_unselect);
			bt_Shooter
					.setBackgroundResource(R.drawable.shooter_button_unselect);
		} else if (selectedTab == 2) {
			bt_Score
					.setBackgroundResource(R.drawable.score_button_unselect);
			bt_Schedule
					.setBackgroundResource(R.drawable.sch_button_unselect);
			bt_Shooter
					.setBackgroundResource(R.drawable.shooter_button_select);
		}

		// After this cancel, the old task's later results fail its isCancelled checks. Its
		// onCancelled leaves the progress bar alone, because myLoadAsyncTask is replaced before
		// that callback runs.
		if (myLoadAsyncTask != null) {
			myLoadAsyncTask.cancel(true);
		}
		if (type_name != "") {
			myLoadAsyncTask = new MyLoadAsyncTask(selectedTab, rnd, type_name,
					top_name);
			myLoadAsyncTask.execute();
		}
	}

	private void stopLoad() {
		if (myLoadAsyncTask != null) {
			myLoadAsyncTask.cancel(true);
		}
	}

	/**
	 * Carries its own tab, round, type and top name, so a load keeps the values it started with
	 * even if the activity's fields change in the meantime.
	 */
	private class MyLoadAsyncTask extends AsyncTask<Void, Integer, BaseResult> {

		private int tab = 0;
		private int rnd = 0;
		private String type_name = null;
		private String top_name = null;

		public MyLoadAsyncTask(int tab, int rnd, String type_name,
				String top_name) {
			this.tab = tab;
			this.rnd = rnd;
			this.type_name = type_name;
			this.top_name = top_name;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A load superseded by a newer one leaves the progress bar to the newer one.
			if (myLoadAsyncTask == this) {
				loadCompleted();
			}
		}

		@Override
		protected void onPostExecute(BaseResult ret) {
			loadCompleted();
			if ((ret != null) && (!isCancelled())) {
				int code = ret.getCode();
				if (code == SinaHttpResponse.NetError) {
					SinaUtils.toast(getApplicationContext(),
							R.string.net_error);
				}
			}
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			BaseResult result = null;
			prepareLoading();
			// The asset is read on the first load and reused by later ones; doCompleted copes with
			// it still being null.
			if (score_Bottom_Intro == null) {
				score_Bottom_Intro = SinaUtils.getStringFromAssets(
						getApplicationContext(), "score_intro.json", "UTF-8");
			}
			if (tab == 0) {
				ScheduleParser scheduleParser = ClientManager.getInstance()
						.getScheduleList(getApplicationContext(), rnd,
								type_name, top_name);
				result = scheduleParser;
				if (result.getCode() == SinaHttpResponse.Success) {
					List<ScheduleItem> list = scheduleParser.getList();
					if (list != null && !isCancelled()) {
						SinaUtils.log(
								getClass(),
								"Schedule-list-size="
										+ list.size());
						notifyLoadOver(result, tab);
					}
				}
			} else if (tab == 1) {
				// The score-board and shooter requests get none of the round, type or top-name
				// values this task carries.
				ScoreBoardParser scoreBoardParser = ClientManager.getInstance()
						.getScoreBoard();
				result = scoreBoardParser;
				if (result.getCode() == SinaHttpResponse.Success) {
					List<ScoreBoardItem> list = scoreBoardParser.getList();
					if (list != null && !isCancelled()) {
						SinaUtils.log(
								getClass(),
								"scoreBoard-list-size="
										+ list.size());
						notifyLoadOver(result, tab);
					}
				}
			} else if (tab == 2) {
				ShootParser shootParser = ClientManager.getInstance()
						.getShootParser();
				result = shootParser;
				if (shootParser.getCode() == SinaHttpResponse.Success) {
					List<ShootItem> list = shootParser.getList();
					if (list != null && !isCancelled()) {
						SinaUtils.log(
								getClass(),
								"shoot-list-size="
										+ list.size());
						notifyLoadOver(shootParser, tab);
					}
				}
			}
			return result;
		}
	}

	/**
	 * Hands the item from the main-thread onPostExecute to setTypeName through message 4.
	 */
	private void notifyTypeName(TypeNameItem result) {
		Message msg = mHandler.obtainMessage(4);
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	/*
	 * 初始化赛程时的AsyncTask
	 */
	private class MyTypeNameAsyncTask extends
			AsyncTask<Void, Integer, TypeNameItem> {

		@Override
		protected void onPostExecute(TypeNameItem result) {
			// Only a non-null answer with a Success code reaches setTypeName; otherwise the
			// premier schedule loaded in onCreate stays.
			if (result != null) {
				int code = result.getCode();
				if (code == SinaHttpResponse.Success) {
					notifyTypeName(result);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected TypeNameItem doInBackground(Void... params) {
			return ClientManager.getInstance().getTypeName();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.team_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.premier:
			setPremierTitle();
			load(0, 0, "premier", top_Name);
			break;
		case R.id.fa_cup:
			setFa_CupTitle();
			load(0, 0, "fa_cup", top_Name);
			break;
		}
		return false;
	}

	private void setPremierTitle() {
		tv_Tab_Name.setText("英超");
		bt_Schedule.setVisibility(View.VISIBLE);
		bt_Score.setVisibility(View.VISIBLE);
		bt_Shooter.setVisibility(View.VISIBLE);
		bt_Game.setBackgroundResource(R.drawable.game_unselect);
	}

	/**
	 * Hiding the three tab buttons leaves the cup with only the schedule view and its round
	 * navigation.
	 */
	private void setFa_CupTitle() {
		tv_Tab_Name.setText("足总杯");
		bt_Schedule.setVisibility(View.GONE);
		bt_Score.setVisibility(View.GONE);
		bt_Shooter.setVisibility(View.GONE);
		bt_Game.setBackgroundResource(R.drawable.game_unselect);
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopLoad();
	}

	@Override
	protected void onResume() {
		// A load cancelled in onPause is not restarted here; the refresh icon or a tab change
		// starts a new one.
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLoad();
	}
}
