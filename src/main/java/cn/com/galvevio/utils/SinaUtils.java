package cn.com.galvevio.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import cn.com.galvevio.eplvideo.client.GroupItem;
import cn.com.galvevio.eplvideo.ui.VideoViewDemo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SinaUtils {

	private static final String TAG = "eplvideo";

	/**
	 * How comment times are written: "2013-01-18 20:30:00".
	 */
	public static final SimpleDateFormat SDF_CommentList = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public static void log(Class<?> cls, String msg) {
		Log.d(TAG, cls.getSimpleName() + ": " + msg);
	}

	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * "wifi", "mobile" (or the name of another active network), or "none".
	 */
	public static String getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		return info.getTypeName().toLowerCase(Locale.US);
	}

	/**
	 * The weekday of a "yyyy-MM-dd" date, as 周一 to 周日; "" when it is not such a date.
	 */
	public static String getWeekByDate(String date) {
		Date d = parse(new SimpleDateFormat("yyyy-MM-dd", Locale.US), date);
		if (d == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * A video's "yyyy-MM-dd HH:mm:ss" time shown as "MM-dd HH:mm"; other text is shown as it is.
	 */
	public static String getNewsTextTime(String time) {
		Date d = parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US), time);
		if (d == null) {
			return time == null ? "" : time;
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(d);
	}

	public static String getCurrentFullTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * How long ago a time was: 刚刚 under a minute, N分钟前 under an hour, N小时前 under a day,
	 * else the date as "MM-dd HH:mm". Text the format can't read is shown as it is.
	 */
	public static String getLastTime(SimpleDateFormat sdf, String time) {
		Date d;
		synchronized (sdf) {
			d = parse(sdf, time);
		}
		if (d == null) {
			return time == null ? "" : time;
		}
		long minutes = (System.currentTimeMillis() - d.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return (minutes / 60) + "小时前";
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(d);
	}

	private static Date parse(SimpleDateFormat sdf, String text) {
		if (text == null) {
			return null;
		}
		try {
			return sdf.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The whole text of an asset file, or null when it can't be read.
	 */
	public static String getStringFromAssets(Context context, String fileName, String encoding) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), encoding);
		} catch (IOException e) {
			log(SinaUtils.class, "getStringFromAssets " + fileName + ": " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					log(SinaUtils.class, "close: " + e);
				}
			}
		}
	}

	/**
	 * Opens the page in the browser; the context may be the application's.
	 */
	public static void openWeb(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Plays the url in VideoViewDemo; the context may be the application's.
	 */
	public static void openVideoPlayer(Context context, String url) {
		Intent intent = new Intent(context, VideoViewDemo.class);
		intent.putExtra("android_url", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The twenty clubs in GroupName order, without gn_premier: position p is team p + 1.
	 */
	public static List<GroupItem> intGroupItemList() {
		List<GroupItem> list = new ArrayList<GroupItem>();
		for (GroupItem.GroupName name : GroupItem.GroupName.values()) {
			if (name != GroupItem.GroupName.gn_premier) {
				list.add(GroupItem.getGroupItemByName(name.toString()));
			}
		}
		return list;
	}
}
