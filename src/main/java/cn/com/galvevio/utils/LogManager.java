/*
 * Appends timestamped event lines to a text file in the app's private files folder through one
 * shared instance. getInstance builds a new instance when the caller's files folder differs from
 * the one the current instance writes to. Each write opens the file in append mode, writes one
 * line and closes it.
 */
package cn.com.galvevio.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The client log: one timestamped line an event, appended to client_log.txt in the app's files
 * folder.
 */
public class LogManager {

	public static final String FILE_NAME = "client_log.txt";

	private static LogManager logManager = null;
	private final File file;

	private LogManager(Context context) {
		file = new File(context.getFilesDir(), FILE_NAME);
	}

	public static synchronized LogManager getInstance(Context context) {
		if (logManager == null || !logManager.file.getParentFile().equals(context.getFilesDir())) {
			logManager = new LogManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return logManager;
	}

	public synchronized void writeClientLog(String event) {
		// The format is built on each call because SimpleDateFormat is not thread-safe; a line
		// reads date, space, time, a tab, the event, then a newline.
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + "\t" + event + "\n";
		FileOutputStream out = null;
		try {
			// Recreates the folder if it is gone; the true below appends instead of truncating.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file, true);
			out.write(line.getBytes("UTF-8"));
		} catch (IOException e) {
			SinaUtils.log(LogManager.class, "writeClientLog: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					SinaUtils.log(LogManager.class, "close: " + e);
				}
			}
		}
	}
}
