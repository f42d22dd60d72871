/*
 * Runs HostPageActivity against the scripted device. Page 1 shows the arm state as a background
 * drawable and sends at+status= for each button; page 2 shows delays, time sync, keypad codes and
 * links. On open the page may also send push IDs and check the firmware version. The page answers
 * on its own threads, so helpers wait for views, alerts and started screens instead of sleeping,
 * and the @After step interrupts leftover threads of the page's nested classes so that no 30 s
 * timeout fires into a later test.
 */
package cn.meltazo.w1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.meltazo.w1.unit.CG;
import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.view.wheel.WheelView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AppTest;
import testsupport.PushServer;

/** Jobs 7-10: the host page (page 1 arm/disarm/home and Wi-Fi, page 2 settings, push and firmware). */
public class HostPageActivityTest extends AppTest {
	/**
	 * Kept for the tests that finish or destroy the page through its lifecycle.
	 */
	private ActivityController<HostPageActivity> page;

	@Before
	public void pairedHost() {
		pairedDevice();
		device.latency(100); // the page notes what it asked just after sending it
		CG.device_register_push = true; // the push IDs go to the device once per process (job 10 clears it)
		CGF.setSaveData("Language", CGF.Locallanguage());
	}

	/** Ends the page's 30 s timeout waits (threads, AsyncTasks) with the test, so none reaches a later one. */
	@After
	public void endPageTimeouts() {
		// Interrupts each live thread that has a frame from a nested or anonymous class of the
		// page. The $ stops frames of HostPageActivityTest, the test's own thread, from matching.
		Thread.getAllStackTraces().forEach((t, stack) -> {
			if (Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(HostPageActivity.class.getName() + "$"))) t.interrupt();
		});
	}

	/**
	 * Waits until the id resolves, since pager pages arrive after setup; the cast is unchecked, so
	 * a wrong type fails at the caller.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> T view(Activity a, int id) {
		waitUntil("view " + id, () -> a.findViewById(id) != null);
		return (T) a.findViewById(id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A pull-to-refresh gesture: down, 100 px down, up. */
	private static void pull(View v) {
		// All three events share one time and x = 10, while y goes from 10 to 110.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 110 }, { MotionEvent.ACTION_UP, 110 } }) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		}
	}

	private static boolean shows(View v, int drawable) {
		return v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == drawable;
	}

	/** Waits for an alert dialog other than `after` to show, and gives it. */
	private static AlertDialog awaitAlert(AlertDialog after) {
		// Passing the previous alert keeps two notices with the same text apart; null takes the
		// first alert that shows.
		waitUntil("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != after
				&& ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	private static Intent started(Activity a) {
		// Waits for the start, then consumes it, so the next call sees the next start.
		waitUntil("a screen started", () -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Opens the host page, lets the status come (armed) and swipes to page 2. */
	private HostPageActivity page2() {
		// status:1,0 is the armed state the wait below checks for.
		device.reply("at+status=?", "status:1,0");
		HostPageActivity host = start(HostPageActivity.class);
		View state = view(host, R.id.hostpage1ImageTupian);
		waitUntil("the status", () -> shows(state, R.drawable.buttom_bg_arm));
		((ViewPager) host.findViewById(R.id.hostpagePager)).setCurrentItem(1);
		return host;
	}

	@Test
	public void job7_statusOnOpenButtonsAndPullRedrawAlarmPopsAndUserErrorAsksSetupAgain() throws Exception {
		device.reply("at+status=?", "status:0,0", "status:2,1,\\u5ba2\\u5385", "user_error").reply("at+status=", "ok");
		HostPageActivity host = start(HostPageActivity.class);
		View state = view(host, R.id.hostpage1ImageTupian);
		waitUntil("disarmed shown", () -> shows(state, R.drawable.buttom_bg_disarm));

		// Each row holds the button, the state value sent and the drawable shown: arm 1, home 2,
		// disarm 0.
		int[][] buttons = { { R.id.hostPage1ImageShefang, 1, R.drawable.buttom_bg_arm },
				{ R.id.hostPage1ImageZaijia, 2, R.drawable.buttom_bg_zaijia }, { R.id.hostPage1ImageChefang, 0, R.drawable.buttom_bg_disarm } };
		for (int[] b : buttons) {
			host.findViewById(b[0]).performClick();
			assertNotNull(device.awaitCommand(USER + "at+status=" + b[1], 5000));
			waitUntil("state " + b[1] + " shown", () -> shows(state, b[2]));
		}

		// The pull rereads the status: state 2 shows the home drawable, as button 2 did, and the
		// alarm dialog shows the zone name.
		pull(host.findViewById(R.id.refresh_root));
		AlertDialog alarm = awaitAlert(null);
		assertEquals("客厅", ((TextView) alarm.findViewById(R.id.alarmTextContent)).getText().toString());
		assertTrue(shows(state, R.drawable.buttom_bg_zaijia));

		// The second pull gets user_error; confirming clears the user ID and opens setup with
		// IOTCCLOSE true.
		pull(host.findViewById(R.id.refresh_root));
		AlertDialog again = awaitAlert(alarm);
		assertEquals(host.getString(R.string.yonghuyibeishanchuqingchongxinpeiwang), message(again));
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent setup = started(host);
		assertEquals(APDeviceActivity.class.getName(), setup.getComponent().getClassName());
		assertTrue(setup.getBooleanExtra("IOTCCLOSE", false));
		assertEquals("", CGF.GetUserID());
	}

	@Test
	public void job8_wifiButtonUnbindsPushAndOpensSetup() throws Exception {
		try (PushServer push = new PushServer()) {
			device.reply("at+status=?", "status:1,0");
			HostPageActivity host = start(HostPageActivity.class);
			view(host, R.id.hostpage1BtnWifi).performClick();
			AlertDialog confirm = awaitAlert(null);
			assertEquals(host.getString(R.string.quedingchongxinpeiwang), message(confirm));
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

			Intent setup = started(host);
			assertEquals(APDeviceActivity.class.getName(), setup.getComponent().getClassName());
			assertTrue(setup.getBooleanExtra("IOTCCLOSE", false));
			assertTrue(host.isFinishing());
			// enterap is 1 here, against 0 after a finished setup in DeviceSetupTest.
			assertEquals("1", CGF.getSaveData("enterap"));
			// The current UID's mappings are removed for both push kinds.
			push.await("cmd=rm_mapping", "os=android", "uid=" + UID);
			push.await("cmd=rm_mapping", "os=baidu", "uid=" + UID);
		}
	}

	@Test
	public void job9_page2ShowsDelaysSetsThemSyncsTimeListsKeypadAndOpensScreens() throws Exception {
		// delay:30,20,1 shows exit 30 s, entry 20 s and, because of the last 1, the keypad row;
		// the keypad test's 10,0,0 hides that row. pw0[1234]pw2[5678] holds the entries pw0 and
		// pw2.
		device.reply("at+delay=?", "delay:30,20,1").reply("at+exitedelay=", "ok").reply("at+entrydelay=", "ok")
				.reply("at+time=", "ok").reply("at+pw=?", "pw0[1234]pw2[5678]");
		HostPageActivity host = page2();
		TextView exit = view(host, R.id.hostpage2Text4);
		waitUntil("the delays", () -> exit.getText().toString().equals("30 s"));
		assertEquals("20 s", text(host, R.id.hostpage2Text5));
		assertEquals(View.VISIBLE, host.findViewById(R.id.hostpage2Linear11).getVisibility());

		AlertDialog notice = null;
		// Each row holds the delay row, the wheel item and the text shown. Item n shows n × 10 s
		// and is sent as three digits: item 6 shows 60 s and sends 060, item 9 sends 090.
		int[][] wheels = { { R.id.hostpage2Linear4, 6, R.id.hostpage2Text4 }, { R.id.hostpage2Linear5, 9, R.id.hostpage2Text5 } };
		String[] sent = { "at+exitedelay=060", "at+entrydelay=090" };
		for (int i = 0; i < 2; i++) {
			host.findViewById(wheels[i][0]).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			((WheelView) d.findViewById(R.id.delayWheel1)).setCurrentItem(wheels[i][1]);
			assertEquals(wheels[i][1] * 10 + " s", text(host, wheels[i][2]));
			d.findViewById(R.id.delayTextSave).performClick();
			assertNotNull(device.awaitCommand(USER + sent[i], 5000));
			notice = awaitAlert(notice);
			assertEquals(host.getString(R.string.operate_success), message(notice));
		}

		host.findViewById(R.id.hostpage2Linear8).performClick();
		AlertDialog sync = awaitAlert(notice);
		// The sync asks first; its positive button sends the time.
		sync.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		notice = awaitAlert(sync);
		String time = device.awaitCommand("at+time=", 0);
		// Only the shape is checked: twelve digits after the prefix.
		assertTrue(time, time.matches(USER + "at\\+time=\\d{12}"));

		host.findViewById(R.id.hostpage2Linear11).performClick();
		notice = awaitAlert(notice);
		assertEquals(host.getString(R.string.jianpanmimaliebiao), shadowOf(notice).getTitle().toString());
		// Entry number plus one, one per line: pw0 becomes 1. and pw2 becomes 3.
		assertEquals("1. 1234\n3. 5678\n", message(notice));

		host.findViewById(R.id.hostpage2SlipButton).performClick();
		Intent pass = started(host);
		assertEquals(PassActivity.class.getName(), pass.getComponent().getClassName());
		// The switch passes ONOFF 1 to PassActivity.
		assertEquals("1", pass.getStringExtra("ONOFF"));
		host.findViewById(R.id.hostpage2Linear9).performClick();
		assertEquals(AboutActivity.class.getName(), started(host).getComponent().getClassName());
		host.findViewById(R.id.hostpage2Linear2).performClick();
		assertEquals(NeizhijinghaoActivity.class.getName(), started(host).getComponent().getClassName());
	}

	/** Opens the host page on a device that takes the push IDs, has old firmware and answers the polls so. */
	private HostPageActivity updateDialogShown(String... pollAnswers) {
		// false makes the page send the push IDs now. V1.3.0 counts as old firmware, so the update
		// dialog shows with only its right button in use.
		CG.device_register_push = false;
		device.reply("at+status=?", "status:1,0").reply("at+pushid=", "ok").reply("at+version=?", "V1.3.0")
				.reply("at+update=1", "ok").reply("at+update=?", pollAnswers);
		page = Robolectric.buildActivity(HostPageActivity.class).setup();
		HostPageActivity host = page.get();
		waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_right_button) != null);
		return host;
	}

	@Test
	public void job10_pushIdsThenVersionOldFirmwareUpdatesOnlyAndPollsUntilDone() throws Exception {
		HostPageActivity host = updateDialogShown("updating", "update_ok");
		Dialog update = ShadowDialog.getLatestDialog();
		String udid = com.w1.push.gcm.DatabaseManager.uid_Produce(host);
		// Exact order on open: status, both push IDs with the id uid_Produce gives, then the
		// version.
		assertEquals(List.of(USER + "at+status=?", USER + "at+pushid={baidu}{cn.meltazo.w1}{" + udid + "}",
				USER + "at+pushid={android}{cn.meltazo.w1_gcm}{" + udid + "}", USER + "at+version=?"), device.commands());
		assertEquals(View.GONE, update.findViewById(R.id.btn_left_button).getVisibility());
		TextView go = update.findViewById(R.id.btn_right_button);
		assertEquals(host.getString(R.string.update), go.getText().toString());

		go.performClick();
		AlertDialog done = awaitAlert(null);
		assertEquals(host.getString(R.string.shengjichenggong), message(done));
		// One start, then one poll per answer: updating, then update_ok, which ends the polling.
		assertEquals(List.of("at+update=1", "at+update=?", "at+update=?"),
				device.commands().stream().filter(c -> c.contains("at+update")).map(c -> c.substring(USER.length())).toList());
		Thread.sleep(2100); // one polling period: the polling has stopped
		assertEquals(3, device.commands().stream().filter(c -> c.contains("at+update")).count());
		// Confirming the success notice opens device setup.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(APDeviceActivity.class.getName(), started(host).getComponent().getClassName());
	}

	@Test
	public void failedUpdateEndsPollingWithANoticeAndStaysOnThePage() {
		HostPageActivity host = updateDialogShown("update_error");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right_button).performClick();
		AlertDialog failed = awaitAlert(null);
		// update_error also ends the polling, with a failure notice.
		assertEquals(host.getString(R.string.shengjishibai), message(failed));
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the notice closed", () -> !failed.isShowing());
		assertNull(shadowOf(host).peekNextStartedActivity());
		assertFalse(host.isFinishing());
	}

	private long polls() {
		return device.commands().stream().filter(c -> c.endsWith("at+update=?")).count();
	}

	@Test
	public void leavingThePageWhileUpdatingEndsThePolls() throws Exception {
		updateDialogShown("updating");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right_button).performClick();
		waitUntil("the first poll", () -> polls() > 0);
		// Finished and destroyed while updating answers keep the poll going.
		page.get().finish();
		page.pause().stop().destroy();
		Thread.sleep(300);
		long polls = polls();
		for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; Thread.sleep(50)) {
			ShadowLooper.idleMainLooper(); // one polling period and more
		}
		// An unchanged count shows that destroying the page stopped the polling.
		assertEquals(polls, polls());
	}

	@Test
	public void unreachableDeviceSaysConnectingRightAfterSetupThenNetworkErrorOnAButton() throws Exception {
		device.close(); // the host is not online
		// flag true, as after setup, turns the failure into a connecting notice.
		HostPageActivity host = start(HostPageActivity.class, new Intent().putExtra("flag", true));
		AlertDialog first = awaitAlert(null);
		assertEquals(host.getString(R.string.zhengzailianwang), message(first));
		host.findViewById(R.id.hostPage1ImageShefang).performClick();
		// A button tap on the unreachable device reports a network error.
		assertEquals(host.getString(R.string.wangluoyichang), message(awaitAlert(first)));
	}

	@Test
	public void keypadNotSetNoticeAndRowHiddenWhenTheHostHasNoKeypad() {
		// The first delay answer keeps the keypad row shown, and pw NULL means no codes are set.
		// The pull below gets 10,0,0, which hides the row.
		device.reply("at+delay=?", "delay:10,0,1", "delay:10,0,0").reply("at+pw=?", "NULL");
		HostPageActivity host = page2();
		TextView exit = view(host, R.id.hostpage2Text4);
		waitUntil("the delays", () -> exit.getText().toString().equals("10 s"));
		View row = host.findViewById(R.id.hostpage2Linear11);
		row.performClick();
		assertEquals(host.getString(R.string.weishezhijianpanmima), message(awaitAlert(null)));

		pull(host.findViewById(R.id.refresh_root2));
		waitUntil("the keypad row hidden", () -> row.getVisibility() == View.GONE);
		// The row's divider line hides with it.
		assertEquals(View.GONE, host.findViewById(R.id.hostpage2Linear11line).getVisibility());
	}

	@Test
	public void aSecondBusyWaitGetsItsOwnFullTimeout() throws Exception {
		// No answers are queued, so every wait runs to its timeout.
		HostPageActivity host = start(HostPageActivity.class); // the device answers nothing
		waitUntil("the status asked", () -> !device.commands().isEmpty());
		long firstShown = System.currentTimeMillis();
		Thread.sleep(2000);
		host.findViewById(R.id.hostPage1ImageShefang).performClick();
		Dialog busy = ShadowDialog.getLatestDialog();
		// At 31 s the first wait, begun with the status query, is past its 30 s. The button's wait
		// began about 2 s later and runs until about 32 s, so its spinner still shows and no alert
		// has appeared.
		while (System.currentTimeMillis() < firstShown + 31000) { // past the first wait's 30 s
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		assertTrue(busy.isShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
