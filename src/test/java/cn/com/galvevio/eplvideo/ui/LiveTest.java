/*
 * Robolectric tests for the live tab, the match details screen and the player screen, each run
 * against a stub server started before and stopped after every test. liveTab builds LiveActivity
 * and waits until the list has rows and the progress bar is gone. row binds one match's row
 * through the adapter by id. detailsFromTab clicks that row's go button, checks the started intent
 * and builds LiveDetailsActivity from it, waiting for the details body to show. Reloads are
 * detected by the stub's request count for a path rising by exactly one.
 */
package cn.com.galvevio.eplvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.galvevio.eplvideo.Stubbed;
import cn.com.galvevio.eplvideo.client.Constants;
import cn.com.galvevio.eplvideo.client.LiveItem;
import cn.com.galvevio.eplvideo.client.LiveRoomItem;
import cn.com.galvevio.eplvideo.client.LiveRoomParser;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	private StubServer stub;
	/**
	 * Kept in a field so the test can pause and resume the live tab around a change made in Setup.
	 */
	private ActivityController<LiveActivity> liveController;

	@Before
	public void setUp() throws Exception {
		stub = Stubbed.start();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The row of the match with this id, bound by the tab's adapter. */
	private static View row(ListView list, String id) {
		// Scans the adapter items and binds a fresh view, with no view to reuse, for the first
		// whose id matches. An id absent from the list fails the test instead of returning null.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((LiveItem) list.getAdapter().getItem(i)).getId().equals(id)) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no match " + id);
	}

	private LiveDetailsActivity details(Intent intent) throws Exception {
		// The body turns visible only once the match data has loaded, so callers can read the
		// details fields straight away.
		final LiveDetailsActivity details = Robolectric.buildActivity(LiveDetailsActivity.class, intent).setup().get();
		Stubbed.idleUntil(() -> details.findViewById(R.id.LiveDetails_Body).getVisibility() == View.VISIBLE);
		return details;
	}

	private LiveDetailsActivity detailsFromTab(LiveActivity live, String id) throws Exception {
		ListView list = (ListView) live.findViewById(android.R.id.list);
		row(list, id).findViewById(R.id.live_item_go).performClick();
		// The click only records the start; the details screen is built separately from the
		// recorded intent.
		Intent intent = shadowOf(live).getNextStartedActivity();
		assertEquals(LiveDetailsActivity.class.getName(), intent.getComponent().getClassName());
		return details(intent);
	}

	private LiveActivity liveTab() throws Exception {
		liveController = Robolectric.buildActivity(LiveActivity.class).setup();
		final LiveActivity live = liveController.get();
		final ListView list = (ListView) live.findViewById(android.R.id.list);
		// Both conditions are needed: rows present and the progress bar gone, so the load has
		// finished and not just begun.
		Stubbed.idleUntil(() -> list.getAdapter().getCount() > 0 && live.findViewById(R.id.live_probar).getVisibility() == View.GONE);
		return live;
	}

	@Test
	public void liveTabListsMatchesReloadsAndOpensDetails() throws Exception {
		LiveActivity live = liveTab();
		ListView list = (ListView) live.findViewById(android.R.id.list);
		// Match 12304 is in progress in the stub data: its score is two numbers and its time is
		// date, weekday in parentheses, hour and minute. 12306 has not started and shows VS; 12302
		// is finished at 2 - 0.
		View playing = row(list, "12304");
		assertEquals("利物浦", text(playing, R.id.live_item_team1_name));
		assertEquals("纽卡斯尔", text(playing, R.id.live_item_team2_name));
		assertEquals("第23轮", text(playing, R.id.live_item_turn));
		assertEquals("直播中", text(playing, R.id.live_item_status_label));
		assertTrue(text(playing, R.id.live_item_vs_label).matches("\\d+ - \\d+"));
		assertTrue(text(playing, R.id.live_item_time).matches("\\d{4}-\\d\\d-\\d\\d \\(周.\\) \\d\\d:\\d\\d"));
		View coming = row(list, "12306");
		assertEquals("VS", text(coming, R.id.live_item_vs_label));
		assertEquals("未开始", text(coming, R.id.live_item_status_label));
		assertEquals("已结束", text(row(list, "12302"), R.id.live_item_status_label));
		assertEquals("2 - 0", text(row(list, "12302"), R.id.live_item_vs_label));

		// Requests to the live list path so far; each reload must add exactly one.
		int loads = Stubbed.count(stub, "live_v2");
		live.findViewById(R.id.live_refresh_btn).performClick();
		Stubbed.idleUntil(() -> Stubbed.count(stub, "live_v2") == loads + 1 && live.findViewById(R.id.live_probar).getVisibility() == View.GONE);
		View pullDown = live.findViewById(R.id.live_pulldown);
		// A drag at x 50 from y 10 through 100 to 400, released at 400, pulls the list down far
		// enough to trigger a second reload.
		int[][] pull = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } };
		for (int[] touch : pull) {
			pullDown.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), touch[0], 50, touch[1], 0));
		}
		Stubbed.idleUntil(() -> Stubbed.count(stub, "live_v2") == loads + 2 && live.findViewById(R.id.live_probar).getVisibility() == View.GONE);
		assertTrue(list.getAdapter().getCount() > 0);
		ToggleButton toggle = (ToggleButton) live.findViewById(R.id.live_push_toggle);
		// Push starts on, both on the toggle and in LivePushService's stored setting.
		assertTrue(toggle.isChecked() && LivePushService.isPushOn(live));
		// Switched off in Setup: the tab shows it on its return, and showing it switches nothing.
		liveController.pause();
		Robolectric.buildActivity(SetupActivity.class).setup().get().findViewById(R.id.setup_push).performClick();
		liveController.resume();
		assertEquals("直播提醒 关", toggle.getText().toString());
		assertFalse(LivePushService.isPushOn(live));
		// Clicking the toggle afterwards turns push on again in both places.
		toggle.performClick();
		assertTrue(toggle.isChecked() && LivePushService.isPushOn(live));

		// The finished match 12302 shows both teams, the score as "2 VS 0", a 19:30 time and an
		// intro naming the pairing.
		LiveDetailsActivity details = detailsFromTab(live, "12302");
		assertEquals("切尔西", ((TextView) details.findViewById(R.id.LiveDetails_HomeName)).getText().toString());
		assertEquals("热刺", ((TextView) details.findViewById(R.id.LiveDetails_AwayName)).getText().toString());
		assertEquals("2 VS 0", ((TextView) details.findViewById(R.id.LiveDetails_VS)).getText().toString());
		assertTrue(((TextView) details.findViewById(R.id.LiveDetails_Time)).getText().toString().endsWith(" 19:30"));
		assertTrue(((TextView) details.findViewById(R.id.LiveDetails_Intro)).getText().toString().contains("切尔西VS热刺"));
	}

	/** Each status has its label; penalties show for a cup tie that had them, never for a league match. */
	@Test
	public void statusLabelsAndPenaltiesOnlyForCupTies() throws Exception {
		ListView list = (ListView) liveTab().findViewById(android.R.id.list);
		int penalties = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			LiveItem item = (LiveItem) list.getAdapter().getItem(i);
			// Only rows with the cup's short title are cup ties; every other item gets penalties1
			// set to 4 before binding, so a league row that carries penalties must still hide
			// them.
			boolean cup = item.getShortTitle().equals("足总杯");
			if (!cup) {
				item.setPenalties1(4);
			}
			View row = list.getAdapter().getView(i, null, list);
			// Statuses 1, 2 and 3 index the not-started, live and finished labels.
			assertEquals(new String[] { "未开始", "直播中", "已结束" }[item.getStatus() - 1], text(row, R.id.live_item_status_label));
			boolean shown = row.findViewById(R.id.live_item_penalty_score).getVisibility() == View.VISIBLE;
			// The penalty score shows exactly when the item is a cup tie whose two penalty counts
			// sum above zero, written as "p1 : p2"; the stub data holds one such tie.
			assertEquals(cup && item.getPenalties1() + item.getPenalties2() > 0, shown);
			if (shown) {
				penalties++;
				assertEquals(item.getPenalties1() + " : " + item.getPenalties2(), text(row, R.id.live_item_penalty_score));
			}
		}
		assertEquals(1, penalties);
	}

	@Test
	public void detailsByIdLoadFromMatchInfoAndUnknownIdLeavesRefresh() throws Exception {
		// Only created, not set up, since it serves just as the Context for the intents.
		Activity context = Robolectric.buildActivity(Activity.class).get();
		// Opened by id and round 23 rather than from the tab, the details load through the
		// match-info request; 12306 has not started, so the score reads VS.
		LiveDetailsActivity details = details(new Intent(context, LiveDetailsActivity.class).putExtra(Constants.LiveID, "12306").putExtra(Constants.Rnd, 23));
		assertEquals("诺维奇", ((TextView) details.findViewById(R.id.LiveDetails_HomeName)).getText().toString());
		assertEquals("VS", ((TextView) details.findViewById(R.id.LiveDetails_VS)).getText().toString());

		// For an id the server does not know, the test waits for exactly one match-info request
		// for it. Then the refresh control shows and the body stays invisible.
		final LiveDetailsActivity unknown = Robolectric.buildActivity(LiveDetailsActivity.class,
				new Intent(context, LiveDetailsActivity.class).putExtra(Constants.LiveID, "99999")).setup().get();
		Stubbed.idleUntil(() -> Stubbed.count(stub, "matchinfo?app_key=YOUR_APP_KEY&id=99999") == 1 && unknown.findViewById(R.id.LiveDetails_Refresh).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, unknown.findViewById(R.id.LiveDetails_Body).getVisibility());
	}

	@Test
	public void playOpensLiveRoomPlayerDownloadVideoHighlightsAndShare() throws Exception {
		LiveActivity live = liveTab();
		LiveDetailsActivity details = detailsFromTab(live, "12304");
		// Play on the live match 12304 opens the player screen instead of a video screen.
		details.findViewById(R.id.LiveDetails_Play).performClick();
		Intent play = shadowOf(details).getNextStartedActivity();
		assertEquals(LivePlayActivity.class.getName(), play.getComponent().getClassName());
		LivePlayActivity player = Robolectric.buildActivity(LivePlayActivity.class, play).setup().get();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The watch button loads the room list in the background, so the browser intent appears
		// only after idling. It is taken from the application's record of started activities.
		player.findViewById(R.id.live_play_watch_img).performClick();
		final Intent[] web = new Intent[1];
		Stubbed.idleUntil(() -> (web[0] = app.getNextStartedActivity()) != null);
		// The room list's room of this match (url, date and hour) gives the stage id.
		assertTrue(web[0].getDataString().endsWith("vid=512304"));
		// The news image starts VideoViewDemo with the match's m3u8 stream under android_url, and
		// the download button starts a link ending in .apk.
		player.findViewById(R.id.RelativeLayout_VideoNewsText_Image).performClick();
		Intent video = shadowOf(player).getNextStartedActivity();
		assertEquals(VideoViewDemo.class.getName(), video.getComponent().getClassName());
		assertEquals("http://video.example/live/12304.m3u8", video.getStringExtra("android_url"));
		player.findViewById(R.id.live_play_downLoad_img).performClick();
		assertTrue(shadowOf(player).getNextStartedActivity().getDataString().endsWith(".apk"));

		// Share opens the post screen with content naming the pairing and the room page.
		details.findViewById(R.id.LiveDetails_Share).performClick();
		Intent share = shadowOf(details).getNextStartedActivity();
		assertTrue(share.getStringExtra(PublishWeiboActivity.EXTRA_CONTENT).contains("利物浦VS纽卡斯尔 http://sports.example/live/room4.html"));

		// For other matches Play picks the screen by match. 12302 opens VideoDetailsActivity with
		// a video-portal URL, while 12301 and 20201 open VideoHighLightsActivity with their match
		// page.
		details = detailsFromTab(live, "12302");
		details.findViewById(R.id.LiveDetails_Play).performClick();
		Intent replay = shadowOf(details).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), replay.getComponent().getClassName());
		assertTrue(replay.getStringExtra(Constants.VideoURL).startsWith("http://video.portal.example/"));
		details = detailsFromTab(live, "12301");
		details.findViewById(R.id.LiveDetails_Play).performClick();
		Intent highlights = shadowOf(details).getNextStartedActivity();
		assertEquals(VideoHighLightsActivity.class.getName(), highlights.getComponent().getClassName());
		assertEquals("http://sports.example/match/3011.html", highlights.getStringExtra(Constants.VideoURL));
		details = detailsFromTab(live, "20201");
		details.findViewById(R.id.LiveDetails_Play).performClick();
		Intent cupTie = shadowOf(details).getNextStartedActivity();
		assertEquals(VideoHighLightsActivity.class.getName(), cupTie.getComponent().getClassName());
		assertEquals("http://sports.example/match/20201.html", cupTie.getStringExtra(Constants.VideoURL));
	}

	/** A match whose room is not among the rooms of the next two days opens its room url. */
	@Test
	public void watchWithoutMatchingRoomOpensTheRoomUrl() throws Exception {
		Activity context = Robolectric.buildActivity(Activity.class).get();
		// Match 12310 is opened by id alone, and its watch button falls back to the match's own
		// room URL.
		LiveDetailsActivity details = details(new Intent(context, LiveDetailsActivity.class).putExtra(Constants.LiveID, "12310"));
		details.findViewById(R.id.LiveDetails_Play).performClick();
		LivePlayActivity player = Robolectric.buildActivity(LivePlayActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		player.findViewById(R.id.live_play_watch_img).performClick();
		final Intent[] web = new Intent[1];
		Stubbed.idleUntil(() -> (web[0] = app.getNextStartedActivity()) != null);
		assertEquals("http://sports.example/live/room10.html", web[0].getDataString());

		// Rooms without a start time, or with a date alone, stay in the list with no date and hour.
		List<LiveRoomItem> rooms = new LiveRoomParser("{\"result\":{\"status\":{\"code\":0},\"data\":[{\"liveroom_url\":\"r1\"},"
				+ "{\"liveroom_url\":\"r2\",\"start_time_str\":\"2013-01-27\"},{\"liveroom_url\":\"r3\",\"start_time_str\":\"2013-01-27 20:30:00\"}]}}").getList();
		assertEquals(3, rooms.size());
		assertNull(rooms.get(1).getStart_date());
		assertEquals("2013-01-27", rooms.get(2).getStart_date());
		assertEquals("20", rooms.get(2).getStart_hour());
	}
}
