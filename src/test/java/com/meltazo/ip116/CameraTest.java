/*
 * Exercises the camera part of the app: its main screen with a side menu that swaps fragments, the
 * saved camera list, snapshot folders, the passcode switch, the about screen and the exit path
 * that tears camera sessions down. Cameras are saved through FileUtils before the screen is built
 * or a wizard result is delivered, and the tests expect the screen to show that list. The menu
 * helper opens the side menu, taps an item, idles the main looper so the fragment change commits,
 * and returns whatever fragment fills the content area. Exit is observed through StopShortCamera.
 */
package com.meltazo.ip116;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.meltazo.w1.HostPageActivity;
import cn.meltazo.w1.PassActivity;
import cn.meltazo.w1.R;
import cn.meltazo.w1.unit.CGF;

import com.meltazo.ip116.activity.AboutUsActivity;
import com.meltazo.ip116.activity.AddOne;
import com.meltazo.ip116.activity.AppPasscodeActivity;
import com.meltazo.ip116.activity.MainActivity;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.fragment.FragmentDeviceListView;
import com.meltazo.ip116.fragment.FragmentMore;
import com.meltazo.ip116.fragment.FragmentMyFolder;
import com.meltazo.ip116.utils.FileUtils;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.St_SInfo;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AppTest;

/** Jobs 25, 26, 28-31: the camera main screen, its side menu and the screens it leads to. */
public class CameraTest extends AppTest {
	/** Set when the exit task reaches this camera; it then stops short of System.exit. */
	static volatile boolean exitReached;

	/** A saved camera whose teardown ends the exit task before it ends the process. */
	static class StopShortCamera extends Camera {
		@Override
		public int getAvChannel() {
			// The flag is set before the throw, so the test's wait sees it even though the call
			// fails.
			exitReached = true;
			throw new IllegalStateException("stopped short of System.exit");
		}
	}

	private static Camera camera(String id, String name) {
		Camera camera = new Camera();
		camera.setDeviceId(id);
		camera.setDeviceName(name);
		return camera;
	}

	private static Fragment menu(MainActivity main, int item) {
		// The menu panel must be visible after the menu button and gone again once an item is
		// chosen.
		main.findViewById(R.id.btn_menu).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.fl_left_menu).getVisibility());
		main.findViewById(item).performClick();
		// Without idling, the fragment transaction for the chosen item would not have run yet and
		// fl_content would still hold the previous fragment.
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, main.findViewById(R.id.fl_left_menu).getVisibility());
		return main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
	}

	private static MainActivity cameraScreen() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void hostPageOpensCameraScreenMenuSwitchesExitTearsCamerasDown() {
		pairedDevice();
		HostPageActivity host = start(HostPageActivity.class);
		host.findViewById(R.id.EnterIP6).performClick();
		// The host page starts the camera screen asynchronously, so it is polled with peek, which
		// leaves the intent in place for the next line to take.
		waitUntil("the camera screen", () -> shadowOf(host).peekNextStartedActivity() != null);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();

		// My folder shows the folder chooser button in the title bar; switching to More hides it
		// again.
		assertTrue(menu(main, R.id.in_myfolder) instanceof FragmentMyFolder);
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_folder_choose).getVisibility());
		assertTrue(menu(main, R.id.in_more) instanceof FragmentMore);
		assertEquals(View.GONE, main.findViewById(R.id.btn_folder_choose).getVisibility());
		assertTrue(menu(main, R.id.in_devicelist) instanceof FragmentDeviceListView);
		menu(main, R.id.in_add_device);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ly_add_device).getVisibility());

		// A real session for the saved camera, so the test can check that exit closes it.
		int sid = IOTCAPIs.IOTC_Connect_ByUID(UID);
		Camera live = camera(UID, "Cam00");
		live.setSessionId(sid);
		// The live camera comes first in the list, and the test expects its session closed by the
		// time the stop-short camera is reached.
		FileUtils.saveCameraList(Arrays.asList(live, new StopShortCamera()));
		main.findViewById(R.id.btn_menu).performClick();
		main.findViewById(R.id.in_logout).performClick();
		// Logout is expected to put up a progress dialog first.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		waitUntil("the cameras' teardown", () -> exitReached);
		assertTrue(IOTCAPIs.IOTC_Session_Check(sid, new St_SInfo()) < 0);
	}

	@Test
	public void cameraListShowsSavedCamerasAndAddModeLeadsToWizard() {
		FileUtils.saveCameraList(Arrays.asList(camera(UID, "Cam03")));
		MainActivity main = cameraScreen();
		ListView list = main.findViewById(R.id.lv_device_list);
		assertEquals(1, list.getAdapter().getCount());
		// Builds the row view straight from the adapter, so its texts can be read without laying
		// out the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Cam03", ((TextView) row.findViewById(R.id.tv_device_item_name)).getText().toString());
		assertEquals(UID, ((TextView) row.findViewById(R.id.tv_device_item_id)).getText().toString());

		menu(main, R.id.in_add_device);
		// Add mode hides the list in favour of the add panel, whose tap opens the first wizard
		// step.
		assertEquals(View.GONE, list.getVisibility());
		main.findViewById(R.id.ly_add_device).performClick();
		Intent wizard = shadowOf(main).getNextStartedActivity();
		assertEquals(AddOne.class.getName(), wizard.getComponent().getClassName());

		FileUtils.saveCameraList(Arrays.asList(camera(UID, "Cam03"), camera("ZYXWVUTSRQPNMLKJHGF9", "Cam04")));
		// Result 10 from the wizard, after a second camera has been saved, brings the list back
		// with both cameras and hides the add panel.
		shadowOf(main).receiveResult(wizard, 10, null);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ly_add_device).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void myFolderShowsChosenCamerasSnapshots() throws Exception {
		FileUtils.saveCameraList(Arrays.asList(camera(UID, "Cam00"), camera("ZYXWVUTSRQPNMLKJHGF9", "Cam01")));
		MainActivity main = cameraScreen();
		for (String f : new String[] { UID + "/a.jpg", UID + "/b.jpg", "ZYXWVUTSRQPNMLKJHGF9/c.jpg" }) {
			// Snapshots sit under files/snapshot/<device id>/; two go to the first camera and one
			// to the second.
			File file = new File(main.getFilesDir(), "snapshot/" + f);
			file.getParentFile().mkdirs();
			assertTrue(file.createNewFile());
		}
		menu(main, R.id.in_myfolder);
		TextView name = main.findViewById(R.id.tv_folder_name);
		ListView files = main.findViewById(R.id.lv_folder_files);
		// The first saved camera is chosen at first, so its two files are listed.
		assertEquals("Cam00", name.getText().toString());
		assertEquals(2, files.getAdapter().getCount());

		main.findViewById(R.id.btn_folder_choose).performClick();
		// Picking item 1 in the chooser switches to the second camera, whose only file is c.jpg.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("Cam01", name.getText().toString());
		assertEquals("c.jpg", files.getAdapter().getItem(0));
	}

	@Test
	public void moreLeadsToPasscodeSwitchAndAboutUs() {
		MainActivity main = cameraScreen();
		menu(main, R.id.in_more);
		main.findViewById(R.id.ly_more_passcode).performClick();
		assertEquals(AppPasscodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.ly_more_about).performClick();
		assertEquals(AboutUsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static Intent tapPasscodeSwitch() {
		AppPasscodeActivity screen = start(AppPasscodeActivity.class);
		screen.findViewById(R.id.switch_app).performClick();
		assertTrue(screen.isFinishing());
		Intent pass = shadowOf(screen).getNextStartedActivity();
		assertEquals(PassActivity.class.getName(), pass.getComponent().getClassName());
		return pass;
	}

	/** The app-lock switch as GlobalPrefs keeps it. */
	private static boolean appLock() {
		// Mode 0 is MODE_PRIVATE; a missing key reads as false.
		return RuntimeEnvironment.getApplication().getSharedPreferences("ip116", 0).getBoolean("app_lock", false);
	}

	@Test
	public void passcodeSwitchTurnsPasscodeOnOrOff() {
		// With no PassONOFF stored the tap asks for "1" and sets the lock; once PassONOFF is "1"
		// the tap asks for "0" and clears the lock.
		assertEquals("1", tapPasscodeSwitch().getStringExtra("ONOFF"));
		assertTrue(appLock());
		CGF.setSaveData("PassONOFF", "1");
		assertEquals("0", tapPasscodeSwitch().getStringExtra("ONOFF"));
		assertFalse(appLock());
	}

	@Test
	public void aboutUsLinkOpensBrandSiteInBrowser() {
		AboutUsActivity about = start(AboutUsActivity.class);
		about.findViewById(R.id.smanos_net).performClick();
		Intent browse = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		// The link opens the site with ACTION_VIEW for a browser to handle.
		assertEquals(Uri.parse("http://www.brand.example"), browse.getData());
	}
}
