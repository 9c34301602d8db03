package cn.com.galvevio.eplvideo.ui;

/**
 * The Weibo share screen (compiling form; the Weibo issue finishes it).
 */
public class PublishWeiboActivity extends BaseActivity {

	public static final String EXTRA_CONTENT = "content";
}
