/*
 * Builds the camera main screen and keeps process-wide state in Constant pointed at it. onCreate
 * wires the title-bar buttons, places the side menu and the camera list, resets the list and
 * add-mode flags, and starts IOTC and AV initialisation on a background thread. The lifecycle
 * methods keep Constant.context and Constant.AppIsOpen current, and onDestroy undoes the Wi-Fi
 * receiver and the registration with Meltazo. The public methods let other code swap the content,
 * close the menu, mark the camera list again and show or hide the title and the folder button.
 */
package com.meltazo.ip116.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.meltazo.w1.R;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.fragment.FragmentDeviceListView;
import com.meltazo.ip116.fragment.FragmentMyFolder;
import com.meltazo.ip116.fragment.LeftSlidingMenuFragment;
import com.meltazo.ip116.module.AV_Method;
import com.meltazo.ip116.module.IOTC_Method;
import com.meltazo.ip116.screenLock.WifiChangeRecieve;
import com.meltazo.ip116.utils.Constant;

/**
 * Camera main screen: the side menu (LeftSlidingMenuFragment, hidden until the title bar's
 * menu button opens it) beside the content, which starts on the camera list. IOTC and AV are
 * initialised here; the menu's exit de-initialises them.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private View fl_left_menu, tv_main_title, btn_folder_choose, btn_menu;
	private LeftSlidingMenuFragment menuFragment;
	private WifiChangeRecieve mWifiChangeRecieve;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_main);
		// Set again in onResume, because another screen may have taken Constant.context in
		// between.
		Constant.context = this;
		Meltazo.getInstance().addActivity(this);
		// The receiver registers itself in its constructor, so onDestroy must unregister it
		// exactly once.
		mWifiChangeRecieve = new WifiChangeRecieve(this);

		fl_left_menu = findViewById(R.id.fl_left_menu);
		tv_main_title = findViewById(R.id.tv_main_title);
		btn_folder_choose = findViewById(R.id.btn_folder_choose);
		btn_menu = findViewById(R.id.btn_menu);
		btn_menu.setOnClickListener(this);
		btn_folder_choose.setOnClickListener(this);

		// A fresh start always opens on the camera list, not on the add page left over from an
		// earlier visit.
		Constant.list = 0;
		Constant.SCROLLBOTTOM = false;
		menuFragment = new LeftSlidingMenuFragment();
		Fragment list = new FragmentDeviceListView();
		// onClick uses this to decide whether the folder button has a folder fragment to act on.
		Constant.currentFragment = list;
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_left_menu, menuFragment)
				.replace(R.id.fl_content, list).commit();
		hideMainTitle();

		// AVInitialize runs after initIOTC on the same thread, so AV never starts before IOTC;
		// neither call blocks the UI thread.
		new Thread(new Runnable() {
			public void run() {
				IOTC_Method.getInstance().initIOTC();
				AV_Method.getTnstance().AVInitialize();
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Constant.context = this;
		Constant.AppIsOpen = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on every pause, so the flag is true only while this screen is in front.
		Constant.AppIsOpen = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWifiChangeRecieve.stopScreenStateUpdate();
		Meltazo.getInstance().removeActivity(this);
	}

	public void onClick(View v) {
		if (v == btn_menu) {
			// Toggles between VISIBLE and GONE; with GONE the content takes the whole width.
			fl_left_menu.setVisibility(fl_left_menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (v == btn_folder_choose && Constant.currentFragment instanceof FragmentMyFolder) {
			((FragmentMyFolder) Constant.currentFragment).chooseFolder();
		}
	}

	/** Puts fragment in the content and closes the menu. */
	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
		fl_left_menu.setVisibility(View.GONE);
	}

	/** Closes the menu; the camera list re-reads its mode (add mode or list). */
	public void showContent() {
		fl_left_menu.setVisibility(View.GONE);
		// Asks the manager rather than Constant.currentFragment, so the refresh reaches the
		// fragment actually shown.
		Fragment content = getSupportFragmentManager().findFragmentById(R.id.fl_content);
		if (content instanceof FragmentDeviceListView) {
			((FragmentDeviceListView) content).refresh();
		}
	}

	/** After a camera was added: the menu marks the camera list again. */
	public void showDeviceList() {
		// 0 is the "camera list showing" value of Constant.list.
		Constant.list = 0;
		menuFragment.showDeviceListView();
	}

	public void showMainTitle() {
		tv_main_title.setVisibility(View.VISIBLE);
	}

	public void hideMainTitle() {
		tv_main_title.setVisibility(View.INVISIBLE);
	}

	public void showFolderChoose() {
		btn_folder_choose.setVisibility(View.VISIBLE);
	}

	public void hideFolderChoose() {
		btn_folder_choose.setVisibility(View.GONE);
	}
}
