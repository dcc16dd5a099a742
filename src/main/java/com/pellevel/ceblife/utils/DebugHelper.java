/*
 * Writes debug and error messages to the Android log only in debug builds, under a shared tag
 * unless the caller gives one.
 */
package com.pellevel.ceblife.utils;

import android.util.Log;

import com.pellevel.ceblife.activity.BuildConfig;

/**
 * 调试日志，只在 DEBUG 时写入 Android 日志
 */
public class DebugHelper {
	private static final String TAG = "ceblife";

	public static void writeLog(String message) {
		writeLog(TAG, message);
	}

	public static void writeLog(String tag, String message) {
		if (BuildConfig.DEBUG) {
			// Concatenating with an empty string logs a null message as the text null.
			Log.d(tag, "" + message);
		}
	}

	public static void writeLog(Throwable e) {
		if (BuildConfig.DEBUG) {
			Log.e(TAG, "" + e, e);
		}
	}

	public static void writeError(String message) {
		if (BuildConfig.DEBUG) {
			Log.e(TAG, "" + message);
		}
	}
}
