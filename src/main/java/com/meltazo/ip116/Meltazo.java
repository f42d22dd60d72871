package com.meltazo.ip116;

import android.app.Activity;
import android.app.Application;

import cn.meltazo.w1.utils.ThreadPoolUtil;

import com.meltazo.ip116.utils.Constant;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The application: keeps the open screens (so they can all be closed at once) and a small object
 * cache, and starts the shared thread pool.
 */
public class Meltazo extends Application {

	private static Meltazo instance;

	/** 用户离开应用 (onUserLeaveHint) 后为 true, 回来时要求输入密码 */
	public static boolean userLeftApp = false;

	private List<Activity> activityList = new LinkedList<Activity>();

	private Map<String, Object> cache = new HashMap<String, Object>();

	public static Meltazo getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Constant.context = this;
		ThreadPoolUtil.init();
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** 关闭所有打开的界面 */
	public void finishActivity() {
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	public void putCache(String key, Object value) {
		cache.put(key, value);
	}
}
