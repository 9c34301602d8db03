/*
 * Robolectric tests for the match tab against a stub server: league rounds, the table, the scorers
 * list, switching between league and cup, schedule links and cancelled loads. setUp builds
 * MatchActivity and waits for its first schedule. load waits for a request count on a path plus a
 * hidden progress bar. click takes the count before clicking so it waits for exactly one more
 * request. Because the stub's counts grow across a test, each wait names the total expected so
 * far.
 */
package cn.com.galvevio.eplvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.Stubbed;
import cn.com.galvevio.eplvideo.adapter.ScheduleAdapter;
import cn.com.galvevio.eplvideo.client.Constants;
import cn.com.galvevio.eplvideo.client.ScheduleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {

	private StubServer stub;
	private MatchActivity match;

	@Before
	public void setUp() throws Exception {
		stub = Stubbed.start();
		// Shared by the helpers below, which all read views from this activity.
		match = Robolectric.buildActivity(MatchActivity.class).setup().get();
		// The load for the competition the server names asks with its top clubs.
		Stubbed.idleUntil(() -> Stubbed.count(stub, "top_teams=") == 1 && match.findViewById(R.id.Match_ProgressBar).getVisibility() == View.GONE && count() > 0);
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	private void load(String path, int n) throws Exception {
		// Waits for exactly n requests counted for this path and a hidden progress bar, so the
		// load's result is on screen.
		Stubbed.idleUntil(() -> Stubbed.count(stub, path) == n && match.findViewById(R.id.Match_ProgressBar).getVisibility() == View.GONE);
	}

	private void click(int id, String path) throws Exception {
		int n = Stubbed.count(stub, path);
		match.findViewById(id).performClick();
		load(path, n + 1);
	}

	private String text(int id) {
		return ((TextView) match.findViewById(id)).getText().toString();
	}

	private ListAdapter rows() {
		return ((ListView) match.findViewById(R.id.Match_List)).getAdapter();
	}

	private int count() {
		return rows().getCount() - 1; // the footer
	}

	@Test
	public void matchTabShowsRoundsTableScorersAndSwitchesCompetition() throws Exception {
		assertEquals("英超", text(R.id.Match_Tab_Name));
		assertEquals("本轮赛程", text(R.id.Match_Schedule_Title));
		// The league's current round lists ten matches. One step back shows round 22 and two steps
		// forward show 24, so the current round is 23, and each step costs one schedule request.
		assertEquals(10, count());
		ScheduleItem first = (ScheduleItem) rows().getItem(0);
		assertTrue((first.getTeam1() + first.getTeam2()).matches(".*(曼联|切尔西).*"));
		assertTrue(text(R.id.MatchFooter_Intro).startsWith("注："));
		click(R.id.Match_Schedule_LastWeek, "footv1/schedule");
		assertEquals("第 22 轮", text(R.id.Match_Schedule_Title));
		click(R.id.Match_Schedule_NextWeek, "footv1/schedule");
		click(R.id.Match_Schedule_NextWeek, "footv1/schedule");
		assertEquals("第 24 轮", text(R.id.Match_Schedule_Title));

		// The table lists 20 clubs and its footer explains the points rules.
		click(R.id.Match_Tab_Score, "rank_data_output");
		assertEquals(20, count());
		View header = ((android.view.ViewGroup) match.findViewById(R.id.LinearLayout_Match_Column)).getChildAt(0);
		assertEquals("名次", ((TextView) header.findViewById(R.id.ScoreBoardItem_Ranking)).getText().toString());
		assertTrue(text(R.id.MatchFooter_Intro).contains("积分规则"));
		// Each cell's background is its own: the header's alpha stays apart from the rows'.
		View row = rows().getView(0, null, null);
		assertEquals(166, header.findViewById(R.id.ScoreBoardItem_Team).getBackground().getAlpha());
		// Read together, the header cell gives alpha 166 and the row cell 89.
		assertEquals(89, row.findViewById(R.id.ScoreBoardItem_Team).getBackground().getAlpha());

		click(R.id.Match_Tab_Shooter, "opta_rank");
		header = ((android.view.ViewGroup) match.findViewById(R.id.LinearLayout_Match_Column)).getChildAt(0);
		assertEquals("球员", ((TextView) header.findViewById(R.id.Shooter_Player)).getText().toString());
		// The first scorer's goal cell reads "19( 2 )", and a refresh of the scorers then yields
		// 12 rows.
		assertEquals("19( 2 )", ((TextView) rows().getView(0, null, null).findViewById(R.id.Shooter_Goal)).getText().toString());
		click(R.id.Match_Refresh, "opta_rank");
		assertEquals(12, count());

		// The cup is counted on its own schedule path. It hides the table tab, resets to the
		// current round and lists two ties; going back to the league shows the table tab and ten
		// matches again.
		int cup = Stubbed.count(stub, "client_data_schedule");
		shadowOf(match).clickMenuItem(R.id.fa_cup);
		load("client_data_schedule", cup + 1);
		assertEquals("足总杯", text(R.id.Match_Tab_Name));
		assertEquals(View.GONE, match.findViewById(R.id.Match_Tab_Score).getVisibility());
		assertEquals("本轮赛程", text(R.id.Match_Schedule_Title));
		assertEquals(2, count());
		int league = Stubbed.count(stub, "footv1/schedule");
		shadowOf(match).clickMenuItem(R.id.premier);
		load("footv1/schedule", league + 1);
		assertEquals(View.VISIBLE, match.findViewById(R.id.Match_Tab_Score).getVisibility());
		assertEquals(10, count());

		click(R.id.Match_Tab_Shooter, "opta_rank");
		// With the server stopped, a scorers refresh ends in the network-error toast.
		stub.stop();
		match.findViewById(R.id.Match_Refresh).performClick();
		Stubbed.idleUntil(() -> match.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	private Intent openLink(String id) {
		// Finds the row with this match id, binds a fresh view for it, clicks its video area and
		// returns the start that click recorded, or null if there is none.
		for (int i = 0; i < count(); i++) {
			if (((ScheduleItem) rows().getItem(i)).getId().equals(id)) {
				rows().getView(i, null, null).findViewById(R.id.ScheduleItem_Video_Parent).performClick();
				return shadowOf(match).getNextStartedActivity();
			}
		}
		throw new AssertionError("no match " + id);
	}

	@Test
	public void scheduleLinksOpenDetailsHighlightsOrLiveDetails() throws Exception {
		Intent details = openLink("12302");
		// 12302 opens video details with a portal URL and 12301 opens highlights. 12306 has not
		// started and opens live details carrying its id and round 23.
		assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertTrue(details.getStringExtra(Constants.VideoURL).startsWith("http://video.portal.example/"));
		assertEquals(VideoHighLightsActivity.class.getName(), openLink("12301").getComponent().getClassName());
		Intent live = openLink("12306");
		assertEquals(LiveDetailsActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("12306", live.getStringExtra(Constants.LiveID));
		assertEquals(23, live.getIntExtra(Constants.Rnd, 0));

		// A row that showed a link, reused for a finished match without one, opens nothing.
		List<ScheduleItem> two = new ArrayList<ScheduleItem>();
		// Two finished items on 2013-01-27 at 20:00, the first with a VideoUrl and the second
		// without; the second is bound into the view made for the first.
		for (String link : new String[] { ",\"VideoUrl\":\"http://sports.example/match/1.html\"", "" }) {
			two.add(new ScheduleItem().parserItem(new JSONObject("{\"status\":\"3\",\"date\":\"2013-01-27\",\"time\":\"20:00\"" + link + "}")));
		}
		ScheduleAdapter adapter = new ScheduleAdapter(match, two);
		View reused = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals(View.INVISIBLE, reused.findViewById(R.id.ScheduleItem_Video).getVisibility());
		reused.findViewById(R.id.ScheduleItem_Video_Parent).performClick();
		assertNull(shadowOf(match).getNextStartedActivity());
	}

	/** Loads cancelled while still queued (the score tab tapped before the first schedule ran, then
	 * the screen paused) end without the scoreboard's footer text, which only a run reads. */
	@Test
	public void loadsCancelledBeforeTheyRun() throws Exception {
		// Holds queued tasks until the latch counts down; the finally releases them even when an
		// assertion fails.
		CountDownLatch queue = Stubbed.holdAsyncTasks();
		try {
			ActivityController<MatchActivity> controller = Robolectric.buildActivity(MatchActivity.class).setup();
			match = controller.get();
			// Tapping the score tab queues a second load behind the first schedule. Pausing then
			// cancels both while queued, which leaves the refresh button visible and the footer
			// empty.
			match.findViewById(R.id.Match_Tab_Score).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			controller.pause();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, match.findViewById(R.id.Match_Refresh).getVisibility());
			assertEquals("", text(R.id.MatchFooter_Intro));
		} finally {
			queue.countDown();
		}
		// The competition's answer still loads its schedule.
		Stubbed.idleUntil(() -> Stubbed.count(stub, "top_teams=") == 2 && match.findViewById(R.id.Match_ProgressBar).getVisibility() == View.GONE && count() > 0);
	}

	/** The FA Cup's current round is its last (3): next week stays, last week stops at 1. A finished
	 * tie's link opens its highlights, which have no clips. */
	@Test
	public void roundsStopAtOneAndMaxRound() throws Exception {
		shadowOf(match).clickMenuItem(R.id.fa_cup);
		load("client_data_schedule", 1);
		assertEquals("本轮赛程", text(R.id.Match_Schedule_Title));
		// On the last round, next week sends no request. The two clicks then go 3 to 2 to 1 at
		// counts 2 and 3, and round 1 holds eight ties.
		match.findViewById(R.id.Match_Schedule_NextWeek).performClick();
		click(R.id.Match_Schedule_LastWeek, "client_data_schedule");
		click(R.id.Match_Schedule_LastWeek, "client_data_schedule");
		assertEquals("第 1 轮", text(R.id.Match_Schedule_Title));
		assertEquals(8, count());
		// At round 1 a further step back sends no request, so the count stays at three and the
		// title keeps round 1.
		match.findViewById(R.id.Match_Schedule_LastWeek).performClick();
		load("client_data_schedule", 3);
		assertEquals("第 1 轮", text(R.id.Match_Schedule_Title));
		// The finished tie 20101 opens highlights, whose load ends in the no-data toast.
		VideoHighLightsActivity highlights = Robolectric.buildActivity(VideoHighLightsActivity.class, openLink("20101")).setup().get();
		Stubbed.idleUntil(() -> highlights.getString(R.string.no_data).equals(ShadowToast.getTextOfLatestToast()));
	}
}
