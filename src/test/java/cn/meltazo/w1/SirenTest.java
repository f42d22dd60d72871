/*
 * Tests the built-in siren screen, which uses at+siren with volume, minutes and a switch, and the
 * wireless siren screen, which uses at+wisiren with two switches and minutes, both against the
 * scripted device. Each test starts paired with the language already saved. wheelOf opens a row's
 * wheel and checks its starting index, and sends waits for the command and for the spinner to
 * close before the next step. Further tests cover an "error" answer and a late language-sync
 * answer.
 */
package cn.meltazo.w1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.view.wheel.WheelView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;

/** Jobs 12 and 13: the built-in and the wireless siren. */
public class SirenTest extends AppTest {

	@Before
	public void synced() {
		pairedDevice();
		CGF.setSaveData("Language", CGF.Locallanguage()); // the host page synced the language already
	}

	/** Opens a row's wheel dialog: the wheel, after checking where it opened. */
	private static WheelView wheelOf(View row, int opensAt) {
		// Clicking the row opens the dialog, and the assertion ties the shown value to a wheel
		// index.
		row.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		WheelView wheel = d.findViewById(R.id.yinliangWheel);
		assertEquals(opensAt, wheel.getCurrentItem());
		return wheel;
	}

	/** The command the last action sent, once the device's answer has closed the spinner. */
	private void sends(String command) throws InterruptedException {
		// Captured first, because the spinner the action opened is the latest dialog at this
		// point.
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertEquals(USER + command, device.awaitCommand(command, 5000));
		waitUntil("the answer", () -> !spinner.isShowing());
	}

	private static String text(Activity a, int id) {
		// Spaces are removed before comparing, so the expected texts carry none.
		return ((TextView) a.findViewById(id)).getText().toString().replace(" ", "");
	}

	@Test
	public void builtInSirenShowsAndSetsVolumeTimeAndSwitch() throws Exception {
		// "siren:3,2,1" reads as volume 3, 2 minutes, switch on.
		device.reply("at+siren=?", "siren:3,2,1").reply("at+siren=", "ok");
		NeizhijinghaoActivity s = start(NeizhijinghaoActivity.class);
		waitUntil("the siren state", () -> text(s, R.id.neizhiText1).equals("High"));
		assertEquals("2min", text(s, R.id.neizhiText2));

		// Volume 3, shown as High, opens the wheel at index 2; index 1 shows Low and is sent as 1.
		WheelView volume = wheelOf(s.findViewById(R.id.neizhiLinear1), 2);
		volume.setCurrentItem(1);
		assertEquals("Low", text(s, R.id.neizhiText1));
		ShadowDialog.getLatestDialog().findViewById(R.id.yinliangTextSave).performClick();
		sends("at+siren=1,2,1");

		// The minutes wheel starts at index minutes-1: 2 min opens at 1, and index 4 gives 5 min.
		WheelView time = wheelOf(s.findViewById(R.id.neizhiLinear2), 1);
		time.setCurrentItem(4);
		assertEquals("5min", text(s, R.id.neizhiText2));
		ShadowDialog.getLatestDialog().findViewById(R.id.yinliangTextSave).performClick();
		sends("at+siren=1,5,1");

		// The switch goes from 1 to 0 while volume 1 and 5 minutes are kept.
		s.findViewById(R.id.neizhiSlipButton1).performClick();
		sends("at+siren=1,5,0");
	}

	@Test
	public void wirelessSirenShowsAndSetsSwitchesAndTime() throws Exception {
		// "wisiren:1,0,5" reads as first switch on, second off, 5 minutes, so the time wheel opens
		// at index 4.
		device.reply("at+wisiren=?", "wisiren:1,0,5").reply("at+wisiren=", "ok");
		WuxianjinghaoActivity s = start(WuxianjinghaoActivity.class);
		waitUntil("the siren state", () -> text(s, R.id.wuxianText3).equals("5min"));

		// The second switch turns on: "1,1,5".
		s.findViewById(R.id.wuxianSlipButton2).performClick();
		sends("at+wisiren=1,1,5");

		WheelView time = wheelOf(s.findViewById(R.id.wuxianLinear3), 4);
		time.setCurrentItem(9);
		assertEquals("10min", text(s, R.id.wuxianText3));
		ShadowDialog.getLatestDialog().findViewById(R.id.yinliangTextSave).performClick();
		sends("at+wisiren=1,1,10");

		// The first switch turns off, keeping 10 minutes: "0,1,10".
		s.findViewById(R.id.wuxianSlipButton1).performClick();
		sends("at+wisiren=0,1,10");
	}

	/** A device answering "error" leaves nothing to show or send: the wheel rows and the switches
	 *  tell the request failed (the built-in switch would send no volume and time). */
	@Test
	public void afterAnErrorAnswerTheRowsAndSwitchesTellTheRequestFailed() throws Exception {
		device.reply("at+siren=?", "error").reply("at+wisiren=?", "error");
		NeizhijinghaoActivity built = start(NeizhijinghaoActivity.class);
		// sends here also waits until the "error" answer has closed the spinner.
		sends("at+siren=?");
		built.findViewById(R.id.neizhiLinear2).performClick();
		assertEquals("Data request failed", AccessoriesActivityTest.notice());
		built.findViewById(R.id.neizhiSlipButton1).performClick();
		// Kept to prove that the wireless screen later shows a new notice of its own.
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Data request failed", AccessoriesActivityTest.notice());
		WuxianjinghaoActivity wireless = start(WuxianjinghaoActivity.class);
		sends("at+wisiren=?");
		wireless.findViewById(R.id.wuxianLinear3).performClick();
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Data request failed", AccessoriesActivityTest.notice());
		wireless.findViewById(R.id.wuxianSlipButton1).performClick();
		wireless.findViewById(R.id.wuxianSlipButton2).performClick();
		// After a pause only the two queries have reached the device, so no row or switch press
		// sent a set command.
		Thread.sleep(300);
		assertEquals(Arrays.asList(USER + "at+siren=?", USER + "at+wisiren=?"), device.commands());
	}

	/** The language sync 2 s after the screen shows: its answer must not be read as the siren's state. */
	@Test
	public void theLanguageSyncAnswerIsNotReadAsSirenState() throws Exception {
		// With no saved language the screen syncs it, sending "at+language=en" a moment after
		// showing.
		CGF.setSaveData("Language", "");
		device.reply("at+siren=?", "siren:1,4,0").reply("at+siren=", "ok").reply("at+language=", "ok");
		NeizhijinghaoActivity s = start(NeizhijinghaoActivity.class);
		waitUntil("the language sync", () -> device.commands().contains(USER + "at+language=en"));
		Thread.sleep(300); // its answer comes
		// Still "Low 4min" from "siren:1,4,0"; the "ok" to the language command changed nothing.
		assertEquals("Low 4min", text(s, R.id.neizhiText1) + " " + text(s, R.id.neizhiText2));
		s.findViewById(R.id.neizhiSlipButton1).performClick();
		// The switch goes from 0 to 1 while volume and minutes keep the values read at start.
		sends("at+siren=1,4,1");
		assertEquals("Low 4min", text(s, R.id.neizhiText1) + " " + text(s, R.id.neizhiText2));
	}
}
