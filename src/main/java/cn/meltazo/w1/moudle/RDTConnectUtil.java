/*
 * Keeps one IOTC session and one RDT channel to a device, sends AT-style text commands over it,
 * and hands the device's replies to a registered listener. Command builders call getSend, which
 * either starts a connect on a pool thread (initialize both modules, connect by UID, create the
 * channel, start a reader, write the first command) or schedules a plain write that waits on lock
 * while isWait shows a connect is under way. The ThreadRecive reader joins fragments in REV_DATA
 * until a chunk holds CRLF, then calls accept. A hard read error calls closeIOTCRDT, which tears
 * down the link and sets the handles back to -1, so the next send connects again. All state is
 * static, except the reader fields, which live on the singleton.
 */
package cn.meltazo.w1.moudle;

import cn.meltazo.Listener.RDTListener;
import cn.meltazo.Listener.RDTconnectLintener;
import cn.meltazo.w1.entity.W1Device;
import cn.meltazo.w1.unit.CG;
import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.utils.ThreadPoolUtil;

import com.meltazo.ip116.utils.Constant;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.RDTAPIs;
import com.tutk.IOTC.St_RDT_Status;
import com.w1.push.gcm.DatabaseManager;

import java.io.UnsupportedEncodingException;

/**
 * RDT连接管理类
 * 
 */
public class RDTConnectUtil {
    private static RDTConnectUtil rdtConnectUtil;
    /**
     * Only one data listener is held: a later registration replaces the earlier one.
     */
    public static RDTListener rDTListener;
    public static RDTconnectLintener RdtconnectLintener;
    public static int OUT_TIME = 20 * 1000;
    /**
     * Monitor for the send threads that wait while isWait is true; initIOTCRDT clears isWait under
     * it and calls notifyAll.
     */
    public static Object lock = new Object();
    /**
     * True while initIOTCRDT connects: a send made meanwhile waits on lock for that connect
     * instead of connecting a second time, then writes on its channel.
     */
    public static boolean isWait = false;
    /**
     * The receive loop runs while this is true and it is still the current reader (threadRecive).
     * closeIOTCRDT and CloseSessions clear it, and initIOTCRDT sets it again just before starting
     * a new reader.
     */
    public static boolean boolRecive = true;
    /**
     * True means the next send must connect first. getSend2 forces it to false whenever either
     * init handle is valid or it starts a connect (a failed connect sets it again), so it only
     * takes effect after the handles return to -1.
     */
    public static boolean boolInit = true;
    /**
     * Result of IOTC_Initialize2; -1 means not initialized. It is reset to -1 after a close or a
     * failed connect, and getSend2 tests it, with ms_nRDTInit, to decide whether a send must
     * connect.
     */
    public static int ms_nIOTCInit = -1;
    public static int ms_nRDTInit = -1;
    /**
     * 102400 bytes, the size of each buffer the receive loop allocates and passes to RDT_Read.
     */
    private static int MAX_BUFF = 100 * 1024;
    /**
     * Text of reads that had no CRLF yet. It is cleared when a reply completes, on each
     * pool-thread send and on each new connect.
     */
    private static String REV_DATA = "";
    /**
     * The reader that owns the channel. Replacing it makes an older reader leave its loop after
     * its current read returns.
     */
    public ThreadRecive threadRecive = null;
    /**
     * Set true when a channel opens and cleared by any read that returns data. A read failure
     * therefore calls error only if no data has arrived since the connect; otherwise the link
     * closes without a callback.
     */
    private boolean boolTishi = false;


    public static RDTConnectUtil getInstance() {
        if (rdtConnectUtil == null) {
            rdtConnectUtil = new RDTConnectUtil();
        }
        return rdtConnectUtil;
    }

    /**
     * 注册数据接口
     * @param lRDTListener
     */
    public static void setAcceptDataListener(RDTListener lRDTListener) {
        rDTListener = lRDTListener;
    }

    /**
     * 接收到数据
     *
     * @param acceptData {@link String}
     */
    public static void accept(String acceptData) {
        if (rDTListener != null) {
            // trim drops the CRLF terminator and whitespace at both ends of the whole joined reply
            // before delivery.
            rDTListener.accept(acceptData.trim());
        }
    }

    /**
     * 错误回调
     *
     * @param error_code
     */
    public static void error(int error_code) {
        if (rDTListener != null) {
            // Codes seen here are 99 from getSend2, the negative session id from a failed connect,
            // and negative read results other than -10007.
            rDTListener.error(error_code);
        }
    }

    /**
     * 注册连接回调
     * @param lconnectLintener
     */
    public static void setRDTconnectLintener(RDTconnectLintener lconnectLintener) {
        RdtconnectLintener = lconnectLintener;
    }

    /**
     * 连接成功回调用
     */
    public static void connectOK() {
        if (RdtconnectLintener != null) {
            RdtconnectLintener.onConnectOk();
        }
    }

    /**
     * 连接超时回调用
     */
    public static void connectTimeOut() {
        if (RdtconnectLintener != null) {
            RdtconnectLintener.onConnectTimeOut();
        }
    }

    /**
     * 发送数据
     *
     * @param text
     */
    public static void getSend(String text) {
        // Every command builder below ends here, so all sends go through the singleton's getSend2.
        getInstance().getSend2(text);
    }


    /**
     * If neither handle is valid, this either reports error(99) when CGF.IsAvailable() is true or
     * connects and sends text as the first write. Otherwise the text is written on a pool thread
     * over the current channel, once a connect under way has ended.
     */
    public void getSend2(final String text) {
        // 只记录长度, 数据中可能含有WiFi密码
        System.out.println("SendData --- > " + (text == null ? 0 : text.length()));
        // A valid handle means a connect has begun or finished, so this send goes over the
        // existing channel instead of connecting.
        if (ms_nIOTCInit >= 0 || ms_nRDTInit >= 0) {
            boolInit = false;
        }
        if (boolInit) {
            // When this returns true, nothing is sent and the text is dropped after error(99).
            if (CGF.IsAvailable()) {
                error(99);
            } else {
                // The handles are set later, on the pool thread: a send before that must not connect again.
                boolInit = false;
                isWait = true;
                RDTConnectUtil.getInstance().initIOTCRDT(text);
            }
        } else {
            // The write runs off the caller's thread because RDT calls block.
            ThreadPoolUtil.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        // The loop re-checks isWait after each wakeup, so the write goes ahead
                        // only once the connect thread has cleared it.
                        while (isWait) {
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                // An interrupt while waiting drops this text unsent.
                                return;
                            }
                        }
                    }
                    // The length passed comes from CGF.DataStrLength(text), not from the byte
                    // array.
                    int rdtResult = RDTAPIs.RDT_Write(W1Device.getInstance().getChannelId(), text.getBytes(), CGF.DataStrLength(text));
                    CG.awaitingReply = true;
                    // Clearing the buffer here keeps this command's reply from being joined to a
                    // fragment of an earlier one.
                    REV_DATA = "";
                    // A failed write is only logged; neither a retry nor an error callback
                    // follows.
                    if (rdtResult >= 0) {
                        System.out.println("Send Successed:" + rdtResult);
                    } else {
                        System.out.println("Send Failed" + ":" + rdtResult);
                    }
                }
            });
        }
    }


    /**
     * 关闭连接
     */
    public static synchronized void closeIOTCRDT() {
        // Teardown runs on a pool thread, so the method returns at once; synchronized covers only
        // the scheduling.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stopping the reader first makes it leave its loop when its current read
                    // returns, rather than reading on a destroyed channel.
                    boolInit = true;
                    boolRecive = false;
                    System.out.println("ChannelID" + ":" + W1Device.getInstance().getChannelId());
                    // Teardown goes in reverse of setup: channel, session, RDT module, then IOTC
                    // module.
                    int desRDT = RDTAPIs.RDT_Destroy(W1Device.getInstance().getChannelId());
                    System.out.println("RDT_Destroy" + ":" + desRDT);
                    IOTCAPIs.IOTC_Session_Close(W1Device.getInstance().getSessionId());
                    System.out.println("Close SessionID");
                    RDTAPIs.RDT_DeInitialize();
                    System.out.println("Close RDT_DeInitialize");
                    IOTCAPIs.IOTC_DeInitialize();
                    System.out.println("Close IOTC_DeInitialize");
                    // The handles are reset only after the deinit calls return; until then
                    // getSend2 still treats the link as open.
                    ms_nIOTCInit = -1;
                    ms_nRDTInit = -1;
                } catch (Exception e) {
                    System.out.println("Catch Exception");
                }
            }
        });

    }


    /**
     * 接收线程
     *
     *
     */
    public class ThreadRecive extends Thread {
        @Override
        public void run() {
            super.run();
            // Both checks are needed: boolRecive stops the reader on close, and the identity check
            // retires a reader replaced by a newer connect.
            while (boolRecive && threadRecive == this) {
                byte[] buf = new byte[MAX_BUFF];
                // The 30 s timeout makes the loop wake and re-check its conditions even when the
                // device sends nothing.
                int rdtResult = RDTAPIs.RDT_Read(W1Device.getInstance().getChannelId(), buf, MAX_BUFF, 30 * 1000);
                System.out.println("RDT read is success" + ":" + rdtResult);
                // Only a positive count carries data; zero decodes nothing but is still recorded
                // below.
                if (rdtResult > 0) {
                    boolTishi = false;
                    try {
                        String strMess = new String(buf, 0, rdtResult, "utf-8");
                        // 只记录长度, 返回数据中可能含有键盘密码
                        System.out.println("Device Retrun" + ":" + strMess.length());
                        // Any CRLF in a chunk ends the reply. Example: a read of "at+status" goes
                        // to REV_DATA, then "=1\r\n" holds CRLF, so accept gets "at+status=1".
                        // Each piece is trimmed at its ends before joining.
                        if (strMess.indexOf("\r\n", 0) >= 0) {
                            RDTConnectUtil.accept(REV_DATA + strMess.trim());
                            REV_DATA = "";
                        } else {
                            REV_DATA += strMess.trim();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // Every read result, timeouts included, is stored on the device object.
                W1Device.getInstance().setRdtResult(rdtResult);
                // Any completed read, even a failed one, marks the link as not needing a connect.
                boolInit = false;
                // -10007 为读超时, 继续等待数据
                if (rdtResult < 0 && rdtResult != -10007) {
                    // Any other negative result tears down the connection and ends the thread; a
                    // reader replaced by a newer connect only ends, leaving the new link alone.
                    if (threadRecive != this) {
                        break;
                    }
                    // closeIOTCRDT only schedules the teardown; this thread leaves its loop either
                    // way.
                    RDTConnectUtil.closeIOTCRDT();
                    System.out.println("boolTishi----->" + " " + boolTishi);
                    if (boolTishi) {
                        boolTishi = false;
                        error(rdtResult);
                    }
                    break;
                }
            }
        }
    }


    /**
     * 初始化操作
     *
     * @param text
     */
    public synchronized void initIOTCRDT(final String text) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The local port is 10000 plus the clock's milliseconds mod 10000, so it falls in
                // 10000–19999; for example, a time ending in 4321 gives port 14321.
                int port = (int) ((System.currentTimeMillis() % 10000) + 10000);
                // A failed initialize is only logged; the connect is still attempted.
                ms_nIOTCInit = IOTCAPIs.IOTC_Initialize2(port);
                if (ms_nIOTCInit >= 0) {
                    System.out.println("IOTC_Initialize Success" + ":" + ms_nIOTCInit);
                } else {
                    System.out.println("IOTC_Initialize Fail" + "：" + ms_nIOTCInit);
                }

                ms_nRDTInit = RDTAPIs.RDT_Initialize();
                if (ms_nRDTInit >= 0) {
                    System.out.println("IOTC_Initialize Success" + ":" + ms_nIOTCInit);
                } else {
                    System.out.println("IOTC_Initialize Fail" + ":" + ms_nIOTCInit);
                }

                // The session id is stored even when negative, which CloseSessions later tests.
                int sessionid = IOTCAPIs.IOTC_Connect_ByUID(CGF.GetDeviceUID());
                W1Device.getInstance().setSessionId(sessionid);
                if (sessionid >= 0) {
                    System.out.println("Device Connect Successed（Creat SessionID）" + ":" + sessionid);
                    // The channel waits up to 30 s to be created.
                    int channelID = RDTAPIs.RDT_Create(W1Device.getInstance().getSessionId(), 30 * 1000, 0);
                    if (channelID >= 0) {
                        W1Device.getInstance().setChannelId(channelID);
                        CG.awaitingReply = true;
                        // boolRecive must be true before the reader starts, or its loop ends at
                        // once; the threadRecive assignment retires any older reader.
                        boolRecive = true;
                        boolTishi = true;
                        // A fragment left by a dropped link must not be joined to this reply.
                        REV_DATA = "";
                        threadRecive = new ThreadRecive();
                        threadRecive.start();
                        // The reader is already started when this first write goes out, so a fast
                        // reply is read by it.
                        int rdtResult = RDTAPIs.RDT_Write(W1Device.getInstance().getChannelId(), text.getBytes(),
                                CGF.DataStrLength(text));
                        System.out.println("SendData：" + text.length());
                        if (rdtResult >= 0) {
                            System.out.println("Send Successed:" + rdtResult);
                        } else {
                            System.out.println("Send Failed" + ":" + rdtResult);
                        }
                        System.out.println("CG.awaitingReply" + "---->" + " send" + "---> " + CG.awaitingReply);
                    } else {
                        // A channel failure resets the handles and boolInit so the next send
                        // connects again, and it closes the session before deinitializing; unlike
                        // a session failure, it does not call error.
                        ms_nIOTCInit = -1;
                        ms_nRDTInit = -1;
                        boolInit = true;
                        System.out.println("Creat Channel Failed（Creat ChannelID）" + ":" + channelID);
                        IOTCAPIs.IOTC_Session_Close(W1Device.getInstance().getSessionId());
                        System.out.println("Close SessionID");
                        RDTAPIs.RDT_DeInitialize();
                        System.out.println("Close RDT_DeInitialize");
                        IOTCAPIs.IOTC_DeInitialize();
                        System.out.println("Close IOTC_DeInitialize");
                    }
                } else {
                    // A session failure passes the negative session id to error, then
                    // deinitializes both modules.
                    ms_nIOTCInit = -1;
                    ms_nRDTInit = -1;
                    boolInit = true;
                    System.out.println("Device Connect Failed（Creat SessionID）" + ":" + sessionid);
                    error(sessionid);
                    RDTAPIs.RDT_DeInitialize();
                    System.out.println("Close_RDT_DeInitialize");
                    IOTCAPIs.IOTC_DeInitialize();
                    System.out.println("Close_IOTC_DeInitialize");
                }
                // Sends that came during the connect may write now.
                synchronized (lock) {
                    // Reached on every path, failures included, so no waiting send stays blocked.
                    isWait = false;
                    lock.notifyAll();
                }
            }
        });
    }


    
    /**
     * Stops the reader at once, then closes the link only when a non-negative session id is
     * stored. A negative id comes from a failed connect or from no connect yet.
     */
    public static void CloseSessions() {
    	boolRecive = false;
        System.out.println("W1Device.getInstance().getSessionId() -----> " + W1Device.getInstance().getSessionId());
        if (W1Device.getInstance().getSessionId() >= 0) {
            RDTConnectUtil.closeIOTCRDT();
        }
    }

    /**
     * Wifi信息发送 RDT模式
     * 格式：用户ID + at+wifi=ssid,pass\r\n
     *
     * @param ssid
     * @param pass
     */
    public static void RDT_sendWifi(String ssid, String pass) {
        String senddata = null;
        try {
            // The ssid is re-decoded as UTF-8 from its default-charset bytes; the password is
            // appended as it is.
            senddata = CGF.GetUserID() + "at+wifi=" + new String(ssid.getBytes(), "UTF-8") + "," + pass + "\r\n";
 
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1切换布防状态 RDT模式
     *
     * @param statu
     */
    public static void RDT_SendStatus(int statu) {
        String send_data = CGF.GetUserID() + "at+status=" + statu + "\r\n";
        RDTConnectUtil.getSend(send_data);
    }

    /**
     * Q1获取布防状态
     */
    public static void RDT_ASK_status() {
        CGF.Rm_BauDu_Mapping();
        String senddata = CGF.GetUserID() + "at+status=?" + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1获取用户ID
     */
    public static void RDT_ASK_UserId() {
        // Unlike the other commands, this one has no CGF.GetUserID() prefix and no trailing CRLF.
        String senddata = "at+user=?";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1获取警笛状态
     */
    public static void RDT_ASK_Siren() {
        String senddata = CGF.GetUserID() + "at+siren=?" + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1获取无线警笛状态
     */
    public static void RDT_ASK_Wisiren() {
        String senddata = CGF.GetUserID() + "at+wisiren=?" + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1获取延时时间
     */
    public static void RDT_ASK_Delay() {
    	CGF.Rm_BauDu_Mapping();
        String senddata = CGF.GetUserID() + "at+delay=?" + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1获取定时布防设置
     */
    public static void RDT_ASK_TIME() {
        String senddata = CGF.GetUserID() + "at+timer=?" + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1获取防区列表
     */
    public static void RDT_ASK_Zone() {
        String senddata = CGF.GetUserID() + "at+zone=?" + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1删除用户
     *
     */
    public static void RDT_SET_DeleteUser() {
        // The argument is the user id after CGF.RemoveStr.
        String senddata = CGF.GetUserID() + "at+deleteuser=" + CGF.RemoveStr(CGF.GetUserID()) + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1设置防区 RDT
     */
    public static void RDT_SET_Zone(String text) {
        String senddata = CGF.GetUserID() + "at+zone=" + text + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1设置警笛 RDT模式
     *
     * @param type
     * @param time
     * @param switchs
     */
    public static void RDT_SET_Siren(String type, String time, String switchs) {
        String senddata = CGF.GetUserID() + "at+siren=" + type + "," + time + "," + switchs + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1设置无线警笛
     */
    public static void RDT_SET_WiSiren(String swich1, String swich2, String time) {
        String senddata = CGF.GetUserID() + "at+wisiren=" + swich1 + "," + swich2 + "," + time + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1进入布防模式延时时间
     *
     * @param time
     */
    public static void RDT_SET_Entrydelay(String time) {
        String senddata = CGF.GetUserID() + "at+entrydelay=" + time + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1离开布防模式延时时间
     *
     * @param time
     */
    public static void RDT_SET_Exitdelay(String time) {
        String senddata = CGF.GetUserID() + "at+exitedelay=" + time + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1设防区匹配
     */
    public static void RDT_ASK_FitMatch() {
        String senddata = CGF.GetUserID() + "at+pare=1" + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1获取防区匹配是否成功？
     */
    public static void RDT_ASK_FitIsSuccess() {
        String senddata = CGF.GetUserID() + "at+pare=?" + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1设置定时布防
     */
    public static void RDT_SET_AutoTimer(String text) {
        String senddata = CGF.GetUserID() + "at+timer=" + text + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1同步手机时间
     *
     */
    public static void RDT_SET_SysnTime() {
        String senddata = CGF.GetUserID() + "at+time=" + CGF.getLocaltime() + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1同步手机语言
     *
     */
    public static void RDT_SET_Systemlanguage() {
        String senddata = CGF.GetUserID() + "at+language=" + CGF.getLocallanguage() + "\r\n";
        System.out.println(senddata + " --- " + senddata.length());
        // The local language is saved under "Language" before the send, whatever the send's
        // result.
        CGF.setSaveData("Language", CGF.Locallanguage());
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1删除指定防区
     */
    public static void RDT_SET_DELETE_SOMEZONE(String text) {
        String senddata = CGF.GetUserID() + "at+zone=delete[" + text + "]" + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1删除所有
     */
    public static void RDT_SET_DELETE_ALL() {
        String senddata = CGF.GetUserID() + "at+zone=deleteall" + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * 设置中国推送
     */
    public static void RDT_SET_PushID_BAIDU() {
        // Both push commands differ only in the service tag and package string; the third field
        // comes from DatabaseManager.uid_Produce.
        String senddata = CGF.GetUserID() + "at+pushid={baidu}{" + "cn.meltazo.w1" + "}{" + DatabaseManager.uid_Produce(Constant.context) + "}" + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * 设置国际推送
     */
    public static void RDT_SET_PushID_GCM() {
        String senddata = CGF.GetUserID() + "at+pushid={android}{" + "cn.meltazo.w1_gcm" + "}{" + DatabaseManager.uid_Produce(Constant.context) + "}" + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }


    /**
     * 设置24小时，12小时计时制式
     *
     */
    public static void RDT_SET_DateFormat(int dateFormat) {
        String senddata = CGF.GetUserID() + "at+timeStile=" + dateFormat + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * 获取24小时，12小时计时制式
     *
     */
    public static void RDT_ASK_DateFormat() {
        String senddata = CGF.GetUserID() + "at+timeStile=?" + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }


    /**
     * 获取历史记录
     */
    public static void RDT_ASK_History() {
        String senddata = CGF.GetUserID() + "at+history=?" + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1设置在线升级标志
     */
    public static void RDT_SET_OnlineUpdate() {
        String senddata = CGF.GetUserID() + "at+update=1" + "\r\n";
        RDTConnectUtil.getSend(senddata);

    }

    /**
     * Q1获取在线升级标志
     */
    public static void RDT_ASK_OnlineUpdate() {
        String senddata = CGF.GetUserID() + "at+update=?" + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1获取固件版本
     */
    public static void RDT_ASK_Version() {
        String senddata = CGF.GetUserID() + "at+version=?" + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1获取扫描到的wifi列表
     */
    public static void RDT_ASK_Wifilist() {
        String senddata = CGF.GetUserID() + "at+wifiList=?" + "\r\n";
        RDTConnectUtil.getSend(senddata);
    }

    /**
     * Q1获取keypadCode
     */
    public static void RDT_ASK_KeypadCode() {
        String senddata = CGF.GetUserID() + "at+pw=?" + "\r\n";
        RDTConnectUtil.getSend(senddata);

    }

    /**
     * 连接设备并创建RDT通道
     */
    public static void RDT_connect() {
        // The channel is made only when clientConnectDev returns true; otherwise nothing changes.
        if (IOTC_Method.getInstance().clientConnectDev(W1Device.getInstance())) {
            // This uses RDT_Method's 3 s create timeout rather than the 30 s one used in
            // initIOTCRDT. A negative channel id is stored as it is.
            int channelID = RDT_Method.getInstance().RDT_Create(W1Device.getInstance().getSessionId());
            W1Device.getInstance().setChannelId(channelID);
            if (channelID < 0) {
                // On channel failure, only the session is closed; the IOTC and RDT modules stay
                // initialized.
                IOTCAPIs.IOTC_Session_Close(W1Device.getInstance().getSessionId());
            } else {
                St_RDT_Status status = new St_RDT_Status();
                RDTAPIs.RDT_Status_Check(channelID, status);
            }
        }
    }

}
