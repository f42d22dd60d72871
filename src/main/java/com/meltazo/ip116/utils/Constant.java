package com.meltazo.ip116.utils;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Process-wide state shared by the screens.
 */
public class Constant {

	/** 当前界面 (each screen sets itself on create and resume); the application until then */
	public static Context context;

	/** 应用是否在前台: true shows pushes as a dialog, false as a notification */
	public static boolean AppIsOpen = false;

	/** 摄像机热点的 SSID: the phone must be on this network to add a camera */
	public static final String AP_NAME = "IPCAM";

	/** 摄像机列表处于底部(添加摄像机)模式 */
	public static boolean SCROLLBOTTOM = false;

	/** 刚添加了新摄像机 */
	public static boolean ADD_NEW_DEVICE_SUCCESS = false;

	/** IOTC/AV 是否已初始化 */
	public static boolean INITIALIZE = false;

	/** 0: 摄像机列表在显示, -1: 其他界面 */
	public static int list = 0;

	/** 侧边栏当前显示的界面 */
	public static Fragment currentFragment;
}
