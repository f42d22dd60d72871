package com.tutk.IOTC;

/** Stands in for the P2P SDK's LAN search result, filled by IOTCAPIs.IOTC_Lan_Search2: the UID
 *  (20 bytes) and the name (exactly the bytes the device answered). */
public class st_LanSearchInfo2 {
	public byte[] UID;
	public byte[] DeviceName;
}
