/*
 * Opens VideoDetailsActivity the way the app does, through BaseActivity.showVideoDetailsUI and the
 * intent it starts, against a StubServer started before and stopped after each test. It checks the
 * details shown, the play intent and how comments and their replies are laid out. It also checks
 * posting a comment: blank text, signed out, signed in, and failures from an unknown token or from
 * no server. Weibo2Manager is shared by all tests, so tearDown signs out before stopping the
 * server, and the next test starts signed out.
 */
package cn.com.galvevio.eplvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.Stubbed;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.weibo.Weibo2Manager;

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
public class VideoDetailsActivityTest {

	/**
	 * The page URL the stub data knows; it is also what the video list test expects from a row's
	 * go button.
	 */
	static final String URL = "http://video.portal.example/p/2013-01-27/95010035.html";

	private StubServer stub;
	private Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		stub = Stubbed.start();
	}

	@After
	public void tearDown() {
		Weibo2Manager.getInstance().logout(app);
		stub.stop();
	}

	/** Opens the screen as the app does and waits for its comments. */
	private VideoDetailsActivity open(String url) throws Exception {
		// A plain activity stands in for the caller, so the extras come from showVideoDetailsUI
		// itself rather than from the test.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		BaseActivity.showVideoDetailsUI(from, url);
		Intent intent = shadowOf(from).getNextStartedActivity();
		final VideoDetailsActivity screen = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
		// Only the known URL has comments to wait for; for any other URL this returns as soon as
		// the screen is set up.
		if (url.equals(URL)) {
			Stubbed.idleUntil(() -> comments(screen) == 3);
		}
		return screen;
	}

	private static ViewGroup box(VideoDetailsActivity screen) {
		return (ViewGroup) screen.findViewById(R.id.VideoDetails_IntroAndComment);
	}

	private static int comments(VideoDetailsActivity screen) {
		// The box holds four views before the comments, so comment i is child 4 + i. Seven
		// children mean three comments, and after a post the newest is read at child 4.
		return box(screen).getChildCount() - 4;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private void submit(VideoDetailsActivity screen, String content) {
		((TextView) screen.findViewById(R.id.VideoDetails_CommentInput)).setText(content);
		screen.findViewById(R.id.VideoDetails_Submit).performClick();
	}

	/**
	 * Resetting first keeps a toast from an earlier step from ending the wait.
	 */
	private static String toastWhenShown() throws Exception {
		ShadowToast.reset();
		Stubbed.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void showsPlaysAndPostsComments() throws Exception {
		VideoDetailsActivity screen = open(URL);
		assertEquals("切尔西 2-0 热刺 进球视频", text(screen.getWindow().getDecorView(), R.id.VideoDetails_Title));
		assertEquals("播放：7795", text(screen.getWindow().getDecorView(), R.id.VideoDetails_PlayCount));
		assertEquals("时长：7:25", text(screen.getWindow().getDecorView(), R.id.VideoDetails_TimeLenght));

		screen.findViewById(R.id.VideoDetails_Play).performClick();
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(VideoViewDemo.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("android_url").endsWith("vid=95510035"));

		// Newest first; the second has eight replies: the last five in slots, three stacked.
		View many = box(screen).getChildAt(5);
		assertEquals("热刺今天防守太松了。", text(many, R.id.TextView_CommentReplyItem_Content_5));
		assertEquals("下一轮看阿森纳。", text(many, R.id.TextView_CommentReplyItem_Content_4));
		assertEquals("回放看没有越位。", text(many, R.id.TextView_CommentReplyItem_Content_0));
		ViewGroup older = (ViewGroup) many.findViewById(R.id.LinearLayout_CommentReplyItem_0);
		assertEquals(View.VISIBLE, older.getVisibility());
		assertEquals(3, older.getChildCount());

		submit(screen, "  ");
		// No wait is needed here, because blank text is refused on the click itself, before any
		// request.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		submit(screen, "好球");
		// Signed out, the post opens WeiboLoginActivity instead; the wait allows for it being
		// started after background work.
		Stubbed.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(WeiboLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Signs in straight through the manager, so the running stub issues the token used by the
		// post below.
		assertEquals(SinaHttpResponse.Success, Weibo2Manager.getInstance().login(app, "fan@example.com", "goal2013"));
		submit(screen, "好球");
		assertEquals("发表成功", toastWhenShown());
		assertEquals("", text(screen.getWindow().getDecorView(), R.id.VideoDetails_CommentInput));
		Stubbed.idleUntil(() -> comments(screen) == 4);
		assertEquals("好球", text(box(screen).getChildAt(4), R.id.TextView_CommentReplyItem_Content_5));
		assertEquals("新浪手机用户 英超球迷:", text(box(screen).getChildAt(4), R.id.TextView_CommentReplyItem_Name_5));
	}

	@Test
	public void unknownVideoLeavesRefresh() throws Exception {
		VideoDetailsActivity screen = open("http://video.portal.example/p/none.html");
		// An unknown URL leaves the Refresh button visible and the body hidden.
		Stubbed.idleUntil(() -> screen.findViewById(R.id.VideoDetails_Refresh).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.VideoDetails_Body).getVisibility());
	}

	/** A token the comment server does not know fails the post; no server at all is a net error. */
	@Test
	public void submitFailures() throws Exception {
		VideoDetailsActivity screen = open(URL);
		// The token comes from the server running at that moment.
		Weibo2Manager.getInstance().login(app, "kop@example.com", "anfield8");
		stub.stop();
		submit(screen, "好球");
		// With no server at all, posting gives the network error.
		assertEquals("网络连接失败，请稍后重试", toastWhenShown());

		// A new server has issued no token.
		stub = Stubbed.start();
		submit(screen, "好球");
		assertEquals("发表失败，请稍后重试", toastWhenShown());
	}
}
