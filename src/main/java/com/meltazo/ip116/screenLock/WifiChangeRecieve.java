package com.meltazo.ip116.screenLock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.meltazo.w1.R;

import com.meltazo.ip116.utils.ToastUtil;

/**
 * Registered by each screen while it lives: when Wi-Fi is lost it shows the no-network notice.
 * The sticky state delivered at registration is not a change and is skipped.
 */
public class WifiChangeRecieve extends BroadcastReceiver {
	private Context context;

	public WifiChangeRecieve(Context context) {
		this.context = context;
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		if (isInitialStickyBroadcast()) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi == null || !wifi.isConnected()) {
			ToastUtil.showToast(R.string.wuwangqingjianchawangluo);
		}
	}

	public void stopScreenStateUpdate() {
		context.unregisterReceiver(this);
	}
}
