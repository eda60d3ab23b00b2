package com.lordafen.complete.utils;

import android.util.Log;

public class LogOut {
	public static final String TAG = "AppWall";
	/**
	 * Nothing is logged while this is false.
	 */
	private static final boolean ISDEBUG = false;

	public static void out(Object o, String message) {
		if (!ISDEBUG)
			return;
		Log.d(TAG, o.getClass().getName() + ":[" + message + "]");
	}

	public static void outException(Exception e) {
		if (!ISDEBUG)
			return;
		Log.e(TAG, "exception", e);
	}
}
