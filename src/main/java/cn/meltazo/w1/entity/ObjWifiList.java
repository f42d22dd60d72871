/*
 * Entry of three strings, SSID, Signal and Safe, exposed as public fields and through matching
 * getters and setters.
 */
package cn.meltazo.w1.entity;

public class ObjWifiList {

	public String SSID;
	public String Signal;
	public String Safe;

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String sSID) {
		SSID = sSID;
	}

	public String getSignal() {
		return Signal;
	}

	public void setSignal(String signal) {
		Signal = signal;
	}

	public String getSafe() {
		return Safe;
	}

	public void setSafe(String safe) {
		Safe = safe;
	}

}
