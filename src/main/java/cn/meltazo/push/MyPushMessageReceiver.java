/*
 * Receives Baidu push callbacks and turns them into alerts the user can see. onBind stores the
 * channel and user IDs through CGF and registers the client with them, and onBind and onUnbind
 * record the bind state through Utils. onMessage takes a display text out of a pass-through
 * message. While Constant.AppIsOpen is false it posts a system notification with the chosen
 * ringtone; otherwise it shows a dialog inside the app. The other callbacks only log or do
 * nothing.
 */
package cn.meltazo.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.meltazo.w1.MainActivity;
import cn.meltazo.w1.R;
import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.unit.MeltazoDialog;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.meltazo.ip116.utils.Constant;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();

	// 接受音频
	public int[] Musiclist = new int[] { R.raw.ring1, R.raw.ring2, R.raw.ring3,
			R.raw.ring4, R.raw.ring5};
	/**
	 * Serves as both the notification ID and the PendingIntent request code, and goes up by one
	 * after each notify. Because it is static it outlives a single receiver instance, so a second
	 * message shows as a new notification instead of replacing the first.
	 */
	static int id = 1;
	// 声明一个NotificationManager
	private NotificationManager nm;

	// 当用户使用该百度推送服务的应用第一次调用百度云推送接口的时候,此函数会被调用,百度云推送会为该应用返回一个的百度账号。
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		System.out.println("errorCode---->" + errorCode);
		// The bind flag is set only on success, but the IDs below are stored and registration is
		// tried whatever errorCode is.
		if (errorCode == 0) {
			// 绑定成功
			Utils.setBind(context, true);
		}
		// A value is written only when it differs from the stored one, so a repeat bind with the
		// same IDs leaves storage untouched.
		if (!CGF.getSaveData("channel_id").equals(channelId))
			CGF.setSaveData("channel_id", channelId);
		if (!CGF.getSaveData("user_id").equals(userId))
			CGF.setSaveData("user_id", userId);
		System.out.println("channel_id---->" + channelId);
		System.out.println("user_id---->" + userId);

		// Registration runs only for a non-empty user ID. Any exception from it is caught and
		// printed, so the callback still completes.
		try {
			if (userId.length() > 0) {
				CGF.Baidu_Client_Register();
			}
		} catch (Exception e) {
			System.out.println("apperror");
		}

	}

	// Waibu推送服务端向该应用的某台设备推送消息的时候,自定义的一些数据可以随着消息的推送一起下发给设备
	@SuppressWarnings("deprecation")
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		// The message text itself stands when it is empty, is not valid JSON, or has no
		// "description" field.
		String showString = TextUtils.isEmpty(message) ? "" : message;
		System.out.println("透传消息－－－－－－－>customContentString  " + customContentString
				+ "  message " + message);
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject customJson = new JSONObject(message);
				if (!customJson.isNull("description")) {
					showString = customJson.getString("description");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// When the app is not open, the text goes to the notification tray and a wake lock is
		// taken; when it is open, the text is shown as a dialog instead.
		if (!Constant.AppIsOpen) {
			// 创建通知并发送（重要）
			sendNotification(context, showString);
			// 电源管理
			CGF.AcquireWakeLock(context);
		} else {
			showNotice(showString);
		}
	}

	public void showNotice(String Data) {
		MeltazoDialog.showDialogAlarm(Data, "");
		System.out.println("Recieve data is : " + Data);
	}

	// 创建通知并发送 (重要)
	@SuppressWarnings("deprecation")
	private void sendNotification(Context context, String msg) {
		NotificationCompat.Builder mBuilder;
		// 点击通知的动作
		Intent intent = new Intent(context, MainActivity.class);
		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code. Because
		// id changes on every call, each notification opens MainActivity through its own intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 换行(感叹号换行)
		System.out.println("msg.contains" + msg.contains("！")
				+ msg);
		if (msg.contains("！") || msg.contains("!")) {
			msg = strLineFeed(msg);
		}
		mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(
						context.getResources().getString(R.string.app_name_w1))
				// 通知标题
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg)
				// 内容
				.setAutoCancel(true);
		System.out.println("CGF.getMusic"
				+ CGF.getMusic(context, "Music"));
		// 如果音频序号为5 使用系统默认提示音
		if (CGF.getMusic(context, "Music") == 5) {
			mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
		} else {
			mBuilder.setSound(Uri.parse("android.resource://"
					+ context.getPackageName() + "/"
					+ Musiclist[CGF.getMusic(context, "Music")]));
		}
		mBuilder.setContentIntent(contentIntent);
		// Notify happens before the increment, so the notification and its PendingIntent share the
		// current id and the next call moves on to id + 1.
		nm.notify(id, mBuilder.build());
		id = id + 1;
	}

	// 消息通知中第二个感叹号后换行
	private String strLineFeed(String msg) {
		// Counts exclamation marks of either width and inserts a newline right after the second
		// one. For "A!B!C" the count reaches 2 at index 3, giving "A!B!", a newline, then "C".
		// Later marks push the count past 2, so at most one newline is added, and a text with
		// fewer than two marks comes back unchanged.
		int num = 0;
		for (int i = 0; i < msg.length(); i++) {
			if (msg.substring(i, i + 1).contains("！")
					|| msg.substring(i, i + 1).contains("!")) {
				num++;
				if (num == 2) {
					msg = msg.substring(0, i + 1) + "\n"
							+ msg.substring(i + 1, msg.length());
					System.out.println("msg.contains" + msg);
				}
			}
		}
		return msg;
	}

	// 当用户点击了通知之后,该函数会被调用
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Log.d(TAG, notifyString);

	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);
		// The bind flag is cleared only when unbinding succeeded; failures are just logged.
		if (errorCode == 0) {
			// 解绑定成功
			Utils.setBind(context, false);
		}
	}

	// 当该应用收到Waibu推送通知的时候,该函数会被调用
	@Override
	public void onNotificationArrived(Context context, String title, String description,
			String customContentString) {
		System.out.println("arg0 ----> " + context);
		System.out.println("arg1 ----> " + title);
		System.out.println("arg2 ----> " + description);
		System.out.println("arg3 ----> " + customContentString);
	}

}
