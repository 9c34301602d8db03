package cn.com.galvevio.eplvideo.ui;

/**
 * The setup tab (compiling form; the Weibo issue finishes it).
 */
public class SetupActivity extends BaseActivity {
}
