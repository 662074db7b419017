/*
 * Wraps android.util.Log behind one static threshold: each call logs only when its level is at or
 * above current_log_level, and otherwise returns 0 without logging. The threshold starts at OFF,
 * 100, which is above every Android level, so nothing is printed until set_current_log_level
 * lowers it.
 */
package com.zenlelio.app.a1.utils;

public class Log {
	
	public static final int OFF = 100;
	public static final int ASSERT = android.util.Log.ASSERT;
	public static final int ERROR = android.util.Log.ERROR;
	public static final int WARN = android.util.Log.WARN;
	public static final int INFO = android.util.Log.INFO;
	public static final int DEBUG = android.util.Log.DEBUG;
	public static final int VERBOSE = android.util.Log.VERBOSE;
	/**
	 * Shared by every caller in the process; after set_current_log_level(WARN), w and e print
	 * while v, d and i return 0.
	 */
	private static int current_log_level = Log.OFF;
	
	public static void set_current_log_level(int level){
		current_log_level = level;
	}
	
	/**
	 * A lower threshold means more output: with it at DEBUG, is_logable(INFO) is true and
	 * is_logable(VERBOSE) is false, since VERBOSE is the lowest Android level.
	 */
	public static boolean is_logable(int log_level) {
		return (current_log_level <= log_level);
	}
	
	public static int v(String tag, String msg) {
		if (is_logable(Log.VERBOSE)) return android.util.Log.v(tag, msg);
		else return 0;
	}
	
	
	public static int v(String tag, String msg, Throwable tr) {
		if (is_logable(Log.VERBOSE)) return android.util.Log.v(tag, msg, tr);
		else return 0;
	}
	

	public static int d(String tag, String msg) {
		if (is_logable(Log.DEBUG)) return android.util.Log.d(tag, msg);
		else return 0;
	}
	
	
	public static int d(String tag, String msg, Throwable tr) {
		if (is_logable(Log.DEBUG)) return android.util.Log.d(tag, msg, tr);
		else return 0;
	}
	
	
	public static int i(String tag, String msg) {
		if (is_logable(Log.INFO)) return android.util.Log.i(tag, msg);
		else return 0;
	}
	
	
	public static int i(String tag, String msg, Throwable tr) {
		if (is_logable(Log.INFO)) return android.util.Log.i(tag, msg, tr);
		else return 0;
	}

	
	public static int w(String tag, String msg) {
		if (is_logable(Log.WARN)) return android.util.Log.w(tag, msg);
		else return 0;
	}
	
	
	public static int w(String tag, String msg, Throwable tr) {
		if (is_logable(Log.WARN)) return android.util.Log.w(tag, msg, tr);
		else return 0;
	}

	
	public static int e(String tag, String msg) {
		if (is_logable(Log.ERROR)) return android.util.Log.e(tag, msg);
		else return 0;
	}
	
	
	public static int e(String tag, String msg, Throwable tr) {
		if (is_logable(Log.ERROR)) return android.util.Log.e(tag, msg, tr);
		else return 0;
	}
	
	

}
