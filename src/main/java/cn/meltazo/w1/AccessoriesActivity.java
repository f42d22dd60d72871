/*
 * Lists a device's paired accessories in two groups, zones and RFID entries, and lets the user
 * rename them, change zone types, delete some or all, and start pairing a new accessory, all
 * through RDTConnectUtil. Requests set NOW_COMMENT before sending, and the single RDTListener
 * registered in onCreate reads it to decide what a plain-text reply means. The listener fills the
 * lists or sets NOTICE_TYPE and posts codes to Myhandler, which sends follow-up requests and
 * rebuilds the rows. The two lists and the two delete-name arrays are shared by the parser, the
 * row builders, the handler and the click listeners.
 */
package cn.meltazo.w1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meltazo.Listener.RDTListener;
import cn.meltazo.w1.entity.ObjOurlet;
import cn.meltazo.w1.moudle.RDTConnectUtil;
import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.unit.MeltazoDialog;
import cn.meltazo.w1.view.ClearEditText;
import cn.meltazo.w1.view.wheel.ArrayWheelAdapter;
import cn.meltazo.w1.view.wheel.OnWheelChangedListener;
import cn.meltazo.w1.view.wheel.OnWheelScrollListener;
import cn.meltazo.w1.view.wheel.WheelView;

import com.meltazo.ip116.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Row appearance is driven by two integer flags: quxiao switches rows between edit mode (0) and
 * delete mode (1), and dall makes the next rebuild preselect every row when it is odd.
 */
@SuppressLint("InflateParams")
public class AccessoriesActivity extends BaseActivity {
    private Button titleButtonBack;//返回按钮
    private TextView titleTextSave;//保存按钮
    private Button IconDelete;//删除
    private Button IconSave;//保存
    private LinearLayout accessLinearAdd;//存放布局
    private LinearLayout accessLinearAddRfid;//rfid存放布局
    private LinearLayout IconLayout;
    private RelativeLayout DeleteLayout;//删除布局
    private Button accessBtnAdd;//配件对码
    private TextView ShowMeHow;

    private TextView Zonetext;//分区标识
    private TextView Rfidtext;//rfid标识

    /**
     * Parsed entries from the last zone reply; getZoneMsg puts entries whose serial contains
     * "rfid" in listOurletrfid and the rest here. Rows refer to entries by position, so rows must
     * be rebuilt whenever an entry is removed.
     */
    List<ObjOurlet> listOurletzone = new ArrayList<ObjOurlet>();
    List<ObjOurlet> listOurletrfid = new ArrayList<ObjOurlet>();
    /**
     * Names, not positions, of rows marked for deletion; CGF.Deletezone receives them with both
     * lists, and message 7 removes list entries whose name matches.
     */
    ArrayList<String> DeleteArrayzone = new ArrayList<String>();
    ArrayList<String> DeleteArrayrfid = new ArrayList<String>();

    ObjOurlet ourlet = new ObjOurlet();

    /**
     * 1 while in delete mode; the row builders then show the selection icon, hide the type icon
     * and make names read-only.
     */
    public int quxiao = 0;
    /**
     * Set to 1 by Delete all so the next rebuild marks every row chosen; Delete some and entering
     * delete mode reset it to 0.
     */
    public int dall = 0;

    private TextView DeleteSome;
    private TextView DeleteAll;
    /**
     * Values for NOW_COMMENT; accept() receives only a string, so it reads NOW_COMMENT to know
     * which request a reply answers.
     */
    private final int ASK_STATUS = 0;
    private final int ASK_STATUS_FIT = 2;
    private final int SET_STATUS = 1;
    private final int SET_STATUS_FIT = 3;
    private final int SET_DELETE_SOME = 4;
    private final int SET_DELETE_ALL = 5;
    private int NOW_COMMENT = 0;
    /**
     * String resource shown by message codes 5 and 6; it is set just before posting so the dialog
     * shows the latest outcome.
     */
    private int NOTICE_TYPE = R.string.chaoshishibai;
    /**
     * Start of the next zone segment to upload; each "ok" during a save advances it by 5.
     */
    int currentIndex = 0;
    /**
     * Set once the last segment has been sent, so the next "ok" shows the result instead of
     * sending another segment.
     */
    boolean sendComplete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w1_activity_accessories);
        // Wheel labels; the index of each label equals the zone type value, and they must be
        // filled before any row builds its picker.
        zoneString[0] = getResources().getString(R.string.putongfangqu);
        zoneString[1] = getResources().getString(
                R.string.zaijiafangqu);
        zoneString[2] = getResources().getString(
                R.string.xiaoshifangqu);
        findViews();
        listener();
        // Shows progress, then posts code 0 after 500 ms to ask for the zone list; the reply is
        // handled under ASK_STATUS, which fills the lists and posts 1 to draw them.
        MeltazoDialog.showUploading.show();
        Myhandler.sendEmptyMessageDelayed(0, 500);

        // Replies are first checked against strings that mean the same thing for any request, then
        // routed by NOW_COMMENT.
        RDTConnectUtil.setAcceptDataListener(new RDTListener() {
            @Override
            public void error(int code) {
                // Only negative codes and 99 produce a notice and end the pairing polls; any other
                // code changes nothing.
                if ((code < 0 || code == 99) && timer != null) {
                    timer.cancel();
                }
                if (code < 0) {
                    NOTICE_TYPE = R.string.wangluoyichang;
                    Myhandler.sendEmptyMessage(5);
                } else if (code == 99) {
                    NOTICE_TYPE = R.string.chaoshishibai;
                    Myhandler.sendEmptyMessage(5);
                }
            }

            @Override
            public void accept(String str) {
                System.out.println("str--->" + str);

                // "NULL" and "error" only close the progress dialog, with no message, whatever
                // request is pending.
                if (str.equals("NULL") || str.equals("error")) {
                    MeltazoDialog.showUploading.close();
                } else if (str.equals("user_error")) {
                    MeltazoDialog.showUploading.close();
                    Myhandler.sendEmptyMessage(3);
                } else if (str.equals("updating")) {
                    NOTICE_TYPE = R.string.shengjizhong;
                    Myhandler.sendEmptyMessage(5);
                } else {
                    switch (NOW_COMMENT) {
                        // 询问状态
                        case ASK_STATUS:
                            // Replies of five characters or fewer after trimming are ignored here,
                            // leaving the progress dialog open; longer ones are parsed as the
                            // list.
                            if (str.trim().length() > 5) {
                                MeltazoDialog.showUploading.close();
                                getZoneMsg(str);
                                Myhandler.sendEmptyMessage(1);
                            }
                            break;
                        // 设置状态
                        case SET_STATUS:
                            if (str.trim().equals("ok")) {
                                // Each "ok" confirms one segment; the step of 5 must match the
                                // segment size used by message 9.
                                currentIndex += 5;
                                NOTICE_TYPE = R.string.shengjichenggong;
                                if (sendComplete) {
                                    Myhandler.sendEmptyMessage(5);
                                } else {
                                    Myhandler.sendEmptyMessage(9);
                                }
                            }
                            break;
                        // 进入配件对码
                        case SET_STATUS_FIT:
                            // Only "ok" moves on; message 2 waits 4 s on a worker thread and then
                            // starts polling through QueryFits.
                            if (str.trim().equals("ok")) {
                                Myhandler.sendEmptyMessage(2);
                            }
                            break;
                        // 删除配件
                        case SET_DELETE_SOME:
                            // Entries are removed locally only after the device confirms, through
                            // message 7; delete all goes through message 8.
                            if (str.trim().equals("ok")) {
                                MeltazoDialog.showUploading.close();
                                Myhandler.sendEmptyMessage(7);
                            }
                            break;
                        case SET_DELETE_ALL:
                            if (str.trim().equals("ok")) {
                                MeltazoDialog.showUploading.close();
                                Myhandler.sendEmptyMessage(8);
                            }
                            break;
                        // 询问对码结果
                        case ASK_STATUS_FIT:
                            // "pare_doing" means pairing is still running, so nothing changes and
                            // the timer keeps polling; any other reply ends polling below,
                            // including unrecognised ones that show no notice.
                            if (!str.trim().equals("pare_doing")) {
                                // Zone and RFID successes show the notice without closing progress
                                // and post 0 to reload the list, whose reply closes it; the other
                                // outcomes close progress at once through 5.
                                if (str.trim().equals("pare_zone")) {
                                    NOTICE_TYPE = R.string.tanceqiduimachenggong;
                                    Myhandler.sendEmptyMessage(6);
                                    Myhandler.sendEmptyMessage(0);
                                } else if (str.trim().equals("pare_rfid")) {
                                    NOTICE_TYPE = R.string.rfidduimachenggong;
                                    Myhandler.sendEmptyMessage(6);
                                    Myhandler.sendEmptyMessage(0);
                                } else if (str.trim().equals("pare_remote")) {
                                    NOTICE_TYPE = R.string.yaokongqiduimachenggong;
                                    Myhandler.sendEmptyMessage(5);
                                } else if (str.trim().equals("pare_over_time")) {
                                    NOTICE_TYPE = R.string.duimachaoshi;
                                    Myhandler.sendEmptyMessage(5);
                                } else if (str.trim().equals("pare_repeat")) {
                                    NOTICE_TYPE = R.string.chongfuduima;
                                    Myhandler.sendEmptyMessage(5);
                                } else if (str.trim().equals("pare_full")) {
                                    NOTICE_TYPE = R.string.shebeiyiman;
                                    Myhandler.sendEmptyMessage(5);
                                } else if (str.trim().equals("pare_no")) {
                                    NOTICE_TYPE = R.string.feiduimazhuangtai;
                                    Myhandler.sendEmptyMessage(5);
                                } else if (str.trim().equals("pare_error")) {
                                    NOTICE_TYPE = R.string.duimacuowu;
                                    Myhandler.sendEmptyMessage(5);
                                } else if (str.trim().equals("pare_keypad")) {
                                    NOTICE_TYPE = R.string.jianpanduimachenggong;
                                    Myhandler.sendEmptyMessage(5);
                                }
                                // Cancelled and cleared so a later QueryFits starts fresh and
                                // onDestroy finds nothing to stop.
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Binds the views of w1_activity_accessories; must run before listener() and before any
     * handler message that touches the layouts.
     */
    private void findViews() {
        titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
        titleTextSave = (TextView) findViewById(R.id.titleTextSave);
        IconDelete = (Button) findViewById(R.id.delete);
        IconSave = (Button) findViewById(R.id.save);
        accessLinearAdd = (LinearLayout) findViewById(R.id.accessLinearAdd);
        accessLinearAddRfid = (LinearLayout) findViewById(R.id.accessLinearAdd_rfid);
        IconLayout = (LinearLayout) findViewById(R.id.iconlayout);
        DeleteLayout = (RelativeLayout) findViewById(R.id.deletelayout);
        accessBtnAdd = (Button) findViewById(R.id.accessBtnAdd);

        ShowMeHow = (TextView) findViewById(R.id.showme);
        ShowMeHow.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        Zonetext = (TextView) findViewById(R.id.zonetext);
        Rfidtext = (TextView) findViewById(R.id.rfidtext);

        DeleteSome = (TextView) findViewById(R.id.deletesome);
        DeleteAll = (TextView) findViewById(R.id.deleteall);

    }

    /**
     * Wires each button; the save, delete and pairing actions set NOW_COMMENT before their first
     * request so accept() routes the reply.
     */
    private void listener() {
        // 返回
        titleButtonBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Returns to HostPageActivity by starting it and finishing this screen, the same
                // as the hardware back key in onKeyDown.
                Intent in = new Intent(AccessoriesActivity.this,
                        HostPageActivity.class);
                startActivity(in);
                finish();
            }
        });

        // 保存
        IconSave.setOnClickListener(new OnClickListener() {
            // 保存修改
            @Override
            public void onClick(View v) {
                MeltazoDialog.showUploading.show();
                // Restarts the segmented upload from index 0; message 9 sends the first segment
                // and each "ok" under SET_STATUS sends the next.
                NOW_COMMENT = SET_STATUS;
                sendComplete = false;
                currentIndex = 0;
                Myhandler.sendEmptyMessage(9);
                // Logs the payload built from the whole zone list, not the segment being sent.
                System.out.println("zone------>" + CGF.ZoneData(listOurletzone, listOurletrfid));
            }
        });

        // 所删
        DeleteSome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 用来判断是否所删
                dall = 0;
                // With nothing selected in either group the tap does nothing.
                if (DeleteArrayzone.size() > 0 || DeleteArrayrfid.size() > 0) {
                    ShowDialogDelete(R.string.tishi,
                            R.string.quedingshanchusuoxuanfangqu, "1");
                }
            }
        });
        // 删除全部
        DeleteAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 用来判断是否进行删除
                dall = 1;
                Myhandler.sendEmptyMessage(1);
                ShowDialogDelete(R.string.tishi,
                        R.string.quedingshanchuquanbufangqu, "0");

            }
        });

        titleTextSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Leaves delete mode and rebuilds rows as editable with the type icon shown;
                // message 8 triggers this through performClick after a full delete.
                titleTextSave.setVisibility(View.GONE);
                IconLayout.setVisibility(View.VISIBLE);
                DeleteLayout.setVisibility(View.GONE);
                ShowMeHow.setVisibility(View.VISIBLE);

                accessBtnAdd.setVisibility(View.VISIBLE);

                quxiao = 0;

                Myhandler.sendEmptyMessage(1);
            }
        });
        IconDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters delete mode with nothing preselected: quxiao = 1 and dall = 0, so the
                // rebuild shows an unchosen icon on each row and makes names read-only.
                titleTextSave.setVisibility(View.VISIBLE);
                DeleteLayout.setVisibility(View.VISIBLE);
                IconLayout.setVisibility(View.GONE);
                ShowMeHow.setVisibility(View.GONE);

                accessBtnAdd.setVisibility(View.GONE);

                quxiao = 1;
                dall = 0;
                Myhandler.sendEmptyMessage(1);
            }
        });

        // 配件对码按钮
        accessBtnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; only the positive button shows progress and sends
                // the pairing request under SET_STATUS_FIT.
                new AlertDialog.Builder(AccessoriesActivity.this)
                        .setTitle(R.string.tishi)
                        .setMessage(R.string.qingchufapeijianduima)
                        .setPositiveButton(R.string.queding,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        MeltazoDialog.showUploading.show();
                                        NOW_COMMENT = SET_STATUS_FIT;
                                        RDTConnectUtil.RDT_ASK_FitMatch();

                                    }
                                }).setNegativeButton(R.string.quxiao, null)
                        .setCancelable(true).show();
            }
        });
        ShowMeHow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AccessoryPariedActivity on top of this screen without finishing it.
                Intent intent = new Intent(AccessoriesActivity.this,
                        AccessoryPariedActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Confirms and sends a delete: deleteType "0" deletes everything, any other value sends the
     * payload CGF.Deletezone builds from both name arrays and lists. The dialog is not cancelable,
     * so one of its buttons must be used; the negative one does nothing and keeps the current
     * selection.
     */
    public void ShowDialogDelete(int title, int message, final String deleteType) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(message)
                .setPositiveButton(R.string.queding,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                MeltazoDialog.showUploading.show();
                                if (deleteType.equals("0")) {
                                    NOW_COMMENT = SET_DELETE_ALL;
                                    RDTConnectUtil.RDT_SET_DELETE_ALL();
                                } else {
                                    NOW_COMMENT = SET_DELETE_SOME;
                                    RDTConnectUtil
                                            .RDT_SET_DELETE_SOMEZONE(CGF.Deletezone(
                                                    DeleteArrayzone,
                                                    DeleteArrayrfid,
                                                    listOurletzone,
                                                    listOurletrfid));
                                }
                            }
                        }).setCancelable(false)
                .setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Pairing-result poller; null before the first poll and after a final pairing reply.
     */
    private Timer timer;

    /**
     * Each call cancels the previous Timer and creates a new one. accept() cancels it when a final
     * pairing reply arrives, error() on a network error or timeout, onDestroy when the screen ends.
     */
    public void QueryFits() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Runs at once and then every 4000 ms on the Timer's own thread, so it only posts code 4
        // and lets the handler send the query.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Myhandler.sendEmptyMessage(4);
            }
        }, 0, 4000);
    }

    /**
     * Message codes: 0 asks for the zone list, 1 rebuilds both lists, 2 starts pairing polls, and
     * 3 (posted on "user_error") calls PurchNetWorkAgain. 4 asks for the pairing result, 5 closes
     * the uploading dialog and shows NOTICE_TYPE, 6 shows it without closing, 7 and 8 apply
     * deletions, and 9 sends the next zone segment. The handler is created with the activity on
     * the main thread, so the Timer and the worker thread post here to reach views.
     */
    private Handler Myhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 询问分区
                case 0:
                    // The reply to this query is handled under ASK_STATUS in accept().
                    NOW_COMMENT = ASK_STATUS;
                    RDTConnectUtil.RDT_ASK_Zone();
                    break;
                case 1:
                    // Both containers are emptied first because the builders only append rows; the
                    // builders also reset the delete arrays and each entry's choose flag.
                    accessLinearAdd.removeAllViews();
                    linearListView();
                    accessLinearAddRfid.removeAllViews();
                    linearListViewRfid();
                    break;
                case 3:
                    MeltazoDialog.PurchNetWorkAgain();
                    break;
                // 询问对码结果
                case 4:
                    NOW_COMMENT = ASK_STATUS_FIT;
                    RDTConnectUtil.RDT_ASK_FitIsSuccess();
                    break;
                case 5:
                    MeltazoDialog.showUploading.close();
                    MeltazoDialog.showMessageDialog(NOTICE_TYPE);
                    break;
                case 6:
                    MeltazoDialog.showMessageDialog(NOTICE_TYPE);
                    break;
                case 7:
                    // Removes each zone whose name is in DeleteArrayzone; i-- keeps the index on
                    // the entry that shifted into the removed slot. Example: A, B, C with B
                    // selected: at i = 1 B is removed, i drops to 0, the loop raises it to 1 and C
                    // is checked.
                    for (int i = 0; i < listOurletzone.size(); i++) {
                        for (int j = 0; j < DeleteArrayzone.size(); j++) {
                            if (listOurletzone.get(i).getName()
                                    .equals(DeleteArrayzone.get(j))) {
                                listOurletzone.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                    for (int i = 0; i < listOurletrfid.size(); i++) {
                        for (int j = 0; j < DeleteArrayrfid.size(); j++) {
                            if (listOurletrfid.get(i).getName()
                                    .equals(DeleteArrayrfid.get(j))) {
                                listOurletrfid.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                    // Rows hold positions as tags, so they are rebuilt after removal.
                    Myhandler.sendEmptyMessage(1);
                    break;
                case 8:
                    // Clears both lists after the device confirms delete all, then reuses the
                    // finish button to leave delete mode and draw the empty screen.
                    listOurletzone.clear();
                    listOurletrfid.clear();
                    titleTextSave.performClick();
                    break;

                case 2:
                    // The 4 s wait runs on a new thread so the main thread keeps running; polling
                    // is skipped if the activity is finishing by then.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(4000);
                                if (!isFinishing()) {
                                    QueryFits();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                // 分段传送
                case 9:
                    // Six zones or fewer go in one request; more are sent in segments of 5.
                    // Example: 12 zones send 0–4, then 5–9, then 10–11, and that third segment
                    // sets sendComplete so its "ok" shows the result.
                    if (listOurletzone.size() > 6) {
                        if (currentIndex < listOurletzone.size()) {
                            if (listOurletzone.size() - currentIndex > 5) {
                                // Each segment carries the full RFID list alongside its zones.
                                RDTConnectUtil.RDT_SET_Zone(CGF.ZoneData(listOurletzone.subList(currentIndex, currentIndex +
                                        5), listOurletrfid));
                            } else {
                                RDTConnectUtil.RDT_SET_Zone(CGF.ZoneData(listOurletzone.subList(currentIndex,
                                        listOurletzone.size()), listOurletrfid));
                                sendComplete = true;
                            }
                        }
                    } else {
                        RDTConnectUtil.RDT_SET_Zone(CGF.ZoneData(listOurletzone, listOurletrfid));
                        sendComplete = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Replaces both lists with the parsed reply. Each entry is read as serial[name](type)(fixed):
     * the delimiters become #, and splitting yields four fields per entry. Example:
     * a1[Door](0)(1)rfid1[Tag](0)(0) splits into a1, Door, 0, 1, rfid1, Tag, 0, 0, giving one zone
     * and one RFID entry. If the field count is not a multiple of four, reading past the end
     * throws; the catch keeps the entries parsed so far.
     */
    public void getZoneMsg(String text) {
        try {
            listOurletzone.clear();
            listOurletrfid.clear();
            String newmsg = text.replace("[", "#").replace("](", "#")
                    .replace(")(", "#").replace(")", "#").trim();
            String[] msg = newmsg.split("#");



            for (int i = 0; i < msg.length; i = i + 4) {
                ObjOurlet ourlet = new ObjOurlet();
                ourlet.setXuhao(msg[i]);
                ourlet.setName(CGF.UniChangeUTF(msg[i + 1]));
                ourlet.setType(msg[i + 2]);
                System.out.println("ivantest 2222---> " + ourlet.getType()+"===array[i + 2]===" + msg[i + 2]);
                ourlet.setIsFixed(msg[i + 3]);
                // A serial containing "rfid" anywhere puts the entry in the RFID group.
                if (msg[i].indexOf("rfid", 0) >= 0) {
                    listOurletrfid.add(ourlet);
                } else {
                    listOurletzone.add(ourlet);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Appends one row per zone to accessLinearAdd, which message 1 empties first. The name field
     * and delete icon carry the row index as tag, so their listeners write back into
     * listOurletzone by position; the list must not change order while these rows are shown.
     */
    private void linearListView() {
        DeleteArrayzone.clear();
        for (int i = 0; i < listOurletzone.size(); i++) {
            // With dall odd every zone starts chosen and its name goes into DeleteArrayzone;
            // otherwise each starts unchosen and the array stays empty.
            if (dall % 2 == 1) {
                listOurletzone.get(i).setChoose("1");
                DeleteArrayzone.add(listOurletzone.get(i).getName());
            } else {
                listOurletzone.get(i).setChoose("0");
            }
            View vi = LayoutInflater.from(this).inflate(
                    R.layout.w1_listview_item_peijian, null);
            final ClearEditText edit = (ClearEditText) vi
                    .findViewById(R.id.peijianTextName);
            final ImageView image = (ImageView) vi
                    .findViewById(R.id.peijianImageType);
            final ImageView imagedelete = (ImageView) vi
                    .findViewById(R.id.peijianImageDelete);
            // The type icon carries the entry itself; zoneDialog reads its serial, type and name
            // from this tag.
            image.setTag(listOurletzone.get(i));

            imagedelete.setTag(i);
            edit.setText(listOurletzone.get(i).getName());

            // Names are limited to 10 characters in a Chinese locale and 30 otherwise.
            if (Locale.getDefault().getLanguage().equals("zh")) {
                edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10)});
            } else {
                edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30)});
            }
            listOurletzone.get(i).setName(edit.getText().toString());

            edit.setTag(i);
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit is copied into the entry at the tagged index, so Save sends typed
                    // names without reading the views.
                    listOurletzone.get((Integer) (edit.getTag())).setName(s
                            .toString());
                }
            });
            System.out.println("ivantest ---> " + listOurletzone.get(i).getType()+"===position===" + i);
            // Types "0", "1" and "2" use the same icons showZoneImage uses for wheel positions 0–2.
            // Any other type leaves the icon without a background.
            if ("2".equals(listOurletzone.get(i).getType())) {
                image.setBackgroundResource(R.drawable.btn_04);
            } else if ("0".equals(listOurletzone.get(i).getType())) {
                image.setBackgroundResource(R.drawable.btn_01);
            } else if ("1".equals(listOurletzone.get(i).getType())) {
                image.setBackgroundResource(R.drawable.btn_02);
            }
            System.out.println("System ---> " + listOurletzone.get(i).getIsFixed());
            // Only entries whose fixed flag is "1" get the type picker; others keep a static icon.
            if (listOurletzone.get(i).getIsFixed().equals("1")) {
                zoneDialog(image);
            }
            if (quxiao == 1) {
                imagedelete.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                edit.setInputType(InputType.TYPE_NULL);
            } else {
                imagedelete.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                edit.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            // Follows dall, matching the choose flags set at the top of the loop.
            if (dall > 0) {
                imagedelete.setImageResource(R.drawable.icon_choose);
            } else {
                imagedelete.setImageResource(R.drawable.icon_unchoose);
            }

            imagedelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles on the entry's choose flag and adds or removes the row's current
                    // name, keeping DeleteArrayzone in step with the icons.
                    if (listOurletzone.get((Integer) imagedelete.getTag())
                            .getChoose().equals("0")) {
                        DeleteArrayzone.add(edit.getText().toString());
                        imagedelete.setImageResource(R.drawable.icon_choose);
                        listOurletzone.get((Integer) imagedelete.getTag())
                                .setChoose("1");
                    } else {
                        imagedelete.setImageResource(R.drawable.icon_unchoose);
                        DeleteArrayzone.remove(edit.getText().toString());
                        listOurletzone.get((Integer) imagedelete.getTag())
                                .setChoose("0");
                    }
                }
            });
            accessLinearAdd.addView(vi);
        }

        // The zone header shows only when at least one zone exists.
        if (listOurletzone.size() > 0) {
            Zonetext.setVisibility(View.VISIBLE);
        } else {
            Zonetext.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the RFID rows the same way as linearListView but without a type icon or type picker,
     * writing back into listOurletrfid and DeleteArrayrfid.
     */
    private void linearListViewRfid() {
        DeleteArrayrfid.clear();
        for (int i = 0; i < listOurletrfid.size(); i++) {
            if (dall % 2 == 1) {
                listOurletrfid.get(i).setChoose("1");
                DeleteArrayrfid.add(listOurletrfid.get(i).getName());
            } else {
                listOurletrfid.get(i).setChoose("0");
            }
            View vi = LayoutInflater.from(this).inflate(
                    R.layout.w1_listview_item_peijian, null);
            final ClearEditText edit = (ClearEditText) vi
                    .findViewById(R.id.peijianTextName);
            final ImageView image = (ImageView) vi
                    .findViewById(R.id.peijianImageType);
            final ImageView imagedelete = (ImageView) vi
                    .findViewById(R.id.peijianImageDelete);
            imagedelete.setTag(i);

            // RFID entries have no selectable type, so the type icon stays hidden in both modes.
            image.setVisibility(View.GONE);

            edit.setText(listOurletrfid.get(i).getName());
            listOurletrfid.get(i).setName(edit.getText().toString());

            edit.setTag(i);
            if (Locale.getDefault().getLanguage().equals("zh")) {
                edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
            } else {
                edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
            }
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    listOurletrfid.get((Integer) (edit.getTag())).setName(s
                            .toString());
                }
            });

            if (quxiao == 1) {
                imagedelete.setVisibility(View.VISIBLE);
                edit.setInputType(InputType.TYPE_NULL);
            } else {
                imagedelete.setVisibility(View.GONE);
                edit.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            if (dall > 0) {
                imagedelete.setImageResource(R.drawable.icon_choose);
            } else {
                imagedelete.setImageResource(R.drawable.icon_unchoose);
            }

            imagedelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listOurletrfid.get((Integer) imagedelete.getTag())
                            .getChoose().equals("0")) {
                        DeleteArrayrfid.add(edit.getText().toString());
                        imagedelete.setImageResource(R.drawable.icon_choose);
                        listOurletrfid.get((Integer) imagedelete.getTag())
                                .setChoose("1");
                    } else {
                        imagedelete.setImageResource(R.drawable.icon_unchoose);
                        DeleteArrayrfid.remove(edit.getText().toString());
                        listOurletrfid.get((Integer) imagedelete.getTag())
                                .setChoose("0");
                    }
                }
            });
            accessLinearAddRfid.addView(vi);
        }

        // The RFID header shows only when at least one RFID entry exists.
        if (listOurletrfid.size() > 0) {
            Rfidtext.setVisibility(View.VISIBLE);
        } else {
            Rfidtext.setVisibility(View.GONE);
        }
    }

    // 根据区域类型设置图标
    private void showZoneImage(int index, ImageView image) {
        if (index == 0) {
            image.setBackgroundResource(R.drawable.btn_01);
        } else if (index == 1) {
            image.setBackgroundResource(R.drawable.btn_02);
        } else if (index == 2) {
            image.setBackgroundResource(R.drawable.btn_04);
        }
    }

    // 当弹出布局选择区域时调用的方法
    private void zoneDialog(final ImageView image) {
        final ObjOurlet ourletchoose = new ObjOurlet();
        ourletchoose.setXuhao(((ObjOurlet) image.getTag()).getXuhao());// 序号
        ourletchoose.setType(((ObjOurlet) image.getTag()).getType());// 类型
        ourletchoose.setName(((ObjOurlet) image.getTag()).getName());// 配件对应的名称

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.w1_dialog_zone, null);
        final WheelView zoneWheel = (WheelView) view
                .findViewById(R.id.zoneWheel);
        TextView zoneTextQuxiao = (TextView) view
                .findViewById(R.id.zoneTextQuxiao);
        TextView zoneTextSave = (TextView) view.findViewById(R.id.zoneTextSave);

        zoneWheel.setAdapter(new ArrayWheelAdapter<String>(zoneString));
        zoneWheel.setVisibleItems(5);
        // Starts the wheel at the entry's stored type, which must be a numeric string for
        // Integer.parseInt.
        for (int i = 0; i < listOurletzone.size(); i++) {
            if (listOurletzone.get(i).getXuhao().equals(ourletchoose.getXuhao())) {
                zoneWheel.setCurrentItem(Integer.parseInt(listOurletzone.get(i)
                        .getType()));
                break;

            }
        }

        // 区域选择变化时的方法
        OnWheelChangedListener changedListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // While the wheel is being dragged timeScrolled is true and changes are ignored;
                // onScrollingFinished then applies the final item. Changes made without scrolling
                // update the preview and copy at once.
                if (!timeScrolled) {
                    timeChanged = true;
                    showZoneImage(zoneWheel.getCurrentItem(), image);
                    ourletchoose
                            .setType((zoneWheel.getCurrentItem() + "").trim());

                    timeChanged = false;
                }
            }
        };
        zoneWheel.addChangingListener(changedListener);

        // 区域选择滚动时的方法
        final OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                timeScrolled = true;
            }

            // Applies the item the wheel settled on to the icon and the copy; nothing reaches the
            // list until Save.
            public void onScrollingFinished(WheelView wheel) {
                timeScrolled = false;
                timeChanged = true;
                // 用来显示按钮值
                showZoneImage(zoneWheel.getCurrentItem(), image);
                ourletchoose.setType((zoneWheel.getCurrentItem() + "").trim());
                System.out
                        .println("type------->" + zoneWheel.getCurrentItem());
                timeChanged = false;
            }
        };
        zoneWheel.addScrollingListener(scrollListener);

        final Dialog alertDialog = new Dialog(this, R.style.my_dialog);
        alertDialog.setContentView(view);
        zoneTextSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writes the chosen type into the first entry with the same serial; the next save
                // uploads it.
                alertDialog.cancel();
                for (int i = 0; i < listOurletzone.size(); i++) {
                    if (listOurletzone.get(i).getXuhao()
                            .equals(ourletchoose.getXuhao())) {
                        listOurletzone.get(i).setType(ourletchoose.getType());
                        break;
                    }
                }
            }
        });

        zoneTextQuxiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets the icon to the stored type, undoing the preview; the entry itself is not
                // changed.
                alertDialog.cancel();
                for (int i = 0; i < listOurletzone.size(); i++) {
                    if (listOurletzone.get(i).getXuhao()
                            .equals(ourletchoose.getXuhao())) {
                        showZoneImage(
                                Integer.parseInt(listOurletzone.get(i)
                                        .getType()), image);
                        break;
                    }
                }

            }
        });

        // Replaces any earlier click listener on this icon, so each rebuild binds the icon to its
        // newest dialog.
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.show();
            }
        });
    }

    // 区域选择滚轮状态
    public boolean timeChanged = false;
    public boolean timeScrolled = false;
    int pageIndex;
    /**
     * Filled in onCreate; index equals the zone type value shown on the wheel.
     */
    final String[] zoneString = new String[3];

    @Override
    protected void onDestroy() {
        // Stops pairing polls so the Timer thread stops posting query codes once the screen is
        // destroyed.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    // 返回按钮效果
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to HostPageActivity and finishes this screen, the same as the title back
        // button; other keys keep default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent in = new Intent(this,
                    HostPageActivity.class);
            startActivity(in);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
