package com.tutk.IOTC;

/**
 * Stands in for the RDT API of the P2P SDK (a native library). The RDT channel of a session is
 * its TCP connection (see IOTCAPIs), and its id is the session id. RDT_Write writes the bytes as
 * they are and returns their count; RDT_Read returns what has come (at most the size asked),
 * -10007 when nothing came within the timeout, -10010 when the device closed the connection.
 * -10008: no such channel (not created, destroyed, or its session closed); -14: no such session.
 */
public class RDTAPIs {

	public static int RDT_Initialize() {
		return 0;
	}

	public static int RDT_DeInitialize() {
		return 0;
	}

	public static int RDT_Create(int sid, int timeoutMs, int channel) {
		IOTCAPIs.Session s = IOTCAPIs.session(sid);
		if (s == null || s.socket == null) {
			return -14;
		}
		s.rdt = true;
		return sid;
	}

	public static int RDT_Destroy(int id) {
		IOTCAPIs.Session s = channel(id);
		if (s == null) {
			return -10008;
		}
		s.rdt = false;
		return 0;
	}

	public static int RDT_Write(int id, byte[] buf, int size) {
		IOTCAPIs.Session s = channel(id);
		if (s == null) {
			return -10008;
		}
		return s.write(-1, buf, size) ? size : -10010;
	}

	public static int RDT_Read(int id, byte[] buf, int size, int timeoutMs) {
		IOTCAPIs.Session s = channel(id);
		if (s == null) {
			return -10008;
		}
		boolean came = s.await(1, timeoutMs);
		synchronized (s) {
			if (s.closed || !s.rdt) {
				return -10008;
			}
			if (!came) {
				return s.eof ? -10010 : -10007;
			}
			byte[] b = s.take(Math.min(size, s.len));
			System.arraycopy(b, 0, buf, 0, b.length);
			return b.length;
		}
	}

	public static int RDT_Status_Check(int id, St_RDT_Status status) {
		IOTCAPIs.Session s = channel(id);
		if (s == null) {
			return -10008;
		}
		synchronized (s) {
			status.BufSizeInSendQueue = 0;
			status.BufSizeInRecvQueue = s.len;
		}
		return 0;
	}

	static IOTCAPIs.Session channel(int id) {
		IOTCAPIs.Session s = IOTCAPIs.session(id);
		return s != null && s.rdt ? s : null;
	}
}
