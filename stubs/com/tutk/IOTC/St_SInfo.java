package com.tutk.IOTC;

/** Stands in for the P2P SDK's session info, filled by IOTCAPIs.IOTC_Session_Check: mode 2
 *  (LAN), the device's address as text bytes, and its port. */
public class St_SInfo {
	public int Mode;
	public byte[] RemoteIP;
	public int RemotePort;
}
