/*
 * Drives the network picker against a faked Wi-Fi scan. Two scan results are listed, and tapping
 * the "Office" row saves that SSID, closes the picker and launches NetActivity. Starting
 * NetActivity with that same intent then shows the SSID in its Wi-Fi field.
 */
package cn.meltazo.w1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import cn.meltazo.w1.unit.CGF;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import testsupport.AppTest;

/** Job 5: the phone's Wi-Fi scan listed; a tap saves the SSID and goes back to the setup screen. */
public class NetListActivityTest extends AppTest {

	@Test
	public void chosenNetworkIsSavedAndFillsTheSetupScreen() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -45, 2412),
				ShadowScanResult.newInstance("Office", "00:11:22:33:44:66", "[WPA2-PSK-CCMP]", -70, 2437)));
		// Gives the shadow an empty DhcpInfo to return, so the screen has one to read alongside
		// the scan.
		shadowOf(wifi).setDhcpInfo(new DhcpInfo());
		NetListActivity screen = start(NetListActivity.class);
		// The rows are checked only once the loading dialog is gone, because the test treats its
		// closing as the sign that the scan results are in.
		waitUntil("the loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
		ListView list = screen.findViewById(R.id.net_list_listView);
		assertEquals(2, list.getAdapter().getCount());
		// Lays out the row views so findItemContainingText can search them for "Office".
		shadowOf(list).populateItems();
		shadowOf(list).findItemContainingText("Office").findViewById(R.id.adapter_netlist_linear).performClick();

		assertEquals("Office", CGF.GetPurchSSID());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(NetActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// Starting NetActivity with the exact intent the picker sent checks the whole hand-off
		// from tap to filled field.
		assertEquals("Office", start(NetActivity.class, next).netTextWifi.getText().toString());
	}
}
