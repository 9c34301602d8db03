/*
 * Robolectric tests for the live push service: it fetches the push feed through the stub proxy,
 * posts one notification per item newer than the last notified id, and routes taps into
 * MainActivity. AsyncTask work runs inline, so idling the main looper after starting the service
 * completes a fetch and its notifications. The tests count feed requests on the stub to see when
 * the service fetched. They control what it posts through the saved push_last_id and the push-on
 * switch.
 */
package cn.com.galvevio.eplvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.com.galvevio.eplvideo.client.Constants;
import cn.com.galvevio.eplvideo.ui.LiveDetailsActivity;
import cn.com.galvevio.eplvideo.ui.LivePushService;
import cn.com.galvevio.eplvideo.ui.MainActivity;
import cn.com.galvevio.eplvideo.ui.R;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private StubServer stub;
	private Application app;
	private NotificationManager manager;

	@Before
	public void setUp() throws Exception {
		stub = Stubbed.start();
		app = RuntimeEnvironment.getApplication();
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Background work runs at once, so each idle of the main looper finishes a fetch.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	private void runService() {
		// Creates the service, sends one start command with start id 1, then idles so the fetch
		// and its notifications finish before the caller checks.
		Robolectric.buildService(LivePushService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the notification showing the text and returns the intent it starts. */
	private Intent tap(String text) throws Exception {
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			// Matched by body text, so the test does not depend on posting order or notification
			// ids.
			if (text.equals(notification.extras.getString(Notification.EXTRA_TEXT))) {
				notification.contentIntent.send();
				// Sending the PendingIntent starts an activity from the application, which is
				// where the shadow records it.
				return shadowOf(app).getNextStartedActivity();
			}
		}
		throw new AssertionError("no notification " + text);
	}

	private int pushRequests() {
		// Counts only requests for the push feed, ignoring whatever else the screens fetch.
		return Stubbed.count(stub, "feed.example/api/client/topnews.php?format=json&type=3");
	}

	@Test
	public void pushPostsNewItemsAndTapsOpenLiveDetailsOrTheLiveTab() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Setting up MainActivity starts the push service while push is on.
		assertEquals(LivePushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		runService();
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		// A fresh install has no saved last id, so every item in the stub feed is new: three
		// notifications.
		assertEquals(3, posted.size());
		assertEquals(app.getString(R.string.app_name), posted.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(R.drawable.icon_notify, posted.get(0).getSmallIcon().getResId());

		// A single match, delivered to the running home screen: its live details open.
		controller.newIntent(tap("曼联 vs 女王公园 直播开始"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent details = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(LiveDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("12305", details.getStringExtra(Constants.LiveID));

		// A multi push, starting the home screen: the live tab shows.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tap("英超第23轮今天开战，点击查看直播列表")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, main.getTabHost().getCurrentTab());

		// The next run finds nothing new.
		manager.cancelAll();
		runService();
		// Two requests in all: the second run did fetch, yet posted nothing, because its items are
		// no newer than the last notified one.
		assertEquals(2, pushRequests());
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void pushOffRunsNoServiceAndPostsNothing() {
		assertEquals(true, LivePushService.isPushOn(app));
		// Turning push off stops the service, and MainActivity then no longer starts it; even a
		// service started directly neither fetches nor posts.
		LivePushService.setPushOn(app, false);
		assertEquals(LivePushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(shadowOf(app).getNextStartedService());
		runService();
		assertEquals(0, pushRequests());
		assertEquals(0, shadowOf(manager).size());

		// Turning it back on starts the service again.
		LivePushService.setPushOn(app, true);
		assertEquals(true, LivePushService.isPushOn(app));
		assertEquals(LivePushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void eachIntervalFetchesAgainAndPostsOnlyItemsNewerThanTheLastNotified() throws Exception {
		// Saving 1002 as the last notified id leaves only the newer item to post.
		app.getSharedPreferences(app.getString(R.string.key_sharedpreference_name), Context.MODE_PRIVATE).edit().putLong("push_last_id", 1002).commit();
		runService();
		assertEquals(1, shadowOf(manager).size());
		assertEquals(12305, tap("曼联 vs 女王公园 直播开始").getLongExtra("vid", 0));

		// Advancing the looper by one INTERVAL triggers the next fetch; the notification count
		// stays at 1 because nothing newer appeared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LivePushService.INTERVAL));
		assertEquals(2, pushRequests());
		assertEquals(1, shadowOf(manager).size());
	}
}
