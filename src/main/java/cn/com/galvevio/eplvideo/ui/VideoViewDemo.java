/*
 * Plays the URL from the android_url extra in a VideoView with playback controls, logging the URL
 * first.
 */
package cn.com.galvevio.eplvideo.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.com.galvevio.utils.SinaUtils;

/**
 * The player: plays the android_url extra with a MediaController.
 */
public class VideoViewDemo extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoview);
		String url = getIntent().getStringExtra("android_url");
		SinaUtils.log(getClass(), "android_url=" + url);
		VideoView videoView = (VideoView) findViewById(R.id.surface_view);
		videoView.setMediaController(new MediaController(this));
		// Without the extra no video is set, so the controller has nothing to play.
		if (url != null) {
			videoView.setVideoURI(Uri.parse(url));
			videoView.requestFocus();
			videoView.start();
		}
	}
}
