/*
 * Robolectric tests for the app's update check against a stub server started through Stubbed. The
 * tests cover two kinds of check: the one MainActivity makes on start, and one run directly
 * through UpdateAsyncTask with false as its second argument. setUp makes each task's background
 * work run inline, so idling the main looper delivers its result. check relies on that order: it
 * reads the progress dialog before idling and asserts it hidden after. The first test walks three
 * server answers in turn (newer release, same release, server down), and the second shows that a
 * start with nothing answering stays silent.
 */
package cn.com.galvevio.eplvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import cn.com.galvevio.eplvideo.ui.MainActivity;
import cn.com.galvevio.eplvideo.ui.R;
import cn.com.galvevio.update.UpdateAsyncTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Before
	public void setUp() {
		// Background work runs at once, so each idle of the main looper finishes a check.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Builds and resumes MainActivity, then idles the main looper so the update check the activity
	 * starts has delivered its answer before the caller looks for dialogs.
	 */
	private static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * Runs one asked check: the checking dialog must be the latest dialog right after execute, and
	 * it must be gone once the looper has run the result.
	 */
	private static void check(MainActivity main) {
		new UpdateAsyncTask(main, false).execute();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.update_checking), shadowOf(progress).getMessage().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
	}

	@Test
	public void startOffersANewerVersionAndAskedChecksSayUpToDateOrNetError() throws Exception {
		StubServer stub = Stubbed.start();
		try {
			MainActivity main = start();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(main.getString(R.string.update), shadowOf(dialog).getTitle().toString());
			assertTrue(shadowOf(dialog).getMessage().toString().startsWith("1.1\n"));
			// Confirming the offer starts a view intent for the 1.1 package's download link.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent web = shadowOf(main).getNextStartedActivity();
			assertEquals("http://mobile.example/eplvideo/download/eplvideo-1.1.apk", web.getDataString());

			// The newest released is the app's own version.
			stub.state.put("update.released", 1);
			// Clearing the recorded dialogs drops the offer from the first start, so the null
			// check below sees only what the second start showed.
			ShadowAlertDialog.reset();
			main = start();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			check(main);
			assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

			stub.stop();
			// With the server stopped, the same asked check ends in the network-error toast
			// instead of the up-to-date one.
			check(main);
			assertEquals(main.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		} finally {
			stub.stop();
		}
	}

	@Test
	public void startSaysNothingWhenUnreachable() throws Exception {
		// Starting and at once stopping the stub leaves nothing answering, and a start must then
		// show neither a dialog nor a toast.
		Stubbed.start().stop();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
