/*
 * Drives VideoActivity under Robolectric against a StubServer that each test starts, and checks
 * the video tab end to end. The first test follows one path. A first load fills the DBManager
 * cache, and a second screen is served from that cache. Then it runs through the hot, team and
 * date orders, refresh, pull-down and paging, then the play and details intents, and ends on a
 * network-error toast once the server is gone. The second test holds queued AsyncTasks to check
 * that a refresh overtaken by another order changes neither the list nor the request count.
 */
package cn.com.galvevio.eplvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.galvevio.eplvideo.Stubbed;
import cn.com.galvevio.eplvideo.client.ClientManager;
import cn.com.galvevio.eplvideo.client.Constants;
import cn.com.galvevio.eplvideo.client.VideoItem;
import cn.com.galvevio.eplvideo.client.VideoOrder;
import cn.com.galvevio.eplvideo.db.DBManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	/**
	 * Set at the start of each test and stopped in its finally block; the helpers read it, so they
	 * only work while a test runs.
	 */
	private StubServer stub;

	/**
	 * The tests pass an empty part for the total and "page=1" or "page=2" for one page. They
	 * compare counts before and after an action to prove that a request was or was not made.
	 */
	private int listRequests(String part) {
		return Stubbed.count(stub, "premierleague/list", part);
	}

	/**
	 * Indexes the laid-out children, not adapter positions, so it reads adapter row i only while
	 * the list is scrolled to its top; this is why the test scrolls back to position 0 before
	 * clicking child 0.
	 */
	private static String row(ListView list, int i, int id) {
		return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
	}

	/**
	 * Reads the adapter item itself, so unlike row it also works for rows that are not on screen.
	 */
	private static String title(ListView list, int i) {
		return ((VideoItem) list.getAdapter().getItem(i)).getTitle();
	}

	/**
	 * One touch at x 50 and the given y with down time 0; a drag is a DOWN, then MOVEs with
	 * growing y, then an UP.
	 */
	private static void touch(View view, int action, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, y, 0));
	}

	@Test
	public void videoTab() throws Exception {
		// A phone used by touch: no row is selected, so new rows don't move the list.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// The finally block stops the server even when an assertion fails; near the end it is also
		// stopped on purpose to provoke the network error.
		stub = Stubbed.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			VideoActivity first = Robolectric.buildActivity(VideoActivity.class).setup().get();
			ListView firstList = first.getListView();
			// 21 is the count one page gives; loading the second page later raises it to 41, so
			// each page adds 20.
			Stubbed.idleUntil(() -> firstList.getAdapter().getCount() == 21);
			assertEquals(View.VISIBLE, first.findViewById(R.id.FooterView_TextView_NextPage).getVisibility());
			// The first load must leave date-order rows in the database; that is what lets the
			// next screen show them without asking the server.
			assertNotNull(DBManager.getInstance().getTableListItem(app, VideoOrder.date));
			int dateRequests = listRequests("");

			// Opened again: the cached rows, no request.
			VideoActivity screen = Robolectric.buildActivity(VideoActivity.class).setup().get();
			ListView list = screen.getListView();
			// Besides the count, a child must be laid out before row and child 0 can be read.
			Stubbed.idleUntil(() -> list.getAdapter().getCount() == 21 && list.getChildCount() > 0);
			// An unchanged total proves the second screen made no list request.
			assertEquals(dateRequests, listRequests(""));
			assertEquals("切尔西 2-0 热刺 进球视频", title(list, 0));
			// The thumbnail once downloaded.
			Stubbed.idleUntil(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.video_item_img)).getDrawable() != null);

			screen.findViewById(R.id.play_sort_hot_btn).performClick();
			// The hot order also gives 21 rows, so the count alone can't tell that the reload has
			// finished; the wait also needs the first row's text to start with "点播: ".
			Stubbed.idleUntil(() -> list.getAdapter().getCount() == 21 && list.getChildCount() > 1 && row(list, 0, R.id.video_item_playnum).startsWith("点播: "));
			assertEquals("点播: 11646", row(list, 0, R.id.video_item_playnum));

			// Team order: team 1, then a club picked from the grid.
			screen.findViewById(R.id.play_team_list_btn).performClick();
			TextView teamName = (TextView) screen.findViewById(R.id.team_name_TextView);
			GridView grid = (GridView) screen.findViewById(R.id.team_list_gridView);
			// positions and clubs are paired by index. positions[0] is never clicked, because the
			// first pass checks the club the team order shows before any pick. The second pass
			// clicks grid position 2 and expects 切尔西.
			int[] positions = { 0, 2 };
			String[] clubs = { "阿森纳", "切尔西" };
			for (int c = 0; c < 2; c++) {
				if (c > 0) {
					screen.findViewById(R.id.team_selection_btn).performClick();
					assertEquals(View.VISIBLE, grid.getVisibility());
					assertEquals(20, grid.getAdapter().getCount());
					grid.performItemClick(null, positions[c], 0);
				}
				String club = clubs[c];
				// Both clubs give 7 rows, so the wait also checks that the first title names the
				// club now expected; the loop then checks the first 6 titles, one fewer than the
				// count.
				Stubbed.idleUntil(() -> list.getAdapter().getCount() == 7 && title(list, 0).contains(club));
				assertEquals(club, teamName.getText().toString());
				for (int i = 0; i < 6; i++) {
					assertTrue(title(list, i).contains(club));
				}
			}

			// Date again; refresh, pull-down and the end of the list.
			screen.findViewById(R.id.play_sort_date_btn).performClick();
			Stubbed.idleUntil(() -> list.getAdapter().getCount() == 21);
			// Baseline for the refresh and the pull-down, each of which must add exactly one
			// page-1 request.
			int page1 = listRequests("page=1");
			screen.findViewById(R.id.play_refresh_btn).performClick();
			// The wait ends only once the request was made, the list is refilled and the progress
			// bar is hidden again.
			Stubbed.idleUntil(() -> listRequests("page=1") == page1 + 1 && list.getAdapter().getCount() == 21
					&& screen.findViewById(R.id.play_probar).getVisibility() == View.GONE);
			View pullDown = screen.findViewById(R.id.play_pulldown);
			// A drag of 390 pixels downwards, from y 10 through 100 to 400, released at 400; the
			// wait then expects a second page-1 request on top of the refresh's.
			touch(pullDown, MotionEvent.ACTION_DOWN, 10);
			touch(pullDown, MotionEvent.ACTION_MOVE, 100);
			touch(pullDown, MotionEvent.ACTION_MOVE, 400);
			touch(pullDown, MotionEvent.ACTION_UP, 400);
			Stubbed.idleUntil(() -> listRequests("page=1") == page1 + 2 && list.getAdapter().getCount() == 21);
			// Selecting position 20, the last of the 21, makes the list fetch the next page: the
			// count goes to 41 with exactly one page-2 request.
			list.setSelection(20);
			Stubbed.idleUntil(() -> list.getAdapter().getCount() == 41);
			assertEquals(1, listRequests("page=2"));
			// Scroll back so that child 0 is adapter row 0 again for the clicks below.
			list.setSelection(0);
			Stubbed.idleUntil(() -> list.getFirstVisiblePosition() == 0);

			// Play and details.
			list.performItemClick(list.getChildAt(0), 0, 0);
			Intent play = shadowOf(app).getNextStartedActivity();
			assertEquals(ClientManager.URL_Video + "95510035", play.getStringExtra("android_url"));
			VideoViewDemo player = Robolectric.buildActivity(VideoViewDemo.class, play).setup().get();
			assertEquals(ClientManager.URL_Video + "95510035", shadowOf((VideoView) player.findViewById(R.id.surface_view)).getVideoURIString());
			// The row's go button opens the details screen with the page URL that
			// VideoDetailsActivityTest also uses.
			list.getChildAt(0).findViewById(R.id.video_item_go).performClick();
			Intent details = shadowOf(screen).getNextStartedActivity();
			assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
			assertEquals("http://video.portal.example/p/2013-01-27/95010035.html", details.getStringExtra(Constants.VideoURL));

			stub.stop();
			screen.findViewById(R.id.play_refresh_btn).performClick();
			Stubbed.idleUntil(() -> screen.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			stub.stop();
		}
	}

	/** A refresh still waiting to run when the user picks another order shows nothing, and asks nothing. */
	@Test
	public void loadSupersededByAnotherOrderLeavesItsList() throws Exception {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		stub = Stubbed.start();
		try {
			VideoActivity screen = Robolectric.buildActivity(VideoActivity.class).setup().get();
			ListView list = screen.getListView();
			Stubbed.idleUntil(() -> list.getAdapter().getCount() == 21);
			String dateFirst = title(list, 0);
			screen.findViewById(R.id.play_sort_hot_btn).performClick();
			Stubbed.idleUntil(() -> list.getAdapter().getCount() == 21 && !title(list, 0).equals(dateFirst));
			// Baseline after the hot load. The date switch below must be served from the cache
			// filled by the first load, and the overtaken refresh must add nothing.
			int requests = listRequests("");

			CountDownLatch queue = Stubbed.holdAsyncTasks();
			try {
				screen.findViewById(R.id.play_refresh_btn).performClick();
				screen.findViewById(R.id.play_sort_date_btn).performClick();
				Stubbed.idleUntil(() -> list.getAdapter().getCount() == 21 && title(list, 0).equals(dateFirst));
			} finally {
				// Counted down in finally so that held tasks are released even if the wait fails.
				queue.countDown();
			}
			// AsyncTask.SERIAL_EXECUTOR runs its tasks one at a time in the order given, so this
			// marker runs only after the tasks queued there before it; once it has run, the held
			// refresh has had its turn.
			AtomicBoolean ran = new AtomicBoolean();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> ran.set(true));
			Stubbed.idleUntil(ran::get);
			// Idling the main looper delivers anything the refresh posted back, so the checks
			// below would see its effect if it had one.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(dateFirst, title(list, 0));
			assertEquals(requests, listRequests(""));
		} finally {
			stub.stop();
		}
	}
}
