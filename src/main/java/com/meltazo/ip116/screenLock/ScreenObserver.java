/*
 * Reports screen on and off to one listener through a broadcast receiver registered on request.
 * stopScreenStateUpdate unregisters it.
 */
package com.meltazo.ip116.screenLock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Tells its listener when the screen goes on or off. On request it reports the current state
 * at once (on, while the screen is on), then each change.
 */
public class ScreenObserver {
	private Context context;
	private ScreenStateListener listener;
	private BroadcastReceiver receiver;

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}

	public ScreenObserver(Context context) {
		this.context = context;
	}

	public void requestScreenStateUpdate(ScreenStateListener screenStateListener) {
		listener = screenStateListener;
		// A fresh receiver is made on each request; the field keeps only the latest one for
		// stopScreenStateUpdate.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
					listener.onScreenOn();
				} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
					listener.onScreenOff();
				}
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Registering before reading the power state means a change between the two steps is still
		// delivered, at worst twice.
		context.registerReceiver(receiver, filter);
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (pm.isScreenOn()) {
			listener.onScreenOn();
		} else {
			listener.onScreenOff();
		}
	}

	public void stopScreenStateUpdate() {
		// The null check makes a second stop, or a stop before any request, do nothing instead of
		// failing in unregisterReceiver.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
