package cn.com.galvevio.eplvideo.ui;

/**
 * The Weibo sign-in screen (compiling form; the Weibo issue finishes it).
 */
public class WeiboLoginActivity extends BaseActivity {
}
