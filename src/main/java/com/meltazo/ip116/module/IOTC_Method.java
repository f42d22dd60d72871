/*
 * Runs the IOTC layer beneath the AV channels: initialising and tearing down the module, opening a
 * session to a camera by UID, checking a session is alive, and searching the local network for
 * devices. connectDevice writes the session id back to the Camera and GlobalPrefs, and AV_Method
 * calls it whenever a session must be rebuilt. CheckSessionAlive also resets the camera's AV
 * channel to -1 before reconnecting, so a new channel gets started afterwards. ms_nIOTCInit is
 * shared static state set by initIOTC and checked by unInitIOTC.
 */
package com.meltazo.ip116.module;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.preference.GlobalPrefs;
import cn.meltazo.w1.utils.LogUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.St_SInfo;
import com.tutk.IOTC.st_LanSearchInfo2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class IOTC_Method extends IOTCAPIs
{
    public static final int STATUS_INIT_SEARCH_DEV = 10;	// 搜索状态
    
    public static final int COMMAPIS_STOPPED = -1001;		// 停止
    /**
     * Holds the last IOTC_Initialize2 result; it starts at -13 and returns to -13 after teardown,
     * so only a successful init, which leaves 0, enables unInitIOTC.
     */
    public static int ms_nIOTCInit = -13;
    
    protected String    m_strUID;		//序列号
    
    private static IOTC_Method iotcApi;
    
    public static IOTC_Method getInstance()
    {
        if(iotcApi == null) iotcApi = new IOTC_Method();
        
        return iotcApi;
    }
    
    /**********************************
     * 关于IOTC初始化与反初始化
     **********************************/
    /**
     * 初始化IOTC接口
     * @return 初始化结果
     */
    public int initIOTC()
    {
        // Picks a local UDP port from the clock, always in 10000 to 19999; for a time ending in
        // 3456 ms the port is 13456.
        int port = (int)((System.currentTimeMillis() % 10000) + 10000);
        System.out.println("port---------->" + port);
        
        //初始化UDP表示监听该UDP端口的用户的链接
        ms_nIOTCInit = IOTC_Initialize2(port);
        
        if (ms_nIOTCInit == 0)
        {
            LogUtil.i("iii", "IOTC_Module initialize success");
        }
        
        return ms_nIOTCInit;
    }
    
    /**
     * 清理IOTC接口
     */
    public void unInitIOTC()
    {
        // Tears down only after a successful init, so a repeated call does nothing.
        if (ms_nIOTCInit == 0)
        {
            IOTCAPIs.IOTC_DeInitialize();
            ms_nIOTCInit  = -13;
        }
    }
    
    //==============================================================================	
	/**
	 * 连接设备
	 * @param camera
	 */
	public boolean connectDevice(Camera camera)
	{
		// Allocates a session id and connects in one call; on -14 it waits two seconds,
		// re-initialises IOTC on a new port and retries once. An interrupt skips the retry and
		// keeps -14.
		int result = IOTCAPIs.IOTC_Connect_ByUID_Parallel(camera.getDeviceId(), 
				IOTCAPIs.IOTC_Get_SessionID());
		
		if (result == -14)
		{
			try {
				Thread.sleep(2000);
				IOTC_Method.getInstance().initIOTC();
				result = IOTCAPIs.IOTC_Connect_ByUID_Parallel(camera.getDeviceId(), 
						IOTCAPIs.IOTC_Get_SessionID());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		LogUtil.i("iii", "Connecting...deviceId...>" + camera.getDeviceId() + "  SSresult session:     "+ result);
		// The result is stored on the camera and in preferences even when negative, so later
		// session reads see the error code.
		camera.setSessionId(result);
		
		//此处保存 session
		GlobalPrefs.getPreferences(Meltazo.getInstance()).putDeviceSession(
				camera.getDeviceId(), result);
		
		// Sets video state 118 whatever the connect result was.
		camera.setVideoState(118);
		LogUtil.i("iii","holder connect device--22---connected--");

		return result >= 0;
	}

    /**
     * 判断是否已经连接
     * 
     * @param camera
     *            DeviceCamera
     * @return true(连接中) or false(重连接)
     */
    public boolean CheckSessionAlive(Camera camera) {
        LogUtil.i("iii", "videoplay---333------>");
        St_SInfo sInfo = new St_SInfo();
        // A return of 0 means alive; any other value closes channel and session and returns the
        // outcome of reconnecting.
        int result = IOTCAPIs.IOTC_Session_Check(camera.getSessionId(), sInfo);

        if (result == 0) {
            LogUtil.i("iii", "IOTC--Session-is--Alive");
        } else {
            LogUtil.i("iii", "IOTC--Session-is--not--Alive  "+ camera.getSessionId());
            AVAPIs.avClientStop(camera.getAvChannel());
            IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
            camera.setAvChannel(-1);
            return connectDevice(camera);
        }
        return result == 0;
    }
    
    
    public List<Camera> mLanSearch() {
        int nArray[] = new int[1];
        // Waits up to 2000 ms and writes the number of devices found into nArray[0]; a null result
        // triggers one re-initialisation and one repeat search.
        st_LanSearchInfo2[] ab_LanSearchInfo = IOTC_Lan_Search2(nArray, 2000);
        String m_strUID = "";
        String m_strDeviceIP = "";
        String m_strDevicePort = "";
        List<Camera> list = new ArrayList<Camera>();
        if(ab_LanSearchInfo != null)
        {
            LogUtil.i("iii", " nArray >" + nArray[0] + "  ab_LanSearchInfo.length-->>" + ab_LanSearchInfo.length);
        }
        else
        {
            LogUtil.i("iii", " ab_LanSearchInfo null>");
            getInstance().initIOTC();
            ab_LanSearchInfo = IOTC_Lan_Search2(nArray, 2000);
            if (ab_LanSearchInfo == null) {
                // The retried search failed too: no device found.
                return list;
            }
            LogUtil.i("iii", " nArray >" + nArray[0] + "  222  ab_LanSearchInfo.length-->>" + ab_LanSearchInfo.length);
        }

		// Bounded by the count reported in nArray[0], not by the array length.
		for (int i = 0; i < nArray[0]; i++) {
			try {
				Camera camera = new Camera();
				// The UID and name come in fixed-size buffers; the NUL padding after the text is
				// trimmed off. A device whose bytes fail to decode is skipped.
				m_strUID = new String(ab_LanSearchInfo[i].UID, 0, ab_LanSearchInfo[i].UID.length, "utf-8").trim();
				String strDeviceName = new String(ab_LanSearchInfo[i].DeviceName, 0, ab_LanSearchInfo[i].DeviceName.length, "utf-8").trim();
				LogUtil.i("iii", "UID " + i + " = " + m_strUID);
				LogUtil.i("iii", "DeviceName " + i + " = " + strDeviceName);
				camera.setDeviceId(m_strUID);
				// IP and port come from locals that the search results never fill.
				camera.setDeviceIP(m_strDeviceIP);
				camera.setDeviceName(strDeviceName);
				camera.setDevicePort(m_strDevicePort);
				list.add(camera);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
        return list;
    }
}
