/*
 * Holds one executor that is created on demand. Its SynchronousQueue stores no tasks, so each task
 * goes to an idle thread or a new one, and idle threads end after 3 seconds. execute creates the
 * pool on first use, getThreadPool returns null before that or after uninit, and the next execute
 * after uninit builds a new pool.
 */
package cn.meltazo.w1.utils;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {
	public static final String TAG = ThreadPoolUtil.class.getSimpleName();
	private static ExecutorService pool;

	public static void init() {
		pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 3, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
	}

	public static void uninit() {
		if (pool != null) {
			pool.shutdown();
			pool = null;
			Log.d(TAG, "Uninit ThreadPool");
		}
	}

	public static ExecutorService getThreadPool() {
		return pool;
	}

	public static void execute(Runnable run) {
		if (pool == null) init();
		pool.execute(run);
	}
}
