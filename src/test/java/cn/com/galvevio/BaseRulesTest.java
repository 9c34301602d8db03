/*
 * Robolectric tests for shared rules: URL building, GET and POST through the stub proxy, status
 * codes from the parsers, date wording, the club list and the back-key exit dialog. Stubbed.start
 * points the http.proxyHost properties at the stub, so any host name reaches it; once the stub
 * stops, the same request fails. Relative-time checks build their input from the current clock, so
 * they hold whenever they run.
 */
package cn.com.galvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;


import cn.com.galvevio.eplvideo.Stubbed;
import cn.com.galvevio.eplvideo.client.GroupItem;
import cn.com.galvevio.eplvideo.client.TypeNameItem;
import cn.com.galvevio.eplvideo.client.VideoParser;
import cn.com.galvevio.eplvideo.ui.BaseActivity;
import cn.com.galvevio.eplvideo.ui.R;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.http.SinaHttpUtils;
import cn.com.galvevio.utils.SinaUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubServer;

/** The rules the screens rest on: URLs, HTTP through the proxy, status codes, dates, clubs, navigation. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

	@Test
	public void urlsJoinParametersEncoded() {
		// The second value has CJK text and a space, checking UTF-8 percent-encoding with '+' for
		// the space.
		List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("a", "1"), new BasicNameValuePair("q", "英超 2"));
		assertEquals("http://h.example/x?a=1&q=%E8%8B%B1%E8%B6%85+2", SinaHttpUtils.getURL("http://h.example/x", params));
		// A base ending in '?' and a base that already has a query must both yield a single '?',
		// with the parameters joined by '&'.
		assertEquals("http://h.example/x?a=1&q=%E8%8B%B1%E8%B6%85+2", SinaHttpUtils.getURL("http://h.example/x?", params));
		assertEquals("http://h.example/x?k=v&a=1&q=%E8%8B%B1%E8%B6%85+2", SinaHttpUtils.getURL("http://h.example/x?k=v", params));
	}

	@Test
	public void requestsGoThroughTheProxyAndInflateGzip() throws Exception {
		StubServer stub = Stubbed.start();
		try {
			// The route echoes the method and the decoded q parameter, so the checks below prove
			// the query and the form body both arrive as UTF-8.
			stub.route("echo.example/form", request -> StubServer.Answer.json(request.method + " " + request.param("q")));
			DefaultHttpClient client = new DefaultHttpClient();
			SinaHttpResponse get = SinaHttpUtils.httpGetWithZip(client, "http://echo.example/form?q=%E7%90%83");
			assertEquals(SinaHttpResponse.Success, get.getStatusCode());
			assertEquals("GET 球", get.getJson());
			SinaHttpResponse post = SinaHttpUtils.httpPostWithZip(client, "http://echo.example/form", Arrays.<NameValuePair>asList(new BasicNameValuePair("q", "门")));
			assertEquals("POST 门", post.getJson());
			// An unrouted host answers 404, which comes back as the status code itself rather than
			// NetError.
			assertEquals(404, SinaHttpUtils.httpGetWithZip(client, "http://nothing.example/").getStatusCode());
		} finally {
			stub.stop();
		}
		// With the stub stopped, the proxy port refuses connections, which the helper reports as
		// NetError.
		assertEquals(SinaHttpResponse.NetError, SinaHttpUtils.httpGetWithZip(new DefaultHttpClient(), "http://echo.example/form").getStatusCode());
	}

	@Test
	public void serverCodeZeroIsSuccessOthersStay() {
		// Server code 0 maps to Success, other codes pass through unchanged, and a missing status
		// gives -1.
		assertEquals(SinaHttpResponse.Success, new VideoParser("{\"result\":{\"status\":{\"code\":0},\"data\":[]}}").getCode());
		assertEquals(7, new VideoParser("{\"result\":{\"status\":{\"code\":7}}}").getCode());
		assertEquals(-1, new VideoParser("{\"result\":{}}").getCode());
		assertEquals(SinaHttpResponse.Success, new TypeNameItem("{\"result\":{\"status\":{\"code\":0}}}").getCode());
	}

	@Test
	public void datesAndClubs() {
		assertEquals("周日", SinaUtils.getWeekByDate("2013-01-20"));
		// Unparseable text gives an empty weekday instead of an exception.
		assertEquals("", SinaUtils.getWeekByDate("-"));
		assertEquals("01-20 22:05", SinaUtils.getNewsTextTime("2013-01-20 22:05:00"));
		long now = System.currentTimeMillis();
		assertEquals("刚刚", SinaUtils.getLastTime(SinaUtils.SDF_CommentList, SinaUtils.SDF_CommentList.format(new Date(now))));
		// The extra second keeps the minutes at 5 even though formatting drops milliseconds: at
		// least 301000 ms elapsed, and 301000 / 60000 = 5.
		assertEquals("5分钟前", SinaUtils.getLastTime(SinaUtils.SDF_CommentList, SinaUtils.SDF_CommentList.format(new Date(now - 5 * 60000 - 1000))));
		assertEquals("3小时前", SinaUtils.getLastTime(SinaUtils.SDF_CommentList, SinaUtils.SDF_CommentList.format(new Date(now - 3 * 3600000 - 1000))));
		// A fixed date years back is past the one-day limit, so it shows as month-day and
		// hour:minute.
		assertEquals("01-18 20:30", SinaUtils.getLastTime(SinaUtils.SDF_CommentList, "2013-01-18 20:30:00"));

		List<GroupItem> clubs = SinaUtils.intGroupItemList();
		// Twenty clubs: every GroupName except gn_premier, in enum order.
		assertEquals(20, clubs.size());
		assertEquals("阿森纳", clubs.get(0).getTeamName());
		assertEquals("维冈", clubs.get(19).getTeamName());
		for (GroupItem club : clubs) {
			// No club may carry the league's own icon, which shows gn_premier was left out.
			assertTrue(club.getIconResouceId() != R.drawable.premier);
		}
	}

	@Test
	public void backAsksBeforeLeaving() {
		BaseActivity asking = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// With the default exit setting, back opens the confirmation dialog instead of finishing.
		asking.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(asking.getString(R.string.exit_app), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the click posted before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(asking.isFinishing());

		// Reset so that the null check below cannot see the first dialog.
		ShadowAlertDialog.reset();
		BaseActivity leaving = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// With the exit prompt off, back shows no dialog.
		leaving.setExit_App(false);
		leaving.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
