package cn.com.galvevio.eplvideo.ui;

/**
 * A match's clips (compiling form; the highlights issue finishes it).
 */
public class VideoHighLightsActivity extends BaseActivity {
}
