package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stands in for the Baidu push SDK's receiver base. There is no push cloud here: the events
 * come as broadcasts (actions registered in the manifest), each handed to its callback:
 * com.baidu.android.pushservice.action.
 *   BIND                 -> onBind(error_code, app_id, user_id, channel_id, request_id)
 *   UNBIND               -> onUnbind(error_code, request_id)
 *   MESSAGE              -> onMessage(message, custom_content)
 *   NOTIFICATION_ARRIVED -> onNotificationArrived(title, description, custom_content)
 *   NOTIFICATION_CLICKED -> onNotificationClicked(title, description, custom_content)
 * Extras are strings, but error_code is an int (0 when absent). The tag callbacks get no
 * broadcast.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	private static final String ACTION = "com.baidu.android.pushservice.action.";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = String.valueOf(intent.getAction());
		int errorCode = intent.getIntExtra("error_code", 0);
		if (action.equals(ACTION + "BIND")) {
			onBind(context, errorCode, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
					intent.getStringExtra("channel_id"), intent.getStringExtra("request_id"));
		} else if (action.equals(ACTION + "UNBIND")) {
			onUnbind(context, errorCode, intent.getStringExtra("request_id"));
		} else if (action.equals(ACTION + "MESSAGE")) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
		} else if (action.equals(ACTION + "NOTIFICATION_ARRIVED")) {
			onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("custom_content"));
		} else if (action.equals(ACTION + "NOTIFICATION_CLICKED")) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("custom_content"));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);
}
