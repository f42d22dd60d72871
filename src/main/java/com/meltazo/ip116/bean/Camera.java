/*
 * Holds one camera as a serializable bean. It carries identity and login fields, network address
 * fields, and connection handles. The IP, port, authority and video state are set here but have no
 * getters in this class.
 */
package com.meltazo.ip116.bean;

import java.io.Serializable;

/**
 * One camera: what the LAN search finds and what FileUtils saves in the camera list.
 * Session and channels are -1 until a connection is made.
 */
public class Camera implements Serializable {
	/**
	 * A fixed id lets a saved list still deserialize after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String deviceId;
	private String deviceName;
	private String devicePassword;
	private String deviceIP;
	private String devicePort;
	private boolean authority;
	/**
	 * -1 means no open session; the two channels below use the same -1 meaning.
	 */
	private int sessionId = -1;
	private int avChannel = -1;
	private int speakChannel = -1;
	private int videoState;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDevicePassword() {
		return devicePassword;
	}

	public void setDevicePassword(String devicePassword) {
		this.devicePassword = devicePassword;
	}

	public void setDeviceIP(String deviceIP) {
		this.deviceIP = deviceIP;
	}

	public void setDevicePort(String devicePort) {
		this.devicePort = devicePort;
	}

	public void setAuthority(boolean authority) {
		this.authority = authority;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public int getAvChannel() {
		return avChannel;
	}

	public void setAvChannel(int avChannel) {
		this.avChannel = avChannel;
	}

	public int getSpeakChannel() {
		return speakChannel;
	}

	public void setSpeakChannel(int speakChannel) {
		this.speakChannel = speakChannel;
	}

	public void setVideoState(int videoState) {
		this.videoState = videoState;
	}
}
