/*
 * Tests Weibo2Manager and the Weibo screens on the rules that sharing depends on. A token saved
 * under "weibo2" is URL-encoded when read back and dropped on logout, and publishing without a
 * valid token is refused. The share screen shows 140 minus the text length and a toast for each
 * failure. The manager is shared by all tests, so each test first sets the token state it needs.
 */
package cn.com.galvevio.eplvideo.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.com.galvevio.eplvideo.Stubbed;
import cn.com.galvevio.eplvideo.ui.PublishWeiboActivity;
import cn.com.galvevio.eplvideo.ui.R;
import cn.com.galvevio.eplvideo.ui.WeiboLoginActivity;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.weibo.Weibo2Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/** The rules Weibo sharing rests on: the saved token's encoding, the refusals, the 140 count. */
@RunWith(RobolectricTestRunner.class)
public class WeiboRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final Weibo2Manager weibo = Weibo2Manager.getInstance();

	@Test
	public void savedTokenIsUrlEncodedAndForgottenOnSignOut() {
		// A token with '+', '/' and '=', which URL-encode to %2B, %2F and %3D; the dot, digits and
		// letters stay as they are.
		context.getSharedPreferences("weibo2", Context.MODE_PRIVATE).edit().putString("token", "2.0a+b/c=").commit();
		weibo.initAccount(context);
		assertEquals("2.0a%2Bb%2Fc%3D", weibo.getEncodeToken());
		// Logout removes the saved token, so reading the account again gives no token at all.
		weibo.logout(context);
		weibo.initAccount(context);
		assertNull(weibo.getEncodeToken());
	}

	@Test
	public void signedOutOrStaleTokenIsRefused() throws Exception {
		StubServer stub = Stubbed.start();
		try {
			weibo.logout(context);
			assertEquals(SinaHttpResponse.NoLoginSina, weibo.publish("x"));
			// A token the stub never issued must not publish successfully.
			context.getSharedPreferences("weibo2", Context.MODE_PRIVATE).edit().putString("token", "2.00stale").commit();
			weibo.initAccount(context);
			assertNotEquals(SinaHttpResponse.Success, weibo.publish("second"));
		} finally {
			stub.stop();
		}
	}

	@Test
	public void shareScreenCountsWhatIsLeftOf140AndTellsFailures() throws Exception {
		StubServer stub = Stubbed.start();
		Intent intent = new Intent(context, PublishWeiboActivity.class);
		// 141 copies of 球, one over the limit, so the counter shows 140 - 141 = -1.
		intent.putExtra(PublishWeiboActivity.EXTRA_CONTENT, new String(new char[141]).replace('\0', '球'));
		PublishWeiboActivity publish = WeiboSetupTest.open(intent, PublishWeiboActivity.class);
		try {
			assertEquals(SinaHttpResponse.Success, weibo.login(context, "kop@example.com", "anfield8"));
			assertEquals("-1", WeiboSetupTest.text(publish, R.id.TextView_PublishWeibo_TextNum));
			// Sending the over-long text while the server is up gives the share failure toast.
			WeiboSetupTest.click(publish, R.id.ImageView_PublishWeibo_TitleBar_Send, "分享失败，请稍后重试");
			((TextView) publish.findViewById(R.id.EditText_PublisWeibo)).setText("进球了");
			// Three characters leave 140 - 3 = 137.
			assertEquals("137", WeiboSetupTest.text(publish, R.id.TextView_PublishWeibo_TextNum));
		} finally {
			stub.stop();
		}
		// The server is stopped now, so sending gives the network error toast.
		WeiboSetupTest.click(publish, R.id.ImageView_PublishWeibo_TitleBar_Send, "网络连接失败，请稍后重试");
		weibo.logout(context);
		WeiboLoginActivity login = WeiboSetupTest.open(new Intent(context, WeiboLoginActivity.class), WeiboLoginActivity.class);
		// An empty account and password are refused with their own toast.
		WeiboSetupTest.click(login, R.id.bt_LoginWeibo_Login, "帐号或密码不能为空");
		((TextView) login.findViewById(R.id.EditText_LoginWeibo_Account)).setText("kop@example.com");
		((TextView) login.findViewById(R.id.EditText_LoginWeibo_Password)).setText("anfield8");
		// With both fields filled in and no server, sign-in fails with the network error.
		WeiboSetupTest.click(login, R.id.bt_LoginWeibo_Login, "网络连接失败，请稍后重试");
	}
}
