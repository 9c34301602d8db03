/*
 * Checks MainActivity's tab host against a stub server: four tabs in fixed order, each with its
 * title, an icon above the text, a background and the screen its content intent names. The video
 * tab is selected first. The test then switches tabs and reads the log file in the app's files
 * directory, which must hold the network type and end with the tag of the tab just chosen.
 */
package cn.com.galvevio.eplvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.Stubbed;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.SinaUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsFourTabsAndLogs() throws Exception {
		StubServer stub = Stubbed.start();
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			ShadowTabHost tabHost = shadowOf(main.getTabHost());
			String[] ids = { "navi_video", "navi_live", "navi_match", "navi_setup" };
			String[] titles = { "点播", "直播", "赛程", "设置" };
			Class<?>[] screens = { VideoActivity.class, LiveActivity.class, MatchActivity.class, SetupActivity.class };
			for (int i = 0; i < ids.length; i++) {
				TabHost.TabSpec spec = tabHost.getSpecByTag(ids[i]);
				TextView title = (TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tab_item_tv);
				assertEquals(titles[i], title.getText().toString());
				// Index 1 of getCompoundDrawables is the top drawable, so the icon sits above the
				// title.
				assertTrue(title.getCompoundDrawables()[1] != null && title.getBackground() != null);
				assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
			}
			assertEquals("navi_video", main.getTabHost().getCurrentTabTag());

			// Tab index 2 is the schedule tab, so the last log line must end with a tab and
			// navi_match.
			main.getTabHost().setCurrentTab(2);
			String log = new String(Files.readAllBytes(new File(main.getFilesDir(), LogManager.FILE_NAME).toPath()), "UTF-8");
			String[] lines = log.trim().split("\n");
			assertTrue(log.contains("\t" + SinaUtils.getNetWorkType(main) + "\n"));
			assertTrue(lines[lines.length - 1].endsWith("\tnavi_match"));
		} finally {
			stub.stop();
		}
	}
}
