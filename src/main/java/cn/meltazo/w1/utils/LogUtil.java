/*
 * Wraps android.util.Log with a level threshold: each method logs only when its own level is at or
 * above LEVEL and both tag and message are non-null. LEVEL is fixed at LEVEL_ALL (0), so every
 * non-null call logs; at LEVEL_NONE (6), which is above LEVEL_ERROR (5), all five methods would be
 * silent.
 */
package cn.meltazo.w1.utils;

import android.util.Log;

public class LogUtil {
	private static final int LEVEL_ALL = 0;
	private static final int LEVEL_VERBOSE = 1;
	private static final int LEVEL_DEBUG = 2;
	private static final int LEVEL_INFO = 3;
	private static final int LEVEL_WARN = 4;
	private static final int LEVEL_ERROR = 5;
	public static final int LEVEL_NONE = 6;

	private static int LEVEL = LEVEL_ALL;

	public static void v(String TAG, String msg) {
		if (LEVEL_VERBOSE >= LEVEL) {
			if (TAG != null && msg != null) {
				Log.v(TAG, msg);
			}
		}
	}

	public static void d(String TAG, String msg) {
		if (LEVEL_DEBUG >= LEVEL) {
			if (TAG != null && msg != null) {
				Log.d(TAG, msg);
			}
		}
	}

	public static void i(String TAG, String msg) {
		if (LEVEL_INFO >= LEVEL) {
			if (TAG != null && msg != null) {
				Log.i(TAG, msg);
			}
		}
	}

	public static void w(String TAG, String msg) {
		if (LEVEL_WARN >= LEVEL) {
			if (TAG != null && msg != null) {
				Log.w(TAG, msg);
			}
		}
	}

	public static void e(String TAG, String msg) {
		if (LEVEL_ERROR >= LEVEL) {
			if (TAG != null && msg != null) {
				Log.e(TAG, msg);
			}
		}
	}
}
