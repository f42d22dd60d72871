/*
 * Tests the host's about screen against a scripted device and, when needed, a local HTTP push
 * server. open pairs the device, scripts the version answer and waits until it shows. confirm
 * presses the latest dialog's positive button and drains the main looper. The tests cover
 * revealing the UID, the links, deleting all users after unbinding push, firmware update polling,
 * stopping polls on leaving, and a push failure that stops the deletion.
 */
package cn.meltazo.w1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.meltazo.w1.unit.CGF;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTest;

/** Job 16: about the host (version, UID, introduction, feedback, firmware update, delete all users). */
public class AboutActivityTest extends AppTest {
	private HttpServer push;
	/**
	 * The server thread appends while the test thread reads, so a copy-on-write list avoids
	 * concurrent modification.
	 */
	private final List<String> pushGets = new CopyOnWriteArrayList<>();
	private ActivityController<AboutActivity> controller;

	@After
	public void stopPush() {
		// The server is started only by tests that call pushServer.
		if (push != null) push.stop(0);
	}

	/** Plays the push server on the address surefire gives (push.server = http://127.0.0.1:18080/...). */
	private void pushServer() throws Exception {
		// Backlog 0 leaves the queue length to the system.
		push = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		push.createContext("/", ex -> {
			pushGets.add(ex.getRequestURI().toString());
			// Length -1 sends a 200 with no body; the app only looks at the status.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		push.start();
	}

	private AboutActivity open() {
		pairedDevice();
		// Scripted before the activity starts, so its first version query is answered.
		device.reply("at+version=?", "V2.0.1");
		controller = Robolectric.buildActivity(AboutActivity.class).setup();
		AboutActivity about = controller.get();
		TextView version = about.findViewById(R.id.versioncode);
		// The version is fetched in the background, so the test waits until it shows.
		waitUntil("the version", () -> version.isShown() && version.getText().toString().equals("V2.0.1"));
		return about;
	}

	private static void confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the button posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String started(AboutActivity about) {
		Intent i = shadowOf(about).getNextStartedActivity();
		// null when no activity was started since the last call.
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void showsVersionAndUidLeadsOnAndDeletesAllUsersAfterUnbindingPush() throws Exception {
		AboutActivity about = open();
		TextView uid = about.findViewById(R.id.uid);
		// 19 clicks must not reveal the UID; the 20th, below, shows it.
		for (int i = 1; i < 20; i++) uid.performClick();
		assertFalse(uid.getText().toString().contains(UID));
		uid.performClick();
		assertEquals("UID: " + UID, uid.getText().toString());
		about.findViewById(R.id.aboutLinear1).performClick();
		assertEquals(ProductIntroductionActivity.class.getName(), started(about));
		about.findViewById(R.id.aboutLinear2).performClick();
		assertEquals(FeedbackActivity.class.getName(), started(about));

		pushServer();
		// With the GCM flag "1", deletion first sends rm_mapping to the push server.
		CGF.SaveRegIdFlag("1");
		device.reply("at+deleteuser=", "ok");
		about.findViewById(R.id.aboutBtnDel).performClick();
		confirm();
		// Finishing comes last, so once it is seen the next-started activity and the GETs can be
		// checked.
		waitUntil("the screen closed", about::isFinishing); // after it started the setup screen
		assertEquals(APDeviceActivity.class.getName(), started(about));
		assertTrue(pushGets.get(0), pushGets.get(0).contains("cmd=rm_mapping") && pushGets.get(0).contains("uid=" + UID));
		assertEquals(USER + "at+deleteuser=1234", device.awaitCommand("at+deleteuser=", 0));
		// The concatenation is empty only if the flag, UID and user id were all cleared.
		assertEquals("", CGF.GetRegIdFlag() + CGF.GetDeviceUID() + CGF.GetUserID());
	}

	private long polls() {
		// Counts only the update status queries, used as the number of polls.
		return device.commands().stream().filter(c -> c.endsWith("at+update=?")).count();
	}

	@Test
	public void updatesFirmwarePollingUntilDone() {
		AboutActivity about = open();
		// The status queries get "updating" then "update_ok", so two polls end the update.
		device.reply("at+update=1", "ok").reply("at+update=?", "updating", "update_ok");
		about.findViewById(R.id.aboutLinear3).performClick();
		confirm();
		waitUntil("the update result", () -> device.commands().stream().filter(c -> c.endsWith("at+update=?")).count() == 2
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "Update succeeded".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		confirm();
		assertEquals(APDeviceActivity.class.getName(), started(about));
	}

	@Test
	public void leavingWhileUpdatingEndsThePolls() throws Exception {
		AboutActivity about = open();
		// Every poll answers "updating", so only leaving the screen can end the polling.
		device.reply("at+update=1", "ok").reply("at+update=?", "updating");
		about.findViewById(R.id.aboutLinear3).performClick();
		confirm();
		waitUntil("the first poll", () -> polls() > 0);
		about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.pause().stop().destroy();
		// Lets a poll already under way finish before the baseline count is taken.
		Thread.sleep(300);
		long polls = polls();
		// Runs for 2.5 s, draining the main looper every 50 ms; the count must stay at the
		// baseline.
		for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle(); // one polling period and more
		}
		assertEquals(polls, polls());
	}

	@Test
	public void pushServerAwayStopsTheDeletionWithNetworkError() throws Exception {
		AboutActivity about = open();
		// A Baidu flag with no push server running makes the rm_mapping GET fail, which reports
		// error(1), shown as "Network error".
		CGF.Baidu_SaveRegIdFlag("1");
		about.findViewById(R.id.aboutBtnDel).performClick();
		confirm();
		waitUntil("the notice", () -> "Network error".equals(String.valueOf(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The delete command is never sent, and UID and user id stay as they were.
		assertEquals(null, device.awaitCommand("at+deleteuser=", 0));
		assertEquals(UID + USER, CGF.GetDeviceUID() + CGF.GetUserID());
		assertFalse(about.isFinishing());
	}
}
