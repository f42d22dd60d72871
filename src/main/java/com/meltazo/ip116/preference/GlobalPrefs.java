package com.meltazo.ip116.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Camera settings in their own preferences file "ip116": the last AV channel and IOTC session
 * of each camera (by device ID, -1 when unknown) and the app-lock switch.
 */
public class GlobalPrefs {
	private final SharedPreferences sp;

	private GlobalPrefs(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("ip116", Context.MODE_PRIVATE);
	}

	public static GlobalPrefs getPreferences(Context context) {
		return new GlobalPrefs(context);
	}

	public void putDeviceChannel(String deviceId, int channel) {
		sp.edit().putInt("channel_" + deviceId, channel).commit();
	}

	public int getDeviceChannel(String deviceId) {
		return sp.getInt("channel_" + deviceId, -1);
	}

	public void putDeviceSession(String deviceId, int session) {
		sp.edit().putInt("session_" + deviceId, session).commit();
	}

	public int getDeviceSession(String deviceId) {
		return sp.getInt("session_" + deviceId, -1);
	}

	public void putAppLock(boolean lock) {
		sp.edit().putBoolean("app_lock", lock).commit();
	}
}
