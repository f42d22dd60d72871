package cn.meltazo.w1.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketConnect {
	public static Socket socket;
	public  static InetSocketAddress isa;
	public static DataOutputStream outputStream;
	public static DataInputStream inputStream;
	public static DatagramSocket Ds1;
	static  DatagramPacket Dp1;
	public static  boolean udpflag = true; //udp接收循环标记
	public static  boolean tcpflag= true;  //TCP接收循环标记

	static Thread udpthread=null;
	static Thread tcpthread=null;

	public void TcpConnect(){
		// Any earlier connection is dropped first, so each call opens a fresh socket and receive
		// thread.
		Close();
		if (socket == null) {
			try {
				socket = new Socket();
				isa = new InetSocketAddress(UDPUtil.TCP_IP, UDPUtil.TCP_PORT);
				System.out.println(UDPUtil.TCP_IP);
				System.out.println(UDPUtil.TCP_PORT);
				socket.connect(isa,2000);
				System.out.println("11111111111");
				inputStream = new DataInputStream(socket.getInputStream());
				outputStream = new DataOutputStream(socket.getOutputStream());
				tcpflag=true;
				tcpthread = new Thread(TcpRecieve);
				tcpthread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This runs even when connect failed. The socket then exists but is not connected, so
		// TcpSend sends nothing.
		TcpSend("w1-get-uid");


	}

	public static void Close() {
		try {
			if (socket != null) {
				socket.close();
				socket = null;
				// Clearing the flag stops the receive loop. Closing the socket makes its blocked
				// read throw, which ends the loop too.
				tcpflag=false;
				tcpthread = null;
			}
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		} catch (Exception e) {
		 
		}
	}

	public static void  TcpSend(String SendData) {
		 
		if (socket != null && socket.isConnected()) {

			try {
				// Sent as raw bytes in the default charset, with no terminator or length prefix.
				outputStream.write(SendData.getBytes(), 0, SendData.getBytes().length);
				System.out.println("SendData====="+SendData);

			} catch (IOException e) {

				e.printStackTrace();
			}

		}
		 
	}

	// ============================ start 【循环接收TCP数据】
	private static Runnable TcpRecieve = new Runnable() {
		@Override
		public void run() {

			String uid = "";
			while(tcpflag) {
				byte bytes[] = new byte[1024];
				try {
					if (inputStream != null) {
						int len = inputStream.read(bytes, 0,bytes.length);

						String text = new String(bytes);
						if (len==-1){
							Close();
							// connection closed by the peer, nothing to parse
							break;
						}
						// new String(bytes) covers the whole 1024-byte buffer. trim() strips the
						// trailing NUL padding. The reply may come in pieces: they are joined until
						// 20 characters have come, and the UID is the first 20.
						uid += text.trim();
						if (uid.length() < 20) {
							continue;
						}
						uid = uid.substring(0,20);
						UDPUtil.accept(uid);
						// Only one reply is read per connection. Close clears tcpflag, which ends
						// this loop.
						Close();
					}
				} catch (IOException e) {
					// Also reached when a later TcpConnect closed this thread's socket: end here and
					// leave tcpflag, which may already be set for the new receive thread.
					break;
				}

			} 
		}
	};
	// ============================end 【循环接收TCP数据】


}
