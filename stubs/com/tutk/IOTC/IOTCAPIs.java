package com.tutk.IOTC;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the IOTC API of the P2P SDK (a native library). A session is one TCP connection
 * to the device at the system property "iotc.device" ("host:port", default 127.0.0.1:32100),
 * whatever the UID; the UID is only kept with the session, and the servers given to
 * IOTC_Initialize are never contacted. Session ids are the lowest free number from 0.
 * Codes: -19 connection refused (device not online), -13 connect timeout, -14 no such session,
 * -22 session closed by the device. The initialize calls only answer 0; a session ends only
 * with IOTC_Session_Close.
 * LAN search: a short connection of its own to the same address sends a frame (see AVAPIs) of
 * type 1 with no payload; the device answers with a frame of type 1 whose payload is its UID
 * (20 bytes) followed by its name (UTF-8, the rest of the payload). No answer: an empty array.
 */
public class IOTCAPIs {
	static final List<Session> sessions = new ArrayList<Session>();

	public static int IOTC_Initialize(int udpPort, String server1, String server2, String server3, String server4) {
		return 0;
	}

	public static int IOTC_Initialize2(int udpPort) {
		return 0;
	}

	public static int IOTC_DeInitialize() {
		return 0;
	}

	public static int IOTC_Get_SessionID() {
		synchronized (sessions) {
			int sid = sessions.indexOf(null);
			if (sid < 0) {
				sid = sessions.size();
				sessions.add(null);
			}
			sessions.set(sid, new Session());
			return sid;
		}
	}

	public static int IOTC_Connect_ByUID(String uid) {
		return IOTC_Connect_ByUID_Parallel(uid, IOTC_Get_SessionID());
	}

	public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
		Session s = session(sid);
		if (s == null || s.socket != null) {
			return -14;
		}
		s.uid = uid;
		try {
			s.open(connect(20000));
			return sid;
		} catch (IOException e) {
			IOTC_Session_Close(sid);
			return e instanceof SocketTimeoutException ? -13 : -19;
		}
	}

	public static int IOTC_Session_Check(int sid, St_SInfo info) {
		Session s = session(sid);
		if (s == null || s.socket == null) {
			return -14;
		}
		if (s.eof) {
			return -22;
		}
		info.Mode = 2;
		info.RemoteIP = s.socket.getInetAddress().getHostAddress().getBytes();
		info.RemotePort = s.socket.getPort();
		return 0;
	}

	public static void IOTC_Session_Close(int sid) {
		Session s = session(sid);
		if (s != null) {
			synchronized (sessions) {
				sessions.set(sid, null);
			}
			s.close();
		}
	}

	/** Channel 0 is the session's own; others are taken from 1 up and given back by avServExit. */
	public static int IOTC_Session_Get_Free_Channel(int sid) {
		Session s = session(sid);
		if (s == null) {
			return -14;
		}
		synchronized (s) {
			for (int i = 1; i < s.channels.length; i++) {
				if (!s.channels[i]) {
					s.channels[i] = true;
					return i;
				}
			}
		}
		return -1;
	}

	public static st_LanSearchInfo2[] IOTC_Lan_Search2(int[] num, int timeoutMs) {
		num[0] = 0;
		Socket so = null;
		try {
			so = connect(timeoutMs);
			so.setSoTimeout(timeoutMs);
			DataOutputStream out = new DataOutputStream(so.getOutputStream());
			out.writeInt(1);
			out.writeInt(0);
			out.flush();
			DataInputStream in = new DataInputStream(so.getInputStream());
			int type = in.readInt();
			byte[] p = new byte[in.readInt()];
			in.readFully(p);
			if (type != 1 || p.length < 20) {
				return new st_LanSearchInfo2[0];
			}
			st_LanSearchInfo2 info = new st_LanSearchInfo2();
			info.UID = Arrays.copyOf(p, 20);
			info.DeviceName = Arrays.copyOfRange(p, 20, p.length);
			num[0] = 1;
			return new st_LanSearchInfo2[] { info };
		} catch (IOException e) {
			return new st_LanSearchInfo2[0];
		} finally {
			try {
				if (so != null) so.close();
			} catch (IOException e) {
			}
		}
	}

	static Socket connect(int timeoutMs) throws IOException {
		String[] a = System.getProperty("iotc.device", "127.0.0.1:32100").split(":");
		Socket so = new Socket();
		so.connect(new InetSocketAddress(a[0], Integer.parseInt(a[1])), timeoutMs);
		return so;
	}

	static Session session(int sid) {
		synchronized (sessions) {
			return sid >= 0 && sid < sessions.size() ? sessions.get(sid) : null;
		}
	}

	/** One connection; a daemon thread moves what arrives into buf, which readers take from. */
	static class Session {
		String uid;
		volatile Socket socket;
		DataOutputStream out;
		byte[] buf = new byte[4096];
		int len;
		volatile boolean eof, closed, rdt, av;
		boolean[] channels = new boolean[32];

		void open(Socket so) throws IOException {
			out = new DataOutputStream(so.getOutputStream());
			final InputStream in = so.getInputStream();
			socket = so;
			Thread t = new Thread("iotc-session") {
				public void run() {
					byte[] b = new byte[4096];
					try {
						for (int n; (n = in.read(b)) > 0; ) {
							synchronized (Session.this) {
								if (len + n > buf.length) buf = Arrays.copyOf(buf, 2 * (len + n));
								System.arraycopy(b, 0, buf, len, n);
								len += n;
								Session.this.notifyAll();
							}
						}
					} catch (IOException e) {
					}
					synchronized (Session.this) {
						eof = true;
						Session.this.notifyAll();
					}
				}
			};
			t.setDaemon(true);
			t.start();
		}

		/** Waits until n bytes have come: false on timeout, end of stream or close. */
		synchronized boolean await(int n, long timeoutMs) {
			long end = System.currentTimeMillis() + timeoutMs;
			for (long left = timeoutMs; len < n && !eof && !closed && left > 0; left = end - System.currentTimeMillis()) {
				try {
					wait(left);
				} catch (InterruptedException e) {
					return false;
				}
			}
			return len >= n;
		}

		synchronized byte[] take(int n) {
			byte[] r = Arrays.copyOf(buf, n);
			System.arraycopy(buf, n, buf, 0, len - n);
			len -= n;
			return r;
		}

		/** Writes the bytes as they are (type < 0) or as one frame of that type. */
		boolean write(int type, byte[] b, int n) {
			try {
				synchronized (out) {
					if (type >= 0) {
						out.writeInt(type);
						out.writeInt(n);
					}
					out.write(b, 0, n);
					out.flush();
				}
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		void close() {
			synchronized (this) {
				closed = true;
				notifyAll();
			}
			try {
				if (socket != null) socket.close();
			} catch (IOException e) {
			}
		}
	}
}
