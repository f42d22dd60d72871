/*
 * Pushes GCM broadcasts through the app and checks how the service turns them into alerts. With
 * the app in the background an alert becomes one system notification whose sound follows the saved
 * Music choice, and a later alert replaces the earlier one. With an activity started it becomes an
 * alarm dialog instead. The receive helper sends the broadcast, takes the service intent the
 * receiver started and runs the service's handler on it directly.
 */
package com.w1.push.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import cn.meltazo.w1.R;
import cn.meltazo.w1.unit.CGF;

import com.meltazo.ip116.activity.AboutUsActivity;
import com.meltazo.ip116.utils.Constant;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AppTest;

/** Job 23: a GCM broadcast goes through the wakeful receiver to the service, which notifies or
 *  shows the alarm dialog. */
public class GcmPushTest extends AppTest {

	/** Sends the GCM broadcast and runs the service on the intent the receiver started. */
	private static void receive(Intent gcm) {
		// The action is the one the GCM receiver listens for; the extras already on the given
		// intent are the message fields.
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(gcm.setAction("com.google.android.c2dm.intent.RECEIVE"));
		// Idling delivers the broadcast, so the receiver has run and recorded its service start.
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric records started services without running them, so the service is built here
		// and its handler called directly on the same intent.
		Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().get().onHandleIntent(started);
		// A second idle runs whatever the handler queued on the main thread, so a dialog it shows
		// is visible to the test.
		ShadowLooper.idleMainLooper();
	}

	private static List<Notification> notifications() {
		Context app = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void gcmMessageBecomesNotificationWithRingOrAlarmDialog() {
		// Music 1 maps to the bundled ring2 sound, as the notification's sound URI shows.
		CGF.setMusic("Music", 1);
		Constant.AppIsOpen = false;
		receive(new Intent().putExtra("alert", "Zone 3 alarm"));
		assertEquals(1, notifications().size());
		Notification n = notifications().get(0);
		assertEquals("Zone 3 alarm", shadowOf(n).getContentText().toString());
		assertEquals(Uri.parse("android.resource://cn.meltazo.w1/" + R.raw.ring2), n.sound);

		// With an activity started, the same kind of message shows the alarm dialog and adds no
		// notification.
		start(AboutUsActivity.class);
		receive(new Intent().putExtra("alert", "Smoke"));
		TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.alarmTextContent);
		assertEquals("Smoke", content.getText().toString());
		assertEquals(1, notifications().size());
	}

	@Test
	public void deletedMessagesIgnoredNewAlertReplacesOldWithSystemSound() {
		CGF.setMusic("Music", 5);
		Constant.AppIsOpen = false;
		// A message of type deleted_messages is ignored and posts nothing.
		receive(new Intent().putExtra("alert", "Gone").putExtra("message_type", "deleted_messages"));
		assertEquals(0, notifications().size());
		receive(new Intent().putExtra("alert", "First"));
		// The second alert replaces the first, leaving one notification, and its text is shown as
		// "Panic! Zone 1!\n Hall".
		receive(new Intent().putExtra("alert", "Panic! Zone 1! Hall"));
		assertEquals(1, notifications().size());
		Notification n = notifications().get(0);
		assertEquals("Panic! Zone 1!\n Hall", shadowOf(n).getContentText().toString());
		// Music 5 uses the system default sound, set through the DEFAULT_SOUND flag.
		assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
	}

	@Test
	public void twoAlertsInQuickSuccessionShowTwoDialogsWithTheirOwnTexts() {
		start(AboutUsActivity.class);
		Intent first = new Intent().putExtra("alert", "Door open");
		GCMNotificationIntentService service = Robolectric.buildIntentService(GCMNotificationIntentService.class, first).create().get();
		// Both messages are handled before the looper runs, so both dialogs are queued first; each
		// must still show its own text, read from the last two shown dialogs in order.
		service.onHandleIntent(first);
		service.onHandleIntent(new Intent().putExtra("alert", "Smoke"));
		ShadowLooper.idleMainLooper();
		List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
		assertEquals("Door open", ((TextView) shown.get(shown.size() - 2).findViewById(R.id.alarmTextContent)).getText().toString());
		assertEquals("Smoke", ((TextView) shown.get(shown.size() - 1).findViewById(R.id.alarmTextContent)).getText().toString());
	}
}
