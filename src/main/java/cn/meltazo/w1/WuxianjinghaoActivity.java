/*
 * Shows three values read from a remote unit over an RDT connection and sends them back when
 * changed: two on/off switches and a minute count picked on a wheel dialog. On create it shows the
 * uploading dialog and posts message 0, which sends the status request. The accept listener parses
 * the reply with AnalysisUtil.getWiSiren and posts message 1, which fills the WiSiren array and
 * the views. Each switch, and the dialog's save button, writes its slot in WiSiren and sends all
 * three values, with NOW_COMMENT set to SET_STATUS first. Errors and "updating" replies reach a
 * message dialog through message 3.
 */
package cn.meltazo.w1;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.Listener.RDTListener;
import cn.meltazo.w1.entity.ObjOurlet;
import cn.meltazo.w1.entity.ObjWuxianJinghao;
import cn.meltazo.w1.entity.ObjZhujiData;
import cn.meltazo.w1.entity.ObjZhujiNeizhiJinghaoData;
import cn.meltazo.w1.moudle.RDTConnectUtil;
import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.unit.MeltazoDialog;
import cn.meltazo.w1.utils.AnalysisUtil;
import cn.meltazo.w1.view.SlipButton;
import cn.meltazo.w1.view.wheel.ArrayWheelAdapter;
import cn.meltazo.w1.view.wheel.OnWheelChangedListener;
import cn.meltazo.w1.view.wheel.OnWheelScrollListener;
import cn.meltazo.w1.view.wheel.WheelView;

import com.meltazo.ip116.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class WuxianjinghaoActivity extends BaseActivity {

	public static ObjZhujiData zhuji1 = new ObjZhujiData();
	/**
	 * timeScrolled is true while the wheel is being dragged, so onChanged skips the text update
	 * and onScrollingFinished writes it once at the end.
	 */
	boolean timeChanged = false, timeScrolled = false;

	public Button titleButtonBack;
	public TextView titleTextTitle, titleTextSave;
	public LinearLayout wuxianLinear1, wuxianLinear2, wuxianLinear3;
	public SlipButton wuxianSlipButton1, wuxianSlipButton2;
	public TextView wuxianText3;

	List<ObjOurlet> listOurlet = new ArrayList<ObjOurlet>();
	ObjWuxianJinghao wuxian = new ObjWuxianJinghao();
	ObjZhujiNeizhiJinghaoData neizhi = new ObjZhujiNeizhiJinghaoData();
	ObjOurlet ourlet = new ObjOurlet();

	/**
	 * NOW_COMMENT picks how accept treats a reply that is not an error word: ASK_STATUS parses it
	 * as status and SET_STATUS only checks for "ok"; NOTICE_TYPE is the string resource that
	 * message 3 shows, written just before 3 is posted.
	 */
	private final int ASK_STATUS = 230, SET_STATUS = 231;
	private int NOW_COMMENT = ASK_STATUS, NOTICE_TYPE = R.string.chaoshishibai;

	/**
	 * Index 0 and 1 hold "1" or "0" for switches 1 and 2, and index 2 holds the minutes as decimal
	 * text; it stays null until the first status reply is handled.
	 */
	String[] WiSiren;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w1_activity_wuxianjinghao);
		findViews();
		listener();

		MeltazoDialog.showUploading.show();
		// The request goes out from the handler, so the listener registered below is already in
		// place when it is sent.
		Myhandler.sendEmptyMessage(0);

		RDTConnectUtil.setAcceptDataListener(new RDTListener() {

			@Override
			public void error(final int ErrorCode) {
				// Negative codes show wangluoyichang and 99 shows chaoshishibai; any other code is
				// ignored, and the uploading dialog stays open.
				if (ErrorCode < 0) {
					NOTICE_TYPE = R.string.wangluoyichang;
					Myhandler.sendEmptyMessage(3);
				} else if (ErrorCode == 99) {
					NOTICE_TYPE = R.string.chaoshishibai;
					Myhandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void accept(final String data) {
				MeltazoDialog.showUploading.close();
				if (data.equals("user_error")) {
					Myhandler.sendEmptyMessage(2);
				} else if (data.equals("error")) {
				} else if (data.equals("updating")) {
					NOTICE_TYPE = R.string.shengjizhong;
					Myhandler.sendEmptyMessage(3);
				} else {
					switch (NOW_COMMENT) {
					case ASK_STATUS:
						// The parsed array goes to case 1 in msg.obj, so the views are only
						// touched on the handler's thread.
						Message msg = new Message();
						msg.obj = AnalysisUtil.getWiSiren(data);
						msg.what = 1;
						Myhandler.sendMessage(msg);
						break;
					case SET_STATUS:
						if (data.equals("ok")) {
							MeltazoDialog.showUploading.close();
						}
						break;
					}
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted again on every resume; message 4 checks the language two seconds later.
		Myhandler.sendEmptyMessageDelayed(4, 2000);

	}

	private void findViews() { // 初始化界面元素
		titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		// The save text is hidden because each change is sent at once.
		titleTextSave.setVisibility(View.GONE);

		wuxianLinear1 = (LinearLayout) findViewById(R.id.wuxianLinear1);
		wuxianLinear2 = (LinearLayout) findViewById(R.id.wuxianLinear2);
		wuxianLinear3 = (LinearLayout) findViewById(R.id.wuxianLinear3);
		wuxianSlipButton1 = (SlipButton) findViewById(R.id.wuxianSlipButton1);
		wuxianSlipButton2 = (SlipButton) findViewById(R.id.wuxianSlipButton2);
		wuxianText3 = (TextView) findViewById(R.id.wuxianText3);

	}

	private void listener() { // 监听

		titleButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(WuxianjinghaoActivity.this,
						HostPageActivity.class));
				finish();
			}
		});

		// Builds the minute dialog once and wires the third row to open it.
		timeDialog();

		wuxianSlipButton1.SetOnChangedListener(
				new SlipButton.OnChangedListener() {
					@Override
					public void OnChanged(boolean CheckState) {
						// As on the time row: nothing to send until the status has arrived.
						if (WiSiren == null) {
							// Flips the switch back to where it was, since there is no status to
							// change yet.
							wuxianSlipButton1.setCheck(!CheckState);
							MeltazoDialog.showMessageDialog(R.string.shujuqingqiushibai);
							return;
						}
						// For example, switching on with WiSiren {"0","1","5"} gives
						// {"1","1","5"}, and all three values are sent.
						if (CheckState) {
							WiSiren[0] = "1";
						} else {
							WiSiren[0] = "0";
						}
						MeltazoDialog.showUploading.show();
						// Set before the send, so the reply is read as a set result rather than
						// parsed as status.
						NOW_COMMENT = SET_STATUS;
						RDTConnectUtil.RDT_SET_WiSiren(WiSiren[0], WiSiren[1],
								WiSiren[2]);
					}
				});

		wuxianSlipButton2.SetOnChangedListener(
				new SlipButton.OnChangedListener() {
					@Override
					public void OnChanged(boolean CheckState) {
						// Same guard as the first switch, for slot 1.
						if (WiSiren == null) {
							wuxianSlipButton2.setCheck(!CheckState);
							MeltazoDialog.showMessageDialog(R.string.shujuqingqiushibai);
							return;
						}
						if (CheckState) {
							WiSiren[1] = "1";
						} else {
							WiSiren[1] = "0";
						}
						MeltazoDialog.showUploading.show();
						NOW_COMMENT = SET_STATUS;
						RDTConnectUtil.RDT_SET_WiSiren(WiSiren[0], WiSiren[1],
								WiSiren[2]);
					}
				});
	}

	private void timeDialog() {
		View layout = getLayoutInflater().inflate(R.layout.w1_dialog_yinliang, null);

		final WheelView timeWheel = (WheelView) layout
				.findViewById(R.id.yinliangWheel);
		final TextView zoneTextQuxiao = (TextView) layout
				.findViewById(R.id.yinliangTextQuxiao);
		final TextView zoneTextSave = (TextView) layout
				.findViewById(R.id.yinliangTextSave);
		// Wheel position i stands for i+1 minutes, so position 0 is 1 minute.
		String[] timeArr = getResources().getStringArray(R.array.yiwu);
		timeWheel.setAdapter(new ArrayWheelAdapter<String>(timeArr));
		timeWheel.setVisibleItems(5);

		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!timeScrolled) {
					timeChanged = true;
					wuxianText3.setText((timeWheel.getCurrentItem() + 1)
							+ " " + getResources().getString(R.string.fenzhong));
					timeChanged = false;
				}
			}
		};
		timeWheel.addChangingListener(wheelListener);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				wuxianText3.setText((timeWheel.getCurrentItem() + 1) + " "
						+ getResources().getString(R.string.fenzhong));
				timeChanged = false;
			}
		};
		timeWheel.addScrollingListener(scrollListener);

		final Dialog alertDialog = new Dialog(this, R.style.my_dialog);
		alertDialog.setContentView(layout);

		zoneTextSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.cancel();
				MeltazoDialog.showUploading.show();
				// Kept in wuxian so that cancelling a later dialog can restore this value to the
				// row.
				wuxian.setXianglingTime((timeWheel.getCurrentItem() + 1)
						+ "");
				// For example, wheel position 4 sends "5".
				WiSiren[2] = (timeWheel.getCurrentItem() + 1) + "";
				NOW_COMMENT = SET_STATUS;
				RDTConnectUtil.RDT_SET_WiSiren(WiSiren[0], WiSiren[1],
						WiSiren[2]);
			}
		});
		zoneTextQuxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.cancel();
				// Scrolling already rewrote the row text, so cancel puts back the last saved
				// minutes.
				wuxianText3.setText(wuxian.getXianglingTime()
						+ getString(R.string.fenzhong));
			}
		});

		wuxianLinear3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The time is null until a status reply arrives; after that the wheel opens on
				// minutes minus one, so "5" selects position 4, and the text must parse as a
				// decimal int.
				if (wuxian.getXianglingTime() == null) {
					MeltazoDialog.showMessageDialog(R.string.shujuqingqiushibai);
				} else {
					alertDialog.show();
					timeWheel.setCurrentItem(Integer.parseInt(wuxian
							.getXianglingTime()) - 1);
				}
			}
		});
	}

	/**
	 * Created without a Looper, so it runs on the thread that builds the activity; each view
	 * update from a reply passes through here.
	 */
	private Handler Myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				WiSiren = (String[]) msg.obj;
				// Any value other than "1" shows the switch as off.
				if (WiSiren[0].equals("1")) {
					wuxianSlipButton1.setCheck(true);
				} else {
					wuxianSlipButton1.setCheck(false);
				}

				if (WiSiren[1].equals("1")) {
					wuxianSlipButton2.setCheck(true);
				} else {
					wuxianSlipButton2.setCheck(false);
				}

				// Stored in wuxian so the third row can open the wheel and cancel can restore the
				// text.
				wuxian.setXianglingTime(WiSiren[2]);
				wuxianText3.setText(WiSiren[2] + getString(R.string.fenzhong));
				break;
			case 2:
				MeltazoDialog.PurchNetWorkAgain();
				break;
			case 0:
				RDTConnectUtil.RDT_ASK_Wisiren();
				break;
			case 3:
				MeltazoDialog.showUploading.close();
				MeltazoDialog.showMessageDialog(NOTICE_TYPE);
				break;
			case 4:
				// The language command is sent only when the saved language differs from the
				// current locale's.
				if (!CGF.getSaveData("Language").equals(CGF.Locallanguage())) {
					// 169 matches no case in accept, so replies to the language command are not
					// parsed as siren data. Set before the send, as its reply may come at once.
					NOW_COMMENT = 169;
					RDTConnectUtil.RDT_SET_Systemlanguage();
				}
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Behaves like the title back button: it opens HostPageActivity and finishes, and
		// returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this,
					HostPageActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
