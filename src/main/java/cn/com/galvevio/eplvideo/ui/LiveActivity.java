package cn.com.galvevio.eplvideo.ui;

/**
 * The live tab (compiling form; the live issue finishes it).
 */
public class LiveActivity extends BaseActivity {
}
