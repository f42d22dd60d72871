package testsupport;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import cn.meltazo.w1.entity.W1Device;
import cn.meltazo.w1.moudle.RDTConnectUtil;
import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.unit.MeltazoDialog;
import cn.meltazo.w1.utils.ThreadPoolUtil;

import com.tutk.IOTC.IOTCAPIs;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Base of the app's tests: plays the alarm host on the loopback port that surefire gives the P2P
 * stand-in (iotc.device), starts each test with a fresh device link (the app keeps it in static
 * fields, which outlive one test), and waits for the app's background threads by idling the main
 * looper until a condition holds, with a bound.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The port of surefire's iotc.device (127.0.0.1:32100; another may be given with -D). */
	public static final int DEVICE_PORT = Integer.parseInt(System.getProperty("iotc.device", "127.0.0.1:32100").split(":")[1]);
	public static final String UID = "ABCDEFGHJKLMNPQRSTU1";
	public static final String USER = "W1234";

	protected DevicePeer device;

	@Before
	public void startDevice() throws Exception {
		device = new DevicePeer(DEVICE_PORT, false);
		resetLink();
	}

	@After
	public void stopDevice() throws Exception {
		RDTConnectUtil.boolRecive = false;
		device.close();
		awaitLinkDown();
		resetLink();
		// The busy dialogs are static: one left showing would be dismissed in a later test's looper.
		MeltazoDialog.showUploading.close();
		MeltazoDialog.showUploading.close_host();
		// The busy dialog's 30 s watchdog would report a timeout into a later test.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().endsWith("MeltazoDialog$MyThread")) {
				thread.interrupt();
			}
		}
	}

	/**
	 * The app's reader sees the device close and tears the link down on a pool thread, using the
	 * ids of W1Device when it runs: let that end here, or it would close the next test's link.
	 */
	private static void awaitLinkDown() throws InterruptedException {
		Thread reader = RDTConnectUtil.getInstance().threadRecive;
		if (reader != null) reader.join(5000);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolUtil.getThreadPool();
		for (long end = System.currentTimeMillis() + 5000; pool != null && pool.getActiveCount() > 0
				&& System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
		}
	}

	private static void resetLink() {
		RDTConnectUtil.setAcceptDataListener(null);
		RDTConnectUtil.setRDTconnectLintener(null);
		RDTConnectUtil.boolInit = true;
		RDTConnectUtil.ms_nIOTCInit = -1;
		RDTConnectUtil.ms_nRDTInit = -1;
		W1Device.getInstance().setSessionId(-1);
		W1Device.getInstance().setChannelId(-1);
		for (int sid = 0; sid < 64; sid++) IOTCAPIs.IOTC_Session_Close(sid); // sessions a test left open
	}

	/** Saves a set-up device (UID and user ID), as after the device setup. */
	protected static void pairedDevice() {
		CGF.SaveDeviceUID(UID);
		CGF.SaveUserId(USER);
		W1Device.getInstance().setUid(UID);
	}

	/** Idles the main looper (its clock moving on in small steps) until the condition holds. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		return controller.setup().get();
	}
}
