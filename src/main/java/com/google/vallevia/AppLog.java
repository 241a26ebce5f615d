/*
 * Wraps android.util.Log so that every level can be silenced with one static switch through
 * enableLogging(false); each method checks the flag and then passes the same tag, message and
 * optional throwable on.
 */
package com.google.vallevia;

import android.util.Log;

public class AppLog {
	/**
	 * Starts true, so output is written until it is turned off.
	 */
	private static boolean showLog = true;
	public static void d(String tag, String msg){
		if(showLog)
			Log.d(tag, msg);
	}
	
	public static void e(String tag, String msg){
		if(showLog)
			Log.e(tag, msg);
	}
	
	public static void e(String tag, String msg, Throwable tr){
		if(showLog)
			Log.e(tag, msg, tr);
	}
	
	public static void enableLogging(boolean showLog){
		AppLog.showLog = showLog;
	}
	
	public static void i(String tag, String msg){
		if(showLog)
			Log.i(tag, msg);
	}
	
	public static void v(String tag, String msg){
		if(showLog)
			Log.v(tag, msg);
	}
	
	public static void w(String tag, String msg){
		if(showLog)
			Log.w(tag, msg);
	}
	
	public static void w(String tag, String msg, Throwable tr){
		if(showLog)
			Log.w(tag, msg, tr);
	}
}
