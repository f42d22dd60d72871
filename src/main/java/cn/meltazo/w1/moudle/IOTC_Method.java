/*
 * Wraps the IOTC and RDT libraries in one shared instance. initIOTC starts both unless they are
 * already initialized, and clientConnectDev opens a session to the UID from setUID and stores its
 * id in the given W1Device. CheckSessionAlive and getCloseSession then act on that stored id. Call
 * setUID and initIOTC before connecting.
 */
package cn.meltazo.w1.moudle;

import cn.meltazo.w1.entity.W1Device;
import cn.meltazo.w1.utils.LogUtil;

import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.RDTAPIs;
import com.tutk.IOTC.St_SInfo;

public class IOTC_Method extends IOTCAPIs{

	private final String TAG = "IOTC";
	
	public static final int COMMAPIS_STOPPED = -1001;
	
	/**
	 * Starts at -13 so the first initIOTC call runs; initIOTC stores the library's return value
	 * here, and unInitIOTC resets it to -13.
	 */
	public static int ms_nIOTCInit = -13;
	
	public static final int STATUS_INIT_SEARCH_DEV = 10;
	
	private static IOTC_Method iotcApi;
	
	protected String m_strUID;
	
	int m_nSearchDev =STATUS_INIT_SEARCH_DEV;
	
	public IOTC_Method()
	{
		
	}
	
	public static IOTC_Method getInstance()
	{
		if(iotcApi == null)
		{
			iotcApi = new IOTC_Method();
		}
		return iotcApi;
	}
	
	public void setUID(String uid) 
	{
		m_strUID = uid;
	}
	
	public int initIOTC()
	{
		if (0 != ms_nIOTCInit) 
		{
			// Picks a port from the clock: millis ending in 4321 gives 4321 + 10000 = 14321, so
			// the port always lies between 10000 and 19999.
			int udpPort = (int) (System.currentTimeMillis() % 10000L + 10000L);
			ms_nIOTCInit = IOTCAPIs.IOTC_Initialize(udpPort, "50.19.254.134","122.248.234.207", null, null);
			LogUtil.i(TAG, "IOTC_Initialize(.)=" + ms_nIOTCInit + ", udpPort=" + udpPort);

			// RDT starts only after IOTC initializes without error; a negative result leaves RDT
			// off, and the next call tries again.
			if (ms_nIOTCInit >= 0) {
					RDTAPIs.RDT_Initialize();
			}
		}
		return ms_nIOTCInit;

	}
	
	public void unInitIOTC()
	{
		// Only an exact 0 counts as initialized; RDT is shut down before IOTC, the reverse of
		// start order.
		if (ms_nIOTCInit == 0) 
		{
			RDTAPIs.RDT_DeInitialize();
			IOTCAPIs.IOTC_DeInitialize();
			ms_nIOTCInit = -13;
			LogUtil.i(TAG, "IOTC_DeInitialize()");
		}
	}
	
	public boolean clientConnectDev(W1Device w1)
	{
		boolean bRet = true;
		LogUtil.i(TAG, "Connecting...");
		int nSID = IOTCAPIs.IOTC_Connect_ByUID(m_strUID);
		// The id is stored even on failure, so after a failed connect the device holds the
		// negative error code as its session id.
		w1.setSessionId(nSID);
		String strConnectResult = "IOTC_Connect_ByUID(.)-SessionId=" + nSID;
		LogUtil.i(TAG, strConnectResult);
		if (nSID < 0) 
		{
			// Negative session ids are IOTC error codes
			switch (nSID) 
			{
			case -19:
				strConnectResult = String.format("Device is NOT online when connecting.(%d)", nSID);
				break;
			case -15:
				strConnectResult = String.format("Wrong UID when connecting.(%d)", nSID);
				break;
			case -24:
				strConnectResult = String.format("The device is not on listening when connecting.(%d)", nSID);
				break;
			case -13:
				strConnectResult = String.format("Timeout when connecting.(%d)", nSID);
				break;
			case -1:
				strConnectResult = String.format("Server not response when connecting.(%d)", nSID);
				break;
			case -18:
				strConnectResult = String.format("Exceed the max session number when connecting.(%d)", nSID);
				break;
			case -10:
				strConnectResult = String.format("UID is not registered when connecting.(%d)", nSID);
				break;
			case -12:
				strConnectResult = String.format("Don't call IOTC_Initialize() when connecting.(%d)", nSID);
				break;
			case -16:
				strConnectResult = String.format("Can't Get local IP when connecting.(%d)", nSID);
				break;
			case -20:
				strConnectResult = String.format("IOTC_Connect_ByXX() is calling when connecting.(%d)", nSID);
				break;
			case -2:
				strConnectResult = String.format("Can't resolved server's Domain name when connecting.(%d)", nSID);
				break;
			default:
				strConnectResult = String.format("Failed to connect device when connecting.(%d)", nSID);
				break;
			}
			
			LogUtil.i(TAG, strConnectResult);
			// The error text is only logged; callers get false and can read the code from the
			// device's session id.
			bRet = false;
		}
		
		return bRet;
	}
	

	/***  检测该SessionId当前是否可用 ****/
	public boolean CheckSessionAlive(W1Device w1){
		LogUtil.i("iii", "CheckSessionAlive SessionId=  ");
		St_SInfo SInfo = new St_SInfo();
		// The filled session info is not used; only a result of 0 counts as alive.
		int checkResult = IOTCAPIs.IOTC_Session_Check(w1.getSessionId(), SInfo);
		LogUtil.i("iii", "ii===" + checkResult);
		if (checkResult == 0) {
			LogUtil.i("iii", "IOTC--Session-is--Alive");
		} else {
			LogUtil.i("iii", "IOTC--Session-is-not-Alive");
		}
		return checkResult == 0;
	}
	

	/***  关闭SessionId ***/
	public void getCloseSession(W1Device w1){
		IOTCAPIs.IOTC_Session_Close(w1.getSessionId());
		// Afterwards the device holds -1, so a later check or close passes -1 instead of the
		// closed id.
		w1.setSessionId(-1);
	}
}
