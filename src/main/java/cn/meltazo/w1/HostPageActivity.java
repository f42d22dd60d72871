/*
 * Runs the main two-page screen for a host unit: page one shows and changes a three-state mode (0,
 * 1 and 2 pick the disarm, arm and zaijia drawables), and page two shows delay times, settings
 * rows and a passcode switch. Requests go out through RDTConnectUtil and their text replies come
 * back to one listener. That listener reads NOW_COMMENT to decide how to parse each reply, so
 * every send must set NOW_COMMENT for the reply it expects. Parsed results, timeouts and errors
 * become numbered messages to Myhandler, which does the UI work and chains follow-up requests:
 * status, push IDs, version, an optional update dialog, then a language check. Firmware update
 * progress is polled by a Timer every 2000 ms until the host reports a result.
 */
package cn.meltazo.w1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.Listener.RDTListener;
import cn.meltazo.push.Utils;
import cn.meltazo.w1.entity.ObjDelay;
import cn.meltazo.w1.entity.ObjOurlet;
import cn.meltazo.w1.entity.ObjWuxianJinghao;
import cn.meltazo.w1.entity.ObjZhujiData;
import cn.meltazo.w1.entity.ObjZhujiNeizhiJinghaoData;
import cn.meltazo.w1.moudle.RDTConnectUtil;
import cn.meltazo.w1.net.HttpResponseHandler;
import cn.meltazo.w1.net.HttpUtil;
import cn.meltazo.w1.unit.CG;
import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.unit.MeltazoDialog;
import cn.meltazo.w1.utils.AnalysisUtil;
import cn.meltazo.w1.view.RefreshableView;
import cn.meltazo.w1.view.SlipButton;
import cn.meltazo.w1.view.wheel.ArrayWheelAdapter;
import cn.meltazo.w1.view.wheel.OnWheelChangedListener;
import cn.meltazo.w1.view.wheel.WheelView;

import com.baidu.android.pushservice.PushManager;
import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.utils.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 ********************************************************************
 * 此类为主页面
 ********************************************************************
 */
@SuppressLint("InflateParams")
public class HostPageActivity extends BaseActivity implements RefreshableView.RefreshListener {
    /**
     * Static, so values stored by message 3 and the delay dialogs outlive this activity instance.
     * A non-null getOutTime() is what most settings rows on page two accept as proof that delay
     * data has arrived.
     */
    public static ObjZhujiData zhuji = new ObjZhujiData();
    ObjWuxianJinghao wuxian = new ObjWuxianJinghao();
    ObjZhujiNeizhiJinghaoData neizhi = new ObjZhujiNeizhiJinghaoData();
    List<ObjOurlet> listOurlet = new ArrayList<ObjOurlet>();
    ObjOurlet ourlet = new ObjOurlet();
    /**
     * numLast is the mode last confirmed by the host and numNow the mode requested or reported.
     * Both are static, so they persist across instances; message 1 draws numNow and only then
     * copies it into numLast.
     */
    private static int numLast = 1; // 记录上一个状态值
    private static int numNow = 1; // 记录现在的状态值
    private ViewPager hostpagePager;// 页卡内容
    private ImageView hostPage1ImageChefang;// 撤防
    private ImageView hostPage1ImageShefang;// 设防
    private ImageView hostPage1ImageZaijia;// 在家

    private RefreshableView mRefreshableView1;
    private RefreshableView mRefreshableView2;

    private ViewGroup viewPics; // 引导图片资源
    private ArrayList<View> pageViews; // 引导图片列表
    // 底部小点的图片
    private ImageView imageView;
    private View line1;
    // 底部小点图片
    private ImageView[] imageViews;
    // 放置小点的
    private ViewGroup hostpageGroups;
    private Button hostpage1Btnenteripc, hostpage1BtnWifi;
    private ImageView hostpage1ImageTupian;// 状态图片
    public ImageView hostpage2ImageRefresh;// 刷新图片
    public ImageView hostpage2ImageRotate;
    public LinearLayout hostpage2Linear1, hostpage2Linear10,
            hostpage2Linear11, hostpage2Linear12, hostpage2Linear2,
            hostpage2Linear3, hostpage2Linear4, hostpage2Linear5,
            hostpage2Linear6, hostpage2Linear8, hostpage2Linear9,
            hostpage2Linear7;
    public TextView hostpage2Text4, hostpage2Text5;
    public SlipButton hostpage2SlipButton;
    private View view1;
    public View view2;

    /**
     * Command codes kept in NOW_COMMENT and switched on in accept(). ASK_VERSION and VERSION,
     * declared further down, belong to the same set and must stay distinct from these values.
     */
    private final int ASK_STATUS = 0;
    private final int ASK_DELAY = 2;
    private final int ASK_KEYPAD = 4;
    private final int SET_STATUS = 1;
    private final int SET_TIMES = 3;
    private final int SET_PUSH = 5;
    private final int SET_UPDATE = 6;
    private final int ASK_ISSUCCESS = 7;
    /**
     * Only one request is tracked at a time. A reply is parsed by whatever value is here when it
     * arrives, so each send sets this right next to its RDTConnectUtil call.
     */
    private int NOW_COMMENT = ASK_STATUS;// 当前命令
    /**
     * Message text for messages 6, 13 and 14. Set it before posting those messages, because the
     * handler reads it only when it runs.
     */
    private int NOTICE_TYPE = R.string.chaoshishibai;
    /**
     * Fields from the last status reply. Index 0 is the mode, index 1 is "1" when an alarm is
     * pending, and index 2 holds the alarm text in the form CGF.UniChangeUTF converts.
     */
    String[] alarm;
    String AlarmTime, AlarmContent;

    /**
     * All UI work and follow-up requests happen here. The listener, the Timer and the worker
     * threads only set fields and post a message number. The handler is created with the activity,
     * so it runs on the main thread.
     */
    private Handler Myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Initial load posted by onResume: ask for status, then make sure push
                // registration exists.
                case 0:
                    MeltazoDialog.showUploading.show();
                    RDTConnectUtil.RDT_ASK_status();
                    NOW_COMMENT = ASK_STATUS;
                    System.out.println("length=" + CGF.getSaveData("channel_id").length());
                    // 注册推送
                    if (CGF.getSaveData("channel_id").length() < 20) {
                        PushManager.startWork(getApplicationContext(), 0,
                                Utils.getMetaValue(HostPageActivity.this, "api_key"));
                    } else if (CGF.Baidu_GetRegIdFlag().length() == 0 && CGF.GetRegIdFlag().length() == 0) {
                        if (CGF.getRegistrationId().length() > 0) {
                            break;
                        }
                        CGF.Baidu_Client_Register();
                    }
                    // Without a registration ID, request one and stop here. The flag check below
                    // runs only once an ID exists.
                    if (CGF.getRegistrationId().length() == 0) {
                        CGF.RegisterGCM();
                        break;
                    }
                    // There is an ID but no saved flag, so the client registers with that ID.
                    if (CGF.GetRegIdFlag().length() == 0) {
                        CGF.Client_Register();
                    }
                    break;
                // Status confirmed. While CG.device_register_push is false, the push ID is sent
                // with NOW_COMMENT = SET_PUSH. That starts the reply chain SET_PUSH, then
                // ASK_VERSION, then VERSION in accept(). Once the flag is set, the handler goes
                // straight to the language check in message 16.
                case 1:
                    if (!CG.device_register_push) {
                        RDTConnectUtil.RDT_SET_PushID_BAIDU();
                        CG.device_register_push = true;
                        NOW_COMMENT = SET_PUSH;
                    } else {
                        Myhandler.sendEmptyMessage(16);
                    }
                    // The alarm field is parsed last. If the alarm array is short, missing or
                    // non-numeric, only the alarm popup is skipped; the refresh finish, the redraw
                    // and the numLast update above have already run.
                    try {
                        mRefreshableView1.finishRefresh();
                        MeltazoDialog.showUploading.close_host();
                        transitionChange(numLast, numNow);
                        numLast = numNow;
                        // alarm[1] is reset to "0" so the same alarm is shown once, even if
                        // message 1 runs again before a new status reply replaces alarm.
                        if (Integer.parseInt(alarm[1]) == 1) {
                            AlarmContent = CGF.UniChangeUTF(alarm[2]);
                            alarm[1] = "0";
                            Myhandler.sendEmptyMessage(4);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Re-asks status and resets NOW_COMMENT so the reply is parsed as status.
                case 2:
                    RDTConnectUtil.RDT_ASK_status();
                    NOW_COMMENT = ASK_STATUS;
                    break;
                // Delay reply: msg.obj holds the ObjDelay parsed in accept(). Values go to both
                // the labels and zhuji, and storing zhuji's out time is what enables the settings
                // rows.
                case 3:
                    try {
                        mRefreshableView2.finishRefresh();
                        MeltazoDialog.showUploading.close_host();
                        ObjDelay delay = (ObjDelay) msg.obj;
                        if (delay != null) {
                            hostpage2Text4.setText(delay.exitdelay + " " + getString(R.string.miao));
                            hostpage2Text5.setText(delay.entrydelay + " " + getString(R.string.miao));
                            zhuji.setEntryTime(delay.entrydelay);
                            zhuji.setOutTime(delay.exitdelay);
                            // 是否显示键盘密码项
                            if (delay.keybordishow.equals("0")) {
                                hostpage2Linear11.setVisibility(View.GONE);
                                line1.setVisibility(View.GONE);
                            } else {
                                hostpage2Linear11.setVisibility(View.VISIBLE);
                                line1.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Clearing animBool tells the 30-second timeout tasks that an answer came, so
                    // they show nothing.
                    animBool = false;
                    hostpage2ImageRotate.clearAnimation();
                    break;
                case 4:
                    MeltazoDialog.showDialogAlarm(AlarmContent, AlarmTime);
                    break;
                case 5:
                    MeltazoDialog.PurchNetWorkAgain();
                    break;
                // Common end for failures and notices. It stops every spinner and animation on
                // both pages, then shows NOTICE_TYPE, which the sender set just before posting.
                case 6:
                    animBool = false;
                    hostpage2ImageRotate.clearAnimation();
                    mRefreshableView1.finishRefresh();
                    mRefreshableView2.finishRefresh();
                    MeltazoDialog.showUploading.close();
                    MeltazoDialog.showUploading.close_host();
                    MeltazoDialog.showMessageDialog(NOTICE_TYPE);
                    break;
                case 7:
                    MeltazoDialog.showUploading.show_host();
                    break;
                case 8:
                    RDTConnectUtil.RDT_SET_Systemlanguage();
                    break;
                // Lists the keypad codes numbered by slot, skipping empty or null ones. For keypad
                // {"1234", "", "5678"} the text has the lines "1. 1234" and "3. 5678".
                case 9: {
                    String title = "";
                    for (int i = 0; i < keypad.length; i++) {
                        if (keypad[i] != null && keypad[i].length() > 0) {
                            System.out.println("keyPassword=" + i);
                            title = title + (i + 1) + ". " + keypad[i] + "\n";
                        }
                    }
                    MeltazoDialog.showPasswordDialog(R.string.jianpanmimaliebiao, title);
                    break;
                }
                // Reached 2000 ms after the enter button closed the host sessions.
                case 10:
                    MeltazoDialog.showUploading.close();
                    startActivity(new Intent(HostPageActivity.this,
                            com.meltazo.ip116.activity.MainActivity.class));
                    break;
                // Update accepted by the host. A worker thread waits 2000 ms and then starts
                // polling, unless the activity is finishing by then.
                case 11:
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(2000);
                                if (!isFinishing())
                                    QueryIsOk();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                // One poll tick from QueryIsOk's timer: mark the next reply as an update result
                // and ask for it.
                case 12:
                    NOW_COMMENT = ASK_ISSUCCESS;
                    RDTConnectUtil.RDT_ASK_OnlineUpdate();
                    break;
                case 13:
                    MeltazoDialog.showUploading.close();
                    MeltazoDialog.showMessageDialog(NOTICE_TYPE);
                    break;
                case 14:
                    MeltazoDialog.showUploading.close();
                    ShowMessage(NOTICE_TYPE);
                    break;
                // Compares the version string stored by the VERSION reply. A non-negative result
                // opens the dialog right away.
                case 15: {
                    int updateType = JunageVersion(FirmwareVersion); // -1: the web check answers later
                    if (updateType >= 0)
                        UpdateDialog(updateType);
                    break;
                }
                // Sends the device language only when it differs from the saved one. 169 matches
                // no case in accept(), so the reply to this command passes through the switch
                // unparsed.
                case 16:
                    if (!CGF.getSaveData("Language").equals(CGF.Locallanguage())) {
                        RDTConnectUtil.RDT_SET_Systemlanguage();
                        NOW_COMMENT = 169;
                    }
                    break;
                // Start the update. update_notice keeps accept() from showing the generic
                // "updating" notice while this update runs, and the "ok" reply under SET_UPDATE
                // leads to message 11.
                case 17:
                    NOW_COMMENT = SET_UPDATE;
                    update_notice = true;
                    RDTConnectUtil.RDT_SET_OnlineUpdate();
                    MeltazoDialog.showUploading.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rotation shown on page two's refresh icon while a delay request is pending.
     */
    Animation operatingAnim;
    /**
     * True while a page-two delay request is waiting. Messages 3 and 6 clear it, and the 30-second
     * tasks check it before reporting a timeout.
     */
    private boolean animBool = true;
    /**
     * Endpoint for the web check in JunageVersion. IsUpdate expects its response body to be a
     * plain integer.
     */
    String Address_Http = "http://firmware.example/Verson/?user=YOUR_USER&pw=YOUR_PASSWORD";
    String[] keypad;
    String FirmwareVersion;

    /**
     * True while a pull-to-refresh request is pending. Any accept() or error() call clears it,
     * which silences onRefresh's 30-second timeout.
     */
    private boolean IsDialog = false;
    /**
     * True from starting an update until an update_ok reply. While it is set, accept() drops
     * "updating" replies silently so polling can go on.
     */
    private boolean update_notice = false;
    /**
     * Taken from the launch intent's "flag" extra. True skips the start-up passcode and makes the
     * first connection error show zhengzailianwang instead of wangluoyichang.
     */
    private boolean FirstTime = false;
    /**
     * Set when leaving for network setup, so negative error codes raised as the sessions close
     * show no message.
     */
    private boolean jumpto = false;

    // -----------------------------------Timer---------------------------------------------//
    Timer timer;

    // 根据布防状态切换图片
    private void transitionChange(int numLast, int numNow) {
        // Only numNow is used. It picks the large state image and highlights one of the three
        // buttons; values outside 0 to 2 leave the views unchanged.
        switch (numNow) {
            case 0:
                hostpage1ImageTupian.setBackgroundResource(R.drawable.buttom_bg_disarm);
                hostPage1ImageShefang.setBackgroundResource(R.drawable.btn_default_shefang);
                hostPage1ImageZaijia.setBackgroundResource(R.drawable.btn_default_zaijia);
                hostPage1ImageChefang.setBackgroundResource(R.drawable.btn_click_chefang);
                break;
            case 1:
                hostpage1ImageTupian.setBackgroundResource(R.drawable.buttom_bg_arm);
                hostPage1ImageShefang.setBackgroundResource(R.drawable.btn_click_shefang);
                hostPage1ImageZaijia.setBackgroundResource(R.drawable.btn_default_zaijia);
                hostPage1ImageChefang.setBackgroundResource(R.drawable.btn_default_chefang);
                break;
            case 2:
                hostpage1ImageTupian.setBackgroundResource(R.drawable.buttom_bg_zaijia);
                hostPage1ImageShefang.setBackgroundResource(R.drawable.btn_default_shefang);
                hostPage1ImageZaijia.setBackgroundResource(R.drawable.btn_click_zaijia);
                hostPage1ImageChefang.setBackgroundResource(R.drawable.btn_default_chefang);
                break;
            default:
                break;
        }
    }

    /**
     * Shown after a successful update. Its only button opens APDeviceActivity and closes this
     * screen.
     */
    public void ShowMessage(int res) {
        new AlertDialog.Builder(Constant.context).setTitle(R.string.tishi)
                .setIcon(android.R.drawable.ic_dialog_info).setMessage(res)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int v) {
                        startActivity(new Intent(HostPageActivity.this,APDeviceActivity.class));
                        finish();
                    }
                }).show();
    }

    /**
     * Cancels any previous poll so only one Timer runs, then posts message 12 at once and every
     * 2000 ms after. Polling stops when an ASK_ISSUCCESS reply arrives, on the errors handled in
     * error(), or in onDestroy.
     */
    public void QueryIsOk() {
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Myhandler.sendEmptyMessage(12);
            }
        }, 0, 2000);
    }

    /**
     * Two more NOW_COMMENT codes, used only by the push-ID and version chain.
     */
    private final int ASK_VERSION = 10;
    private final int VERSION = 11;

    /**
     * Builds both pages and the pager, may open the passcode screen, and installs the reply
     * listener. The first status request is left to onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets onResume start the initial status load once.
        IsShow = true;
        // Gives the shared static zhuji a fresh ObjZhujiNeizhiJinghaoData each time this screen is
        // created.
        zhuji.setZhujiNeizhijinhaoData(new ObjZhujiNeizhiJinghaoData());
        LayoutInflater inflater = getLayoutInflater();
        // 实例化ArrayList对象
        pageViews = new ArrayList<View>();
        view1 = inflater.inflate(R.layout.w1_hostpage1, null);
        hostpage1();
        pageViews.add(view1);
        view2 = inflater.inflate(R.layout.w1_hostpage2, null);
        hostpage2();
        // A linear interpolator keeps the rotation at a constant speed.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_img);
        operatingAnim.setInterpolator(new LinearInterpolator());
        pageViews.add(view2);
        // One indicator dot per page, each with a 20 px left margin; dot 0 starts selected.
        imageViews = new ImageView[pageViews.size()];
        viewPics = (ViewGroup) inflater.inflate(R.layout.w1_activity_hostpage,
                null);
        hostpageGroups = (ViewGroup) viewPics.findViewById(R.id.hostpageGroup);
        hostpagePager = (ViewPager) viewPics.findViewById(R.id.hostpagePager);
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(HostPageActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 20;
            imageView.setLayoutParams(params);
            imageViews[i] = imageView;
            if (i == 0) {
				/* 默认选中第一张图片 */
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_choose);
            } else {
				/* 其他图片都设置未选中状态 */
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_default);
            }
			/* 将ImageView对象到线性布局空间中去，这就是底下一排小点 */
            hostpageGroups.addView(imageViews[i]);
        }

        setContentView(viewPics);
        // 初始化适配器
        hostpagePager.setAdapter(new GuidePageAdapter());
        hostpagePager.setOnPageChangeListener(new GuidePageChangeListener());
        // Reopens the page saved by onPageSelected. onKeyDown resets it to 0 when the app exits.
        hostpagePager.setCurrentItem(CGF.GetCurrentItem());

        // On a normal start, with CG.askPasscodeOnStart set and the passcode on ("1" or "2"), the
        // code marks it "2", opens PassActivity with ONOFF "2" and clears the flag so the passcode
        // is asked only once.
        FirstTime = getIntent().getBooleanExtra("flag", false);
        if (!FirstTime) {
            if (CG.askPasscodeOnStart) {
                if (CGF.getSaveData("PassONOFF").equals("1")
                        || CGF.getSaveData("PassONOFF").equals("2")) {
                    CGF.setSaveData("PassONOFF", "2");
                    Intent intent = new Intent(Constant.context,
                            PassActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ONOFF", "2");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    CG.askPasscodeOnStart = false;
                }
            }
        }
        // Single receiver for all host replies and connection errors. It only updates fields and
        // posts to Myhandler.
        RDTConnectUtil.setAcceptDataListener(new RDTListener() {

            @Override
            public void error(int i) {
                System.out.println("i ----> " + i);
                IsDialog = false;
                // Negative codes are connection failures: stop polling and report them, unless the
                // user is leaving for network setup. Code 99 is reported as a timeout. Any other
                // code only clears IsDialog.
                if (i < 0&&!jumpto) {
                    if (timer != null)
                        timer.cancel();
                    if (FirstTime) {
                        FirstTime = false;
                        NOTICE_TYPE = R.string.zhengzailianwang;
                        Myhandler.sendEmptyMessage(6);
                    } else {
                        NOTICE_TYPE = R.string.wangluoyichang;
                        Myhandler.sendEmptyMessage(6);
                    }
                } else if (i == 99) {
                    if (timer != null)
                        timer.cancel();
                    NOTICE_TYPE = R.string.chaoshishibai;
                    Myhandler.sendEmptyMessage(6);
                }
            }

            @Override
            public void accept(String str) {
                // Any reply closes the loading spinners before it is even checked.
                MeltazoDialog.showUploading.close_host();
                MeltazoDialog.showUploading.close();
                System.out.println("str===" + str);

                IsDialog = false;
                // Replies shorter than two characters after trimming, or exactly "error", are
                // dropped without changing NOW_COMMENT.
                if (str.trim().length() < 2 || str.equals("error"))
                    return;

                // user_error is handled the same under every command: message 5 shows the
                // reconnect prompt.
                if (str.trim().equals("user_error")) {
                    Myhandler.sendEmptyMessage(5);
                    return;
                }

                // "updating" is handled here for every command. During an update started from this
                // screen it is ignored so polling continues; otherwise message 6 shows
                // shengjizhong.
                if (str.equals("updating")) {
                    if (!update_notice) {
                        NOTICE_TYPE = R.string.shengjizhong;
                        Myhandler.sendEmptyMessage(6);
                    }
                    return;
                }

                switch (NOW_COMMENT) {
                    case ASK_STATUS:
                        try {
                            // A reply that does not parse, or whose first field is not an integer,
                            // becomes a request-failed notice. Success also clears FirstTime, so
                            // later errors use the normal network message.
                            alarm = AnalysisUtil.getStatus(str);
                            numNow = Integer.parseInt(alarm[0]);
                            Myhandler.sendEmptyMessage(1);
                            FirstTime = false;
                        } catch (Exception e) {
                            NOTICE_TYPE = R.string.shujuqingqiushibai;
                            Myhandler.sendEmptyMessage(6);
                        }
                        break;

                    case SET_STATUS:
                        // "ok" commits the requested mode through message 1, which redraws it and
                        // copies it into numLast.
                        if (str.equals("ok")) {
                            Myhandler.sendEmptyMessage(1);
                        } else if (str.equals("error")) {
                            numNow = numLast;
                        }
                        break;

                    // Parse failures are dropped here. The rotation keeps going and animBool stays
                    // true, so the 30-second task later reports a timeout.
                    case ASK_DELAY:
                        try {
                            ObjDelay delay = AnalysisUtil.getDelayTime(str);
                            Message ms = new Message();
                            ms.obj = delay;
                            ms.what = 3; // 设置
                            Myhandler.sendMessage(ms);
                        } catch (Exception e) {
                        }
                        break;

                    // Shared by the time sync and both delay saves; only "ok" gives feedback.
                    case SET_TIMES:
                        if (str.equals("ok")) {
                            NOTICE_TYPE = R.string.operate_success;
                            Myhandler.sendEmptyMessage(6);
                        }
                        break;

                    case ASK_KEYPAD:
                        // "NULL" means no keypad codes are set.
                        if (str.equals("NULL")) {
                            NOTICE_TYPE = R.string.weishezhijianpanmima;
                            Myhandler.sendEmptyMessage(6);
                            return;
                        }
                        keypad = AnalysisUtil.KeypadCode(str);
                        Myhandler.sendEmptyMessage(9);
                        break;


                    // Reply to the first push ID: send the second push ID and make its reply
                    // trigger the version request.
                    case SET_PUSH: // 此执行来自app端设置将移动端PushID发送到Server上面.
                        RDTConnectUtil.RDT_SET_PushID_GCM();
                        NOW_COMMENT = ASK_VERSION;


                        break;

                    case SET_UPDATE:
                        if (str.equals("ok")) {
                            Myhandler.sendEmptyMessage(11);
                        }

                        break;

                    // The reply arriving here answers the second push ID; it is used only to send
                    // the version query.
                    case ASK_VERSION:
                        RDTConnectUtil.RDT_ASK_Version();
                        NOW_COMMENT = VERSION;
                        break;

                    // update_ok, update_error and version_same each post a message. Any reply that
                    // reaches this point also stops the poll timer.
                    case ASK_ISSUCCESS:
                        if (str.equals("updating")) {// 主机正在升级
                            return;
                        }
                        if (str.equals("update_ok")) {// 升级成功
                            NOTICE_TYPE = R.string.shengjichenggong;
                            update_notice = false;
                            Myhandler.sendEmptyMessage(14);
                        } else if (str.equals("update_error")) {// 升级失败
                            NOTICE_TYPE = R.string.shengjishibai;
                            Myhandler.sendEmptyMessage(13);
                        } else if (str.equals("version_same")) {// 版本一致
                            NOTICE_TYPE = R.string.shengjibanbenyizhi;
                            Myhandler.sendEmptyMessage(13);
                        }
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        break;

                    // Keeps the raw version string; message 15 does the comparison on the main
                    // thread.
                    case VERSION: // The Newest Version
                        FirmwareVersion = str;
                        Myhandler.sendEmptyMessage(15);
                        break;

                }
            }
        });

    }

    /**
     * Gate for the one-time status load in onResume. onCreate sets it and onResume clears it once
     * used.
     */
    boolean IsShow = false;
    /**
     * Counts onResume calls; onResume uses it to delay the first load while the passcode is on.
     */
    int count = 0;
    /**
     * Exit (chu) and entry (ru) delay strings chosen on the wheels. The "000" start makes the
     * first two characters give wheel index 0.
     */
    String chu = "000", ru = "000";

    /**
     * Saves the page and reloads its data each time a page is selected.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            CGF.SaveCurrentItem(position);
            // The selected dot gets page_indicator_choose and every other dot
            // page_indicator_default.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position].setBackgroundResource(R.drawable.page_indicator_choose);
                if (position != i) {
                    imageViews[i].setBackgroundResource(R.drawable.page_indicator_default);
                }
            }
            // Page 0 reloads status. Page 1 asks for delays with a rotating icon and a 30-second
            // guard: if animBool is still true then, neither a delay answer nor a failure arrived,
            // so a timeout is shown.
            if (position == 0) {
                animBool = false;
                NOW_COMMENT = ASK_STATUS;
                RDTConnectUtil.RDT_ASK_status();
                MeltazoDialog.showUploading.show();
            } else {
                MeltazoDialog.showUploading.show_host();
                animBool = true;
                hostpage2ImageRotate.startAnimation(operatingAnim);
                NOW_COMMENT = ASK_DELAY;
                RDTConnectUtil.RDT_ASK_Delay();
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(30000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        if (animBool) {
                            hostpage2ImageRotate.clearAnimation();
                            MeltazoDialog.showMessageDialog(R.string.chaoshishibai);
                        }
                        MeltazoDialog.showUploading.close_host();
                    }
                }.execute();
            }
        }

    }

    /**
     * Serves the two pre-built pages by index. Each page view is its own key object, so
     * instantiateItem adds and returns pageViews.get(position), destroyItem removes it, and
     * isViewFromObject compares identity. saveState returns null, so the pager keeps no adapter
     * state.
     */
    class GuidePageAdapter extends PagerAdapter {
        // 销毁position位置的界面
        @Override
        public void destroyItem(View v, int position, Object arg2) {
            ((ViewPager) v).removeView(pageViews.get(position));
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        // 获得当前界面数
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(View v, int position) {
            ((ViewPager) v).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View v, Object arg1) {
            return (v == arg1);
        }

        @Override
        public void startUpdate(View arg0) {

        }

        @Override
        public int getItemPosition(Object object) {

            return super.getItemPosition(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {

            return null;
        }

    }

    /**
     * Starts the first status load once IsShow is set, page 0 is current and count reaches 2. With
     * the passcode off, count jumps to 2 on the first resume; with it on, the first resume only
     * counts and the load waits for the next resume, such as returning from PassActivity. The
     * switch is also resynced to the saved PassONOFF value.
     */
    @Override
    protected void onResume() {
        super.onResume();
        count++;
        if (CGF.getSaveData("PassONOFF").equals("0")
                || CGF.getSaveData("PassONOFF").equals("")) {
            count = 2;
            hostpage2SlipButton.setCheck(false);
        } else {
            hostpage2SlipButton.setCheck(true);
        }

        if (count == 2 && CGF.GetCurrentItem() == 0 && IsShow) {
            Myhandler.sendEmptyMessageDelayed(0, 500);
            IsShow = false;
        }
    }

    /**
     * Stops a running update poll so its timer no longer posts to this activity's handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null)
            timer.cancel();
    }

	/* hostpage第一幅页卡对象 */
    public void hostpage1() {
        // Binds page one; must run after view1 is inflated.
        mRefreshableView1 = (RefreshableView) view1
                .findViewById(R.id.refresh_root);
        // Closes the host sessions, then opens MainActivity through message 10 after 2000 ms.
        hostpage1Btnenteripc = (Button) view1.findViewById(R.id.EnterIP6);
        hostpage1Btnenteripc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 停止来自本机发出的指令
                MeltazoDialog.showUploading.show();
                RDTConnectUtil.CloseSessions();
                Myhandler.sendEmptyMessageDelayed(10, 2000);
            }
        });
        hostPage1ImageShefang = (ImageView) view1
                .findViewById(R.id.hostPage1ImageShefang);
        // Each mode button sends its code (1, 2 or 0) and sets numNow ahead of the reply. The
        // images change only when an "ok" reply runs message 1.
        hostPage1ImageShefang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeltazoDialog.showUploading.show();
                RDTConnectUtil.RDT_SendStatus(1);
                NOW_COMMENT = SET_STATUS;
                numNow = 1;

            }
        });
        hostPage1ImageZaijia = (ImageView) view1
                .findViewById(R.id.hostPage1ImageZaijia);
        hostPage1ImageZaijia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeltazoDialog.showUploading.show();
                RDTConnectUtil.RDT_SendStatus(2);
                NOW_COMMENT = SET_STATUS;
                numNow = 2;
            }
        });
        hostPage1ImageChefang = (ImageView) view1
                .findViewById(R.id.hostPage1ImageChefang);
        hostPage1ImageChefang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeltazoDialog.showUploading.show();
                RDTConnectUtil.RDT_SendStatus(0);
                NOW_COMMENT = SET_STATUS;
                numNow = 0;
            }
        });
        hostpage1ImageTupian = (ImageView) view1
                .findViewById(R.id.hostpage1ImageTupian);
        hostpage1BtnWifi = (Button) view1.findViewById(R.id.hostpage1BtnWifi);
        // After confirmation, the code marks enterap "1" and unbinds and clears both push
        // registration flags, so message 0 registers again later. It also sets jumpto so errors
        // from the closing connection stay silent, then opens APDeviceActivity.
        hostpage1BtnWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(HostPageActivity.this)
                        .setTitle(R.string.tishi)
                        .setMessage(R.string.quedingchongxinpeiwang)
                        .setPositiveButton(R.string.queding,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        CGF.setSaveData("enterap", "1");
                                        CGF.UnBind();
                                        CGF.Baidu_UnBind();
                                        CGF.SaveRegIdFlag("");
                                        CGF.Baidu_SaveRegIdFlag("");
                                        jumpto = true;
                                        Intent intent = new Intent(HostPageActivity.this, APDeviceActivity.class);
                                        intent.putExtra("IOTCCLOSE", true);
                                        startActivity(intent);
                                        finish();
                                    }
                                }).setNegativeButton(R.string.quxiao, null)
                        .setCancelable(true).show();
            }
        });
        mRefreshableView1.setRefreshListener(this);
    }

    /* hostpage第二幅页卡对象 */
    public void hostpage2() {
        // Binds page two. operatingAnim is loaded after this call in onCreate, which works because
        // only click handlers read it.
        mRefreshableView2 = (RefreshableView) view2
                .findViewById(R.id.refresh_root2);

        hostpage2ImageRotate = (ImageView) view2
                .findViewById(R.id.hostpage2ImageRotate);
        hostpage2ImageRefresh = (ImageView) view2
                .findViewById(R.id.hostpage2ImageRefresh);
        hostpage2Linear1 = (LinearLayout) view2
                .findViewById(R.id.hostpage2Linear1);
        hostpage2Linear2 = (LinearLayout) view2
                .findViewById(R.id.hostpage2Linear2);
        hostpage2Linear3 = (LinearLayout) view2
                .findViewById(R.id.hostpage2Linear3);
        hostpage2Linear4 = (LinearLayout) view2
                .findViewById(R.id.hostpage2Linear4);
        hostpage2Linear5 = (LinearLayout) view2
                .findViewById(R.id.hostpage2Linear5);
        hostpage2Linear6 = (LinearLayout) view2
                .findViewById(R.id.hostpage2Linear6);
        hostpage2Linear7 = (LinearLayout) view2
                .findViewById(R.id.hostpage2Linear7);
        hostpage2Linear8 = (LinearLayout) view2
                .findViewById(R.id.hostpage2Linear8);
        hostpage2Linear9 = (LinearLayout) view2
                .findViewById(R.id.hostpage2Linear9);
        hostpage2Linear10 = (LinearLayout) view2
                .findViewById(R.id.hostpage2Linear10);
        hostpage2Linear11 = (LinearLayout) view2
                .findViewById(R.id.hostpage2Linear11);
        hostpage2Linear12 = (LinearLayout) view2
                .findViewById(R.id.hostpage2Linear12);
        line1 = view2.findViewById(R.id.hostpage2Linear11line);
        hostpage2Text4 = (TextView) view2.findViewById(R.id.hostpage2Text4);
        hostpage2Text5 = (TextView) view2.findViewById(R.id.hostpage2Text5);
        hostpage2SlipButton = (SlipButton) view2
                .findViewById(R.id.hostpage2SlipButton);

        // An empty or "0" PassONOFF means the passcode is off.
        if (CGF.getSaveData("PassONOFF").equals("")
                || CGF.getSaveData("PassONOFF").equals("0")) {
            hostpage2SlipButton.setCheck(false);
        } else {
            hostpage2SlipButton.setCheck(true);
        }

        // Same 30-second guard as page selection: if no delay answer clears animBool in time, the
        // rotation stops and a timeout is shown.
        hostpage2ImageRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeltazoDialog.showUploading.show_host();

                hostpage2ImageRotate.startAnimation(operatingAnim);
                NOW_COMMENT = ASK_DELAY;
                RDTConnectUtil.RDT_ASK_Delay();
                animBool = true;

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(30000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        if (animBool) {
                            hostpage2ImageRotate.clearAnimation();
                            MeltazoDialog
                                    .showMessageDialog(R.string.chaoshishibai);
                        }
                    }
                }.execute();

            }
        });

        // Rows needing host data check zhuji.getOutTime(), which is non-null only after a delay
        // reply or a saved exit delay; until then taps do nothing. This row also queues message 8
        // to send the system language.
        hostpage2Linear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zhuji.getOutTime() != null) {
                    Myhandler.sendEmptyMessage(8);
                    Intent intent = new Intent(HostPageActivity.this,
                            AccessoriesActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        hostpage2Linear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zhuji.getOutTime() != null) {
                    Intent intent = new Intent(HostPageActivity.this,
                            NeizhijinghaoActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        hostpage2Linear3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zhuji.getOutTime() != null) {
                    Intent intent = new Intent(HostPageActivity.this,
                            WuxianjinghaoActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Unlike its neighbours, this row needs no delay data; it passes zhuji as a serializable
        // extra.
        hostpage2Linear6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(HostPageActivity.this,
                            AutoArmDisarm.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("zhuji", zhuji);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
            }
        });
        hostpage2Linear8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zhuji.getOutTime() != null) {
                    SysnTimeDialog();
                }
            }
        });

        hostpage2Linear9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HostPageActivity.this,
                        AboutActivity.class);
                startActivity(intent);
                finish();
            }
        });

        hostpage2Linear10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HostPageActivity.this,
                        QueryHistory.class);
                startActivity(intent);
                finish();
            }
        });

        // 密码开关的点击事件
        hostpage2SlipButton.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                // PassActivity gets ONOFF "1" to turn the passcode on and "0" to turn it off. The
                // saved result is read back in onResume.
                if (CheckState) {
                    Intent intent = new Intent(HostPageActivity.this,
                            PassActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ONOFF", "1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HostPageActivity.this,
                            PassActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ONOFF", "0");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        mRefreshableView2.setRefreshListener(this);
        // Both delay dialogs are built once here and reused for every tap on rows 4 and 5.
        exitDelayTime(); /* 离开延时 */
        entryDelayTime(); /* 进入延时 */
    }

	/* hostpage第二幅页卡对象end */

    public void SysnTimeDialog() {
        // Non-cancelable confirm. The host's "ok" reply under SET_TIMES shows operate_success.
        new android.app.AlertDialog.Builder(Constant.context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(
                        getResources().getString(R.string.tongbushijian) + "?").setNegativeButton(
                        getResources().getString(R.string.quxiao), null)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.queding),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                MeltazoDialog.showUploading.show();
                                RDTConnectUtil.RDT_SET_SysnTime();
                                NOW_COMMENT = SET_TIMES;
                            }
                        }).show();
    }

    // 设置离开延时时间对话框
    private void exitDelayTime() {
        // Builds the exit-delay wheel dialog and binds rows 4, 11 and 12.
        LayoutInflater factory = getLayoutInflater();
        final View DialogView = factory.inflate(R.layout.w1_dialog_delay, null);
        final WheelView delayWheel1 = (WheelView) DialogView
                .findViewById(R.id.delayWheel1);
        TextView delayTextQuxiao = (TextView) DialogView
                .findViewById(R.id.delayTextQuxiao);
        final TextView delayTextSave = (TextView) DialogView
                .findViewById(R.id.delayTextSave);
        final String[] timeyanchi = getResources().getStringArray(R.array.timeyanchi);

        delayWheel1.setAdapter(new ArrayWheelAdapter<String>(timeyanchi));
        delayWheel1.setVisibleItems(5);
        delayWheel1.setCurrentItem(Integer.parseInt(chu.substring(0, 2)));
        delayWheel1.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Moving the wheel updates chu and the label at once. Save sends chu; Cancel
                // restores both from zhuji.
                chu = timeyanchi[newValue];
                hostpage2Text4.setText(Integer.parseInt(chu) + " "
                        + getResources().getString(R.string.miao));
            }
        });

        final Dialog alertDialog = new Dialog(HostPageActivity.this,
                R.style.my_dialog);
        alertDialog.setContentView(DialogView);

        delayTextSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                // zhuji takes the new value first, and the send reads it back from there.
                zhuji.setOutTime(chu);
                MeltazoDialog.showUploading.show();
                NOW_COMMENT = SET_TIMES;
                RDTConnectUtil.RDT_SET_Exitdelay(zhuji.getOutTime());

            }
        });
        delayTextQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.cancel();
                chu = zhuji.getOutTime();
                hostpage2Text4.setText(Integer.parseInt(chu) + " "
                        + getResources().getString(R.string.miao));
            }
        });
		/* 离开延时 */
        hostpage2Linear4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens only once delay data exists, checked through the entry time. The wheel is
                // set from the label: a label reading 30 and the seconds unit gives digits 30 and
                // index 3, so item i of timeyanchi is taken to be i × 10 seconds.
                if (zhuji.getEntryTime() == null) {
                    MeltazoDialog.showMessageDialog(R.string.shujuqingqiushibai);
                } else {
                    alertDialog.show();
                    delayWheel1.setCurrentItem((Integer.parseInt(hostpage2Text4
                            .getText().toString().replaceAll("[^0-9]", ""))) / 10);
                }
            }
        });

        // 查询键盘密码
        hostpage2Linear11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply is handled under ASK_KEYPAD: "NULL" gives a notice, and anything else
                // becomes the list in message 9.
                RDTConnectUtil.RDT_ASK_KeypadCode();
                NOW_COMMENT = ASK_KEYPAD;
                MeltazoDialog.showUploading.show();
            }
        });
        hostpage2Linear12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the push ringtone screen and closes this one.
                Intent intent = new Intent(HostPageActivity.this, RingtoneofPush.class);
                startActivity(intent);
                finish();
            }
        });

    }

    // 设置进入延时时间对话框
    private void entryDelayTime() {
        // Same pattern as exitDelayTime, but for ru (the entry time), label hostpage2Text5 and row
        // 5.
        LayoutInflater factory = getLayoutInflater();
        final View DialogView = factory.inflate(R.layout.w1_dialog_delay, null);
        final WheelView delayWheel1 = (WheelView) DialogView
                .findViewById(R.id.delayWheel1);
        TextView delayTextQuxiao = (TextView) DialogView
                .findViewById(R.id.delayTextQuxiao);
        final TextView delayTextSave = (TextView) DialogView
                .findViewById(R.id.delayTextSave);

        final String[] timeyanchi = getResources()
                .getStringArray(R.array.timeyanchi);

        delayWheel1.setAdapter(new ArrayWheelAdapter<String>(timeyanchi));

        delayWheel1.setVisibleItems(5);
        delayWheel1.setCurrentItem(Integer.parseInt(chu.substring(0, 2)));
        delayWheel1.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                ru = timeyanchi[newValue];
                hostpage2Text5.setText(Integer.parseInt(ru) + " "
                        + getResources().getString(R.string.miao));
            }
        });

        final Dialog alertDialog = new Dialog(HostPageActivity.this,
                R.style.my_dialog);
        alertDialog.setContentView(DialogView);

        delayTextSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                // Save stores ru in zhuji and sends it; the SET_TIMES reply handling is shared
                // with the exit delay.
                zhuji.setEntryTime(ru);
                MeltazoDialog.showUploading.show();
                NOW_COMMENT = SET_TIMES;
                RDTConnectUtil.RDT_SET_Entrydelay(zhuji.getEntryTime());

            }
        });
        delayTextQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ru = zhuji.getEntryTime();
                hostpage2Text5.setText(Integer.parseInt(ru) + " "
                        + getResources().getString(R.string.miao));
                alertDialog.cancel();
            }
        });
        hostpage2Linear5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zhuji.getEntryTime() == null) {
                    MeltazoDialog.showMessageDialog(R.string.shujuqingqiushibai);
                } else {
                    alertDialog.show();
                    // Same label-to-index rule as row 4: the seconds divided by 10 give the wheel
                    // position.
                    delayWheel1.setCurrentItem((Integer.parseInt(hostpage2Text5
                            .getText().toString().replaceAll("[^0-9]", ""))) / 10);
                }
            }
        });

    }

    // --------------------------------监听返回键--------------------------------
    private long lastClickBack = 0;

    /**
     * A back press exits only within 2000 ms of the previous one. A press at 0 ms records the
     * time, a press at 1500 ms exits, and a press at 2500 ms would only record again. Back never
     * reaches the default handler, so a single press leaves the screen open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long nowClickBack = System.currentTimeMillis();
            if (nowClickBack - lastClickBack > 2000L) {
                lastClickBack = nowClickBack;
            } else {
                finish();
                Constant.AppIsOpen = false;
                // Exit closes the activities tracked by Meltazo, resets the saved page to 0 so the
                // next launch opens page one, and ends the process.
                Meltazo.getInstance().finishActivity();
                CGF.SaveCurrentItem(0);
                System.exit(0);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Pull-to-refresh on either page: view 1 asks status and view 2 asks delays. A worker thread
     * waits 30 seconds and, if no reply or error has cleared IsDialog, posts message 6 with
     * whatever NOTICE_TYPE holds then (chaoshishibai at first).
     */
    @Override
    public void onRefresh(RefreshableView view) {
        if (view == mRefreshableView1) {
            Myhandler.sendEmptyMessage(7);
            NOW_COMMENT = ASK_STATUS;
            RDTConnectUtil.RDT_ASK_status();
            IsDialog = true;
        } else {
            Myhandler.sendEmptyMessage(7);
            NOW_COMMENT = ASK_DELAY;
            RDTConnectUtil.RDT_ASK_Delay();
            IsDialog = true;
        }

        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(30000);
                    if (IsDialog) {
                        Myhandler.sendEmptyMessage(6);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Drops the first character and the dots and reads the rest as an integer. For "V1.2.9" that
     * gives 129, at most 130, so it returns 1 (update-only dialog). For "V1.4.0" (140) it starts
     * the web check and returns -1, and the callback opens type 2 when IsUpdate is true and type 0
     * otherwise. A non-numeric remainder returns 0.
     */
    public int JunageVersion(final String str) {
        System.out.println("str.substring(1, str.length())  --- >  "
                + str.substring(1, str.length()));
        System.out.println(" strsing  "
                + str.substring(1, str.length()).replace(".", ""));
        try {
            int Version = Integer.parseInt(str.substring(1, str.length())
                    .replace(".", ""));

            System.out.println("Version --- > " + Version);

            if (Version <= 130)
                return 1;
            HttpUtil.SendRequest_App(Address_Http, new HttpResponseHandler() {
                @Override
                public int onSuccess(String response, String result) {
                    if (!isFinishing()) // the answer may come after the page has closed
                        UpdateDialog(IsUpdate(response) ? 2 : 0);
                    return 0;
                }

                @Override
                public int onFailure() {
                    if (!isFinishing())
                        UpdateDialog(0);
                    return 0;
                }
            });
            return -1;
        } catch (Exception e) {
            System.out.println("handle exception");
        }
        return 0;
    }

    // 判断是否需要升级
    public boolean IsUpdate(String ftpstr) {
        // True only when the response parses as an integer above this app's versionCode. With
        // versionCode 12, a response of "15" gives true, while "12" or a non-number gives false.
        boolean IsUpdate = false;
        try {
            PackageManager p = getPackageManager();
            PackageInfo info = p.getPackageInfo(getPackageName(), 0);

            int version = info.versionCode;
            int ftpversion = Integer.parseInt(ftpstr);
            System.out.println("version ---> " + version);
            System.out.println("ftpversion ---> " + ftpversion);
            if (version < ftpversion) {
                IsUpdate = true;
            }
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            e.printStackTrace();
        }
        return IsUpdate;
    }

    // 固件升级对话框
    public void UpdateDialog(final int updateType) {
        // Type 1 shows only the update button with no divider, and the dialog cannot be cancelled.
        // Type 2 adds a remind-later button. Type 0 closes at once and moves on to the language
        // check.
        System.out.println(" b --- >  " + updateType);
        final Dialog dialog = new Dialog(HostPageActivity.this,
                R.style.myDialog);
        dialog.setContentView(R.layout.update_firmware_dialog);
        if (dialog != null)
            dialog.show();
        dialog.setCancelable(false);
        TextView tv_add_result = (TextView) dialog
                .findViewById(R.id.tv_add_result);
        Button btn_left_button = (Button) dialog
                .findViewById(R.id.btn_left_button);
        Button btn_right_button = (Button) dialog
                .findViewById(R.id.btn_right_button);
        View ViewLine = dialog.findViewById(R.id.view_middle);
        tv_add_result.setText(R.string.newversionforupdate);
        if (updateType == 1) {
            ViewLine.setVisibility(View.GONE);
            btn_left_button.setVisibility(View.GONE);
            btn_right_button.setText(getResources().getString(R.string.update));
        } else if (updateType == 2) {
            btn_left_button.setText(getResources().getString(
                    R.string.remindmelater));
            btn_right_button.setText(getResources().getString(R.string.update));
        } else if (updateType == 0) {
            dialog.dismiss();
            Myhandler.sendEmptyMessage(16);
        }
        // Remind later moves on to the language check in message 16; the update path does not post
        // it.
        btn_left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Myhandler.sendEmptyMessage(16);
                System.out.println("取消。。。。");
            }
        });
        btn_right_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                System.out.println("确定。。。。");
                // Message 17 starts the update, and its "ok" reply begins the polling chain.
                Myhandler.sendEmptyMessage(17);

            }
        });

    }

}
