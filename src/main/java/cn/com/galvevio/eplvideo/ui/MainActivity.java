/*
 * Hosts four tabs (video, live, schedule, settings) through TabHostActivity, whose hooks are
 * answered from the mItems list that prepare builds. On creation and on each new Intent, the
 * Intent is posted to a handler. For ActionType 2, the handler opens a live-detail screen for a
 * positive vid or switches to the live tab for a negative one. Creation also initializes the file
 * and account managers, logs the network type, starts the push service when push is on, and runs
 * an update check.
 */
package cn.com.galvevio.eplvideo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.ext.MainTabItem;
import cn.com.galvevio.eplvideo.ext.TabHostActivity;
import cn.com.galvevio.file.SinaFileManager;
import cn.com.galvevio.update.UpdateAsyncTask;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.SinaUtils;
import cn.com.galvevio.weibo.Weibo2Manager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TabHostActivity {

	private Handler mHandler;
	private List<MainTabItem> mItems;
	private int actionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCurrentTab(0);
		initHandler();
		// Posting rather than handling directly defers the work until after onCreate returns, when
		// the tabs already exist.
		sendIntentToHandler(getIntent());
		initManagers();
		checkUpdate();
	}

	private void initManagers() {
		SinaFileManager.getInstance().init(getApplicationContext());
		Weibo2Manager.getInstance().initAccount(getApplicationContext());

		LogManager.getInstance(getApplicationContext()).writeClientLog(SinaUtils.getNetWorkType(getApplicationContext()));
		if (LivePushService.isPushOn(this)) {
			startService(new Intent(this, LivePushService.class));
		}
	}

	private void checkUpdate() {
		new UpdateAsyncTask(this, true).execute();
	}

	/**
	 * 初始化Handler使之能够传递Intent过去
	 */
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						processIntent(msg);
						break;
					default:
						break;
				}
			}
		};
	}

	@Override
	protected void prepare() {
		MainTabItem play = new MainTabItem("navi_video", "点播", R.drawable.main_tab_video, R.drawable.main_tab_item_selector, new Intent(this, VideoActivity.class));
		MainTabItem live = new MainTabItem("navi_live", "直播", R.drawable.main_tab_live, R.drawable.main_tab_item_selector, new Intent(this, LiveActivity.class));
		MainTabItem match = new MainTabItem("navi_match", "赛程", R.drawable.main_tab_match, R.drawable.main_tab_item_selector, new Intent(this, MatchActivity.class));
		MainTabItem setup = new MainTabItem("navi_setup", "设置", R.drawable.main_tab_setting, R.drawable.main_tab_item_selector, new Intent(this, SetupActivity.class));

		// List order is tab order: index 0 video, 1 live (which setCurrentTab(1) in processIntent
		// relies on), 2 schedule, 3 settings.
		mItems = new ArrayList<MainTabItem>();
		mItems.add(play);
		mItems.add(live);
		mItems.add(match);
		mItems.add(setup);
		setTabChangedListener();
	}

	// setTabItemTextView print TextView in Tab
	@Override
	protected void setTabItemTextView(TextView textView, int position) {
		// Builds the items on demand if the superclass asks for tab text before prepare has run.
		if (mItems == null) {
			prepare();
		}
		if (textView != null) {
			textView.setPadding(3, 8, 3, 3);
			textView.setText(mItems.get(position).getTitle());
			textView.setBackgroundResource(mItems.get(position).getBg());
			textView.setCompoundDrawablesWithIntrinsicBounds(0, mItems.get(position).getIcon(), 0, 0);
		}
	}

	@Override
	protected String getTabItemId(int position) {
		// Requires mItems to be built, by prepare or setTabItemTextView, and position to be from 0
		// to 3.
		return mItems.get(position).getTabId();
	}

	@Override
	protected Intent getTabItemIntent(final int position) {
		return mItems.get(position).getIntent();
	}

	@Override
	protected int getTabItemCount() {
		return mItems.size();
	}

	@Override
	protected View getTop() {
		return null;
	}

	/**
	 * 监听Tab各个选项卡的切换
	 */
	private void setTabChangedListener() {
		TabHost mTabHost = getTabHost();
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Each switch logs the new tab id, for example "navi_live".
				LogManager.getInstance(getApplicationContext()).writeClientLog(tabId);
			}
		});
	}

	private void processIntent(Message msg) {
		Intent intent = null;
		if (msg.obj != null) {
			intent = (Intent) msg.obj;
		}
		// A message without obj falls back to the activity's current Intent.
		if (intent == null) {
			intent = getIntent();
		}

		// ActionType defaults to 1 and vid to 0, so an Intent without extras does nothing.
		// ActionType 2 with vid 123 opens details for "123", vid -1 selects the live tab, and vid
		// 0 does nothing.
		actionType = intent.getIntExtra("ActionType", 1);
		long vid = intent.getLongExtra("vid", 0);
		if (actionType == 2) {
			SinaUtils.log(MainActivity.class, "processIntent()-----actionType=" + actionType);
			if (vid != 0 && vid > 0) {
				BaseActivity.showLiveDetailsUI(this, vid + "");

			} else {
				/**
				 * 跳转直播列表
				 */
				if (vid < 0) {
					setCurrentTab(1);

				}
			}
		}
	}

	private void sendIntentToHandler(Intent intent) {
		Message msg = mHandler.obtainMessage(1);
		msg.obj = intent;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is not called, so getIntent still returns the old Intent; the new one reaches
		// processIntent as msg.obj.
		sendIntentToHandler(intent);
	}
}
