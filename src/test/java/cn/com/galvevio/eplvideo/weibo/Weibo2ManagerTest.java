package cn.com.galvevio.eplvideo.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.com.galvevio.eplvideo.Stubbed;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.weibo.Weibo2Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/** The rules the Weibo job rests on: the saved token's encoding and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class Weibo2ManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final Weibo2Manager weibo = Weibo2Manager.getInstance();

	@Test
	public void savedTokenIsUrlEncodedAndForgottenOnSignOut() {
		context.getSharedPreferences("weibo2", Context.MODE_PRIVATE).edit().putString("token", "2.0a+b/c=").commit();
		weibo.initAccount(context);
		assertEquals("2.0a%2Bb%2Fc%3D", weibo.getEncodeToken());
		weibo.logout(context);
		weibo.initAccount(context);
		assertNull(weibo.getEncodeToken());
	}

	@Test
	public void refusalsKeepTheirCodes() throws Exception {
		StubServer stub = Stubbed.start();
		try {
			weibo.logout(context);
			assertEquals(SinaHttpResponse.NoLoginSina, weibo.publish("x"));
			int refused = weibo.login(context, "fan@example.com", "wrong");
			assertEquals(21302, refused);
			assertNull(weibo.getEncodeToken());
			assertEquals(SinaHttpResponse.Success, weibo.login(context, "fan@example.com", "goal2013"));
			assertEquals(SinaHttpResponse.Success, weibo.publish("first"));
			assertEquals(Weibo2Manager.RepeatContent, weibo.publish("first"));
			context.getSharedPreferences("weibo2", Context.MODE_PRIVATE).edit().putString("token", "2.00stale").commit();
			weibo.initAccount(context);
			assertEquals(21332, weibo.publish("second"));
		} finally {
			stub.stop();
		}
		assertEquals(SinaHttpResponse.NetError, weibo.login(context, "fan@example.com", "goal2013"));
	}
}
