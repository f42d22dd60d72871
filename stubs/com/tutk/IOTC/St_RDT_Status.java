package com.tutk.IOTC;

/** Stands in for the P2P SDK's RDT channel status: bytes waiting to go out (always 0: writes are
 *  direct) and bytes come in but not read yet. Filled by RDTAPIs.RDT_Status_Check. */
public class St_RDT_Status {
	public int BufSizeInSendQueue;
	public int BufSizeInRecvQueue;
}
