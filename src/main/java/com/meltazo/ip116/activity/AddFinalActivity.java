/*
 * Runs the screen that adds a camera while the phone is joined to the device's own hotspot. On
 * resume it checks the hotspot SSID and runs a LAN search, which must find exactly one device to
 * fill deviceId. The scan button opens a session and AV channel on the shared camera object, asks
 * the device for the Wi‑Fi networks it sees, parses the reply and lists them for picking. The
 * confirm button closes those scan handles and opens a fresh session that sends the chosen network
 * and password to the device. On success it saves the device to the stored list and waits for the
 * phone to leave the hotspot before closing.
 */
package com.meltazo.ip116.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.meltazo.w1.R;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.adapter.AddWifiListAdapter;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.module.AV_Method;
import com.meltazo.ip116.module.IOTC_Method;
import com.meltazo.ip116.preference.GlobalPrefs;
import com.meltazo.ip116.utils.Constant;
import com.meltazo.ip116.utils.FileUtils;
import cn.meltazo.w1.utils.LogUtil;
import com.meltazo.ip116.utils.PatternMatchUtil;
import com.meltazo.ip116.utils.ToastUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.IOTCAPIs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 添加设备界面
 *
 */
public class AddFinalActivity extends BaseActivity implements OnClickListener, OnTouchListener {
    // 是否重复宝贝ID 判断变量
    public static boolean isDuplicate = false;

    /**
     * View handles are looked up once in onCreate; each of these is used by the later click, scan
     * and add callbacks.
     */
    private ImageView iv_up_four;
    private EditText et_device_name;
    private EditText et_device_pass;
    private EditText et_device_wifiname;
    private EditText et_device_wifipass;
    private Button btn_hide_pass, btn_add_ok;

    private ProgressBar pro_add;

    private View view_four;
    private View ly_show_pass;

    private Button getwifi;
    private LinearLayout wifilayout;
    private ListView lv_wifilist;
    private AddWifiListAdapter adapter;

    /**
     * SSID text taken from the tapped row of the scanned Wi‑Fi list, copied into the network-name
     * field.
     */
    private String wifiname;

    // 设备列表
    private List<Camera> deviceList;

    // 接收广播
    private BroadcastReceiver mWifiChangedReceiver;

    // 得到的Camera
    private String deviceId;
    /**
     * Filled from the single LAN search result together with deviceId.
     */
    private String deviceName;
    /**
     * Set by saveDevice: true when deviceId was already in the stored list; the success dialog
     * then skips caching addcamera as a new device.
     */
    private boolean duplicate;

    private TextView tv_deviceId;

    /**
     * Replaced by each LAN search with the list that the search call returns.
     */
    private ArrayList<Camera> localCamera = new ArrayList<Camera>();

    // 下滑手势的起止位置，下滑超过一定距离则关闭界面
    private float scroolYStart;
    /**
     * Raw screen Y of the release; with scroolYStart it gives the downward swipe distance checked
     * in onTouch.
     */
    private float scroolYEnd;

    // 添加设备时检测到的Wifi连接
    private int deviceSession = -1;
    /**
     * Both stay -1 until the add task has set the device's Wi‑Fi, then hold that task's session
     * and channel so the success dialog can release them.
     */
    private int deviceChannel = -1;
    /**
     * Built on a background thread in saveDevice for a device not yet stored; the success dialog
     * puts it in the app cache.
     */
    private Camera addcamera;

    /**
     * False at start, so the first toggle switches both password fields to hidden input and sets
     * the checked drawable; each toggle flips it.
     */
    private boolean check;
    /**
     * Holds the session and AV channel opened for the Wi‑Fi scan; addDevice closes them and resets
     * both ids to -1.
     */
    private Camera camera = new Camera();
    /**
     * Keeps the scan's receive loop running; back and close clear it so the background task stops
     * after its current receive.
     */
    private boolean startThread = true;
    /**
     * Set when a scan is requested; only then do back and close tear down the scan's session and
     * channel. Confirming an add clears it.
     */
    private boolean scanStarted = false;
    /**
     * Last AV client result for the scan; a negative value makes initCameraClient connect from
     * scratch.
     */
    private int avclient = -1;
    private List<SWifiAp> wifiList = new LinkedList<SWifiAp>();   //wifi 列表
    /**
     * Set once the add flow sees Wi‑Fi drop; afterwards onResume no longer rechecks the hotspot,
     * and rejoining it closes the screen.
     */
    boolean Disconnected = false;
    /**
     * True after isApModule found the phone on another network; addDevice then does nothing.
     */
    private boolean noWifiID;


    /**
     * Binds the views and listeners; the hotspot check and LAN search start from onResume, not
     * here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_four_final);

        pro_add = (ProgressBar) findViewById(R.id.pro_add);
        iv_up_four = (ImageView) findViewById(R.id.iv_up_four);
        tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);

        et_device_name = (EditText) findViewById(R.id.et_device_name);
        et_device_pass = (EditText) findViewById(R.id.et_device_pass);
        et_device_wifiname = (EditText) findViewById(R.id.et_device_wifiname);
        et_device_wifipass = (EditText) findViewById(R.id.et_device_wifipass);
        btn_hide_pass = (Button) findViewById(R.id.btn_hide_pass);
        btn_add_ok = (Button) findViewById(R.id.btn_add_ok);

        view_four = findViewById(R.id.view_four);
        ly_show_pass = findViewById(R.id.ly_show_pass);

        getwifi = (Button) findViewById(R.id.getlistbutton);
        wifilayout = (LinearLayout) findViewById(R.id.wifilayout);

        view_four = findViewById(R.id.view_four);
        ly_show_pass = findViewById(R.id.ly_show_pass);
        lv_wifilist = (ListView) findViewById(R.id.lv_wifilist);

        // 为控件设置点击事件
        iv_up_four.setOnClickListener(this);
        view_four.setOnTouchListener(this);
        btn_add_ok.setOnClickListener(this);
        ly_show_pass.setOnClickListener(this);
        btn_hide_pass.setOnClickListener(this);

        getwifi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                scanStarted = true;

                // The device password must pass the same format check used by addDevice before any
                // connection is tried; a failure only shows the format dialog.
                if (!PatternMatchUtil.passwordMatch(et_device_pass.getText().toString().trim())) {
                    dialogPassWrong();
                } else {
                    // Re-arms the receive loop and drops entries from an earlier scan so the new
                    // list is not appended to the old one.
                    startThread = true;
                    wifiList.clear();
                    pro_add.setVisibility(View.VISIBLE);
                    SearchApWifi();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() is dereferenced directly, so some view must hold focus
                    // when the button is tapped.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        });
    }

    /**
     * 判断是否是连接AP热点状态。
     */

    private void isApModule() {

        // Cleared first so that a later resume on the right hotspot unblocks adding.
        noWifiID = false;
        // 判断是否连接设备的AP热点,否则需要手动设置
        final WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();

        String ssid = info.getSSID();

        // Android reports the SSID wrapped in double quotes, so they are stripped before comparing
        // with the expected hotspot name.
        if (ssid.contains("\"")) {
            ssid = ssid.replace("\"", "");
        }
        // On any other network a one-button dialog explains the hotspot setup; its button closes
        // the screen, and outside touches do not dismiss it.
        if (!ssid.equals(Constant.AP_NAME)) {
            final Dialog dialog = new Dialog(AddFinalActivity.this, R.style.myDialog);
            dialog.setContentView(R.layout.add_device_result);
            dialog.setCanceledOnTouchOutside(false);
            if (dialog != null) {
                dialog.show();
            }

            TextView tv_add_result = (TextView) dialog.findViewById(R.id.tv_add_result);
            Button btn_left_button = (Button) dialog.findViewById(R.id.btn_left_button);
            Button btn_right_button = (Button) dialog.findViewById(R.id.btn_right_button);

            View view_middle = dialog.findViewById(R.id.view_middle);
            btn_right_button.setVisibility(View.GONE);
            view_middle.setVisibility(View.GONE);

            tv_add_result.setText(getResources().getString(R.string.set_ap_module));

            btn_left_button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    finish();
                    overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);
                }
            });

            noWifiID = true;

        } else {
            searchCamera();
        }

    }

    /**
     * Runs on every return to the screen, so leaving to switch Wi‑Fi and coming back repeats the
     * hotspot check and the search.
     */
    protected void onResume() {
        super.onResume();
        // 获得手机的Wifi资料
        if (!Disconnected) {
            isApModule();
        }

    }

    /**
     * Searches the LAN off the main thread after a 300 ms pause, and accepts the result only when
     * it holds exactly one camera; that camera's ID then becomes the target for scanning and
     * adding.
     */
    private void searchCamera() {
        pro_add.setVisibility(View.VISIBLE);

        new AsyncTask<Void, Void, ArrayList<Camera>>() {

            @Override
            protected ArrayList<Camera> doInBackground(Void... params) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                localCamera = (ArrayList) IOTC_Method.getInstance().mLanSearch();
                return localCamera;
            }

            @Override
            protected void onPostExecute(ArrayList<Camera> result) {
                pro_add.setVisibility(View.INVISIBLE);
                // A null result leaves the screen as is; zero or several cameras show a failure
                // toast and leave deviceId unchanged, so adding stays blocked while it is null.
                if (result != null) {
                    LogUtil.i("iii", "localCamera  size   " + localCamera.size());
                    if (result.size() == 1) {
                        deviceName = localCamera.get(0).getDeviceName();
                        deviceId = localCamera.get(0).getDeviceId();
                        tv_deviceId.setText(getResources().getString(R.string.device_id) + " " + deviceId);
                    } else {
                        pro_add.setVisibility(View.INVISIBLE);
                        ToastUtil.showToast(R.string.operate_failed);
                    }
                }
            }

        }.execute();

    }


    /**
     * Returns a usable AV channel for the scan, or -1. With no channel yet it closes any earlier
     * session, connects by deviceId and starts a client as "admin" with the typed password. With a
     * channel it reuses it while the session is alive, restarting the client only when the stored
     * channel is negative. On success the channel is stored on camera.
     */
    private int initCameraClient() {

        LogUtil.i("iii", "avclient-----00->" + avclient);
        // Device ID and password are copied in on each call, so a changed password field is used
        // by the next connect.
        camera.setDeviceId(deviceId);

        camera.setDevicePassword(et_device_pass.getText().toString());

        if (avclient < 0) {
            LogUtil.i("iii", "camera.getSessionId()-----11->" + camera.getSessionId());

            // An earlier session left on camera is closed before a new connect, so each path holds
            // one session.
            if (camera.getSessionId() >= 0) {
                IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
            }

            int connectSession = IOTCAPIs.IOTC_Connect_ByUID(camera.getDeviceId());
            LogUtil.i("iii", "connectSession-----22 --->" + connectSession + " --- >" + camera.getDeviceId());
            // Any non-negative return value is a usable session. A negative one leaves avclient
            // negative, and the method returns -1.
            if (connectSession >= 0) {
                camera.setSessionId(connectSession);
                avclient = AVAPIs.avClientStart2(connectSession, "admin", camera.getDevicePassword(), 20000, new int[1], 0, new int[1]);
                // 启动失败时重新初始化AV模块后再试一次
                if (avclient == -20019 || avclient == -20023) {
                    AV_Method.getTnstance().AVInitialize();
                    avclient = AVAPIs.avClientStart2(connectSession, "admin", camera.getDevicePassword(), 20000, new int[1], 0, new int[1]);
                }

            }
            LogUtil.i("iii", "avclient-----33->" + avclient);
        } else {
            LogUtil.i("iii", "avclient-----44-");
            // A dead session returns -1 without resetting avclient, so later calls also take this
            // branch and return -1.
            if (IOTC_Method.getInstance().CheckSessionAlive(camera)) {
                LogUtil.i("iii", "avclient-----55->" + camera.getAvChannel());
                if (camera.getAvChannel() < 0) {
                    avclient = AVAPIs.avClientStart2(camera.getSessionId(), "admin", camera.getDevicePassword(), 20000, new int[1], 0,
                            new int[1]);
                    if (avclient == -20019 || avclient == -20023) {
                        AV_Method.getTnstance().AVInitialize();
                        avclient = AVAPIs.avClientStart2(camera.getSessionId(), "admin", camera.getDevicePassword(), 20000, new int[1], 0,
                                new int[1]);
                    }
                }
                LogUtil.i("iii", "avclient-----66->" + avclient);
            } else {
                return -1;
            }
        }
        if (avclient >= 0) {
            camera.setAvChannel(avclient);
            return avclient;
        }
        return -1;
    }


    /**
     * Sends the Wi‑Fi list request over the scan channel, then loops on avRecvIOCtrl, waiting up
     * to 10000 per call, until a reply arrives, the loop flag is cleared or an error ends it. The
     * parsed networks fill wifiList and a new adapter, which onPostExecute shows on the main
     * thread.
     */
    public void SearchApWifi() {
        // 2048-byte receive buffer; the parse below never reads past it.
        final byte[] buf = new byte[2048];
        final int[] typeCode = {AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_RESP};

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean result = false;
                // No channel means no request; the task returns false and the failure toasts below
                // decide the message.
                if (initCameraClient() >= 0) {
                    System.out.println("ioCtrl ---- >  ");
                    result = AV_Method.getTnstance().getWifiList(camera);

                    if (result) {
                        while (startThread) {
                            int ret = AVAPIs.avRecvIOCtrl(camera.getAvChannel(), typeCode, buf, buf.length, 10000);
                            LogUtil.d("iii", "getwifi list ret--> " + ret);
                            // This code gets a short 30 ms pause before retrying; negative codes
                            // not named in this chain also loop again without a pause.
                            if (ret == -20012) {
                                try {
                                    Thread.sleep(30);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            } else if (ret == -20015 || ret == -20016) {
                                // 连接断开时尝试重连并重新请求wifi列表
                                startThread = false;
                                // If the reconnect helper reports success the loop is re-armed
                                // with a cleared list and a new request; otherwise the task ends
                                // with false.
                                if (AV_Method.getTnstance().remoteDisconnect(camera)) {
                                    startThread = true;
                                    wifiList.clear();
                                    AV_Method.getTnstance().getWifiList(camera);
                                } else {
                                    break;
                                }
                            } else if (ret == -20010 || ret == -20011) {
                                break;
                            } else if (ret >= 0) {
                                // The first reply ends the loop, so a later reply is never read by
                                // this task.
                                startThread = false;
                                LogUtil.i("iii", "length--> " + ret);
                                LogUtil.i("iii", "length---number-> " + buf[0]);
                                // 第一个字节为wifi数量，从第4个字节起每36字节为一个wifi信息
                                List<String> finalList = new LinkedList<String>();
                                // Example: buf[0] = 3 sets the limit to 108, so i starts at 4, 40
                                // and 76, copies bytes 4–111 as three records and stops at 112. A
                                // zero or negative count yields no records.
                                for (int i = 4; i < buf[0] * 36 && i + 36 <= buf.length; ) {
                                    byte[] buf1 = new byte[36];
                                    for (int j = 0; j < 36; j++) {
                                        buf1[j] = buf[i];
                                        i++;
                                    }
                                    SWifiAp wifiAp = new SWifiAp(buf1);
                                    // A network is kept only the first time its SSID appears, so
                                    // duplicate SSIDs from the device show once.
                                    if (!finalList.contains(wifiAp.getSsid())) {
                                        finalList.add(wifiAp.getSsid());
                                        wifiList.add(wifiAp);
                                        System.out.println(wifiAp.getSsid() + "  --wifiAp.signal--> " + wifiAp.getSignal());

                                    }
                                }

                                // An empty parse is reported as failure, which shows the no-Wi‑Fi
                                // toast.
                                if (wifiList.size() == 0) {
                                    return false;
                                }
                                adapter = new AddWifiListAdapter(context, wifiList);
                                return true;
                            }
                        }
                    }

                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (pro_add != null) {
                    pro_add.setVisibility(View.INVISIBLE);
                }

                if (result) {

                    // On success the list replaces the close icon and name field until a row is
                    // tapped.
                    if (adapter != null) {
                        wifilayout.setVisibility(View.VISIBLE);
                        iv_up_four.setVisibility(View.GONE);
                        et_device_name.setVisibility(View.INVISIBLE);
                        lv_wifilist.setAdapter(adapter);
                        Listenrs();
                    }

                } else {
                    System.out.println("avclient999=" + avclient);
                    // This code is reported as a wrong device password; avclient is reset so the
                    // next scan connects anew instead of reusing a failed channel.
                    if (avclient == -20009) {
                        avclient = -1;
                        ToastUtil.showToast(R.string.device_password_wrong);
                    } else {
                        ToastUtil.showToast(getString(R.string.nowifi));
                    }

                }

            }

        }.execute();

    }

    /**
     * Makes a tap on a scanned network copy its SSID into the network-name field and restore the
     * views the list had hidden.
     */
    public void Listenrs() {
        lv_wifilist.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The name is read from the row's wifi_name text view, not from wifiList by
                // position.
                TextView views = (TextView) view.findViewById(R.id.wifi_name);
                wifiname = views.getText().toString();
                wifilayout.setVisibility(View.GONE);
                iv_up_four.setVisibility(View.VISIBLE);
                et_device_name.setVisibility(View.VISIBLE);
                et_device_wifiname.setText(wifiname);
            }
        });

    }

    /**
     * Dispatches the close icon, the show-password toggle and the confirm button.
     */
    @Override
    public void onClick(View v) {

        if (v == iv_up_four) {
            finish();
            overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);

            // Clearing the flag ends the scan loop; the scan's session and channel are closed only
            // if a scan was started.
            startThread = false;
            if (scanStarted) {
                if (camera.getSessionId() >= 0) {
                    IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
                }
                if (camera.getAvChannel() >= 0) {
                    AVAPIs.avClientStop(camera.getAvChannel());
                }
            }

        } else if (v == btn_hide_pass || v == ly_show_pass) {
            if (check) {
                btn_hide_pass.setBackgroundResource(R.drawable.check_default);
                et_device_wifipass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                et_device_pass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                btn_hide_pass.setBackgroundResource(R.drawable.check_click);
                et_device_wifipass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                et_device_pass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            // After the input type changes, the Wi‑Fi password cursor is put back at the end of
            // its text.
            CharSequence text = et_device_wifipass.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
            check = !check;

        } else if (v == btn_add_ok) {
            // A visible progress bar means a search, scan or add is running, so the tap is
            // ignored.
            if (pro_add.isShown()) {
            } else {
                // The add flow closes the scan handles itself, so scanStarted is cleared so that back
                // and close do not close them a second time.
                scanStarted = false;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                addDevice();
            }
        }
    }


    /**
     * Checks the inputs, frees the scan connection, then in the background closes any stored
     * connection for this device, connects in parallel by deviceId, starts a client as "admin" and
     * sends the chosen network and password. The result dialog saves the device on success and,
     * after OK, releases the add connection and waits for the network change.
     */
    private void addDevice() {

        // Adding is blocked while the phone is not on the device hotspot, or while the LAN
        // search has found no device ID to add.
        if(noWifiID || deviceId == null){
            return;
        }
        if (!PatternMatchUtil.passwordMatch(et_device_pass.getText().toString().trim())) {
            dialogPassWrong();
        } else {
            // Both the network name and its password must be non-empty; each missing one has its
            // own toast.
            if (TextUtils.isEmpty(et_device_wifiname.getText().toString())) {
                ToastUtil.showToast(R.string.device_wifi_name);
            } else if (TextUtils.isEmpty(et_device_wifipass.getText().toString())) {
                ToastUtil.showToast(R.string.device_wifi_password);
            } else {
                pro_add.setVisibility(View.VISIBLE);

                // The scan session and channel are closed before the add task opens its own
                // parallel session to the same device, and forgotten, so a later scan connects
                // anew.
                if (camera.getSessionId() >= 0) {
                    IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
                }
                if (camera.getAvChannel() >= 0) {
                    AVAPIs.avClientStop(camera.getAvChannel());
                }
                camera.setSessionId(-1);
                camera.setAvChannel(-1);
                avclient = -1;
                new AsyncTask<Void, Void, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        int session = -1;
                        int channel = -1;
                        // If deviceId is already stored, the session and channel saved in
                        // preferences for it are read so they can be closed before reconnecting.
                        List<Camera> deviceList = FileUtils.getCameraList();
                        if (deviceList != null) {
                            if (deviceList.size() > 0) {
                                for (int i = 0; i < deviceList.size(); i++) {
                                    if (deviceList.get(i).getDeviceId().equals(deviceId)) {
                                        channel = GlobalPrefs.getPreferences(context).getDeviceChannel(deviceId);
                                        session = GlobalPrefs.getPreferences(context).getDeviceSession(deviceId);
                                    }
                                }
                            }
                        }
                        LogUtil.i("iii", "配网开始 session  " + session + "  channel :  " + channel);

                        if (channel >= 0) {
                            AVAPIs.avClientStop(channel);
                        }
                        if (session >= 0) {
                            IOTCAPIs.IOTC_Session_Close(session);
                        }

                        LogUtil.i("iii", "配网开始 session  deviceId      " + deviceId);

                        // Connects with a fresh session ID from IOTC_Get_SessionID rather than the
                        // scan's.
                        int sess = IOTCAPIs.IOTC_Connect_ByUID_Parallel(deviceId, IOTCAPIs.IOTC_Get_SessionID());
                        LogUtil.i("iii", "addDevice sess  " + sess + "   id:    " + tv_deviceId.getText().toString().trim());

                        if (sess >= 0) {
                            // Uses the trimmed password, while the scan used the untrimmed text.
                            channel = AVAPIs.avClientStart2(sess, "admin", et_device_pass.getText().toString().trim(), 20000, new int[1], 0, new int[1]);
                            LogUtil.i("iii", "addDevice channel  :    " + channel);

                            if (channel >= 0) {
                                String setwifi_result = setDeviceWifi(channel, et_device_wifiname.getText().toString().trim(), et_device_wifipass.getText().toString().trim());
                                // setDeviceWifi returns "0" only for success; on any other result
                                // the add connection is released and the dialog shows the password
                                // message.
                                if (!"0".equals(setwifi_result)) {
                                    releaseSource(channel, sess);
                                    return false;
                                } else {
                                    // Kept open on success and released only when the user
                                    // confirms the dialog.
                                    deviceSession = sess;
                                    deviceChannel = channel;
                                    return true;
                                }
                            } else {
                                LogUtil.i("iii", "addDevice channel fail ");

                                releaseSource(channel, sess);
                                return false;
                            }

                        } else {
                            releaseSource(channel, sess);
                            return false;
                        }

                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        if (pro_add != null) {
                            pro_add.setVisibility(View.INVISIBLE);
                        }

                        final Dialog dialog = new Dialog(AddFinalActivity.this, R.style.myDialog);
                        dialog.setContentView(R.layout.add_device_result);
                        if (dialog != null) {
                            dialog.show();
                        }
                        TextView tv_add_result = (TextView) dialog.findViewById(R.id.tv_add_result);
                        Button btn_left_button = (Button) dialog.findViewById(R.id.btn_left_button);
                        Button btn_right_button = (Button) dialog.findViewById(R.id.btn_right_button);
                        View ViewLine = dialog.findViewById(R.id.view_middle);

                        // Both outcomes show one OK button; only success saves the device, before
                        // OK is tapped.
                        if (result) {
                            tv_add_result.setText(getResources().getString(R.string.add_success));
                            ViewLine.setVisibility(View.GONE);
                            btn_left_button.setVisibility(View.GONE);
                            btn_right_button.setText(getResources().getString(R.string.ok));

                            saveDevice();
                        } else {
                            tv_add_result.setText(getResources().getString(R.string.device_password_wrong));
                            ViewLine.setVisibility(View.GONE);
                            btn_left_button.setVisibility(View.GONE);
                            btn_right_button.setText(getResources().getString(R.string.ok));
                        }
                        btn_right_button.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // On OK after success the add connection is released, the add
                                // flags in Constant are set, the new camera is cached unless it
                                // was a duplicate, result code 10 is set, and a network listener
                                // decides when to close.
                                if (result) {
                                    releaseSource(deviceChannel,deviceSession);

                                    Constant.SCROLLBOTTOM = false;
                                    Constant.ADD_NEW_DEVICE_SUCCESS = true;
                                    if (!duplicate) {

                                        Meltazo.getInstance().putCache("device_add_new", addcamera);
                                    }

                                    setResult(10);
                                    pro_add.setVisibility(View.VISIBLE);
                                    NetWorkIsChange();
                                }
                            }
                        });
                    }

                }.execute();
            }
        }

    }


    /**
     * Registers a connectivity receiver that closes the screen once the phone is on a Wi‑Fi other
     * than the device hotspot, or back on the hotspot after a drop. A drop only sets Disconnected.
     */
    public void NetWorkIsChange() {
        mWifiChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null && networkInfo.isConnected()) {
                    // Wifi
                    final WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifi.getConnectionInfo();

                    String ssid = info.getSSID();

                    if (ssid.contains("\"")) {
                        ssid = ssid.replace("\"", "");
                    }

                    // A quote-stripped SSID different from the hotspot name means the phone has
                    // left the device network.
                    if (!ssid.equals(Constant.AP_NAME)) {
                        pro_add.setVisibility(View.GONE);
                        finish();
                    } else {
                        if (Disconnected) {
                            pro_add.setVisibility(View.GONE);
                            finish();
                        }
                    }

                } else if (networkInfo == null || !networkInfo.isConnected()) {
                    System.out.println("网络已断开。。。。");
                    Disconnected = true;
                }
            }
        };
        registerReceiver(mWifiChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    // 密码格式错误的提示框
    public void dialogPassWrong() {

        // Shows a one-button dialog with the password-length message; outside touches do not
        // dismiss it.
        final Dialog dialog = new Dialog(AddFinalActivity.this, R.style.myDialog);
        dialog.setContentView(R.layout.dialog_result_justok);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog != null) {
            dialog.show();
        }

        TextView tv_add_result = (TextView) dialog.findViewById(R.id.tv_add_result);
        tv_add_result.setText(getResources().getString(R.string.pass_length));

        View btn_ok = dialog.findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });


    }

    /**
     * Writes -51 as the stored channel for deviceId, then stops the AV channel and closes the
     * session it was given.
     */
    private void releaseSource(int channel, int sess) {
        GlobalPrefs.getPreferences(Meltazo.getInstance()).putDeviceChannel(deviceId, -51);
        AVAPIs.avClientStop(channel);
        IOTCAPIs.IOTC_Session_Close(sess);

    }

    // 设置设备名称
    private String setDeviceDefaultName(List<Camera> deviceList) {
        // Returns the name-field text when it is non-empty; otherwise the default prefix plus two
        // digits, one more than the highest two-digit suffix among stored names of length five
        // that start with the prefix. Entries that don't match leave their slot at 0.
        int[] arr = new int[deviceList.size()];
        String leadingZero = "";

        String defaultName = null;
        //输入框为空则获取默认名称，不为空则取输入框的名称
        if (TextUtils.isEmpty(et_device_name.getText().toString().trim())) {
            int num = 0;
            if (deviceList != null) {
                for (int i = 0; i < deviceList.size(); i++) {
                    // 默认名称为默认前缀加2位数字，取出已有默认名称中的数字
                    String name = deviceList.get(i).getDeviceName();

                    if (name.length() == 5 && name.startsWith(getResources().getString(R.string.device_default_name))
                            && PatternMatchUtil.isNumber(name.substring(3), 2)) {
                        arr[i] = Integer.parseInt(name.substring(3));
                    }
                }
                // 对数组进行排序
                Arrays.sort(arr);
            }

            // With suffixes 03 and 07 among four devices, the sorted array is [0,0,3,7], so the
            // new name ends in 08. A result of 12 gets no leading zero. With an empty list num
            // stays 0, so the name ends in "00".
            if (arr.length > 0) {
                // The highest suffix 99 gives 100, which has no leading zero and three digits.
                num = arr[arr.length - 1] + 1;
            }
            if (num < 10) {
                leadingZero = "0";
            }
            defaultName = getResources().getString(R.string.device_default_name) + leadingZero + num;
        } else {
            defaultName = et_device_name.getText().toString().trim();
        }

        return defaultName;
    }

    /**
     * If deviceId is already stored, that entry gets the new password and authority, is renamed
     * only when the name field has text, and the list is saved at once. Otherwise a new camera
     * with session -51 and a generated or typed name is appended and saved on a background thread.
     */
    private void saveDevice() {
        deviceList = FileUtils.getCameraList();
        if (deviceList != null) {
            LogUtil.i("iii", "add device final----------  " + deviceList.size());

            if (deviceList.size() > 0) {
                for (int i = 0; i < deviceList.size(); i++) {
                    if (deviceList.get(i).getDeviceId().equals(deviceId)) {
                        duplicate = true;
                        isDuplicate = true;
                        deviceList.get(i).setDevicePassword(et_device_pass.getText().toString().trim());
                        deviceList.get(i).setAuthority(true);
                        // With an empty name field the device keeps the name it was saved with.
                        if (!TextUtils.isEmpty(et_device_name.getText().toString().trim())) {
                            deviceList.get(i).setDeviceName(setDeviceDefaultName(deviceList));
                        }
                        FileUtils.saveCameraList(deviceList);
                        return;
                    }
                }
            }

        } else {
            // A null stored list starts a new one, so the first device goes into an empty list.
            deviceList = new LinkedList<Camera>();
        }

        duplicate = false;

        new Thread(new Runnable() {
            public void run() {
                addcamera = new Camera();
                addcamera.setSessionId(-51);
                addcamera.setDeviceId(deviceId);

                addcamera.setDeviceName(setDeviceDefaultName(deviceList));
                addcamera.setDevicePassword(et_device_pass.getText().toString().trim());
                addcamera.setAuthority(true);
                deviceList.add(addcamera);
                FileUtils.saveCameraList(deviceList);

            }
        }).start();

    }


    /**
     * Sends the network name and password over the given channel and turns the boolean result into
     * "0" for success or "1" for failure.
     */
    private String setDeviceWifi(int channel, String name, String pass) {

        boolean result = AV_Method.getTnstance().setCurrentWifi(channel, name, pass);


        return result ? "0" : "1";
    }

    /**
     * Handles a downward swipe on view_four as a close gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                scroolYStart = event.getRawY();

            case MotionEvent.ACTION_UP:
                scroolYEnd = event.getRawY();
                // Example: press at raw Y 300 and release at 550 give 250, over the 200 limit, so
                // the screen closes with the slide-back animation.
                if (scroolYEnd - scroolYStart > 200) {
                    finish();
                    overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);
                }
                return true;
        }

        return false;
    }

    /**
     * Back sets result code 2, stops the scan loop and closes the scan connection if a scan was
     * started; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(2);
            startThread = false;
            finish();
            if (scanStarted) {
                if (camera.getSessionId() >= 0) {
                    IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
                }
                if (camera.getAvChannel() >= 0) {
                    AVAPIs.avClientStop(camera.getAvChannel());
                }
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * The receiver is registered only after a confirmed add, so unregistering at other times
     * throws; the catch keeps that from ending the destroy.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(mWifiChangedReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


}
