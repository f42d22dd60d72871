package com.meltazo.ip116.utils;

import android.widget.Toast;

import com.meltazo.ip116.Meltazo;

/** Short toasts on the application context (called on the UI thread). */
public class ToastUtil {

	public static void showToast(int resId) {
		Toast.makeText(Meltazo.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String text) {
		Toast.makeText(Meltazo.getInstance(), text, Toast.LENGTH_SHORT).show();
	}
}
