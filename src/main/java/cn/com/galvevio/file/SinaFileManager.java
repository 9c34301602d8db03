/*
 * A process-wide singleton that sets images on ImageViews without blocking the caller. A miss
 * returns at once and starts a download on one of three worker threads; the screen rebinds when
 * the finish broadcast arrives. init must run before any fetch, because it sets the context and
 * the image folder. The downloading set, locked on itself, keeps each file name to one running
 * download.
 */
package cn.com.galvevio.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.com.galvevio.eplvideo.db.LruCache;
import cn.com.galvevio.utils.MD5;
import cn.com.galvevio.utils.SinaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Images by URL: from the memory cache (key MD5 of the URL), else from the file of that name in
 * the image folder, else downloaded on a worker thread and saved, after which Intent(action) is
 * broadcast with progressBarState 100 and the file name so the screen rebinds.
 */
public class SinaFileManager {

	private static SinaFileManager sinaFileManager = null;
	private Context context;
	private File imageDir;
	/**
	 * Three workers cap how many downloads run at once; further requests wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * File names that have a download in flight; callers and workers both touch it, so every
	 * access locks on the set.
	 */
	private final Set<String> downloading = new HashSet<String>();

	/**
	 * synchronized so two threads cannot create two instances.
	 */
	public static synchronized SinaFileManager getInstance() {
		if (sinaFileManager == null) {
			sinaFileManager = new SinaFileManager();
		}
		return sinaFileManager;
	}

	/** Images go to the app's cache folder. */
	public void init(Context context) {
		// Keeps the application context, so a broadcast sent after a screen closes does not hold
		// that screen.
		this.context = context.getApplicationContext();
		imageDir = new File(this.context.getCacheDir(), "images");
		imageDir.mkdirs();
	}

	public void setImageBitmapWithMemoryCache(Activity activity, ImageView view, String url, LruCache<String, Bitmap> cache, String action, boolean flag) {
		if (url == null || url.length() == 0) {
			return;
		}
		// The MD5 key names both the cache entry and the file, so memory and disk agree for each
		// URL.
		String key = MD5.EncoderByMD5(url);
		Bitmap bitmap = cache.get(key);
		if (bitmap == null) {
			// A miss reads the disk or starts a download. A null result leaves the view's current
			// image until the broadcast leads to another call.
			bitmap = getBitmap(url, key, action);
			if (bitmap != null) {
				cache.put(key, bitmap);
			}
		}
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}

	/**
	 * Each call decodes the file again, since nothing is kept in memory here.
	 */
	public void setImageBitmap(Activity activity, ImageView view, String url, String action, boolean flag) {
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap bitmap = getBitmap(url, MD5.EncoderByMD5(url), action);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}

	/** The saved image, or null after starting its download. */
	private Bitmap getBitmap(String url, String key, String action) {
		File file = new File(imageDir, key);
		if (file.exists()) {
			Bitmap bitmap = null;
			try {
				InputStream in = new FileInputStream(file);
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				SinaUtils.log(SinaFileManager.class, "read " + file + ": " + e);
			}
			// A file that fails to read or decode falls through to a new download, whose rename
			// replaces it.
			if (bitmap != null) {
				return bitmap;
			}
		}
		download(url, file, action);
		return null;
	}

	private void download(final String url, final File file, final String action) {
		synchronized (downloading) {
			// add returns false when the name is already present, so a second request for an image
			// that is still downloading simply returns.
			if (!downloading.add(file.getName())) {
				return;
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				boolean saved = false;
				try {
					saved = save(url, file);
				} catch (Exception e) {
					SinaUtils.log(SinaFileManager.class, "download " + url + ": " + e);
				} finally {
					// Removed in finally, so a failed download can be retried on the next request.
					synchronized (downloading) {
						downloading.remove(file.getName());
					}
				}
				if (saved) {
					// Posted to the main looper so sendBroadcast runs on the main thread, after
					// the name has already left the downloading set.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(action);
							intent.putExtra("progressBarState", 100);
							intent.putExtra("filename", file.getPath());
							context.sendBroadcast(intent);
						}
					});
				}
			}
		});
	}

	private static boolean save(String url, File file) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// 20 seconds each for connecting and for every read.
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		try {
			// Any answer other than 200 saves nothing, so no broadcast is sent.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// Writes to a .part file and then renames it, so the image file appears only when
			// complete and a reader never decodes half a file.
			File part = new File(file.getPath() + ".part");
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// The rename's result alone decides whether the broadcast is sent.
			return part.renameTo(file);
		} finally {
			connection.disconnect();
		}
	}
}
