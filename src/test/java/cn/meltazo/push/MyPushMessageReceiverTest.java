/*
 * Tests the Baidu push receiver by sending its SDK actions as broadcasts and checking the results.
 * It covers registration with the test push server, the saved ids, the ring choice, dialog versus
 * notification by foreground state, and text handling. message sends a broadcast and drains the
 * main looper so the receiver has run before the assertions. onlyNotification insists on exactly
 * one posted notification.
 */
package cn.meltazo.push;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AppTest;
import testsupport.PushServer;

/** Job 22: Baidu push bind and messages, as the stand-in SDK's broadcasts reach the receiver. */
public class MyPushMessageReceiverTest extends AppTest {
	/**
	 * The BIND and MESSAGE actions are built by appending to this prefix.
	 */
	private static final String ACTION = "com.baidu.android.pushservice.action.";
	private PushServer server;
	private Application app;

	/**
	 * A new server per test, closed in stopServer, so no query leaks into the next test.
	 */
	@Before
	public void startServer() throws Exception {
		server = new PushServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.close();
	}

	private void message(String json) {
		app.sendBroadcast(new Intent(ACTION + "MESSAGE").putExtra("message", json));
		ShadowLooper.idleMainLooper();
	}

	private Notification onlyNotification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification; a dialog-shown message must not add another.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		return shadowOf(nm).getAllNotifications().get(0);
	}

	@Test
	public void bindRegistersWithServerAndMessageNotifiesWithRingOrShowsAlarm() {
		// Gives the UID that the reg_mapping query must carry.
		pairedDevice();
		app.sendBroadcast(new Intent(ACTION + "BIND").putExtra("user_id", "7654321")
				.putExtra("channel_id", "3344556677889900112"));
		// Blocks until a query containing both parts arrives.
		String query = server.await("cmd=reg_mapping", "os=baidu");
		assertTrue(query, query.contains("uid=" + UID) && query.contains("token=3344556677889900112"));
		// The flag is saved on a background thread after the HTTP 200, so the test polls for it.
		waitUntil("the Baidu mapping flag", () -> CGF.Baidu_GetRegIdFlag().equals("1"));
		assertEquals("3344556677889900112", CGF.getSaveData("channel_id"));
		assertEquals("7654321", CGF.getSaveData("user_id"));

		// Ring choice 2 must map to the ring3 raw resource as the notification sound.
		CGF.setMusic("Music", 2);
		Constant.AppIsOpen = false;
		message("{\"description\":\"Zone 1 alarm\"}");
		Notification n = onlyNotification();
		assertEquals("Zone 1 alarm", shadowOf(n).getContentText().toString());
		assertEquals(Uri.parse("android.resource://cn.meltazo.w1/" + R.raw.ring3), n.sound);

		// With a screen open the message becomes a dialog, and the earlier notification stays the
		// only one.
		start(AboutUsActivity.class);
		message("{\"description\":\"Door open\"}");
		TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.alarmTextContent);
		assertEquals("Door open", content.getText().toString());
		onlyNotification();
	}

	@Test
	public void systemSoundChoiceAndLineBreakAfterSecondExclamationMark() {
		// Choice 5 means the system sound: DEFAULT_SOUND is set and no own sound URI is given.
		CGF.setMusic("Music", 5);
		Constant.AppIsOpen = false;
		message("{\"description\":\"Alarm! Zone 2! Kitchen\"}");
		Notification n = onlyNotification();
		// "Alarm! Zone 2! Kitchen" is split after the second "!", giving "Alarm! Zone 2!" then a
		// line break before " Kitchen".
		assertEquals("Alarm! Zone 2!\n Kitchen", shadowOf(n).getContentText().toString());
		assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
		assertEquals(null, n.sound);
	}

	@Test
	public void messageWithoutJsonDescriptionStillNotifiesWithItsText() {
		Constant.AppIsOpen = false;
		// A body that is not JSON is used as the text unchanged.
		message("Door open");
		assertEquals("Door open", shadowOf(onlyNotification()).getContentText().toString());
	}
}
