/*
 * Tests the passcode screen in the three modes chosen by the "ONOFF" extra: "1" sets a code
 * entered twice, "2" checks it, and "0" turns it off. Keys are pressed through type, which runs
 * the main looper after each press so the screen's reactions land in order. The first test also
 * checks that another screen asks for the code again after the app is left and resumed, and after
 * a screen-off broadcast.
 */
package cn.meltazo.w1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.meltazo.w1.unit.CGF;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AppTest;

/** Job 18: the app passcode (set twice, check, turn off; asked again on return and screen off). */
public class PassActivityTest extends AppTest {
	/**
	 * Button ids by digit, so KEYS[d] is the key for digit d.
	 */
	private static final int[] KEYS = { R.id.passNum0, R.id.passNum1, R.id.passNum2, R.id.passNum3, R.id.passNum4,
			R.id.passNum5, R.id.passNum6, R.id.passNum7, R.id.passNum8, R.id.passNum9 };

	private static PassActivity pass(String mode) {
		return start(PassActivity.class, new Intent().putExtra("ONOFF", mode));
	}

	private static void type(PassActivity p, String keys) {
		for (char c : keys.toCharArray()) {
			// '<' presses delete; any other char is a digit whose offset from '0' picks the key,
			// e.g. '7' gives KEYS[7].
			p.findViewById(c == '<' ? R.id.passdelete : KEYS[c - '0']).performClick();
			ShadowLooper.idleMainLooper();
		}
	}

	private static String text(PassActivity p, int id) {
		return ((TextView) p.findViewById(id)).getText().toString();
	}

	/** The PassActivity just started, in check mode. */
	private static void askedAgain(android.app.Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(PassActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("ONOFF"));
	}

	@Test
	public void setsChecksAndTurnsOffThePasscode() {
		PassActivity set = pass("1");
		type(set, "1234");
		// The title changes after the fourth digit, not at once, so the test waits for it.
		waitUntil("the second entry", () -> text(set, R.id.passTitle).equals("Enter the passcode again"));
		type(set, "1234");
		assertTrue(set.isFinishing());
		// Code and switch are read together: "1234" saved and the switch "1".
		assertEquals("1234 1", CGF.getSaveData("PassNum") + " " + CGF.getSaveData("PassONOFF"));

		ActivityController<FeedbackActivity> app = Robolectric.buildActivity(FeedbackActivity.class).setup();
		// Leaving and coming back through restart should launch the check mode, "2".
		app.userLeaving().pause().stop().restart();
		askedAgain(app.get());
		app.start().resume();
		// A screen-off broadcast should launch the check mode as well.
		app.get().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		askedAgain(app.get());

		PassActivity check = pass("2");
		// In check mode the back button is hidden.
		assertEquals(View.GONE, check.findViewById(R.id.titleButtonBack).getVisibility());
		type(check, "1234");
		assertTrue(check.isFinishing());
		assertEquals("1", CGF.getSaveData("PassONOFF"));

		PassActivity off = pass("0");
		type(off, "1234");
		assertTrue(off.isFinishing());
		// Turning the passcode off leaves the saved code empty, which is why the expected string
		// starts with a space before "0".
		assertEquals(" 0", CGF.getSaveData("PassNum") + " " + CGF.getSaveData("PassONOFF"));
	}

	@Test
	public void mismatchesStartOverAndDeleteTakesBackADigit() {
		PassActivity set = pass("1");
		type(set, "1234");
		waitUntil("the second entry", () -> text(set, R.id.passTitle).equals("Enter the passcode again"));
		type(set, "1243");
		// A mismatch shows the notice and leaves the switch at "0"; the title then returns to the
		// first entry.
		assertEquals("Passcodes do not match, try again", text(set, R.id.passTishi));
		assertEquals("0", CGF.getSaveData("PassONOFF"));
		waitUntil("the first entry again", () -> text(set, R.id.passTitle).equals("Enter passcode"));
		type(set, "5678");
		waitUntil("the second entry", () -> text(set, R.id.passTitle).equals("Enter the passcode again"));
		type(set, "5678");
		assertTrue(set.isFinishing());
		assertEquals("5678", CGF.getSaveData("PassNum"));

		PassActivity check = pass("2");
		type(check, "5679");
		assertEquals("Passcodes do not match, try again", text(check, R.id.passTishi));
		assertFalse(check.isFinishing());
		// "567<78" types 5, 6, 7, deletes the 7, then types 7 and 8, ending at the saved 5678.
		type(check, "567<78");
		assertTrue(check.isFinishing());
	}
}
