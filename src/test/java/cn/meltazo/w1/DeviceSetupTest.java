/*
 * A local TCP server bound to the access point's port answers w1-get-uid with UID. It is started
 * in @Before and closed in @After, which makes accept() throw and ends its thread. Tests drive the
 * guide and setup screens, then check the commands the peer recorded, the IDs saved through CGF
 * and the notices shown. uidAsked tells whether a run stopped before or after asking the access
 * point for the UID.
 */
package cn.meltazo.w1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import cn.meltazo.w1.net.UDPUtil;
import cn.meltazo.w1.unit.CGF;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AppTest;
import testsupport.PushServer;

/**
 * Jobs 2 (guide), 3 (manual device setup) and 4 (the device's Wi-Fi list), and the setup's error
 * rules. The device's access point is played on 127.0.0.1:18924 (w1.ap.ip): it answers
 * "w1-get-uid" with its UID; the rest goes over RDT to the peer of AppTest.
 */
public class DeviceSetupTest extends AppTest {
	private ServerSocket accessPoint;
	private final AtomicInteger uidAsked = new AtomicInteger();
	private volatile int uidCutAt; // > 0: the UID goes out in two writes, cut there

	@Before
	public void startAccessPoint() throws IOException {
		// a phone on Wi-Fi has DHCP data (the screen logs its netmask); Robolectric gives none
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
		accessPoint = new ServerSocket();
		// Lets each test bind the port again right after the previous test closed it.
		accessPoint.setReuseAddress(true);
		accessPoint.bind(new InetSocketAddress("127.0.0.1", UDPUtil.TCP_PORT));
		// Serves one connection at a time and reads one chunk of at most 64 bytes, so the request
		// must arrive in a single read.
		Thread t = new Thread(() -> {
			while (true) {
				try (Socket so = accessPoint.accept()) {
					byte[] b = new byte[64];
					int n = so.getInputStream().read(b);
					if (n > 0 && "w1-get-uid".equals(new String(b, 0, n, StandardCharsets.UTF_8))) {
						uidAsked.incrementAndGet();
						byte[] uid = UID.getBytes(StandardCharsets.UTF_8);
						// With a cut of 8, bytes 0-7 go first and are flushed, and the rest
						// follows after 200 ms; with a cut of 0 the UID goes in one write.
						if (uidCutAt > 0) {
							so.getOutputStream().write(uid, 0, uidCutAt);
							so.getOutputStream().flush();
							Thread.sleep(200);
						}
						so.getOutputStream().write(uid, uidCutAt, uid.length - uidCutAt);
					}
				} catch (IOException | InterruptedException e) {
					// Once the socket is closed the thread ends; any other error drops only that
					// connection.
					if (accessPoint.isClosed()) return;
				}
			}
		});
		// Daemon, so the thread never keeps the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	@After
	public void stopAccessPoint() throws IOException {
		accessPoint.close();
	}

	private String sent(String part) {
		// Waits for a command containing part and returns the first one.
		waitUntil(part + " sent to the device", () -> device.commands().stream().anyMatch(c -> c.contains(part)));
		return device.commands().stream().filter(c -> c.contains(part)).findFirst().get();
	}

	private static String notice() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	private static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** Config pressed with a Wi-Fi name and a password. */
	private static NetActivity configure(String password) {
		return configure(start(NetActivity.class), password);
	}

	/**
	 * Uses the activity's fields directly to fill in the form and press Config.
	 */
	private static NetActivity configure(NetActivity net, String password) {
		net.netTextWifi.setText("Home");
		net.netEditPass.setText(password);
		net.netBtnConfig.performClick();
		return net;
	}

	@Test
	public void guideMovesOnToDeviceSetup() {
		PageGuideActivity guide = start(PageGuideActivity.class);
		guide.findViewById(R.id.guideBtnStart).performClick();
		assertEquals(APDeviceActivity.class.getName(), started(guide));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void manualSetupSendsWifiToTheDeviceThenOpensHostPage() throws Exception {
		// The user ID query answers USER; the Wi-Fi command answers ok.
		device.reply("at+user=?", USER).reply("at+wifi=", "ok");
		APDeviceActivity first = start(APDeviceActivity.class);
		first.findViewById(R.id.apdeviceBtn).performClick();
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(APDirectionsActivity.class.getName(), next.getComponent().getClassName());
		APDirectionsActivity second = start(APDirectionsActivity.class, next);
		second.findViewById(R.id.apdirectionBtn).performClick();
		next = shadowOf(second).getNextStartedActivity();
		assertEquals(NetActivity.class.getName(), next.getComponent().getClassName());

		NetActivity net = start(NetActivity.class, next);
		// Opening the screen first launches the system Wi-Fi picker.
		assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(net).getNextStartedActivity().getAction());
		configure(net, "12345678");

		// The user ID query is sent bare, since no ID is known yet; the Wi-Fi command already
		// carries the ID it returned.
		assertEquals("at+user=?", sent("at+user="));
		assertEquals(USER + "at+wifi=Home,12345678", sent("at+wifi="));
		assertEquals(UID, CGF.GetDeviceUID());
		assertEquals(USER, CGF.GetUserID());
		awaitClosed(net);
		Intent host = shadowOf(net).getNextStartedActivity();
		assertEquals(HostPageActivity.class.getName(), host.getComponent().getClassName());
		// After a finished setup, flag is true and enterap is 0; the host page's Wi-Fi button test
		// shows enterap 1.
		assertTrue(host.getBooleanExtra("flag", false));
		assertEquals("0", CGF.getSaveData("enterap"));
	}

	/** The screen waits 20 s (a thread's sleep, real time) before it opens the host page. */
	private static void awaitClosed(NetActivity net) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		// Idles every 100 ms so that what the waiting thread posts gets run; gives up after 30 s.
		while (!net.isFinishing() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		assertTrue("closed after the wait", net.isFinishing());
	}

	@Test
	public void setupOfAnotherDeviceRemovesTheOldOnesPushMappings() throws Exception {
		try (PushServer push = new PushServer()) {
			String old = "OLDUIDOLDUIDOLDUID99";
			// A different device was set up before, and its push registration flag is set.
			CGF.SaveDeviceUID(old);
			CGF.SaveRegIdFlag("1");
			device.reply("at+user=?", USER).reply("at+wifi=", "ok");
			awaitClosed(configure("12345678"));
			// Setting up the new device removes the old UID's mappings for both push kinds.
			push.await("cmd=rm_mapping", "os=android", "uid=" + old);
			push.await("cmd=rm_mapping", "os=baidu", "uid=" + old);
		}
	}

	@Test
	public void deviceWifiListFillsTheNameField() {
		// Entries are [name,signal]; the second name arrives with its non-ASCII letter as \x
		// bytes.
		device.reply("at+user=?", USER).reply("at+wifiList=?", "[Home,-45];[Caf\\xc3\\xa9,-70]");
		NetActivity net = start(NetActivity.class);
		net.SearChWifi.performClick();
		assertEquals(USER + "at+wifiList=?", sent("at+wifiList="));
		waitUntil("the list shown", () -> net.Listview.getVisibility() == View.VISIBLE);
		assertEquals(2, net.Listview.getAdapter().getCount());
		// Picking row 1 fills in the name and hides the list.
		shadowOf(net.Listview).performItemClick(1);
		ShadowLooper.idleMainLooper();
		assertEquals("Caf\u00e9", net.netTextWifi.getText().toString()); // UTF-8 bytes sent as \xHH
		assertEquals(View.GONE, net.Listview.getVisibility());
		// Picking a network sends nothing to the device.
		assertFalse(device.commands().stream().anyMatch(c -> c.contains("at+wifi=")));
	}

	@Test
	public void passwordOfOneToSevenCharactersIsRefused() {
		// Seven characters are refused before the UID is asked for; an empty password goes on (see
		// the no-network test), and eight characters are accepted.
		NetActivity net = configure("1234567");
		ShadowLooper.idleMainLooper();
		assertEquals(net.getString(R.string.password_wrong), notice());
		assertEquals(0, uidAsked.get());
	}

	@Test
	public void fullHostStopsTheSetup() {
		device.reply("at+user=?", "user_full");
		NetActivity net = configure("12345678");
		// On user_full, no user ID is saved and no Wi-Fi command is sent.
		waitUntil("the notice", () -> net.getString(R.string.yonghuzhanghuyiman).equals(notice()));
		assertEquals("", CGF.GetUserID());
		assertFalse(device.commands().stream().anyMatch(c -> c.contains("at+wifi=")));
	}

	@Test
	public void userErrorAsksTheUserIdAgainAndResends() {
		// The first at+wifi= answer is user_error: the ID is asked for again, W5678 comes back,
		// and the Wi-Fi command is resent with it.
		device.reply("at+user=?", USER, "W5678").reply("at+wifi=", "user_error", "wait");
		configure("12345678");
		assertEquals("W5678at+wifi=Home,12345678", sent("W5678at+wifi="));
		assertEquals(2, device.commands().stream().filter(c -> c.equals("at+user=?")).count());
		assertEquals("W5678", CGF.GetUserID());
	}

	@Test
	public void noNetworkReportsTheTimeoutNotice() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network the UID is still fetched once from the access point, but nothing
		// reaches the device.
		NetActivity net = configure("");
		waitUntil("the notice", () -> net.getString(R.string.useridmeihuoqu).equals(notice()));
		assertEquals(1, uidAsked.get());
		assertTrue(device.commands().isEmpty());
	}

	@Test
	public void uidThatComesInTwoPiecesIsJoined() {
		// The UID arrives in two writes, eight bytes first.
		uidCutAt = 8;
		device.reply("at+user=?", USER).reply("at+wifi=", "wait");
		configure("12345678");
		assertEquals(USER + "at+wifi=Home,12345678", sent("at+wifi="));
		assertEquals(UID, CGF.GetDeviceUID());
	}
}
