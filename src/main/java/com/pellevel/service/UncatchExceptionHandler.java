/*
 * A single process-wide handler that, once init has installed it, writes each uncaught exception's
 * thread name and stack trace to a new timestamped log under the app's files/crash folder. It then
 * passes the exception on to the handler it displaced.
 */
package com.pellevel.service;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 未捕获异常的处理：把异常写到files/crash下的日志文件，再交给原来的处理者 */
public class UncatchExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final UncatchExceptionHandler instance = new UncatchExceptionHandler();
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private UncatchExceptionHandler() {
	}

	public static UncatchExceptionHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// A later init still replaces the context, so logs go under the newest context's files
		// directory.
		this.context = context;
		// A second init (a new Application) must not make this handler its own predecessor.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(context.getFilesDir(), "crash");
			dir.mkdirs();
			// Millisecond names keep two crashes within the same second from sharing one file;
			// Locale.US keeps the digits ASCII.
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
