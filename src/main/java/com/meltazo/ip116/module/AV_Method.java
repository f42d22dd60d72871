/*
 * Wraps the AV client calls for a camera: it opens an AV channel on an existing IOTC session, then
 * sends fixed-size IO-control requests over that channel to start video, audio and talk, and to
 * get or set Wi-Fi, video quality, mirror mode, environment, password, audio format and time zone.
 * Channel state lives on the Camera: initClientStart stores the opened channel there and in
 * GlobalPrefs, and the request methods read camera.getAvChannel() or take an avIndex, so a channel
 * must be open first. A lost session is handled by closing channel and session, reconnecting
 * through IOTC_Method, and starting the channel again. Request methods report only whether the
 * send call returned a non-negative result; none reads a reply here.
 */
package com.meltazo.ip116.module;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.preference.GlobalPrefs;
import cn.meltazo.w1.utils.LogUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IOTCAPIs;

/**
 * Extends AVAPIs but reaches its functions statically through the class name; one shared instance
 * comes from getTnstance.
 */
public class AV_Method extends AVAPIs
{
    /**
     * Holds the last avInitialize return code; any negative value is treated as failure.
     */
    private int			avResult	= -1;
    public boolean		startThread	= true;
    private static AV_Method	av_api;
    
    /**
     * Creates the instance on first call and reuses it afterwards; initClientStart also calls it
     * to re-run AVInitialize.
     */
    public static AV_Method getTnstance()
    {
        if(av_api == null)
        {
            av_api = new AV_Method();
        }
        return av_api;
    }
    
    public boolean AVInitialize()
    {
        boolean rel = true;
        // Zero or positive counts as success and negative as failure; the result is only logged
        // and turned into a boolean.
        avResult = AVAPIs.avInitialize(50);
        if(avResult < 0)
        {
            LogUtil.i("iii", "AV_Method....avInitialize...failed    --- avResult "+avResult);
            rel = false;
        }
        else
        {
            LogUtil.i("iii", "AV_Module initialize success");
        }
        return rel;
    }
    
    public boolean initClientStart(Camera camera)
    {
        int avChannel = camera.getAvChannel();
        // Output array filled by avClientStart2; only the first two start attempts pass it, later
        // retries pass fresh arrays.
        int[] pnServType = new int[1];
        LogUtil.d("iii", "initClientStart method channel: " + camera.getAvChannel()+ 
                  "  local channel: " + GlobalPrefs.getPreferences(Meltazo.getInstance()).getDeviceChannel(camera.getDeviceId()));
        
        // If the session is dead and reconnecting fails, nothing is started or saved; a reconnect
        // inside the check resets the camera's channel to -1, which forces a fresh start below.
        if(!IOTC_Method.getInstance().CheckSessionAlive(camera))
        {
            return false;
        }
        
        // Any negative stored channel becomes -1; a non-negative one is reused as is and skips
        // every start attempt, yet is still saved again below.
        avChannel = camera.getAvChannel()<0 ? -1 : camera.getAvChannel();
        
        if(avChannel < 0)
        {
            LogUtil.i("iii", "开启服务 session: " + camera.getSessionId()+ " name: " + "admin");
            // First attempt logs in with the fixed account name and the camera's password, using
            // the session id currently on the camera.
            avChannel = AVAPIs.avClientStart2(camera.getSessionId(), 
                                                    "admin", 
                                                    camera.getDevicePassword(), 
                                                    20000, 
                                                    pnServType,
                                                    0, 
                                                    new int[1]);
            LogUtil.i("iii", "开启服务 channel:  " + avChannel);
            
            // On -20019 AV is initialised again, the session is closed and reopened by
            // connectDevice, and the start is retried once; the new session id is read from the
            // camera because connectDevice stores it there.
            if(avChannel == -20019)
            {
                getTnstance().AVInitialize();
                AVAPIs.avClientStop(avChannel);
                IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
                boolean recc = IOTC_Method.getInstance().connectDevice(camera);
                LogUtil.i("iii", "reconnect----recc--> 2222---->  " + 
                                 recc);
                avChannel = AVAPIs.avClientStart2(camera.getSessionId(), 
                                                        "admin", 
                                                        camera.getDevicePassword(), 
                                                        20000, 
                                                        pnServType,
                                                        0, 
                                                        new int[1]);
                LogUtil.i("iii", "开启服务 2222 channel:  " + avChannel);
            }
            // A result of -20015, -20016, -20000 or -20027 from either earlier attempt triggers
            // one more close, reconnect and start cycle, this time using the device name as the
            // account name.
            if(avChannel == -20015 || avChannel == -20016 ||
                    avChannel==-20000 || avChannel==-20027)
            {
                AVAPIs.avClientStop(avChannel);
                IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
                boolean recc = IOTC_Method.getInstance().connectDevice(camera);
                LogUtil.i("iii", "reconnect----recc-->  " + 
                                 recc);
                avChannel = AVAPIs.avClientStart2(camera.getSessionId(), 
                                                        camera.getDeviceName(), 
                                                        camera.getDevicePassword(), 
                                                        20000, 
                                                        new int[1],
                                                        0, 
                                                        new int[1]);
            }
            // Any remaining negative result gets one last retry on the current session; there is
            // no loop, so at most four start calls are made.
            if(avChannel < 0)
            {
                avChannel = AVAPIs.avClientStart2(camera.getSessionId(), 
                                                        camera.getDeviceName(), 
                                                        camera.getDevicePassword(), 
                                                        20000, 
                                                        new int[1],
                                                        0, 
                                                        new int[1]);
            }
            LogUtil.i("iii", "开启服务 finally  channel:  " + avChannel);
        }
        // The final value, a negative error code included, is saved in preferences under the
        // device id and on the camera; the return says only whether it is a usable channel.
        GlobalPrefs.getPreferences(Meltazo.getInstance()).putDeviceChannel(camera.getDeviceId(), avChannel);
        camera.setAvChannel(avChannel);
        return avChannel >= 0;
    }

    
    /**
     * Stops the channel, closes the session, marks the channel -1 and opens a new session; it does
     * not start an AV channel, so callers follow it with initClientStart. A null camera returns
     * false with no work done.
     */
    public boolean remoteDisconnect(Camera camera)
    {
        if(camera != null)
        {
            AVAPIs.avClientStop(camera.getAvChannel());
            IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
            LogUtil.d("iii", "remoteDisconnect   ");
            
            camera.setAvChannel(-1);
            return IOTC_Method.getInstance().connectDevice(camera);
        }
        return false;
    }
    
    
    
    
    
    /**
     * Sends two requests in order: type 255 with two zero bytes, then, only if that succeeds, type
     * 511 with eight zero bytes. When either send returns -20015 or -20016 the session is rebuilt
     * and a new channel started, and the method returns that start's result without resending
     * either request.
     */
    public boolean startIpcamStream(Camera camera)
    {
        LogUtil.i("iii", "startIpcamStream avIndex-->" + camera.getAvChannel());
        
        byte[] res = new byte[2];
        int result = AVAPIs.avSendIOCtrl(camera.getAvChannel(), 
                255, res, 2);
        
        if (result == -20015
                || result == -20016) {
            LogUtil.i("iii", "startIpcamStream AV_ER_SESSION_CLOSE_BY_REMOTE\n");
            if (remoteDisconnect(camera)) {
                // Keeping the channel at -1 makes initClientStart open a new channel instead of
                // reusing the old index.
                camera.setAvChannel(-1);
                return initClientStart(camera);
            }
            
        } else if (result >= 0) {
            result = AVAPIs.avSendIOCtrl(camera.getAvChannel(), 
                    511, new byte[8], 8); // 开启视频
            if (result == -20015
                    || result == -20016) {
                LogUtil.i("iii", "开启视频指令超时");
                if (remoteDisconnect(camera)) {
                    camera.setAvChannel(-1);
                    return initClientStart(camera);
                }
                
            } else if (result < 0) {
                LogUtil.i("iii", "开启视频指令失败-->" + result);
            } else {
                return true;
            }
        } else {
            LogUtil.i("iii", "request_ipcam_stream failed--0-->" + result);
        }
        // Reached when a send fails with another negative code, or when reconnecting after -20015
        // or -20016 fails.
        return false;
    }
    
    /**
     * Sends type 768 with eight zero bytes in one attempt, with no retry or reconnect on failure.
     */
    public boolean startAudioStream(Camera camera)
    {   
    	byte[] res = new byte[8];
    	res[0] = (byte)0x00;
    	res[1] = (byte)0x00;
    	res[2] = (byte)0x00;
    	res[3] = (byte)0x00;
    	res[4] = (byte)0x00;
    	res[5] = (byte)0x00;
    	res[6] = (byte)0x00;
    	res[7] = (byte)0x00;
    	
		int result = AVAPIs.avSendIOCtrl(camera.getAvChannel(),
            768, res, res.length);
    	
 		LogUtil.i("iii", "start_ipcam_audio -->" + result);
 		return result >= 0;
    }

    /**
     * Counterpart of startAudioStream using type 769 and the same eight zero bytes, one attempt
     * only.
     */
    public boolean stopAudioStream(Camera camera)
    {
    	byte[] res = new byte[8];
    	res[0] = (byte)0x00;
    	res[1] = (byte)0x00;
    	res[2] = (byte)0x00;
    	res[3] = (byte)0x00;
    	res[4] = (byte)0x00;
    	res[5] = (byte)0x00;
    	res[6] = (byte)0x00;
    	res[7] = (byte)0x00;
    	
        int result = AVAPIs.avSendIOCtrl(camera.getAvChannel(),
            769, res, 
            res.length);
        LogUtil.i("iii", "stopAudioStream result-->" + result);
        return result >= 0;
    }
    
    public boolean startTalkStream(Camera camera) 
    {
		// Asks the session for a free channel to carry outgoing voice; a negative result skips the
		// send and returns false.
		int iServ = IOTCAPIs.IOTC_Session_Get_Free_Channel(camera.getSessionId());
		int result = -1;
		if (iServ >= 0) {
			// Stored before sending so stopTalkStream can release this channel; it stays set even
			// if the send fails.
			camera.setSpeakChannel(iServ); // 配置语音的通道
			result = AVAPIs.avSendIOCtrl(camera.getAvChannel(),
					848, 
					AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(iServ),
					8);
			LogUtil.d("iii", "start talk stream-->" + result + "  channel:  " + iServ + "  on: ");
			
		}
		return result >= 0;
	}
	
	
	/**
	 * Sends type 849, then stops and exits the speak channel whatever the send returned; the
	 * result reflects only the send, and it relies on startTalkStream having stored the speak
	 * channel.
	 */
	public boolean stopTalkStream(Camera camera) 
	{
		int result = AVAPIs.avSendIOCtrl(camera.getAvChannel(), 
				849,
				new byte[8], 8);
		AVAPIs.avServStop(camera.getSpeakChannel());
		AVAPIs.avServExit(camera.getSessionId(),
				camera.getSpeakChannel());
		LogUtil.d("iii", "stop talk stream result-->" + result + "  channel:  " + camera.getSpeakChannel() + " off: ");
		return result >= 0;
	}
    
    /**
     * Takes a raw channel index; SSID and password are turned into bytes with the platform default
     * charset and sent in a 76-byte request with mode and encryption type both zero, in one
     * attempt.
     */
    public boolean setCurrentWifi(int avIndex, String ssid, String wifiPwd)
    {
        byte[] _ssid = ssid.getBytes();
        byte[] _pwd = wifiPwd.getBytes();
        byte mode = (byte) 0;
        byte enctype = (byte) 0;
        int result = AVAPIs.avSendIOCtrl(
            avIndex,
            AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_REQ,
            AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(_ssid, _pwd, mode, enctype),
            76);
        LogUtil.i("iii", "setCurrentWifi avSendIOCtrl result-->" + result);
        return result >= 0;
    }
    
    /**
     * Sends type 836 with a 4-byte request and, on a negative result, sends the same request once
     * more; the second result decides the return. The get and set methods that follow, apart from
     * setDevicePassword, getAudioFormat, setTimeZone and setRemoteUpdate, repeat this one-retry
     * pattern.
     */
    public boolean getCurrentWifi(Camera camera)
    {
        int result = AVAPIs.avSendIOCtrl(
            camera.getAvChannel(),
            836,
            AVIOCTRLDEFs.SMsgAVIoctrlGetWifiReq.parseContent(), 4);
        if (result < 0)
        {
            result = AVAPIs.avSendIOCtrl(
                camera.getAvChannel(),
                836,
                AVIOCTRLDEFs.SMsgAVIoctrlGetWifiReq.parseContent(), 4);
        }
        LogUtil.i("iii", "request_getCurrentWifi result-->" + result);
        return result >= 0;
    }
    
    public boolean getWifiList(Camera camera)
    {
        // Same one-retry pattern for the Wi-Fi access point list request.
        int result = AVAPIs.avSendIOCtrl(
            camera.getAvChannel(),
            AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_REQ,
            AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent(), 4);
        if (result < 0)
        {
            result = AVAPIs.avSendIOCtrl(
                camera.getAvChannel(),
                AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_REQ,
                AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent(), 4);
        }
        LogUtil.i("iii", "list wifi requestSendIOCtrl result-->" + result);
        return result >= 0;
    }
    
    /**
     *  获取视频质量
     *  
     *  @param camera DeviceCamera
     */
    public boolean getVideoQuality(Camera camera)
    {
    	// The channel index is both the target of the send and a field of the 8-byte payload.
    	int result = AVAPIs.avSendIOCtrl(
            camera.getAvChannel(),
            802,
            AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(camera.getAvChannel()),
            8);
    	if (result < 0)
    	{
            result = AVAPIs.avSendIOCtrl(
                camera.getAvChannel(),
                802,
                AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(camera.getAvChannel()),
                8);
    	}
    	LogUtil.i("iii", "getVideoQuality avSendIOCtrl result-->" + result);
        return result >= 0;
    }
    
    public boolean setVideoQuality(Camera camera, byte quality)
    {
        // The quality byte is forwarded unchecked, and a failed send is retried once with the same
        // payload.
        int result = AVAPIs.avSendIOCtrl(
            camera.getAvChannel(),
            800,
            AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(camera.getAvChannel(), 
                quality), 8);
        if (result < 0)
        {
            result = AVAPIs.avSendIOCtrl(
                camera.getAvChannel(),
                800,
                AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(camera.getAvChannel(), 
                    quality), 8);
        }
        LogUtil.i("iii", "setVideoQuality avSendIOCtrl result-->" + result);
        return result >= 0;
    }
    
    /**
     *  获取镜像模式
     *  
     *  @param camera DeviceCamera
     */
    public boolean getVideoOrien(Camera camera)
    {
        // Type 882 request with the channel index in its 8-byte payload, retried once on failure.
        int result = AVAPIs.avSendIOCtrl(
            camera.getAvChannel(),
            882,
            AVIOCTRLDEFs.SMsgAVIoctrlGetVideoModeReq.parseContent(camera.getAvChannel()),
            8);
    	if (result < 0)
    	{
            result = AVAPIs.avSendIOCtrl(
                camera.getAvChannel(),
                882,
                AVIOCTRLDEFs.SMsgAVIoctrlGetVideoModeReq.parseContent(camera.getAvChannel()),
                8);
    	}
    	LogUtil.i("iii", "getVideoOrien avSendIOCtrl result-->" + result);
        return result >= 0;
    }
    
    public boolean setVideoOrien(Camera camera, byte mode)
    {
        // The mode byte is passed through unchecked; type 880, one retry on failure.
        int result = AVAPIs.avSendIOCtrl(
            camera.getAvChannel(),
            880,
            AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(camera.getAvChannel(), mode),
            8);
        if (result < 0)
        {
            result = AVAPIs.avSendIOCtrl(
                camera.getAvChannel(),
                880,
                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(camera.getAvChannel(), mode),
                8);
        }
        LogUtil.i("iii", "setVideoOrien avSendIOCtrl result-->" + result);
        return result >= 0;
    }
    
    /**
     *  获取视频环境
     *  
     *  @param camera DeviceCamera
     */
    public boolean getVideoModule(Camera camera)
    {
        // Type 866 request, retried once when the first send returns a negative value.
        int result = AVAPIs.avSendIOCtrl(
            camera.getAvChannel(),
            866,
            AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(camera.getAvChannel()),
            8);
        if (result < 0)
        {
            result = AVAPIs.avSendIOCtrl(
                camera.getAvChannel(),
                866,
                AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(camera.getAvChannel()),
                8);
        }
        LogUtil.i("iii", "getVideoModule avSendIOCtrl result-->" + result);
        return result >= 0;
    }
    
    /**
     *  设置视频环境
     *  
     *  @param camera DeviceCamera
     *  @param mode 视频环境
     */
    public boolean setVideoModule(Camera camera, byte mode)
    {
        // The mode byte goes into the 8-byte payload unchanged; one retry on failure.
        int result = AVAPIs.avSendIOCtrl(
            camera.getAvChannel(),
            864,
            AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(camera.getAvChannel(), 
                mode),
            8);
        if (result < 0)
        {
            result = AVAPIs.avSendIOCtrl(
                camera.getAvChannel(),
                864,
                AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(camera.getAvChannel(), 
                    mode),
                8);
        }
        LogUtil.i("iii", "setVideoModule avSendIOCtrl result-->" + result);
        return result >= 0;
    }
    
    /**
     *  设置设备密码 
     *  
     *  @param avIndex 通道ID
     *  @param oldPws 原密码
     *  @param newPws 新密码
     */
    public boolean setDevicePassword(int avIndex, String oldPws, String newPws)
    {
        // One attempt only; the old and new passwords are packed into a 64-byte request.
        int result = AVAPIs.avSendIOCtrl(
            avIndex,
            818,
            AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldPws, newPws),
            64);
        LogUtil.i("iii", "setDevicePassword avSendIOCtrl result-->" + result);
        return result >= 0;
    }
    
    /**
     * 获取音频格式
     * 
     * @param avIndex 通道ID
     */
    public boolean getAudioFormat(int avIndex)
    {
    	// Single send of type 810 with an 8-byte payload; no retry.
    	int result = AVAPIs.avSendIOCtrl(
            avIndex,
            810,
            AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent(),
            8);
    	LogUtil.i("iii", "getAudioFormat avSendIOCtrl result-->" + result);
        return result >= 0;
    }
    
    /**
     *  设置时区
     *  
     *  @param avIndex 通道ID
     */
    public boolean setTimeZone(int avIndex, int cbSize, int nIsSupportTimeZone, int nGMTDiff, byte[] szTimeZoneString)
    {
    	// All four fields are forwarded unvalidated, and the request length stays 268 whatever
    	// cbSize says; one attempt only.
    	int result = AVAPIs.avSendIOCtrl(
            avIndex,
            944, 
            AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent(cbSize, nIsSupportTimeZone, 
                nGMTDiff, szTimeZoneString),
            268);
    	LogUtil.i("iii", "setTimeZone avSendIOCtrl result-->" + result);
        return result >= 0;
    }
    
    /**
     * 设置远程升级
     * @param camera DeviceCamera
     */
    public boolean setRemoteUpdate(Camera camera)
    {
    	// Sends type 808 with the 4-byte payload built by SMsgAVIoctrlGetSupportStreamReq, in a
    	// single attempt.
    	int result = AVAPIs.avSendIOCtrl(
            camera.getAvChannel(),
            808, 
            AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent(),
            4);
    	LogUtil.i("iii", "setTimeZone avSendIOCtrl result-->" + result);
        return result >= 0;
    } 
}
