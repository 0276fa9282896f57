/*
 * Writes messages to the Android log under one fixed tag, choosing the priority from the
 * compile-time LEVEL constant.
 */
package com.fendevio.sdk.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "game_sdk";
	private static final int V = 0;
	private static final int D = 1;
	private static final int I = 2;
	private static final int W = 3;
	private static final int E = 4;
	
	/**
	 * With LEVEL set to I, every msg call goes to Log.i.
	 */
	private static final int LEVEL = I;

	public static void msg(String msg) {
		switch (LEVEL) {
			case V:
				Log.w(TAG, msg);
				break;
				
			case D:
				Log.d(TAG, msg);
				break;
				
			case I:
				Log.i(TAG, msg);
				break;
				
			case W:
				Log.w(TAG, msg);
				break;
				
			case E:
				Log.e(TAG, msg);
			default:
				break;
		}
	}
}
