/*
 * Opens VideoHighLightsActivity for a match page through BaseActivity.showVideoHighLightsUI and
 * checks its clip list against a StubServer started and stopped around each test. The first test
 * checks the rows and the play and details intents. It also checks that refresh makes exactly one
 * request and keeps the three clips, and that the return button finishes the screen. The second
 * test checks the toasts for a page without clips and for an unreachable server.
 */
package cn.com.galvevio.eplvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.Stubbed;
import cn.com.galvevio.eplvideo.client.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoHighLightsActivityTest {

	private StubServer stub;
	private Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		stub = Stubbed.start();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	private VideoHighLightsActivity open(String page) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		BaseActivity.showVideoHighLightsUI(from, page);
		// The screen is built from the intent the caller recorded, so the extras are the ones
		// showVideoHighLightsUI sets.
		return Robolectric.buildActivity(VideoHighLightsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	private int listRequests() {
		return Stubbed.count(stub, "/premierleague/videolist");
	}

	@Test
	public void showsPlaysAndRefreshesTheClips() throws Exception {
		VideoHighLightsActivity screen = open("http://sports.example/match/3012.html");
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		// Match 3012 has 3 clips; the wait also needs the first thumbnail, so the row is fully
		// drawn before it is read.
		Stubbed.idleUntil(() -> list.getChildCount() == 3 && ((ImageView) list.getChildAt(0).findViewById(R.id.video_item_img)).getDrawable() != null);
		View row = list.getChildAt(0);
		assertEquals("切尔西 2-0 热刺 进球视频", ((TextView) row.findViewById(R.id.video_item_title)).getText().toString());
		assertEquals("播放：7795", ((TextView) row.findViewById(R.id.video_item_time)).getText().toString());

		list.performItemClick(row, 0, 0);
		// The play intent is recorded on the application's shadow, the details intent on the
		// screen's.
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoViewDemo.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("android_url").endsWith("vid=95510035"));

		row.findViewById(R.id.video_item_go).performClick();
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("http://video.portal.example/p/2013-01-27/95010035.html", details.getStringExtra(Constants.VideoURL));

		long before = listRequests();
		screen.findViewById(R.id.VideoHighLights_Refresh).performClick();
		// The wait ends once exactly one more request was made and the refresh button is visible
		// again.
		Stubbed.idleUntil(() -> listRequests() == before + 1 && screen.findViewById(R.id.VideoHighLights_Refresh).getVisibility() == View.VISIBLE);
		assertEquals(3, list.getAdapter().getCount());

		screen.findViewById(R.id.VideoHighLights_Return).performClick();
		assertTrue(screen.isFinishing());
	}

	/** A page with no clips says so; an unreachable server says that. */
	@Test
	public void noClipsOrNoServer() throws Exception {
		VideoHighLightsActivity screen = open("http://sports.example/match/9999.html");
		// The wait accepts any toast; the assertion then requires "暂无数据" for a page without clips.
		Stubbed.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());

		stub.stop();
		// Reset so that the earlier toast can't satisfy the next wait.
		ShadowToast.reset();
		screen.findViewById(R.id.VideoHighLights_Refresh).performClick();
		Stubbed.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
	}
}
