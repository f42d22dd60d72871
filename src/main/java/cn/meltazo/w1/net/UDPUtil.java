/*
 * Finds a device on the local Wi-Fi by UDP broadcast and passes what it answers to one shared
 * AcceptDataListener. Each getSend method takes the subnet broadcast address from getCurrentIP,
 * resets the shared counters, sends on a worker thread and starts a receive thread that polls with
 * a timeout. Every timeout or error in a receive loop rebroadcasts the last payload through
 * sendDataListener, so the round count also bounds the resends. A reply is matched by a text
 * marker, by a 60-character repeated UID, or by simply arriving on port 20004. All state is static
 * and shared between these threads.
 */
package cn.meltazo.w1.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.meltazo.ip116.utils.Constant;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * UDP 工具类
 * 因为访问的都是固定的设备和端口，所以我都可以定义成常量,
 * 需要设置时只要设置IP地址即可
 */
public class UDPUtil {
	
	/**
	 * DatagramSocket.receive discards the part of a longer datagram that doesn't fit this buffer.
	 */
	private static final int MAX_PACKAGE_LENGTH = 1024;
	/**
	 * getSendData and getSendData1 send here; getSendToGetUID uses 18923 instead.
	 */
	private static final int BROADCASTSENDPORT = 20003;
	private static final int BROADCASTACCEPTPORT = 20004;
	private static final int BROADCASTSENDPORT_FOR_RDT = 18923;//设置发送端口号==============================
	/**
	 * Timeout in milliseconds for the counted loops; with 5 rounds, a silent device costs about 15
	 * seconds and 5 resends.
	 */
	private static final int OUTTIME = 3000;
	/**
	 * getSend methods replace this with the subnet broadcast address whenever Wi-Fi is on, and the
	 * value then stays for later calls and resends.
	 */
	private static     String  BROADCASTINETADDRESS = "255.255.255.255";
	/**
	 * Round counter shared by receive and receiveW1(int).
	 */
	private static  int count = 0;
	private static  int portCount = 0;
	/**
	 * Stop flag for the unbounded receiveW1(): destory sets it and each send clears it.
	 */
	private static boolean isAccept = false; 
	/**
	 * A UID reply is three copies of a 20-character UID.
	 */
	private static final int W1_UID_LENGTH = 60;
	private static  String lastData; //最后一次发送的数据
	private static  int lastPort = BROADCASTSENDPORT; // the port lastData went to
	/**
	 * Every receive timeout or error goes through outTime to here and rebroadcasts lastData to
	 * the port it went to. A silent device therefore gets one resend per timeout.
	 */
	private static SendDataListener sendDataListener = new SendDataListener() {
		
		@Override
		public void error() {
			sendLastData();
			
		}
	};

	
	/**
	 * One socket on an ephemeral port both sends and, in receive and receiveW1, waits for replies
	 * on that same port.
	 */
	private static DatagramSocket udp;
	public static final String TCP_IP = System.getProperty("w1.ap.ip", "192.168.16.1"); // TCP连接IP设置-------------------------
	public static final int TCP_PORT = 18924; // TCP连接PORT设置-------------------------
	/**
	 * synchronized because send and receive threads can ask for it at once. It returns null if
	 * creation failed; callers then throw inside their catch-all and take the timeout path.
	 */
	private static synchronized DatagramSocket getDatagramSocket() {
		if (udp == null) {
			try {
				udp = new DatagramSocket();
			} catch (SocketException e) {
				log(e);
			}
		}
		return udp;
	}
	
	public interface AcceptDataListener{
		public void accept(String data);
	}
	
	private interface SendDataListener{
		public void error();
	}
	
	/**
	 * 摧毁自己
	 */
	public static void destory(){
		// Ends the unbounded receiveW1() loop; the next getDatagramSocket() call creates a new
		// socket.
		isAccept = true; 
		if (udp != null) {
			udp.close();
		}
		udp = null;
	}

	private static void send(final String ip,final int port,final byte[] b) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Recorded first so that a timeout in any receive loop resends this payload to
				// this port.
				lastData = new String(b);
				lastPort = port;
				try {
					isAccept = false;
					InetAddress inetAddress = InetAddress.getByName(ip);
					DatagramPacket dp = new DatagramPacket(b, b.length, inetAddress, port);
					System.out.println("发送的命令："+ new String(b));
					getDatagramSocket().send(dp);
				} catch (Exception e) {
					log(e);
				}
			}
		}).start();
		
	}
	
	private static DatagramSocket receUdp;
	
	/**
	 * The port is used only when the socket is first created; later calls return the existing
	 * socket whatever port is passed. The socket is created unbound so SO_REUSEADDR can be set
	 * before bind.
	 */
	private static DatagramSocket getDatagramSocket(int port){
		if (receUdp == null) {
			try {
				receUdp = new DatagramSocket(null);
				receUdp.setReuseAddress(true);
				receUdp.bind(new InetSocketAddress(port));
			} catch (SocketException e) {
				log(e);
			}
		}
		return receUdp;
	}
	//==========================start 【循环接收UDP数据】
	public static void receiveW1() {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Unbounded: runs until destory sets isAccept, resending lastData after each 500
				// ms timeout.
				while(!isAccept){
					System.out.println("次数："+count);
					try {
						byte[] recvBuf = new byte[MAX_PACKAGE_LENGTH];
						DatagramPacket recvPacket  = new DatagramPacket(recvBuf, recvBuf.length);
						getDatagramSocket().setSoTimeout(500);
						log("等待接收命令");
						getDatagramSocket().receive(recvPacket);
						// Only the received length is decoded, so the unused buffer bytes stay out
						// of data.
						String data = new String(recvPacket.getData(), 0, recvPacket.getLength());
						log("接收到的数据:"+ data);
						if (!"".equals(data.trim())&&data.trim().length()>0) {
							System.out.println("w1 UDP接收数据:"+data.trim());
							int length = data.length();
							log("length==" + length);
							if(length ==W1_UID_LENGTH ){
								// All three 20-character thirds must match; e.g.
								// ABCDEFGHIJKLMNOPQRST written three times yields that UID.
								if (data.substring(0, 20).equals(data.substring(20, 40))&&data.substring(0, 20).equals(data.substring(40, 60))) {
									String uid = data.substring(0, 20);
									// destory runs first, so isAccept stops the loop before the
									// listener is called.
									destory();
									accept(uid);
								}
								if (receUdp != null) {
									receUdp.close();
								}
								receUdp = null;
							}
						}
					} catch (Exception e) {
						outTime(sendDataListener);
						if (receUdp != null) {
							receUdp.close();
						}
						receUdp = null;
					}
				}
			}
		}).start();
	}
	//循环接收UDP数据
	private static void receiveW1(final int num){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// At most num rounds of OUTTIME; each timeout costs one round and one resend.
				while(count < num ){
					count ++;
					System.out.println("次数："+count);
					try {
						byte[] recvBuf = new byte[MAX_PACKAGE_LENGTH];
						DatagramPacket recvPacket  = new DatagramPacket(recvBuf, recvBuf.length);
						getDatagramSocket().setSoTimeout(OUTTIME);
						log("等待接收命令");
						getDatagramSocket().receive(recvPacket);
						String data = new String(recvPacket.getData(), 0, recvPacket.getLength());
						log("接收到的数据:"+ data);
						if (!"".equals(data.trim())&&data.trim().length()>0) {
							System.out.println("w1 UDP接收数据:"+data.trim());
							int length = data.length();
							log("length==" + length);
							if(length ==W1_UID_LENGTH ){
								if (data.substring(0, 20).equals(data.substring(20, 40))&&data.substring(0, 20).equals(data.substring(40, 60))) {
									// count is shared with receive() and reset by the getSend
									// methods; num ends this loop.
									count = num;
									String uid = data.substring(0, 20);
									destory();
									accept(uid);
								}
								if (receUdp != null) {
									receUdp.close();
								}
								receUdp = null;
							}
						}
					} catch (Exception e) {
						outTime(sendDataListener);
						if (receUdp != null) {
							receUdp.close();
						}
						receUdp = null;
					}
				} 
			}
		}).start();
	}
	
	/**
	 * @param num 接收多少次
	 */
	private static void receive(final int num){
		new Thread(new Runnable() {
			@Override
			public void run() {
				while(count < num ){
					count ++;
					System.out.println("次数："+count);
					try {
						byte[] recvBuf = new byte[MAX_PACKAGE_LENGTH];
						DatagramPacket recvPacket  = new DatagramPacket(recvBuf, recvBuf.length);
						getDatagramSocket().setSoTimeout(OUTTIME);
						log("等待接收命令");
						getDatagramSocket().receive(recvPacket);
						String data = new String(recvPacket.getData(), 0, recvPacket.getLength());
						if (!"".equals(data.trim())&&data.trim().length()>0) {
							System.out.println("UDP接收数据:"+data.trim());
							// A reply of 6 characters or fewer is ignored, and the next round
							// starts without a resend.
							if (data.length() > 6) {
								if (data.indexOf("CGW020SCUDP") >= 0) {
									// Setting count to 5 ends the loop when num is 5, as in
									// getSendData1.
									count = 5;
									accept(data.trim());
								} else if (data.indexOf("CGW020SC02") >= 0) {
									count = 5;
									// Trimmed characters 14 to 23 are appended to the first
									// marker; a trimmed reply shorter than 24 characters throws
									// here and takes the timeout path.
									String temp = data.trim().substring(14, 24);
									accept("CGW020SCUDP"+temp);
								}
								if (receUdp != null) {
									receUdp.close();
								}
								receUdp = null;
							}
						}
					} catch (Exception e) {
						outTime(sendDataListener);
						if (receUdp != null) {
							receUdp.close();
						}
						receUdp = null;
					}
				} 
			}
		}).start();
	}
	
	private static void receivePort(final int num){
		new Thread(new Runnable() {
			@Override
			public void run() {
				while(portCount < num ){
					portCount ++;
					System.out.println("次数："+portCount);
					try {
						byte[] recvBuf = new byte[MAX_PACKAGE_LENGTH];
						DatagramPacket recvPacket  = new DatagramPacket(recvBuf, recvBuf.length);
						// Listens on 20004 while the request goes to 20003. It uses its own
						// counter, portCount.
						getDatagramSocket(BROADCASTACCEPTPORT).setSoTimeout(OUTTIME);
						getDatagramSocket(BROADCASTACCEPTPORT).receive(recvPacket);
						String data = new String(recvPacket.getData(), 0, recvPacket.getLength());
						if (!"".equals(data.trim())&&data.trim().length()>0) {
							if (data.length() > 6) {
								// Any non-blank reply longer than 6 characters on this port is
								// accepted.
								portCount = 5;
								System.out.println("接收到数据port："+data.trim());
								accept(data.trim());
								if (receUdp != null) {
									receUdp.close();
								}
								receUdp = null;
							}
						}
					} catch (Exception e) {
						outTime(sendDataListener);
						if (receUdp != null) {
							receUdp.close();
						}
						receUdp = null;
					}
				} 
			}
		}).start();
	}
	// ============================end 【循环接收UDP数据】
	
	
	
	protected static void log(Object e) {
		System.out.println(e);
	}
	
	/**
	 * 设置发送的数据
	 */
	public static void getSendData(String str){
		
		// getCurrentIP returns "" when Wi-Fi is off; the previous broadcast address is then kept.
		String temp = getCurrentIP();
		if(!temp.equals("")){
			BROADCASTINETADDRESS = temp;
		}
		System.out.println("UDP------>"+BROADCASTINETADDRESS);
		// Both counters are shared, so resetting them also gives any loop still running from an
		// earlier call a fresh set of rounds.
		count = 0;
		portCount= 0;
		send(BROADCASTINETADDRESS, BROADCASTSENDPORT, str.getBytes());
		// Replies are read on port 20004, not on the sending socket.
		receivePort(5);
	}
	
	public static void getSendData1(String str){
		String temp = getCurrentIP();
		if(!temp.equals("")){
			BROADCASTINETADDRESS = temp;
		}
		System.out.println("UDP------>"+BROADCASTINETADDRESS);
		count = 0;
		portCount= 0;
		send(BROADCASTINETADDRESS, BROADCASTSENDPORT, str.getBytes());
		receive(5);
	}
	  
	  /**
	   * 获取W1的UID
	   */
	public static void getSendToGetUID(String str){

		String temp = getCurrentIP();
		if(!temp.equals("")){
			BROADCASTINETADDRESS = temp;
		}	
		count = 0;
		portCount= 0;
		// Here the receiver starts before the send, unlike the other getSend methods.
		receiveW1(6);
		// This first send takes its address from getCurrentIP() directly, while resends use
		// BROADCASTINETADDRESS.
		send(getCurrentIP(), BROADCASTSENDPORT_FOR_RDT, str.getBytes());
		System.out.println("getCurrentIP()---->"+getCurrentIP());

	}

	//获取手机当前网段的广播地址
	public static String getCurrentIP(){
		String ip;
		// Dereferences Constant.context, so it has to be non-null here.
		WifiManager wifimanage=(WifiManager)Constant.context.getSystemService(Context.WIFI_SERVICE);//获取WifiManager
        //检查wifi是否开启
        if(!wifimanage.isWifiEnabled()){
          ip = "";
        }else {
          WifiInfo wifiinfo = wifimanage.getConnectionInfo();
          int ipAddress=wifiinfo.getIpAddress();
          
          // getIpAddress holds the first octet in the low byte: e.g. 0x6410A8C0 reads 192.168.16,
          // and the last octet becomes 255 without looking at the netmask.
          ip = (ipAddress & 0xFF)+ "." + ((ipAddress >> 8 ) & 0xFF) + "." + ((ipAddress >> 16 ) & 0xFF)+ "."+255;
        } 
        return ip;
	}
	
	
	private static void sendLastData(){
		// lastData is set by the send thread, so a send must have run before this.
		send(BROADCASTINETADDRESS, lastPort, lastData.getBytes());
	}
	
	/**
	 * Called from every receive loop's catch block, receive timeouts included.
	 */
	public static void outTime(SendDataListener listener){
		if (listener !=null) {
			listener.error();
		}
	}
	
	/**
	 * One listener shared by all loops and by SocketConnect's TCP receiver; each setter call
	 * replaces it.
	 */
	public static AcceptDataListener acceptData;
	public static void setAcceptDataListener(AcceptDataListener acceptData){
		UDPUtil.acceptData = acceptData;
	}
	
	/**
	 * Runs on whichever receive thread found the reply, not on the main thread; does nothing when
	 * no listener is set.
	 */
	public static void accept(String str){
		if(acceptData != null){
			acceptData.accept(str);
		}
	}
}
