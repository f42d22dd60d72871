package com.baidu.android.pushservice;

import android.content.Context;

/** Stands in for the Baidu push SDK's manager. There is no push cloud here: startWork binds
 *  nothing and no bind result follows (tests send the BIND broadcast, see PushMessageReceiver). */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
