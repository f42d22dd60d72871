/*
 * Tests the one-key setup screen with a faked loopback Wi-Fi connection and a real UDP socket
 * playing the device's side. Before each test, phoneOnLoopbackWifi sets the phone's address and
 * binds that socket. configure starts the screen with name "Home" and password "12345678". stopUdp
 * ends the app's UDP side and closes the socket afterwards. The tests cover the UID broadcast and
 * its repeat, the single Wi-Fi command after the user configures, the resend limit after connect
 * errors, and an empty password.
 */
package cn.meltazo.w1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import cn.meltazo.w1.moudle.RDTConnectUtil;
import cn.meltazo.w1.net.UDPUtil;
import cn.meltazo.w1.unit.CGF;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import testsupport.AppTest;

/**
 * Job 6: one-key setup. The phone's Wi-Fi address is 127.0.0.1, so the UID request goes to
 * 127.0.0.255:18923, where the test plays the device's UDP side (it answers the UID three times).
 */
public class OneKeyConfigActivityTest extends AppTest {
	private DatagramSocket deviceUdp;

	@Before
	public void phoneOnLoopbackWifi() throws IOException {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// Created unbound so that SO_REUSEADDR can be set before bind; the option must be set
		// before binding to take effect.
		deviceUdp = new DatagramSocket(null);
		deviceUdp.setReuseAddress(true);
		deviceUdp.bind(new InetSocketAddress("127.0.0.255", 18923));
		// A 20 ms timeout makes each receive return quickly, so waitUntil can poll it instead of
		// blocking.
		deviceUdp.setSoTimeout(20);
	}

	@After
	public void stopUdp() {
		// Runs after every test and ends the app's UDP side through UDPUtil.destory before the
		// device socket is closed.
		UDPUtil.destory();
		deviceUdp.close();
	}

	private OneKeyConfigActivity configure() {
		OneKeyConfigActivity screen = start(OneKeyConfigActivity.class);
		((EditText) screen.findViewById(R.id.onekeyEditName)).setText("Home");
		((EditText) screen.findViewById(R.id.onekeyEditPass)).setText("12345678");
		return screen;
	}

	/**
	 * Counts exact matches of the Wi-Fi command built from configure()'s name and password. The
	 * tests compare the count with 1 or 4 to tell the first send from resends.
	 */
	private long wifiSent() {
		return device.commands().stream().filter(c -> c.equals("at+wifi=Home,12345678")).count();
	}

	/**
	 * Turns a receive timeout into false so waitUntil keeps polling; any other socket error fails
	 * the test.
	 */
	private static boolean receive(DatagramSocket so, DatagramPacket p) {
		try {
			so.receive(p);
			return true;
		} catch (SocketTimeoutException e) {
			return false;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void uidByBroadcastThenWifiSentAndHostPageOpens() throws Exception {
		device.reply("at+wifi=", "ok");
		OneKeyConfigActivity screen = configure();
		DatagramPacket asked = new DatagramPacket(new byte[64], 64);
		waitUntil("the UID broadcast", () -> receive(deviceUdp, asked));
		assertEquals("w1-get-uid", new String(asked.getData(), 0, asked.getLength(), StandardCharsets.UTF_8));
		// The reply carries the UID three times over; the next wait checks that the screen saves
		// just one UID from it.
		byte[] uid = (UID + UID + UID).getBytes(StandardCharsets.UTF_8);
		// Replies to the packet's source address so the answer reaches the socket the screen sent
		// from.
		deviceUdp.send(new DatagramPacket(uid, uid.length, asked.getSocketAddress()));
		waitUntil("the UID saved", () -> UID.equals(CGF.GetDeviceUID()));

		screen.findViewById(R.id.onekeyButtonConfig).performClick();
		waitUntil("the screen closed", screen::isFinishing); // after it started the host page
		assertEquals(HostPageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Exactly one Wi-Fi command, because the device answered "ok" and no resend was needed.
		assertEquals(1, wifiSent());
	}

	@Test
	public void connectTimeoutResendsAtMostThreeTimes() throws Exception {
		configure().findViewById(R.id.onekeyButtonConfig).performClick();
		waitUntil("the Wi-Fi sent", () -> wifiSent() == 1);
		// Four connect errors with code -13 are reported, yet only three resends may follow, so
		// the count must stop at 4.
		for (int i = 0; i < 4; i++) {
			RDTConnectUtil.error(-13);
		}
		waitUntil("three resends", () -> wifiSent() >= 4);
		// Runs pending main-thread work and pauses, so a fifth send, if any were made, would be
		// counted before the check.
		ShadowLooper.idleMainLooper();
		Thread.sleep(300);
		assertEquals(4, wifiSent());
	}

	@Test
	public void unansweredUidRequestIsSentAgainToTheUidPort() throws Exception {
		// Nothing answers the first broadcast. The screen is expected to ask again on the same
		// port and to save the UID from the answer to that second request.
		configure();
		DatagramPacket asked = new DatagramPacket(new byte[64], 64);
		waitUntil("the UID broadcast", () -> receive(deviceUdp, asked));
		DatagramPacket again = new DatagramPacket(new byte[64], 64); // after the 3 s wait for an answer
		waitUntil("the UID broadcast again", () -> receive(deviceUdp, again));
		assertEquals("w1-get-uid", new String(again.getData(), 0, again.getLength(), StandardCharsets.UTF_8));
		byte[] uid = (UID + UID + UID).getBytes(StandardCharsets.UTF_8);
		deviceUdp.send(new DatagramPacket(uid, uid.length, again.getSocketAddress()));
		waitUntil("the UID saved", () -> UID.equals(CGF.GetDeviceUID()));
	}

	@Test
	public void configureWithoutTypingAPasswordSendsNone() throws Exception {
		OneKeyConfigActivity screen = start(OneKeyConfigActivity.class);
		((EditText) screen.findViewById(R.id.onekeyEditName)).setText("Home");
		screen.findViewById(R.id.onekeyButtonConfig).performClick();
		assertEquals("at+wifi=Home,", device.awaitCommand("at+wifi=", 5000));
	}
}
