/*
 * Checks that the splash screen picks its next screen from saved state: the guide on the first
 * start, the setup screen on the second, the host page once a device is paired, and the setup
 * screen again once "enterap" is saved as "1". Each step starts a fresh MainActivity, and routeOf
 * reads which activity it launched.
 */
package cn.meltazo.w1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import cn.meltazo.w1.entity.W1Device;
import cn.meltazo.w1.unit.CGF;

import org.junit.Test;

import testsupport.AppTest;

/** Job 1: the splash routes by what is saved. */
public class MainActivityTest extends AppTest {

	/**
	 * Waits because the launch happens only when the splash ends; peek leaves the intent queued,
	 * then get takes it.
	 */
	private static String routeOf(MainActivity splash) {
		waitUntil("the splash to end", () -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void routesFirstStartToGuideThenSetupThenHostPage() {
		assertEquals(PageGuideActivity.class.getName(), routeOf(start(MainActivity.class)));
		assertEquals(APDeviceActivity.class.getName(), routeOf(start(MainActivity.class)));
		pairedDevice();
		// Blanks the saved UID so the next check can show that the host-page route puts UID back.
		W1Device.getInstance().setUid("");
		assertEquals(HostPageActivity.class.getName(), routeOf(start(MainActivity.class)));
		assertEquals(UID, W1Device.getInstance().getUid());
		CGF.setSaveData("enterap", "1");
		assertEquals(APDeviceActivity.class.getName(), routeOf(start(MainActivity.class)));
	}
}
