package cn.com.galvevio.eplvideo.ui;

/**
 * A video's details and comments (compiling form; the video details issue finishes it).
 */
public class VideoDetailsActivity extends BaseActivity {
}
