package testsupport;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Plays the alarm host (RDT) or the camera (AV) on 127.0.0.1:port, as the far end of the P2P
 * stand-in in stubs/com/tutk/IOTC (surefire points iotc.device at 127.0.0.1:32100). Every
 * connection is served on a daemon thread of its own, so the app may reconnect at any time;
 * close() stops it all, drop() only ends the open connections (the device goes away).
 * RDT: what the app writes is cut into commands at CRLF (a piece without CRLF, like "at+user=?",
 * is a command once nothing more comes for 200 ms). Each is recorded as sent (user ID prefix
 * too) and answered with the reply set by reply() for the longest prefix its part from "at+"
 * starts with (CRLF added); several replies are given in turn, the last one then repeating.
 * AV: frames of int type, int length, bytes (big-endian). Login (type 0) is answered with
 * login(result), default 0; search (type 1) with the UID (20 bytes) and name set by search();
 * an ioctrl frame with the frames set by ioctrl() for its type. All frames received are recorded.
 */
public class DevicePeer implements Closeable {
	/** A frame received or to send: its type and payload. */
	public record Frame(int type, byte[] data) {
	}

	private final boolean camera;
	private final ServerSocket server;
	private final Thread acceptor;
	private final List<Socket> open = new ArrayList<>();
	private final List<String> commands = new ArrayList<>();
	private final List<Frame> frames = new ArrayList<>();
	private final Map<String, LinkedList<String>> replies = new HashMap<>();
	private final Map<Integer, List<Frame>> answers = new HashMap<>();
	private volatile int loginResult;
	private volatile int latencyMs = 50; // as a network would: the app notes what it asked just after sending
	private volatile String uid, name;

	/** camera: AV frames instead of RDT text. */
	public DevicePeer(int port, boolean camera) throws IOException {
		this.camera = camera;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", port));
		acceptor = daemon(() -> {
			try {
				while (true) {
					Socket so = server.accept();
					synchronized (open) { open.add(so); }
					daemon(() -> {
						try {
							if (camera) serveAv(so); else serveRdt(so);
						} catch (IOException e) {
							// the app or drop() closed the connection
						} finally {
							drop(so);
						}
					});
				}
			} catch (IOException e) {
				// closed
			}
		});
	}

	public synchronized DevicePeer reply(String prefix, String... texts) {
		replies.put(prefix, new LinkedList<>(Arrays.asList(texts)));
		return this;
	}

	/**
	 * RDT: answers each command after this many ms, as a device over the network does (the app
	 * often sends first and notes what it asked right after).
	 */
	public DevicePeer latency(int ms) {
		latencyMs = ms;
		return this;
	}

	public DevicePeer login(int result) {
		loginResult = result;
		return this;
	}

	public DevicePeer search(String uid, String name) {
		this.name = name;
		this.uid = uid;
		return this;
	}

	/** Adds one frame sent back for each ioctrl frame of requestType. */
	public synchronized DevicePeer ioctrl(int requestType, int replyType, byte[] payload) {
		answers.computeIfAbsent(requestType, k -> new ArrayList<>()).add(new Frame(replyType, payload));
		return this;
	}

	/** The camera's Wi-Fi list reply: count byte, 3 bytes, 36-byte records (SSID, mode, enctype, signal, status). */
	public static byte[] wifiList(String... ssids) {
		ByteBuffer b = ByteBuffer.allocate(4 + 36 * ssids.length).put((byte) ssids.length).put(new byte[3]);
		for (String s : ssids) b.put(Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), 32)).put(new byte[] { 0, 0, 100, 0 });
		return b.array();
	}

	public synchronized List<String> commands() {
		return new ArrayList<>(commands);
	}

	public synchronized List<Frame> frames() {
		return new ArrayList<>(frames);
	}

	/** The first command containing part, waiting for it up to timeoutMs; null if none came. */
	public String awaitCommand(String part, long timeoutMs) throws InterruptedException {
		return (String) await(part, timeoutMs);
	}

	/** The first frame of that type, waiting for it up to timeoutMs; null if none came. */
	public Frame awaitFrame(int type, long timeoutMs) throws InterruptedException {
		return (Frame) await(type, timeoutMs);
	}

	private synchronized Object await(Object what, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		for (long left = timeoutMs; ; left = end - System.currentTimeMillis()) {
			for (String c : commands) if (what instanceof String && c.contains((String) what)) return c;
			for (Frame f : frames) if (what.equals(f.type())) return f;
			if (left <= 0) return null;
			wait(left);
		}
	}

	private void serveRdt(Socket so) throws IOException {
		InputStream in = so.getInputStream();
		OutputStream out = so.getOutputStream();
		ByteArrayOutputStream pending = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		while (true) {
			so.setSoTimeout(pending.size() > 0 ? 200 : 0);
			int n;
			try { n = in.read(b); } catch (SocketTimeoutException e) { n = 0; }
			if (n < 0) return;
			pending.write(b, 0, n);
			String text = new String(pending.toByteArray(), StandardCharsets.UTF_8);
			for (int end; (end = text.indexOf("\r\n")) >= 0 || (n == 0 && text.length() > 0); ) {
				if (end < 0) end = text.length();
				String answer = answer(text.substring(0, end));
				if (answer != null && latencyMs > 0) sleep(latencyMs);
				if (answer != null) out.write((answer.endsWith("\r\n") ? answer : answer + "\r\n").getBytes(StandardCharsets.UTF_8));
				text = text.substring(Math.min(end + 2, text.length()));
			}
			pending.reset();
			pending.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized String answer(String command) {
		commands.add(command);
		notifyAll();
		String key = command.substring(Math.max(0, command.indexOf("at+"))), best = null;
		for (String p : replies.keySet()) if (key.startsWith(p) && (best == null || p.length() > best.length())) best = p;
		if (best == null) return null;
		LinkedList<String> list = replies.get(best);
		return list.size() > 1 ? list.poll() : list.peek();
	}

	private void serveAv(Socket so) throws IOException {
		DataInputStream in = new DataInputStream(so.getInputStream());
		DataOutputStream out = new DataOutputStream(so.getOutputStream());
		while (true) {
			int type = in.readInt();
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			List<Frame> back = new ArrayList<>();
			synchronized (this) {
				frames.add(new Frame(type, data));
				notifyAll();
				byte[] n = name == null ? null : name.getBytes(StandardCharsets.UTF_8);
				if (type == 0) back.add(new Frame(0, ByteBuffer.allocate(4).putInt(loginResult).array()));
				else if (type == 1 && uid != null) back.add(new Frame(1, ByteBuffer.allocate(20 + n.length)
						.put(Arrays.copyOf(uid.getBytes(StandardCharsets.UTF_8), 20)).put(n).array()));
				else if (answers.containsKey(type)) back.addAll(answers.get(type));
			}
			for (Frame f : back) { out.writeInt(f.type()); out.writeInt(f.data().length); out.write(f.data()); }
			out.flush();
		}
	}

	/** RDT: writes raw text, as it is, to the open connections (e.g. one reply in two pieces). */
	public void send(String raw) throws IOException {
		synchronized (open) {
			for (Socket so : open) so.getOutputStream().write(raw.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Ends the open connections, as a device going away; new ones are still accepted. */
	public void drop() {
		synchronized (open) { new ArrayList<>(open).forEach(this::drop); }
	}

	private void drop(Socket so) {
		try { so.close(); } catch (IOException e) { }
		synchronized (open) { open.remove(so); }
	}

	/** Returns once the port is free again (the next test may bind it). */
	public void close() throws IOException {
		server.close();
		drop();
		try { acceptor.join(2000); } catch (InterruptedException e) { }
	}

	private static void sleep(int ms) throws IOException {
		try { Thread.sleep(ms); } catch (InterruptedException e) { throw new IOException(e); }
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "device-peer");
		t.setDaemon(true);
		t.start();
		return t;
	}
}
