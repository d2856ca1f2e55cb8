package com.ralnevan.sdk;

import android.util.Log;

/**
 * Callers pass no message: each level logs the class and method that called it.
 */
final class Logger {

	private static final String TAG = "RalnevanSDK";

	static void verbose() {
		Log.v(TAG, caller());
	}

	static void debug() {
		Log.d(TAG, caller());
	}

	static void info() {
		Log.i(TAG, caller());
	}

	static void warn() {
		Log.w(TAG, caller());
	}

	static void error() {
		Log.e(TAG, caller());
	}

	static void exception() {
		Log.e(TAG, "exception in " + caller());
	}

	private static String caller() {
		// [0] is this method, [1] the level method, [2] its caller.
		StackTraceElement element = new Throwable().getStackTrace()[2];
		return element.getClassName() + "." + element.getMethodName();
	}
}
