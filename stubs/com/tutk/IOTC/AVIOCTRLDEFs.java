package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Stands in for the P2P SDK's ioctrl definitions. Payloads are laid out like the device's C
 * structs: ints little-endian (the Wi-Fi list reply has its count in byte 0), text in fixed
 * NUL-padded fields. Each request builder gives exactly the length its caller sends:
 * channel requests 8 (int channel, a value byte, 3 reserved), plain requests 4 or 8 zeros,
 * set Wi-Fi 76 (ssid 32, password 32, mode, enctype, 10 reserved), set password 64 (old 32,
 * new 32), time zone 268 (int size, int supported, int GMT difference, zone name 256).
 * The Wi-Fi list reply (IOTYPE_USER_IPCAM_LISTWIFIAP_RESP) is a count byte, 3 bytes, then
 * 36-byte SWifiAp records.
 */
public class AVIOCTRLDEFs {
	public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_REQ = 0x340;
	public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_RESP = 0x341;
	public static final int IOTYPE_USER_IPCAM_SETWIFI_REQ = 0x342;
	public static final int IOTYPE_USER_IPCAM_SETWIFI_RESP = 0x343;

	static ByteBuffer struct(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** int channel, one value byte, 3 reserved. */
	static byte[] channel(int channel, byte value) {
		return struct(8).putInt(channel).put(value).array();
	}

	static byte[] text(byte[] b, int size) {
		return Arrays.copyOf(b, size);
	}

	public static class SMsgAVIoctrlAVStream {
		public static byte[] parseContent(int channel) {
			return channel(channel, (byte) 0);
		}
	}

	public static class SMsgAVIoctrlListWifiApReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlGetWifiReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlSetWifiReq {
		public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
			return struct(76).put(text(ssid, 32)).put(text(password, 32)).put(mode).put(enctype).array();
		}
	}

	public static class SMsgAVIoctrlGetStreamCtrlReq {
		public static byte[] parseContent(int channel) {
			return channel(channel, (byte) 0);
		}
	}

	public static class SMsgAVIoctrlSetStreamCtrlReq {
		public static byte[] parseContent(int channel, byte quality) {
			return channel(channel, quality);
		}
	}

	public static class SMsgAVIoctrlGetVideoModeReq {
		public static byte[] parseContent(int channel) {
			return channel(channel, (byte) 0);
		}
	}

	public static class SMsgAVIoctrlSetVideoModeReq {
		public static byte[] parseContent(int channel, byte mode) {
			return channel(channel, mode);
		}
	}

	public static class SMsgAVIoctrlGetEnvironmentReq {
		public static byte[] parseContent(int channel) {
			return channel(channel, (byte) 0);
		}
	}

	public static class SMsgAVIoctrlSetEnvironmentReq {
		public static byte[] parseContent(int channel, byte mode) {
			return channel(channel, mode);
		}
	}

	public static class SMsgAVIoctrlSetPasswdReq {
		public static byte[] parseContent(String oldPassword, String newPassword) {
			Charset utf8 = Charset.forName("UTF-8");
			return struct(64).put(text(oldPassword.getBytes(utf8), 32)).put(text(newPassword.getBytes(utf8), 32)).array();
		}
	}

	public static class SMsgAVIoctrlGetAudioOutFormatReq {
		public static byte[] parseContent() {
			return new byte[8];
		}
	}

	public static class SMsgAVIoctrlTimeZone {
		public static byte[] parseContent(int cbSize, int isSupportTimeZone, int gmtDiff, byte[] timeZone) {
			return struct(268).putInt(cbSize).putInt(isSupportTimeZone).putInt(gmtDiff).put(text(timeZone, 256)).array();
		}
	}

	public static class SMsgAVIoctrlGetSupportStreamReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	/** One 36-byte record of the Wi-Fi list reply: SSID 0-31 (NUL-ended), mode 32, enctype 33,
	 *  signal 34, status 35. */
	public static class SWifiAp {
		public byte[] ssid;
		public byte mode, enctype, signal, status;

		public SWifiAp(byte[] data) {
			int end = 0;
			while (end < 32 && data[end] != 0) end++;
			ssid = Arrays.copyOf(data, end);
			mode = data[32];
			enctype = data[33];
			signal = data[34];
			status = data[35];
		}

		public String getSsid() {
			return new String(ssid, Charset.forName("UTF-8"));
		}

		public byte getSignal() {
			return signal;
		}
	}
}
