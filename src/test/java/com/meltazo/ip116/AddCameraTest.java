/*
 * Runs the add-camera wizard against a peer in camera mode that answers the LAN search, logins and
 * ioctrl exchanges. Helpers swap the alarm-host peer for a camera, set the phone's Wi-Fi name,
 * follow each wizard step to the intent it starts, and open the final screen once the search has
 * shown a device ID. Tests fill the password and Wi-Fi fields, tap buttons, and check the frames
 * the peer received, the dialogs and toasts shown, and the camera list saved through FileUtils.
 * Password formats are refused before anything is sent, and a refused login stops both the Wi-Fi
 * scan and the add.
 */
package com.meltazo.ip116;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.meltazo.w1.R;

import com.meltazo.ip116.activity.AddFinalActivity;
import com.meltazo.ip116.activity.AddOne;
import com.meltazo.ip116.activity.AddThree;
import com.meltazo.ip116.activity.AddTwo;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.utils.FileUtils;
import com.tutk.IOTC.IOTCAPIs;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import testsupport.AppTest;
import testsupport.DevicePeer;

/** Job 27: the add-camera wizard, with the camera played by a camera-mode peer. */
public class AddCameraTest extends AppTest {

	/** The camera in place of the alarm host on the peer port. */
	private DevicePeer camera() throws Exception {
		// The peer already bound to DEVICE_PORT is closed first so the camera-mode peer can take
		// the same port; it answers searches with UID and the string IPCam.
		device.close();
		device = new DevicePeer(DEVICE_PORT, true);
		return device.search(UID, "IPCam");
	}

	static void phoneOnWifi(String ssid) {
		// ShadowWifiInfo builds a WifiInfo that the shadowed WifiManager then reports as the
		// current connection; the tests expect "IPCAM" to be accepted and "HomeNet" to be refused
		// with the set_ap_module dialog.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(info);
	}

	private static Intent next(Activity step, int button, Class<?> expected) {
		// Asserts the class of the next started activity and returns its intent, from which the
		// caller builds the following step so extras travel along the wizard.
		step.findViewById(button).performClick();
		Intent intent = shadowOf(step).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The last screen, once the LAN search has shown the camera's ID; the password field has focus. */
	private static AddFinalActivity finalStep(Intent intent) {
		AddFinalActivity screen = Robolectric.buildActivity(AddFinalActivity.class, intent).setup().get();
		TextView id = screen.findViewById(R.id.tv_deviceId);
		// The device ID is filled in asynchronously by the LAN search, so the label is polled
		// until the UID appears.
		waitUntil("the device ID", () -> id.getText().toString().contains(UID));
		shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.et_device_pass));
		return screen;
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/**
	 * Reads the result text of the custom dialog and fails if that dialog is not currently
	 * showing.
	 */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.tv_add_result)).getText().toString();
	}

	@Test
	public void wizardListsCameraWifiSetsItAndSavesCameraWithDefaultName() throws Exception {
		// Primes the peer to answer the Wi-Fi list request with two networks, HomeNet at position
		// 0 and Office at position 1.
		camera().ioctrl(832, 0x341, DevicePeer.wifiList("HomeNet", "Office"));
		phoneOnWifi("IPCAM");
		AddOne one = Robolectric.buildActivity(AddOne.class).setup().get();
		Intent toTwo = next(one, R.id.iv_down_one, AddTwo.class);
		Intent toThree = next(Robolectric.buildActivity(AddTwo.class, toTwo).setup().get(), R.id.iv_down_two, AddThree.class);
		Intent toFinal = next(Robolectric.buildActivity(AddThree.class, toThree).setup().get(), R.id.iv_down_three,
				AddFinalActivity.class);
		AddFinalActivity screen = finalStep(toFinal);

		type(screen, R.id.et_device_pass, "abc123");
		screen.findViewById(R.id.getlistbutton).performClick();
		ListView list = screen.findViewById(R.id.lv_wifilist);
		waitUntil("the camera's Wi-Fi list", () -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Item 1 is Office, and picking it copies the name into the Wi-Fi name field.
		shadowOf(list).performItemClick(1);
		assertEquals("Office", ((EditText) screen.findViewById(R.id.et_device_wifiname)).getText().toString());

		type(screen, R.id.et_device_wifipass, "wifipass1");
		screen.findViewById(R.id.btn_add_ok).performClick();
		DevicePeer.Frame setWifi = device.awaitFrame(834, 10000);
		// In the set-Wi-Fi frame the name starts at byte 0 and the password at byte 32: "Office"
		// fills bytes 0 to 5 and "wifipass1" bytes 32 to 40, so 32 plus its 9 characters gives the
		// end offset 41.
		assertEquals("Office", new String(setWifi.data(), 0, 6, StandardCharsets.UTF_8));
		assertEquals("wifipass1", new String(Arrays.copyOfRange(setWifi.data(), 32, 41), StandardCharsets.UTF_8));
		waitUntil("the result dialog", () -> ShadowDialog.getLatestDialog() != null);
		assertEquals(screen.getString(R.string.add_success), dialogText());
		waitUntil("the camera to be saved", () -> FileUtils.getCameraList() != null);
		List<Camera> saved = FileUtils.getCameraList();
		assertEquals(1, saved.size());
		// With no cameras saved before, the added camera gets the default name Cam00.
		assertEquals("Cam00", saved.get(0).getDeviceName());
		assertEquals(UID, saved.get(0).getDeviceId());

		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right_button).performClick();
		// The right button ends the final screen with result 10; delivering that code to the first
		// step finishes it with the same code.
		assertEquals(10, shadowOf(screen).getResultCode());
		shadowOf(one).receiveResult(toTwo, 10, null);
		assertTrue(one.isFinishing());
		assertEquals(10, shadowOf(one).getResultCode());
	}

	@Test
	public void foreignWifiBadPasswordFormatAndWrongPasswordAreRefused() throws Exception {
		// The peer refuses logins with -20009, which the test expects the app to show as
		// device_password_wrong.
		camera().login(-20009);
		phoneOnWifi("HomeNet");
		AddFinalActivity away = Robolectric.buildActivity(AddFinalActivity.class).setup().get();
		// Off the accepted network the final screen opens the set_ap_module dialog at once, and
		// its left button closes the screen.
		assertEquals(away.getString(R.string.set_ap_module), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left_button).performClick();
		assertTrue(away.isFinishing());

		phoneOnWifi("IPCAM");
		AddFinalActivity screen = finalStep(new Intent());
		// Three formats are refused before any request: "abc12" with five characters, "abc12!"
		// with a symbol, and a 33-character string; the later "abc123" passes the check and
		// reaches the login.
		for (String bad : new String[] { "abc12", "abc12!", "abcdefghij0123456789abcdefghij012" }) {
			type(screen, R.id.et_device_pass, bad);
			screen.findViewById(R.id.getlistbutton).performClick();
			assertEquals(bad, screen.getString(R.string.pass_length), dialogText());
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		}
		// None of the refused attempts sent a frame of type 0 to the peer.
		assertTrue(device.frames().stream().noneMatch(f -> f.type() == 0));

		type(screen, R.id.et_device_pass, "abc123");
		screen.findViewById(R.id.getlistbutton).performClick();
		waitUntil("the wrong password notice",
				() -> screen.getString(R.string.device_password_wrong).equals(ShadowToast.getTextOfLatestToast()));

		type(screen, R.id.et_device_wifiname, "Office");
		type(screen, R.id.et_device_wifipass, "wifipass1");
		screen.findViewById(R.id.btn_add_ok).performClick();
		waitUntil("the result dialog", () -> ShadowDialog.getLatestDialog().isShowing());
		assertEquals(screen.getString(R.string.device_password_wrong), dialogText());
		// A zero wait: the frame of type 834 must not have arrived at all, since the add stopped
		// at the refused login.
		assertNull(device.awaitFrame(834, 0));
		assertNull(FileUtils.getCameraList());
	}

	@Test
	public void scanWorksBesideOtherSessionsAndAgainAfterAFailedAdd() throws Exception {
		camera().ioctrl(832, 0x341, DevicePeer.wifiList("HomeNet", "Office"));
		phoneOnWifi("IPCAM");
		// This session is opened before the scan, so the scan cannot count on getting the first
		// session id.
		IOTCAPIs.IOTC_Connect_ByUID("OTHERCAMERA00000001"); // another camera's session holds id 0
		AddFinalActivity screen = finalStep(new Intent());
		type(screen, R.id.et_device_pass, "abc123");
		screen.findViewById(R.id.getlistbutton).performClick();
		View wifiLayout = screen.findViewById(R.id.wifilayout);
		waitUntil("the camera's Wi-Fi list", () -> wifiLayout.getVisibility() == View.VISIBLE);
		shadowOf((ListView) screen.findViewById(R.id.lv_wifilist)).performItemClick(1);

		// From here the peer refuses the login, so the add fails with device_password_wrong even
		// though the scan succeeded.
		device.login(-20009);
		type(screen, R.id.et_device_wifipass, "wifipass1");
		screen.findViewById(R.id.btn_add_ok).performClick();
		waitUntil("the result dialog", () -> ShadowDialog.getLatestDialog() != null);
		assertEquals(screen.getString(R.string.device_password_wrong), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right_button).performClick();

		device.login(0);
		// After logins are allowed again, another connection takes the id the first scan used, and
		// the second scan is still expected to show the list.
		IOTCAPIs.IOTC_Connect_ByUID("OTHERCAMERA00000002"); // takes the id the scan had
		screen.findViewById(R.id.getlistbutton).performClick();
		waitUntil("the camera's Wi-Fi list again", () -> wifiLayout.getVisibility() == View.VISIBLE);
	}

	@Test
	public void shortDeviceIdIsShownAndSavedWithoutPadding() throws Exception {
		device.close();
		// A seven-character ID, CAM0001, is found instead of a full-length UID; the label shows it
		// after the device_id text and one space, and the saved camera keeps it unchanged.
		device = new DevicePeer(DEVICE_PORT, true).search("CAM0001", "IPCam");
		phoneOnWifi("IPCAM");
		AddFinalActivity screen = Robolectric.buildActivity(AddFinalActivity.class).setup().get();
		TextView id = screen.findViewById(R.id.tv_deviceId);
		waitUntil("the device ID", () -> id.getText().toString().contains("CAM0001"));
		assertEquals(screen.getString(R.string.device_id) + " CAM0001", id.getText().toString());

		shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.et_device_pass));
		type(screen, R.id.et_device_pass, "abc123");
		type(screen, R.id.et_device_wifiname, "Office");
		type(screen, R.id.et_device_wifipass, "wifipass1");
		// The add goes ahead without a Wi-Fi scan, using the typed name and password.
		screen.findViewById(R.id.btn_add_ok).performClick();
		waitUntil("the camera to be saved", () -> FileUtils.getCameraList() != null);
		assertEquals("CAM0001", FileUtils.getCameraList().get(0).getDeviceId());
	}

	@Test
	public void showPasswordAgainKeepsTextFields() throws Exception {
		camera();
		phoneOnWifi("IPCAM");
		AddFinalActivity screen = finalStep(new Intent());
		View toggle = screen.findViewById(R.id.ly_show_pass);
		// After two taps both fields are expected to keep the visible-password text input type.
		toggle.performClick();
		toggle.performClick();
		for (int field : new int[] { R.id.et_device_pass, R.id.et_device_wifipass }) {
			assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
					((EditText) screen.findViewById(field)).getInputType());
		}
	}

	@Test
	public void addWithNoDeviceFoundSavesNothing() throws Exception {
		device.close();
		// A camera-mode peer that never answers the search, so the screen shows the operate_failed
		// toast.
		device = new DevicePeer(DEVICE_PORT, true); // answers no search
		phoneOnWifi("IPCAM");
		AddFinalActivity screen = Robolectric.buildActivity(AddFinalActivity.class).setup().get();
		waitUntil("the search failure", () -> screen.getString(R.string.operate_failed).equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.et_device_pass));
		type(screen, R.id.et_device_pass, "abc123");
		type(screen, R.id.et_device_wifiname, "Office");
		type(screen, R.id.et_device_wifipass, "wifipass1");
		screen.findViewById(R.id.btn_add_ok).performClick();
		// Waits up to three seconds and expects no frame of type 834, and no camera list is
		// written.
		assertNull(device.awaitFrame(834, 3000));
		assertNull(FileUtils.getCameraList());
	}
}
