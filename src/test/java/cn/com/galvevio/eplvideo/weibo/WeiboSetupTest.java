/*
 * Walks the Weibo account through the Setup tab of MainActivity against a StubServer. It checks
 * the version text and push switch, and a sign-in with a wrong then the right password. Next, the
 * account is read back after the manager's static instance is cleared. It then covers a share, a
 * duplicate and an empty share, and a sign-out. A share while signed out goes through sign-in to
 * the publish screen, and the test ends on the update check. open, text and click are
 * package-visible because WeiboRulesTest uses them too.
 */
package cn.com.galvevio.eplvideo.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.Stubbed;
import cn.com.galvevio.eplvideo.ui.LivePushService;
import cn.com.galvevio.eplvideo.ui.MainActivity;
import cn.com.galvevio.eplvideo.ui.PublishWeiboActivity;
import cn.com.galvevio.eplvideo.ui.R;
import cn.com.galvevio.eplvideo.ui.SetupActivity;
import cn.com.galvevio.eplvideo.ui.WeiboLoginActivity;
import cn.com.galvevio.weibo.Weibo2Manager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** Sign in from Setup, stay signed in after a restart, share, sign out; Setup's items. */
@RunWith(RobolectricTestRunner.class)
public class WeiboSetupTest {

	static final String SHARE = "曼联 vs 利物浦 http://live.example/match/3001.html";

	@Test
	public void signInShareAndSignOutFromSetup() throws Exception {
		StubServer stub = Stubbed.start();
		try {
			// Start signed out, whatever an earlier test left behind.
			Weibo2Manager.getInstance().logout(RuntimeEnvironment.getApplication());
			SetupActivity setup = setupTab();
			assertEquals("当前版本  1.0", text(setup, R.id.setup_version));
			CheckBox push = (CheckBox) setup.findViewById(R.id.setup_push);
			// The switch is flipped from its current state, and LivePushService must then report
			// the same value as the box.
			boolean on = push.isChecked();
			push.performClick();
			assertEquals(!on, push.isChecked());
			assertEquals(!on, LivePushService.isPushOn(setup));

			setup.findViewById(R.id.setup_weibo).performClick();
			WeiboLoginActivity login = open(shadowOf(setup).getNextStartedActivity(), WeiboLoginActivity.class);
			signIn(login, "wrong", "帐号或密码错误");
			signIn(login, "goal2013", "登录成功");
			assertEquals(View.VISIBLE, login.findViewById(R.id.weibo_account_layout).getVisibility());
			assertEquals("英超球迷", text(login, R.id.weibo_account_num));

			// restart: the account comes back from what was saved
			Field instance = Weibo2Manager.class.getDeclaredField("weibo2Manager");
			instance.setAccessible(true);
			instance.set(null, null);
			setup = setupTab();
			assertEquals("微博帐号  英超球迷", text(setup, R.id.setup_weibo));

			setup.shareToWeibo(SHARE);
			Intent share = shadowOf(setup).getNextStartedActivity();
			PublishWeiboActivity publish = open(share, PublishWeiboActivity.class);
			assertEquals(SHARE, text(publish, R.id.EditText_PublisWeibo));
			send(publish, "分享成功");
			// A successful share finishes the publish screen.
			assertTrue(publish.isFinishing());
			publish = open(share, PublishWeiboActivity.class);
			// The same text sent again is refused as a duplicate.
			send(publish, "不能发布重复的内容");
			((TextView) publish.findViewById(R.id.EditText_PublisWeibo)).setText("");
			send(publish, "内容不能为空");

			login = open(new Intent(setup, WeiboLoginActivity.class), WeiboLoginActivity.class);
			login.findViewById(R.id.bt_LoginWeibo_Logout).performClick();
			// Signing out from the login screen switches it back to the sign-in layout.
			assertEquals(View.VISIBLE, login.findViewById(R.id.weibo_login_layout).getVisibility());
			setup.shareToWeibo(SHARE);
			// Signed out, sharing opens the login screen; after sign-in, that screen starts the
			// publish screen with the shared text.
			login = open(shadowOf(setup).getNextStartedActivity(), WeiboLoginActivity.class);
			signIn(login, "goal2013", "登录成功");
			assertEquals(SHARE, shadowOf(login).getNextStartedActivity().getStringExtra(PublishWeiboActivity.EXTRA_CONTENT));
			// The earlier publish screen, whose later sends were refused, is still open.
			assertFalse(publish.isFinishing());

			setup.findViewById(R.id.setup_update).performClick();
			Dialog checking = ShadowDialog.getLatestDialog();
			assertTrue(checking.isShowing());
			// The update check shows a dialog, and the dialog must close without further input.
			Stubbed.idleUntil(() -> !checking.isShowing());
		} finally {
			stub.stop();
		}
	}

	private static SetupActivity setupTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The setup tab's content is opened as its own activity from the intent of the tab tagged
		// "navi_setup".
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("navi_setup")).getContentAsIntent();
		return open(tab, SetupActivity.class);
	}

	static <T extends Activity> T open(Intent intent, Class<T> screen) {
		// Checks that the intent targets the expected screen before building it, so a wrong target
		// fails here rather than later.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void signIn(WeiboLoginActivity login, String password, String toast) throws Exception {
		((TextView) login.findViewById(R.id.EditText_LoginWeibo_Account)).setText("fan@example.com");
		((TextView) login.findViewById(R.id.EditText_LoginWeibo_Password)).setText(password);
		click(login, R.id.bt_LoginWeibo_Login, toast);
	}

	private static void send(PublishWeiboActivity publish, String toast) throws Exception {
		click(publish, R.id.ImageView_PublishWeibo_TitleBar_Send, toast);
	}

	static void click(Activity activity, int id, String toast) throws Exception {
		// Reset first so that a toast from an earlier step can't end the wait; only this exact
		// text does.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		Stubbed.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}
}
