package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Stands in for the AV API of the P2P SDK (a native library). The AV channel of a session is its
 * TCP connection (see IOTCAPIs), and the index avClientStart2 gives is the session id.
 * Frames both ways: int type, int length, then length bytes (DataOutputStream, big-endian).
 * Login: a frame of type 0 whose payload is account, one 0 byte, password (UTF-8); the device
 * answers with a frame of type 0 whose 4-byte payload is a big-endian int: >= 0 accepted (the
 * index is returned), negative is returned as it is (-20009 wrong password). Frames of other
 * types met while waiting for it are dropped.
 * avSendIOCtrl sends one frame: the ioctrl type, then the first size bytes of the data (zeros
 * past its end); avRecvIOCtrl takes the next frame: its type into pnIOCtrlType[0], its payload
 * (cut to maxSize) into the buffer, and returns the count put there.
 * Codes: -20010 no such index (not logged in, stopped, or session closed), -20011 timeout,
 * -20015 closed by the device. Timeouts are in ms, as the callers use them.
 */
public class AVAPIs {

	public static int avInitialize(int maxChannels) {
		return maxChannels;
	}

	public static int avDeInitialize() {
		return 0;
	}

	public static int avClientStart2(int sid, String account, String password, long timeoutMs,
			int[] servType, int channel, int[] resend) {
		IOTCAPIs.Session s = IOTCAPIs.session(sid);
		if (s == null || s.socket == null) {
			return -20010;
		}
		byte[] login = (account + "\0" + password).getBytes(Charset.forName("UTF-8"));
		if (!s.write(0, login, login.length)) {
			return -20015;
		}
		int[] type = new int[1];
		byte[] answer = new byte[4];
		int n;
		do {
			n = recv(s, type, answer, 4, timeoutMs);
		} while (n >= 0 && type[0] != 0);
		if (n < 0) {
			return n;
		}
		int result = ByteBuffer.wrap(answer).getInt();
		if (result < 0) {
			return result;
		}
		s.av = true;
		return sid;
	}

	public static void avClientStop(int index) {
		IOTCAPIs.Session s = IOTCAPIs.session(index);
		if (s != null) {
			s.av = false;
		}
	}

	public static void avClientExit(int sid, int channel) {
	}

	public static void avServStop(int index) {
	}

	/** Gives back the channel IOTC_Session_Get_Free_Channel took. */
	public static void avServExit(int sid, int channel) {
		IOTCAPIs.Session s = IOTCAPIs.session(sid);
		if (s != null && channel > 0 && channel < s.channels.length) {
			synchronized (s) {
				s.channels[channel] = false;
			}
		}
	}

	public static int avSendIOCtrl(int index, int type, byte[] data, int size) {
		IOTCAPIs.Session s = client(index);
		if (s == null) {
			return -20010;
		}
		if (s.eof) {
			return -20015;
		}
		return s.write(type, Arrays.copyOf(data, size), size) ? 0 : -20015;
	}

	public static int avRecvIOCtrl(int index, int[] pnIOCtrlType, byte[] buf, int maxSize, int timeoutMs) {
		IOTCAPIs.Session s = client(index);
		if (s == null) {
			return -20010;
		}
		return recv(s, pnIOCtrlType, buf, maxSize, timeoutMs);
	}

	static IOTCAPIs.Session client(int index) {
		IOTCAPIs.Session s = IOTCAPIs.session(index);
		return s != null && s.av ? s : null;
	}

	/** Takes the next whole frame. */
	static int recv(IOTCAPIs.Session s, int[] type, byte[] buf, int maxSize, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		if (!s.await(8, timeoutMs)) {
			return s.closed ? -20010 : s.eof ? -20015 : -20011;
		}
		int length;
		synchronized (s) {
			length = ByteBuffer.wrap(s.buf, 4, 4).getInt();
		}
		if (!s.await(8 + length, end - System.currentTimeMillis())) {
			return s.closed ? -20010 : s.eof ? -20015 : -20011;
		}
		ByteBuffer frame = ByteBuffer.wrap(s.take(8 + length));
		type[0] = frame.getInt();
		frame.getInt();
		int n = Math.min(length, maxSize);
		frame.get(buf, 0, n);
		return n;
	}
}
