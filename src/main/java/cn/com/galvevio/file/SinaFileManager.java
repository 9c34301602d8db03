package cn.com.galvevio.file;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.com.galvevio.eplvideo.db.LruCache;

/**
 * Downloads and caches images (compiling form; the video tab's issue finishes it).
 */
public class SinaFileManager {

	private static SinaFileManager sinaFileManager = null;

	public static synchronized SinaFileManager getInstance() {
		if (sinaFileManager == null) {
			sinaFileManager = new SinaFileManager();
		}
		return sinaFileManager;
	}

	public void init(Context context) {
	}

	public void setImageBitmapWithMemoryCache(Activity activity, ImageView view, String url, LruCache<String, Bitmap> cache, String action, boolean flag) {
	}

	public void setImageBitmap(Activity activity, ImageView view, String url, String action, boolean flag) {
	}
}
