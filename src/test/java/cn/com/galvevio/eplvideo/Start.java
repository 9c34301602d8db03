/*
 * Runs the app once under Robolectric against the stub server, for inspection rather than
 * assertions. It launches MainActivity and prints each tab's label. It then builds the activity
 * behind the current tab from that tab's content intent and waits for it to show list rows.
 * Finally it prints all visible text and saves screenshots of both screens. A screen that never
 * shows rows is still printed and captured once the wait gives up.
 */
package cn.com.galvevio.eplvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.ui.MainActivity;
import cn.com.galvevio.eplvideo.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServer;

/**
 * Starts the app: `mvn -q test -Dtest=Start`. Runs the stub server as the app's proxy, launches
 * MainActivity, prints the tab titles, runs the current tab's screen until it has loaded, prints
 * its text and saves both screens as PNGs under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Tags used to look up each tab's spec; each must match a tag MainActivity gives its tabs, or
	 * the lookup finds no spec.
	 */
	private static final String[] TABS = { "navi_video", "navi_live", "navi_match", "navi_setup" };

	@Test
	public void start() throws Exception {
		StubServer stub = Stubbed.start();
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Robolectric's TabHost keeps each tab's spec and leaves the TabWidget empty.
			for (String id : TABS) {
				View indicator = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(id)).getIndicatorAsView();
				System.out.println("tab " + id + ": " + ((TextView) indicator.findViewById(R.id.tab_item_tv)).getText());
			}
			screenshot(main, "main");

			// The current tab's screen is built here as its own activity from the intent its tab
			// spec carries.
			Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
			final Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			try {
				Stubbed.idleUntil(new Callable<Boolean>() {
					@Override
					public Boolean call() {
						return hasRows(screen.getWindow().getDecorView());
					}
				});
			} catch (AssertionError e) {
				System.out.println("(the screen showed no rows in time)");
			}
			System.out.println("screen " + screen.getClass().getSimpleName() + ":");
			printText(screen.getWindow().getDecorView());
			screenshot(screen, screen.getClass().getSimpleName());
		} finally {
			stub.stop();
		}
	}

	private static boolean hasRows(View view) {
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			// Rows count only beyond header and footer views, and only once child views exist;
			// e.g. an adapter of 3 with one header and one footer holds 1 real row.
			return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() && list.getChildCount() > 0;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (hasRows(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private static void printText(View view) {
		// A hidden view's whole subtree is skipped, visible children included.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printText(group.getChildAt(i));
			}
		}
	}

	private static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Falls back to 480 by 800 when the view was never measured, since a bitmap needs positive
		// sizes.
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// Relative to the working directory.
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		// Quality 100 has no effect on PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getPath());
	}
}
