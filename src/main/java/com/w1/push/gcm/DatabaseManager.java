package com.w1.push.gcm;

import android.content.Context;

import cn.meltazo.w1.unit.CGF;

import java.util.UUID;

/**
 * The phone's id at the push server and the host (udid): made once, then kept under "udid" in the
 * preferences file of CGF.
 */
public class DatabaseManager {

	public static synchronized String uid_Produce(Context context) {
		String udid = CGF.getSaveData("udid");
		if (udid.length() == 0) {
			udid = UUID.randomUUID().toString().replace("-", "");
			CGF.setSaveData("udid", udid);
		}
		return udid;
	}
}
