/*
 * Lets the user send a Wi-Fi SSID and password to a device, then moves on to HostPageActivity once
 * the device replies "ok". One second after onCreate, myHandler sends a UID request over UDP. A
 * reply is saved as the device UID and set on the IOTC_Method instance; if initIOTC then returns a
 * positive value, RDT_connect follows. The config button sends the typed SSID and password through
 * RDTConnectUtil.RDT_sendWifi, and an error code of -13 resends them, up to three times. The SSID
 * field is filled from the connected Wi-Fi network on creation and on each resume, and an eye icon
 * toggles whether the password is shown.
 */
package cn.meltazo.w1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meltazo.Listener.RDTListener;
import cn.meltazo.Listener.RDTconnectLintener;
import cn.meltazo.w1.moudle.IOTC_Method;
import cn.meltazo.w1.moudle.RDTConnectUtil;
import cn.meltazo.w1.net.UDPUtil;
import cn.meltazo.w1.unit.CG;
import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.view.ClearEditText;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.utils.Constant;

/**
 * 一键联网界面
 */
public class OneKeyConfigActivity extends BaseActivity {

    public TextView titleTextTitle;
    private TextView titleTextSave;
    private Button titleButtonBack;
    private ImageView onekeyImageShow;
    private ClearEditText onekeyEditName, onekeyEditPass;
    private Button onekeyButtonConfig;
    private Button onekeyBtnAp;
    private Button test;

    boolean isconncting = false;
    /**
     * Counts the resends triggered by error -13. It only ever goes up in this class, so at most
     * three resends happen over the life of this activity.
     */
    private int err_count = 0;
    private ProgressDialog progressDialog;

    /**
     * Both cases run on the main thread, whatever thread posted the message. A message with what 0
     * asks the device for its UID; what 1 reads the two fields and sends them.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    UDPUtil.getSendToGetUID("w1-get-uid");
                    break;
                case 1:
                    // The SSID is trimmed, but the password is sent exactly as typed, leading and
                    // trailing spaces included.
                    String ss = onekeyEditName.getText().toString().trim();
                    String ps = onekeyEditPass.getText().toString();
                    RDTConnectUtil.RDT_sendWifi(ss, ps);

                    break;

                default:
                    break;
            }
        };
    };
    public boolean isdestory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w1_activity_onekeyconfig);

        // This listener is registered before the delayed UID request is posted, so a reply to that
        // request has a listener. A null reply is ignored; a non-null one is saved with
        // CGF.SaveDeviceUID and set on IOTC_Method before initIOTC is called.
        UDPUtil.setAcceptDataListener(new UDPUtil.AcceptDataListener() {
            @Override
            public void accept(String str) {
                if (str != null) {
                    CGF.SaveDeviceUID(str);
                    IOTC_Method.getInstance().setUID(str);
                    // RDT_connect runs only when initIOTC returns more than zero. A result of zero
                    // or less ends the chain here, and nothing is retried.
                    if (IOTC_Method.getInstance().initIOTC() > 0) {
                        RDTConnectUtil.RDT_connect();
                    }

                }
            }
        });
        RDTConnectUtil.setAcceptDataListener(new RDTListener() {

            @Override
            public void error(int code) {
                // Only code -13 retries, and only while err_count is 0, 1 or 2. Errors at those
                // counts post message 1 three times in all; a fourth -13 is ignored, and other
                // codes do nothing.
                if (code == -13 && err_count < 3) {
                    myHandler.sendEmptyMessage(1);
                    err_count++;
                }
            }

            @Override
            public void accept(String param) {
                // Any reply other than "ok" is ignored. "ok" opens HostPageActivity and closes
                // this screen.
                if (param.equals("ok")) {
                    Intent intent = new Intent(OneKeyConfigActivity.this, HostPageActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        RDTConnectUtil.setRDTconnectLintener(new RDTconnectLintener() {

            @Override
            public void onConnectTimeOut() {
            }

            @Override
            public void onConnectOk() {
            }
        });

        findViews();
        listener();

        // On the first pass, when PassONOFF is "1" or "2", it is set to "2" and PassActivity
        // opens. Clearing CG.askPasscodeOnStart keeps it from opening again.
        if (CG.askPasscodeOnStart && (CGF.getSaveData("PassONOFF").equals("1") || CGF.getSaveData("PassONOFF").equals("2"))) {
            CGF.setSaveData("PassONOFF", "2");
            Intent intent = new Intent(Constant.context, PassActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("ONOFF", "2");
            intent.putExtras(bundle);
            startActivity(intent);
            CG.askPasscodeOnStart = false;
        }

        // The UID request goes out one second after creation, through case 0 of myHandler.
        myHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void findViews() {
        titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
        titleButtonBack.setVisibility(View.GONE);
        titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
        titleTextSave = (TextView) findViewById(R.id.titleTextSave);
        titleTextSave.setVisibility(View.GONE);
        onekeyEditName = (ClearEditText) findViewById(R.id.onekeyEditName);
        onekeyEditPass = (ClearEditText) findViewById(R.id.onekeyEditPass);
        onekeyButtonConfig = (Button) findViewById(R.id.onekeyButtonConfig);
        // The password starts masked, matching the false tag set on onekeyImageShow below. The
        // toggle listener casts that tag to Boolean, so the tag must be set before any click.
        onekeyEditPass.setTransformationMethod(PasswordTransformationMethod.getInstance());

        onekeyImageShow = (ImageView) findViewById(R.id.onekeyImageShow);
        onekeyImageShow.setTag(false);
        // 获取连接的wifi的ssid
        if (CGF.getWifiConnect(this)) {
            onekeyEditName.setText(getWifiSSID() + "");
        }
        // Puts the cursor after any password text already in the field.
        onekeyEditPass.setSelection(onekeyEditPass.getText().toString().length());

        onekeyBtnAp = (Button) findViewById(R.id.onekeyBtnAp);
        test = (Button) findViewById(R.id.test);
        test.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SSID is read again on every resume, so the field follows whatever network the phone
        // is on now. Without a Wi-Fi connection, the field is cleared.
        if (CGF.getWifiConnect(this)) {
            onekeyEditName.setText(getWifiSSID() + "");
        } else {
            onekeyEditName.setText("");
        }

    }

    private void listener() {
        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        titleButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneKeyConfigActivity.this.finish();
            }
        });

        onekeyButtonConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same values as handler case 1. The device's answer arrives through the
                // RDTListener set in onCreate.
                String ss = onekeyEditName.getText().toString().trim();
                String ps = onekeyEditPass.getText().toString();
                RDTConnectUtil.RDT_sendWifi(ss, ps);
            }
        });

        onekeyImageShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the current state, where true means the password is visible. Each
                // tap flips the icon, the tag and the transformation method together.
                boolean b = (Boolean) onekeyImageShow.getTag();
                if (b) {
                    onekeyImageShow.setBackgroundResource(R.drawable.show_pass_default);
                    onekeyImageShow.setTag(false);
                    onekeyEditPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    onekeyImageShow.setBackgroundResource(R.drawable.show_pass_choose);
                    onekeyImageShow.setTag(true);
                    onekeyEditPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

                // Puts the cursor back at the end of the password after the transformation switch.
                CharSequence text = onekeyEditPass.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });

        onekeyBtnAp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OneKeyConfigActivity.this, APDirectionsActivity.class);
                startActivity(intent);
                OneKeyConfigActivity.this.finish();
            }
        });

    }

    /**
     * On API 17 and later, getSSID wraps a UTF-8 name in double quotes, so the first and last
     * characters are cut: "\"Home\"" (6 chars) gives substring(1, 5) = "Home". A value of two
     * characters or fewer is kept as is. Below API 17 the raw value is returned, and any
     * exception, such as a missing WifiInfo, yields an empty string.
     */
    private String getWifiSSID() {
        String ssid = "";
        try {
            WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ssid = wifiInfo.getSSID();
            } else {
                String cw = wifiInfo.getSSID();
                int len = cw.length();
                ssid = cw;
                // 去掉SSID两端的引号
                if (cw.length() > 2) {
                    ssid = cw.substring(1, len - 1);
                }
            }
        } catch (Exception e) {
            ssid = "";
        }
        return ssid;
    }

    /**
     * The dialog is created once, indeterminate and not cancelable. Later calls replace its
     * message, shown or not.
     */
    public void showProgressDialog(String text) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", text, true, false);
        } else {
            progressDialog.setTitle("");
            progressDialog.setMessage(text);
        }

        // show() is called in both branches, so a dialog that was dismissed earlier appears again
        // with the new text.
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing before the first show or when the dialog is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy and never cleared in this class.
        isdestory =  true;
        super.onDestroy();
    }

}
