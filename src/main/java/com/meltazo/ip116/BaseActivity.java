/*
 * Base activity whose lifecycle hooks keep global app state and the passcode relock in step.
 * onCreate points Constant.context at this screen, registers it with the Meltazo singleton, and
 * starts the wifi and screen observers. The static flags Constant.AppIsOpen, isScreenOn and
 * Meltazo.userLeftApp are shared by every subclass instance. A relock happens on screen-off after
 * a screen-on, or on restart after the user left the app. In either case, when the saved PassONOFF
 * is "1" or "2", it writes "2" and opens PassActivity with ONOFF "2".
 */
package com.meltazo.ip116;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.meltazo.w1.PassActivity;
import cn.meltazo.w1.unit.CGF;

import com.meltazo.ip116.screenLock.ScreenObserver;
import com.meltazo.ip116.screenLock.WifiChangeRecieve;
import com.meltazo.ip116.utils.Constant;

/**
 * Every screen extends this, so each one registers itself with Meltazo, watches screen and wifi
 * state, and may ask for the passcode again.
 */
public class BaseActivity extends Activity {
	protected Activity context;
	protected Meltazo meltazo;
	protected final String TAG = getClass().getSimpleName();
	private ScreenObserver mScreenObserver;// 监听锁屏
	/**
	 * Static, so one value is shared by all screens. Only the screen-on callback sets it true, so
	 * a screen-off that arrives without a prior screen-on is ignored.
	 */
	public static boolean isScreenOn = false;
	private WifiChangeRecieve mWifiChangeRecieve;//监听wifi状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate, onResume and onRestart set this true; onPause, onUserLeaveHint and screen-off
		// set it false.
		Constant.AppIsOpen = true; // 判断是否打开密码开关
		context = this;
		Constant.context =this;
		meltazo = Meltazo.getInstance();
		meltazo.addActivity(this);
		//register wifi receiver
		mWifiChangeRecieve = new WifiChangeRecieve(this);
		//register screen receiver
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

			@Override
			public void onScreenOn() {
				doSomethingOnScreenOn();
			}

			@Override
			public void onScreenOff() {
				doSomethingOnScreenOff();
			}
		});
	}

	private void doSomethingOnScreenOn() {

		System.out.println("Screen is on");
		isScreenOn = true;
	}

	private void doSomethingOnScreenOff() {

		// Clearing the flag below means that, of several instances that get the same screen-off,
		// only the first to run relocks.
		if (BaseActivity.isScreenOn) {
			Constant.AppIsOpen = false;
			System.out.println("Screen is off");
			isScreenOn = false;

			// Both "1" and "2" trigger the lock, and "2" is written back, so the stored value
			// stays "2" after any relock.
			if (CGF.getSaveData("PassONOFF").equals("1") || CGF.getSaveData("PassONOFF").equals("2")) {

				CGF.setSaveData("PassONOFF", "2");
				Intent intent = new Intent(Meltazo.getInstance(), PassActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ONOFF", "2");
				intent.putExtras(bundle);
				this.startActivity(intent);
				System.out.println("跳转----------------------》");
			}
		}
	}
	@Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so a later onRestart relocks only if onUserLeaveHint ran in
        // between.
        Meltazo.userLeftApp=false;
        Constant.context = this;
        Constant.AppIsOpen = true;
    }
	@Override
	public void onPause() {
		super.onPause();
		Constant.AppIsOpen = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mScreenObserver != null) {
			mScreenObserver.stopScreenStateUpdate();
		}
		// Both observers are stopped before the activity leaves the Meltazo list, so no callback
		// reaches a destroyed screen.
		if (mWifiChangeRecieve != null) {
			mWifiChangeRecieve.stopScreenStateUpdate();
		}
		meltazo.removeActivity(this);
		System.out.println("OnDestroy!!!");
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Constant.AppIsOpen = false; // 判断是否打开密码开关
		// The system calls this when the user moves the app to the background (for example with
		// Home); onRestart reads the flag afterwards.
		Meltazo.userLeftApp=true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Constant.AppIsOpen = true; // 判断是否打开密码开关
		// Returning from a dialog or from another screen of the app leaves userLeftApp false, so
		// no passcode is asked for.
		if (Meltazo.userLeftApp) {
			if (CGF.getSaveData("PassONOFF").equals("1") || CGF.getSaveData("PassONOFF").equals("2")) {
				CGF.setSaveData("PassONOFF", "2");
				Intent intent = new Intent(Meltazo.getInstance(), PassActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ONOFF", "2");
				intent.putExtras(bundle);
				this.startActivity(intent);
			}
		}
	}
}
