/*
 * Shared static constants and flags read across the app: string keys, two port numbers, a line
 * terminator, a reply timeout and mutable booleans and ints. Fields from bool onward are not
 * final, so any class can change them, and the new value is seen everywhere at once. MeltazoDialog
 * ties two of them together: its watchdog sleeps OUTTIME and then acts only while awaitingReply is
 * true.
 */
package cn.meltazo.w1.unit;

public class CG {
	public static final String EMAIL="EMAIL";
	public static final String TEMPNET="TEMPNET";
	public static final String MINGLing="5555";
	public static final String YUMING="www.push-server.example";
	/**推送应用程序ID */
	public static final String ChannelId = "channel_id";
	/**推送程序设备ID */
	public static final String UserId = "user_id";
	public static final String IP="172.16.1.103";
	public static final int PORT_NEI=20003;
	public static final int PORT=30017;
	public static final String TOUC="CGW020CS";
	public static final String TOUS="CGW020SC";
	public static final String START="START";
	public static final String PassONOFF="PassONOFF";
	/**
	 * Carriage return followed by line feed.
	 */
	public static final String WEI="\r\n";
	public static final String androidType="1";
	/**
	 * Milliseconds: 30 * 1000 = 30000, the time MeltazoDialog's watchdog sleeps before it checks
	 * awaitingReply and the uploading dialog.
	 */
	public static final int OUTTIME=30*1000;
	public static boolean bool=false;
	
	/**接收的标志位*/
	public static boolean yao=true;
	
	public static String ISTRUE="device";
	/** 局部IP地址		*/
	public static String IntranetIP="IntranetIP";
	/** 局部端口地址	*/
	public static String IntranetPort="IntranetPort";
	
	/** 设备的IOTC ID	*/
	public static String DeviceID="DeviceID";
	
	/** 设备伪ID，P2P连接前已知*/
	public static String DevicePseudoID="DevicePseudoID";
	
	public static boolean askPasscodeOnStart=false;
	
	/**
	 * Read by MeltazoDialog.MyThread, which times out the uploading dialog only while this is
	 * true; showUploading.close sets it back to false when it stops a watchdog.
	 */
	public static boolean awaitingReply=false;
	
	public static boolean gcm_flag = false;
	/** 区分android 操作系统  gcm服务*/
	public static int gcm_a = 0;
	
	public static boolean baidu_flag = false;
	/** 区分android 操作系统 百度云推送 */
	public static int baidu_a = 0;
	
	/** 服务器绑定设备操作失败，防止重复绑定 */
	public static boolean baidu_rm_mapping = false;

	/** 在首页面 设备监控ID中线程 便于删除 */
	public static boolean device_register_push = false;
	
	
}
