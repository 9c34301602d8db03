package cn.com.galvevio.eplvideo.ui;

/**
 * The player (compiling form; the video tab's issue finishes it).
 */
public class VideoViewDemo extends android.app.Activity {
}
