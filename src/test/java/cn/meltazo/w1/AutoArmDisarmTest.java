/*
 * Tests AutoArmDisarm, which loads two timers with at+timer=? and saves both in one at+timer=
 * command. Times change through the wheel dialog (pickTime) and days through WeekActivity started
 * for a result (pickDays); each test then compares the exact command sent. As the saves below
 * show, a timer reads: switch, arm on, arm hh,mm, disarm on, disarm hh,mm, then seven day flags
 * starting from Monday.
 */
package cn.meltazo.w1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.view.wheel.WheelView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;

/** Job 14: the two timers of automatic arming and disarming, with their repeat days. */
public class AutoArmDisarmTest extends AppTest {
	private AutoArmDisarm screen;

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Opens a time dialog and turns its wheels (-1: leaves one); the wheels open at the time shown. */
	private void pickTime(int label, int hour, int minute) {
		String[] shown = text(label).split(":");
		screen.findViewById(label).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		WheelView h = d.findViewById(R.id.timeHourWheel), m = d.findViewById(R.id.timeMinuteWheel);
		assertEquals(Integer.parseInt(shown[0]), h.getCurrentItem());
		assertEquals(Integer.parseInt(shown[1]), m.getCurrentItem());
		if (hour >= 0) h.setCurrentItem(hour);
		if (minute >= 0) m.setCurrentItem(minute);
		d.findViewById(R.id.timeTextSave).performClick();
	}

	/** Picks the repeat days of a timer on the week screen, tapping the rows given (0 = Monday). */
	private void pickDays(int repeatRow, int... taps) {
		// Robolectric starts nothing by itself, so the test builds WeekActivity from the captured
		// intent and hands its result back with receiveResult. The idle lays out the list rows
		// before they are tapped.
		screen.findViewById(repeatRow).performClick();
		IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		WeekActivity week = start(WeekActivity.class, asked.intent);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = week.findViewById(R.id.weekList);
		// A tap toggles the day of that row.
		for (int row : taps) list.getChildAt(row).performClick();
		week.findViewById(R.id.titleTextSave).performClick();
		shadowOf(screen).receiveResult(asked.intent, shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
	}

	/** Starts the screen with both timers loaded (timer 1 arms at 08:30 on weekdays). */
	private void loaded() {
		pairedDevice();
		CGF.setSaveData("Language", CGF.Locallanguage());
		device.reply("at+timer=?", "timer:1,1,08,30,0,18,00,1111100;0,0,06,00,1,22,45,0000011")
				.reply("at+timer=", "ok");
		screen = start(AutoArmDisarm.class);
		waitUntil("the timers", () -> text(R.id.autoTextOpen1).equals("08:30"));
	}

	@Test
	public void showsBothTimersAndSavesTheirEdits() throws Exception {
		pairedDevice();
		CGF.setSaveData("Language", CGF.Locallanguage()); // the host page synced the language already
		device.reply("at+timer=?", "timer:1,1,08,30,0,18,00,1111100;0,0,06,00,1,22,45,0000011")
				.reply("at+timer=", "ok");
		screen = start(AutoArmDisarm.class);
		waitUntil("the timers", () -> text(R.id.autoTextOpen1).equals("08:30"));
		assertEquals("18:00", text(R.id.autoTextClose1));
		assertEquals("Mon Tue Wed Thu Fri", text(R.id.autoTextRepeat1));
		assertEquals("06:00 22:45 Sat Sun", text(R.id.autoTextOpen2) + " " + text(R.id.autoTextClose2) + " "
				+ text(R.id.autoTextRepeat2));

		// -1 keeps the minute, so 08:30 becomes 07:30.
		pickTime(R.id.autoTextOpen1, 7, -1);
		// Turns on timer 1's disarm time.
		screen.findViewById(R.id.autoImageClose1).performClick();
		// Toggles Monday and Saturday: 1111100 becomes 0111110, shown as Tue to Sat.
		pickDays(R.id.autoLinearRepeat1, 0, 5);
		assertEquals("Tue Wed Thu Fri Sat", text(R.id.autoTextRepeat1));
		pickTime(R.id.autoTextClose1, -1, 15);
		// Switches timer 2 on, then turns on its arm time.
		screen.findViewById(R.id.autoSlip2).performClick();
		screen.findViewById(R.id.autoImageOpen2).performClick();
		pickTime(R.id.autoTextOpen2, 21, -1);
		pickTime(R.id.autoTextClose2, -1, 5);
		pickDays(R.id.autoLinearRepeat2, 6);
		assertEquals("07:30 18:15 21:00 22:05", text(R.id.autoTextOpen1) + " " + text(R.id.autoTextClose1) + " "
				+ text(R.id.autoTextOpen2) + " " + text(R.id.autoTextClose2));

		screen.findViewById(R.id.titleTextSave).performClick();
		waitUntil("the saved notice", () -> "Update succeeded".equals(AccessoriesActivityTest.notice()));
		// Timer 2 went from 0,0,…,0000011 to 1,1,…,0000010: its switch and arm time are on, and
		// the tap on row 6 cleared Sunday.
		assertEquals(USER + "at+timer=1,1,07,30,1,18,15,0111110;1,1,21,00,1,22,05,0000010",
				device.awaitCommand("at+timer=1", 0));
	}

	@Test
	public void cancelledArmTimeIsShownNoLongerAndNotSaved() throws Exception {
		loaded();
		screen.findViewById(R.id.autoTextOpen1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.timeHourWheel)).setCurrentItem(7);
		// The wheel shows its time at once; cancel restores what was shown when the dialog opened.
		assertEquals("07:30", text(R.id.autoTextOpen1));
		d.findViewById(R.id.timeTextQuxiao).performClick();
		assertEquals("08:30", text(R.id.autoTextOpen1));
		pickTime(R.id.autoTextOpen1, -1, 45);
		screen.findViewById(R.id.titleTextSave).performClick();
		waitUntil("the saved notice", () -> "Update succeeded".equals(AccessoriesActivityTest.notice()));
		// 07 never reaches the save; only the later 45 does.
		assertEquals(USER + "at+timer=1,1,08,45,0,18,00,1111100;0,0,06,00,1,22,45,0000011",
				device.awaitCommand("at+timer=1", 0));
	}

	/** On a short screen the week list reuses the rows scrolled away: a tap picks the day shown. */
	@Test
	@Config(qualifiers = "h260dp")
	public void aRowScrolledIntoViewPicksItsOwnDay() {
		loaded();
		screen.findViewById(R.id.autoLinearRepeat1).performClick();
		IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		WeekActivity week = start(WeekActivity.class, asked.intent);
		ListView list = week.findViewById(R.id.weekList);
		// Scrolling past the end puts Sunday in the last visible slot, held by a reused row;
		// idling lays the rows out before the tap.
		list.scrollListBy(1000);
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(list.getChildCount() - 1).performClick(); // Sunday
		week.findViewById(R.id.titleTextSave).performClick();
		shadowOf(screen).receiveResult(asked.intent, shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
		// Sunday is added to Mon-Fri.
		assertEquals("Mon Tue Wed Thu Fri Sun", text(R.id.autoTextRepeat1));
	}

	/** The device answered "error", so no timers: a switch tap keeps the screen, save sends nothing. */
	@Test
	public void withoutTimersASwitchTapKeepsTheScreenAndSaveSendsNothing() throws Exception {
		pairedDevice();
		CGF.setSaveData("Language", CGF.Locallanguage());
		device.reply("at+timer=?", "error");
		screen = start(AutoArmDisarm.class);
		// Taken at once, while the loading dialog is still the latest.
		Dialog spinner = ShadowDialog.getLatestDialog();
		device.awaitCommand("at+timer=?", 5000);
		waitUntil("the answer", () -> !spinner.isShowing());
		screen.findViewById(R.id.autoSlip1).performClick();
		screen.findViewById(R.id.titleTextSave).performClick();
		// Save refuses with the load failure notice.
		assertEquals("Data request failed", AccessoriesActivityTest.notice());
		// Nothing matching is sent within half a second.
		assertNull(device.awaitCommand("at+timer=n", 500));
	}
}
