/*
 * Drives AccessoriesActivity against the device peer from AppTest. Each test queues the device's
 * answers per command prefix, opens the screen, taps views, and then checks both the rows shown
 * and the commands the device recorded. rows() and names() read the zone and RFID LinearLayouts
 * directly, in the order the screen added the rows. notice() and confirm() act on the latest
 * AlertDialog, so they belong right after the step that raises it.
 */
package cn.meltazo.w1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.meltazo.w1.unit.MeltazoDialog;
import cn.meltazo.w1.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;

/** Job 11: the accessory list, its save in segments of five, pairing and deleting. */
public class AccessoriesActivityTest extends AppTest {
	/** Three zones (the second named 窗, the third of fixed type) and one RFID tag. */
	static final String ZONES = "1[Door](0)(1)2[\\u7a97](1)(1)3[Hall](2)(0)rfid1[Card](0)(0)";

	private AccessoriesActivity screen;
	private ActivityController<AccessoriesActivity> controller;

	/**
	 * The answer is queued before the activity is built, so the query sent while the screen starts
	 * finds it. The wait needs one plain zone row, so a string without one times the wait out.
	 */
	private AccessoriesActivity open(String zones) {
		pairedDevice();
		device.reply("at+zone=?", zones);
		controller = Robolectric.buildActivity(AccessoriesActivity.class).setup();
		screen = controller.get();
		waitUntil("the zone list", () -> rows(R.id.accessLinearAdd).size() > 0);
		return screen;
	}

	/**
	 * Each child is one accessory row; its name, type and delete views are found by id inside it.
	 */
	private List<View> rows(int list) {
		LinearLayout l = screen.findViewById(list);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < l.getChildCount(); i++) rows.add(l.getChildAt(i));
		return rows;
	}

	/**
	 * Reads the EditTexts, so names typed since the load show as well as the names the device
	 * sent.
	 */
	private List<String> names(int list) {
		return rows(list).stream().map(r -> ((EditText) r.findViewById(R.id.peijianTextName)).getText().toString())
				.collect(Collectors.toList());
	}

	/**
	 * The drawable resource the type icon was created from tells the zone types apart: below, type
	 * 0 is btn_01, type 1 is btn_02 and type 2 is btn_04. Only the zone list is read.
	 */
	private int typeIcon(int row) {
		return shadowOf(rows(R.id.accessLinearAdd).get(row).findViewById(R.id.peijianImageType).getBackground())
				.getCreatedFromResId();
	}

	/**
	 * Null when no alert has been shown; a null message comes back as the text "null".
	 */
	static String notice() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/**
	 * Throws if no alert has been shown yet, so it follows the tap that opens one.
	 */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * A prefix such as at+zone=1 or at+zone=1[ keeps only the saves, in sending order, and leaves
	 * the at+zone=? query out.
	 */
	private List<String> sent(String prefix) {
		return device.commands().stream().filter(c -> c.startsWith(USER + prefix)).collect(Collectors.toList());
	}

	@Test
	public void listsRenamesRetypesAndSavesWhatReadsBackTheSame() {
		device.reply("at+zone=", "ok");
		open(ZONES);
		assertEquals(List.of("Door", "窗", "Hall"), names(R.id.accessLinearAdd));
		assertEquals(List.of("Card"), names(R.id.accessLinearAdd_rfid));
		// The first bracket after a name holds the type: row 1 has type 1, so it shows btn_02.
		assertEquals(R.drawable.btn_02, typeIcon(1));

		((EditText) rows(R.id.accessLinearAdd).get(0).findViewById(R.id.peijianTextName)).setText("Küche [2]#");
		// Moving the chooser's wheel to item 2 already shows btn_04, before the chooser's Save is
		// pressed.
		rows(R.id.accessLinearAdd).get(1).findViewById(R.id.peijianImageType).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		((WheelView) chooser.findViewById(R.id.zoneWheel)).setCurrentItem(2);
		assertEquals(R.drawable.btn_04, typeIcon(1));
		chooser.findViewById(R.id.zoneTextSave).performClick();
		screen.findViewById(R.id.save).performClick();
		waitUntil("the saved notice", () -> "Update succeeded".equals(notice()));
		String zones = "1[K\\u00fcche\\u0020\\u005b2\\u005d\\u0023](0)(1)2[\\u7a97](2)(1)3[Hall](2)(0)rfid1[Card](0)(0)";
		assertEquals(List.of(USER + "at+zone=" + zones), sent("at+zone=1"));

		// What was saved, given back by the device, shows the same names and types.
		open(zones);
		assertEquals(List.of("Küche [2]#", "窗", "Hall"), names(R.id.accessLinearAdd));
		assertEquals(List.of("Card"), names(R.id.accessLinearAdd_rfid));
		// Row 0 keeps type 0 (btn_01); row 2 had type 2 from the start.
		assertEquals(List.of(R.drawable.btn_01, R.drawable.btn_04, R.drawable.btn_04),
				List.of(typeIcon(0), typeIcon(1), typeIcon(2)));

		screen.findViewById(R.id.showme).performClick();
		assertEquals(AccessoryPariedActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deletesTheChosenByTheirNumbersThenAll() {
		device.reply("at+zone=", "ok");
		open(ZONES);
		// Enters delete mode; idling runs what the tap posted before the row icons are tapped.
		screen.findViewById(R.id.delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		rows(R.id.accessLinearAdd).get(1).findViewById(R.id.peijianImageDelete).performClick();
		rows(R.id.accessLinearAdd_rfid).get(0).findViewById(R.id.peijianImageDelete).performClick();
		screen.findViewById(R.id.deletesome).performClick();
		confirm();
		waitUntil("the chosen rows to go", () -> rows(R.id.accessLinearAdd_rfid).isEmpty());
		// A single command names the marked entries by the device's own numbers (zone 2, rfid1),
		// not by row position.
		assertEquals(List.of(USER + "at+zone=delete[2,rfid1]"), sent("at+zone=delete["));
		assertEquals(List.of("Door", "Hall"), names(R.id.accessLinearAdd));

		screen.findViewById(R.id.deleteall).performClick();
		confirm();
		waitUntil("all rows to go", () -> rows(R.id.accessLinearAdd).isEmpty());
		assertEquals(List.of(USER + "at+zone=deleteall"), sent("at+zone=deleteall"));
		// Delete-all also leaves delete mode: the delete bar hides and the add button returns.
		assertEquals(View.GONE, screen.findViewById(R.id.deletelayout).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.accessBtnAdd).getVisibility());
	}

	@Test
	public void savesMoreThanFiveZonesInSegmentsEachAcknowledgedBeforeTheNext() throws Exception {
		StringBuilder zones = new StringBuilder();
		for (int i = 1; i <= 12; i++) zones.append(i).append("[Z").append(i).append("](0)(1)");
		String rfid = "rfid1[Card](0)(0)";
		// The first segment of the first save gets error; segments sent after it get ok.
		device.reply("at+zone=", "error", "ok");
		open(zones + rfid);

		screen.findViewById(R.id.save).performClick();
		waitUntil("the first answer", () -> !ShadowDialog.getLatestDialog().isShowing());
		// Gives a second segment time to go out, so a count of one proves the save stopped.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("a segment not acknowledged stops the save", 1, sent("at+zone=1[").size());

		screen.findViewById(R.id.save).performClick();
		waitUntil("the saved notice", () -> "Update succeeded".equals(notice()));
		List<String> segments = sent("at+zone=").stream().filter(c -> !c.endsWith("?")).collect(Collectors.toList());
		String z = zones.toString();
		// Each segment holds five zones followed by the whole RFID part: zones 1-5, 6-10 and
		// 11-12. The first entry is the refused segment and the second is its resend, so a new
		// save starts again at zone 1.
		assertEquals(List.of(z.substring(0, z.indexOf("6[")) + rfid, z.substring(0, z.indexOf("6[")) + rfid,
				z.substring(z.indexOf("6["), z.indexOf("11[")) + rfid, z.substring(z.indexOf("11[")) + rfid),
				segments.stream().map(c -> c.substring((USER + "at+zone=").length())).collect(Collectors.toList()));
	}

	/** Each answer of the pairing poll (it starts 4 s after the device's "ok", then every 4 s). */
	@Test
	public void pairingPollShowsEachAnswerAndStopsOnAllButPareDoing() throws Exception {
		device.reply("at+pare=1", "ok");
		device.reply("at+pare=?", "pare_doing", "pare_zone", "pare_rfid", "pare_what", "pare_remote", "pare_over_time",
				"pare_repeat", "pare_full", "pare_no", "pare_error", "pare_keypad");
		open("1[Door](0)(1)");
		// The notice of each final answer, and the list the device gives next where the screen reloads it.
		String[][] rounds = { { "Detector paired", "1[Door](0)(1)2[PIR](0)(1)" },
				{ "RFID tag paired", "1[Door](0)(1)2[PIR](0)(1)rfid1[Tag](0)(0)" }, { null, null },
				{ "Remote control paired", null }, { "Pairing timed out", null }, { "Accessory already paired", null },
				{ "No room for more accessories", null }, { "The host is not in pairing mode", null },
				{ "Pairing error", null }, { "Keypad paired", null } };
		int polls = 1; // pare_doing: polled once more
		for (String[] round : rounds) {
			// An answer that adds an accessory makes the screen reload its list, so the next list
			// is queued before the tap.
			if (round[1] != null) device.reply("at+zone=?", round[1]);
			screen.findViewById(R.id.accessBtnAdd).performClick();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			confirm();
			// Total polls expected: two after round one (pare_doing, then its answer), and one
			// more for each round after.
			int n = ++polls;
			if (n == 2) waitUntil("pare_doing", () -> sent("at+pare=?").size() == 1);
			waitUntil("poll " + n, () -> sent("at+pare=?").size() == n);
			// pare_what is an answer the screen does not know: no alert follows, so the confirm
			// dialog stays the latest.
			if (round[0] == null) {
				Thread.sleep(300);
				shadowOf(Looper.getMainLooper()).idle();
				assertSame("an unknown answer shows nothing", ask, ShadowAlertDialog.getLatestAlertDialog());
				// The screen leaves its spinner to the 30 s timeout; closed so that can't fire in a later test.
				MeltazoDialog.showUploading.close();
			} else {
				waitUntil(round[0], () -> round[0].equals(notice()));
			}
			if (round[1] != null) {
				// Each entry has one '[', so the number of pieces minus one counts the rows over
				// both lists: 2, then 3.
				int count = round[1].split("\\[").length - 1;
				waitUntil("the reloaded list", () -> rows(R.id.accessLinearAdd).size() + rows(R.id.accessLinearAdd_rfid).size() == count);
			}
			// A final answer ends the polling, so no poll follows it.
			assertEquals("no poll after the answer", n, sent("at+pare=?").size());
		}
		assertEquals(rounds.length, sent("at+pare=1").size());
	}

	@Test
	public void leavingWithBackEndsThePairingPolls() throws Exception {
		// pare_doing is the only poll answer queued, so the screen keeps polling.
		device.reply("at+pare=1", "ok").reply("at+pare=?", "pare_doing");
		open("1[Door](0)(1)");
		screen.findViewById(R.id.accessBtnAdd).performClick();
		confirm();
		waitUntil("the first poll", () -> sent("at+pare=?").size() > 0);
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.pause().stop().destroy();
		Thread.sleep(300);
		int polls = sent("at+pare=?").size();
		for (long end = System.currentTimeMillis() + 4500; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle(); // one polling period and more
		}
		// 4.5 s spans more than the 4 s polling period, so an equal count shows the polling ended.
		assertEquals(polls, sent("at+pare=?").size());
	}
}
