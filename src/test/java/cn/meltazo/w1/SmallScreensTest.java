/*
 * Drives four small screens through Robolectric and checks what each does on taps: the feedback
 * form, the alarm ringtone picker, the delete-user screen and the purchase information screen.
 * Each test starts a screen with the inherited start helper and clicks views by id. It then reads
 * the outcome from shadows: started intents, the latest alert dialog, media player states, saved
 * settings and view visibility. The ringtone test moves the main looper forward by a second,
 * because its success notice appears only after delayed work runs.
 */
package cn.meltazo.w1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.meltazo.w1.unit.CGF;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import testsupport.AppTest;

/** Jobs 17 (feedback), 19 (alert ringtone), 20 (delete-user screen), 21 (purchase information). */
public class SmallScreensTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the message of the most recent alert dialog; String.valueOf turns a dialog with no
	 * message into the text "null", so a missing notice fails the equality check instead of
	 * throwing.
	 */
	private static String notice() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void feedbackAsksForTextThenOffersItToAMailApp() {
		FeedbackActivity f = start(FeedbackActivity.class);
		assertEquals("Send", text(f, R.id.titleTextSave));
		// With the feedback box still empty, Send shows a notice and starts no activity; only
		// after text is entered does the same click hand a chooser to the system.
		f.findViewById(R.id.titleTextSave).performClick();
		assertEquals("Please enter your feedback", notice());
		assertNull(shadowOf(f).getNextStartedActivity());
		((EditText) f.findViewById(R.id.feedbackEdit)).setText("The siren is too quiet");
		f.findViewById(R.id.titleTextSave).performClick();
		Intent chooser = shadowOf(f).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, so the typed text and the
		// recipient are read from that inner intent.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("The siren is too quiet", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertArrayEquals(new String[] { "support@vendor.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void ringtonePreviewsARingAndSavesTheChoice() {
		// ShadowMediaPlayer needs media info for each data source it is given; this provider
		// reports a 500 ms clip with no preparation delay for every source, so the preview reaches
		// STARTED at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new MediaInfo(500, 0));
		RingtoneofPush r = start(RingtoneofPush.class);
		assertEquals(View.VISIBLE, r.findViewById(R.id.week_choose1).getVisibility());
		// The row tapped and the value stored differ: row 3 saves music 2, and later row 0 saves
		// music 5, while the checkmark shown on reopening follows the row, week_choose3 for the
		// saved 2.
		r.findViewById(R.id.hostpage2Linear3).performClick();
		MediaPlayer preview = r.mediaPlayer;
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(preview).getState());
		// Saving stores the choice and ends the preview player; the success notice appears only
		// once the looper has been advanced by a second.
		r.findViewById(R.id.titleTextSave).performClick();
		assertEquals(2, CGF.getMusic(r, "Music"));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Operation succeeded", notice());

		RingtoneofPush again = start(RingtoneofPush.class);
		assertEquals(View.VISIBLE, again.findViewById(R.id.week_choose3).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.week_choose1).getVisibility());
		again.findViewById(R.id.hostpage2Linear2).performClick();
		preview = again.mediaPlayer;
		// Tapping a second row ends the player the first row started, so the earlier preview is
		// not left playing.
		again.findViewById(R.id.hostpage2Linear0).performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
		again.findViewById(R.id.titleTextSave).performClick();
		assertEquals(5, CGF.getMusic(again, "Music"));
		assertEquals(View.VISIBLE, start(RingtoneofPush.class).findViewById(R.id.week_choose0).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // closes the spinner and its watchdog
	}

	@Test
	public void deleteUserScreenWantsAPasswordBeforeConfirming() {
		DeleteUserActivity d = start(DeleteUserActivity.class);
		EditText pass = d.findViewById(R.id.deleteEditPass);
		// An empty password marks the field with the error background and opens no confirmation.
		d.findViewById(R.id.titleTextSave).performClick();
		assertEquals(R.drawable.bg_edittext_error, shadowOf(pass.getBackground()).getCreatedFromResId());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		pass.setText("1234");
		// Typing alone, with no further click, puts the normal background back.
		assertEquals(R.drawable.text_bg, shadowOf(pass.getBackground()).getCreatedFromResId());
		d.findViewById(R.id.titleTextSave).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete all users of the host?", notice());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the work queued by the confirm button run; the test then expects the latest
		// dialog to be showing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void purchaseInformationOnlyGoesBack() {
		PurchaseUltimateEditionActivity p = start(PurchaseUltimateEditionActivity.class);
		// The save slot in the title bar is hidden and the website entry starts nothing, leaving
		// back as the one action that does something here.
		assertEquals(View.GONE, p.findViewById(R.id.titleTextSave).getVisibility());
		p.findViewById(R.id.website).performClick();
		assertNull(shadowOf(p).getNextStartedActivity());
		p.findViewById(R.id.titleButtonBack).performClick();
		assertTrue(p.isFinishing());
	}
}
