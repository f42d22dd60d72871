package com.JALLib;

/** Stands in for the JALLib native library: nothing is loaded, so there is nothing to release. */
public class JALLib_JNI {

	public static void JAL_UnInit() {
	}
}
