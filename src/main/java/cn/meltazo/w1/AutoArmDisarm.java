/*
 * Shows and edits the device's two automatic arm/disarm timers. onCreate asks the device for the
 * timers through RDTConnectUtil and registers a listener for its replies. A data reply is parsed
 * by AnalysisUtil and passed to TimerData through MyHandler. TimerData fills the shared objTiming,
 * the views and the time-picker dialogs. Switches, image toggles, time dialogs and the week screen
 * all edit objTiming, which the Save label turns into one string for RDT_SET_AutoTimer.
 * NOW_COMMENT records the last command sent, so that only replies to the status request are parsed
 * as timer data.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.Listener.RDTListener;
import cn.meltazo.w1.entity.ObjTiming;
import cn.meltazo.w1.moudle.RDTConnectUtil;
import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.unit.MeltazoDialog;
import cn.meltazo.w1.utils.AnalysisUtil;
import cn.meltazo.w1.view.SlipButton;
import cn.meltazo.w1.view.SlipButton.OnChangedListener;
import cn.meltazo.w1.view.wheel.ArrayWheelAdapter;
import cn.meltazo.w1.view.wheel.OnWheelChangedListener;
import cn.meltazo.w1.view.wheel.WheelView;

import com.meltazo.ip116.BaseActivity;

@SuppressLint("InflateParams")
public class AutoArmDisarm extends BaseActivity {
	/**
	 * Holds the settings of both timers as strings. The second timer's fields carry a trailing "2"
	 * or a doubled digit in their names. Every on-screen edit is written here and Save reads only
	 * this object. onActivityResult replaces the object as a whole, so other code must not keep
	 * its own reference to it.
	 */
	ObjTiming objTiming = new ObjTiming();
	
	private Button  titleButtonBack;
	public TextView titleTextTitle, titleTextSave;
	
	private SlipButton autoSlip1, autoSlip2;
	private TextView autoTextOpen1, autoTextClose1, autoTextOpen2, autoTextClose2, autoTextRepeat1, autoTextRepeat2;
	private ImageView autoImageOpen1, autoImageClose1, autoImageOpen2, autoImageClose2;
	private LinearLayout autoLinearRepeat1, autoLinearRepeat2;
	/**
	 * Track the hour and minute shown by each of the four time dialogs. They start at "00", but
	 * TimerData overwrites them before any dialog is built. They must hold numeric strings,
	 * because each dialog passes them to Integer.parseInt.
	 */
	private String time1ArmHour = "00", time1ArmMin = "00", time1DisarmHour = "00", time1DisarmMin = "00", time2ArmHour = "00", time2ArmMin = "00",
						time2DisarmHour = "00", time2DisarmMin = "00";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w1_activity_autoarmdisarm);
		
		findViews();
		listener();
		
		// The upload dialog stays open until accept receives a reply or NOTICE_MESSAGE is handled.
		// The request itself is sent from MyHandler's ASK_TIME case.
		MeltazoDialog.showUploading.show();
		MyHandler.sendEmptyMessage(ASK_TIME);
		
		// Receive data from the device
		RDTConnectUtil.setAcceptDataListener(new RDTListener() {
			// A negative code shows the wangluoyichang notice and 99 shows chaoshishibai. Any
			// other non-negative code is ignored, and the upload dialog then stays open.
			public void error(int error) {
				if (error < 0) {
					NOTICE_TYPE = R.string.wangluoyichang;
					MyHandler.sendEmptyMessage(NOTICE_MESSAGE);
				} else if (error == 99){
					NOTICE_TYPE = R.string.chaoshishibai;
					MyHandler.sendEmptyMessage(NOTICE_MESSAGE);
				}
			}
			
			// View work is posted to MyHandler rather than done here. NOTICE_TYPE is set before
			// the message is sent so the handler shows the matching text.
			public void accept(String receiveData) {
				MeltazoDialog.showUploading.close();
				if (receiveData.equals("ok")) {
					NOTICE_TYPE = R.string.shengjichenggong;
					MyHandler.sendEmptyMessage(NOTICE_MESSAGE);
				} else if (receiveData.length() >= 5 && !receiveData.equals("error")) {
					if (receiveData.equals("user_error")) {
						MyHandler.sendEmptyMessage(USER_ERROR);
					} else if (receiveData.equals("updating")) {
						NOTICE_TYPE = R.string.shengjizhong;
						MyHandler.sendEmptyMessage(NOTICE_MESSAGE);
					} else {
						// NOW_COMMENT starts as ASK_STATUS, so the first data reply after the
						// ASK_TIME request is parsed. Once Save sets SET_TIMER, or a language
						// change sets SET_LANGUAGE, later data replies are ignored on this screen.
						switch (NOW_COMMENT) {
							case ASK_STATUS:
								ShowData = AnalysisUtil.getArmDisArmData(receiveData);
								MyHandler.sendEmptyMessage(SHOW_DATA);
								break;
						}
					}
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Posts the language check two seconds after every resume. A language command is therefore
		// only sent after the activity is in front.
		MyHandler.sendEmptyMessageDelayed(CHECK_LANGUAGE, 2000);
	}
	
	/**
	 * Holds the parsed reply between the listener and the SHOW_DATA case of MyHandler. It is null
	 * until a status reply has been parsed.
	 */
	String[] ShowData;
	/**
	 * Expects at least 16 strings. Indexes 0 to 7 are timer 1: state, arm flag, arm hour, arm
	 * minute, disarm flag, disarm hour, disarm minute and week. Indexes 8 to 15 hold the same
	 * fields for timer 2. A flag value of "1" means on, and any other value shows the off image or
	 * unchecked switch.
	 */
	public void TimerData(String[] data) {
		objTiming.setGongnengState(data[0]);
		objTiming.setBaojingAction1(data[1]);
		objTiming.sethourTime1(data[2]);
		objTiming.setminTime1(data[3]);
		objTiming.setBaojingAction2(data[4]);
		objTiming.sethourTime2(data[5]);
		objTiming.setminTime2(data[6]);
		objTiming.setWeek(data[7]);
		
		objTiming.setGongnengState2(data[8]);
		objTiming.setBaojingAction12(data[9]);
		objTiming.sethourTime12(data[10]);
		objTiming.setminTime12(data[11]);
		objTiming.setBaojingAction22(data[12]);
		objTiming.sethourTime22(data[13]);
		objTiming.setminTime22(data[14]);
		objTiming.setWeek2(data[15]);
		
		// The tracking fields are copied before the dialogs are built below. Each dialog's wheels
		// therefore start at the loaded time.
		time1ArmHour = objTiming.gethourTime1();
		time1ArmMin = objTiming.getminTime1();
		time1DisarmHour = objTiming.gethourTime2();
		time1DisarmMin = objTiming.getminTime2();
		time2ArmHour = objTiming.gethourTime12();
		time2ArmMin = objTiming.getminTime12();
		time2DisarmHour = objTiming.gethourTime22();
		time2DisarmMin = objTiming.getminTime22();
		
		if (objTiming.getGongnengState().equals("1")) {
			autoSlip1.setCheck(true);
		} else {
			autoSlip1.setCheck(false);
		}
		
		if (objTiming.getBaojingAction1().equals("1")) {
			autoImageOpen1.setImageResource(R.drawable.btn_arm_open);
		} else {
			autoImageOpen1.setImageResource(R.drawable.btn_arm_close);
		}
		
		if (objTiming.getBaojingAction2().equals("1")) {
			autoImageClose1.setImageResource(R.drawable.btn_disarm_open);
		} else {
			autoImageClose1.setImageResource(R.drawable.btn_disarm_close);
		}
		
		autoTextOpen1.setText(objTiming.gethourTime1() + ":" + objTiming.getminTime1());
		autoTextClose1.setText(objTiming.gethourTime2() + ":" + objTiming.getminTime2());
		
		if (objTiming.getGongnengState2().equals("1")) {
			autoSlip2.setCheck(true);
		} else {
			autoSlip2.setCheck(false);
		}
		
		if (objTiming.getBaojingAction12().equals("1")) {
			autoImageOpen2.setImageResource(R.drawable.btn_arm_open);
		} else {
			autoImageOpen2.setImageResource(R.drawable.btn_arm_close);
		}
		
		if (objTiming.getBaojingAction22().equals("1")) {
			autoImageClose2.setImageResource(R.drawable.btn_disarm_open);
		} else {
			autoImageClose2.setImageResource(R.drawable.btn_disarm_close);
		}
		
		autoTextOpen2.setText(objTiming.gethourTime12() + ":" + objTiming.getminTime12());
		autoTextClose2.setText(objTiming.gethourTime22() + ":" + objTiming.getminTime22());
		
		autoTextRepeat1.setText(CGF.getWeekXingqi(objTiming.getWeek()));
		autoTextRepeat2.setText(CGF.getWeekXingqi(objTiming.getWeek2()));
		
		// The dialogs are built here, not in onCreate, because their wheel positions depend on the
		// loaded times. Each call builds four new dialogs and replaces the click listeners on the
		// four time labels.
		dialogTime1();
		dialogTime2();
		dialogTime3();
		dialogTime4();
	}
	
	/**
	 * Must run before listener() and TimerData, both of which use these views.
	 */
	private void findViews() {
		titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		
		autoSlip1 = (SlipButton) findViewById(R.id.autoSlip1);
		autoTextOpen1 = (TextView) findViewById(R.id.autoTextOpen1);
		autoTextClose1 = (TextView) findViewById(R.id.autoTextClose1);
		autoImageOpen1 = (ImageView) findViewById(R.id.autoImageOpen1);
		autoImageClose1 = (ImageView) findViewById(R.id.autoImageClose1);
		autoLinearRepeat1 = (LinearLayout) findViewById(R.id.autoLinearRepeat1);
		autoTextRepeat1 = (TextView) findViewById(R.id.autoTextRepeat1);
		
		autoSlip2 = (SlipButton) findViewById(R.id.autoSlip2);
		autoTextOpen2 = (TextView) findViewById(R.id.autoTextOpen2);
		autoTextClose2 = (TextView) findViewById(R.id.autoTextClose2);
		autoImageOpen2 = (ImageView) findViewById(R.id.autoImageOpen2);
		autoImageClose2 = (ImageView) findViewById(R.id.autoImageClose2);
		autoLinearRepeat2 = (LinearLayout) findViewById(R.id.autoLinearRepeat2);
		autoTextRepeat2 = (TextView) findViewById(R.id.autoTextRepeat2);
	}
	
	/**
	 * Back returns to HostPageActivity and closes this screen, as the hardware back key does in
	 * onKeyDown.
	 */
	private void listener() {
		titleButtonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(AutoArmDisarm.this, HostPageActivity.class));
				finish();
			}
		});
		
		titleTextSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Nothing to send until the timers have been loaded (the fields are still null).
				if (objTiming.gethourTime1() == null) {
					MeltazoDialog.showMessageDialog(R.string.shujuqingqiushibai);
					return;
				}
				MeltazoDialog.showUploading.show();
				
				// Eight comma-separated fields per timer, in the same order TimerData reads them,
				// with ";" between the two timers. For example, timer 1 on, arm flag 1 at 08:30,
				// disarm flag 0 at 18:00 and week string W gives "1,1,08,30,0,18,00,W;".
				String str1 = objTiming.getGongnengState() + "," + objTiming.getBaojingAction1() + ","
											+ objTiming.gethourTime1() + "," + objTiming.getminTime1() + ","
											+ objTiming.getBaojingAction2() + "," + objTiming.gethourTime2() + ","
											+ objTiming.getminTime2() + "," + objTiming.getWeek() + ";";
				String str2 = objTiming.getGongnengState2() + "," + objTiming.getBaojingAction12() + ","
											+ objTiming.gethourTime12() + "," + objTiming.getminTime12() + ","
											+ objTiming.getBaojingAction22() + "," + objTiming.gethourTime22() + ","
											+ objTiming.getminTime22() + "," + objTiming.getWeek2();
				String str = str1 + str2;
				// Set before sending so that data replies to the save are not parsed as a status
				// reply and do not overwrite the edited values.
				NOW_COMMENT = SET_TIMER;
				RDTConnectUtil.RDT_SET_AutoTimer(str);
			}
		});
		
		// Both repeat rows open WeekActivity with request code 4. The "repeat" extra (0 here, 1
		// for the second row) is the only thing that tells the two rows apart.
		autoLinearRepeat1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AutoArmDisarm.this, WeekActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("objTiming", objTiming);
				bundle.putInt("repeat", 0);
				intent.putExtras(bundle);
				startActivityForResult(intent, 4);
			}
		});
		
		autoLinearRepeat2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AutoArmDisarm.this, WeekActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("objTiming", objTiming);
				bundle.putInt("repeat", 1);
				intent.putExtras(bundle);
				startActivityForResult(intent, 4);
			}
		});
		
		autoSlip1.SetOnChangedListener(new OnChangedListener() {
			public void OnChanged(boolean CheckState) {
				// Written to objTiming alone: ShowData is still null when no status was parsed.
				if (CheckState) {
					objTiming.setGongnengState("1");
				} else {
					objTiming.setGongnengState("0");
				}
			}
		});
		
		autoSlip2.SetOnChangedListener(new OnChangedListener() {
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					objTiming.setGongnengState2("1");
				} else {
					objTiming.setGongnengState2("0");
				}
			}
		});
		
		// Each tap flips the flag between "0" and "1" and swaps the image to match. Any stored
		// value other than "0" is treated as on, so the tap turns it off.
		autoImageOpen1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (objTiming.getBaojingAction1().equals("0")) {
					autoImageOpen1.setImageResource(R.drawable.btn_arm_open);
					objTiming.setBaojingAction1("1");
				} else {
					autoImageOpen1.setImageResource(R.drawable.btn_arm_close);
					objTiming.setBaojingAction1("0");
				}
			}
		});
		
		autoImageClose1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (objTiming.getBaojingAction2().equals("0")) {
					autoImageClose1.setImageResource(R.drawable.btn_disarm_open);
					objTiming.setBaojingAction2("1");
				} else {
					autoImageClose1.setImageResource(R.drawable.btn_disarm_close);
					objTiming.setBaojingAction2("0");
				}
			}
		});
		
		autoImageOpen2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (objTiming.getBaojingAction12().equals("0")) {
					autoImageOpen2.setImageResource(R.drawable.btn_arm_open);
					objTiming.setBaojingAction12("1");
				} else {
					autoImageOpen2.setImageResource(R.drawable.btn_arm_close);
					objTiming.setBaojingAction12("0");
				}
			}
		});
		
		autoImageClose2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (objTiming.getBaojingAction22().equals("0")) {
					autoImageClose2.setImageResource(R.drawable.btn_disarm_open);
					objTiming.setBaojingAction22("1");
				} else {
					autoImageClose2.setImageResource(R.drawable.btn_disarm_close);
					objTiming.setBaojingAction22("0");
				}
			}
		});
	}
	
	/**
	 * Only request code 4 is handled. The returned ObjTiming replaces the current one, so both
	 * repeat labels are refreshed whichever row was edited.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 4:
				if (resultCode == RESULT_OK) {
					objTiming = (ObjTiming) data.getExtras().getSerializable("objTiming");
					autoTextRepeat1.setText(CGF.getWeekXingqi(objTiming.getWeek()));
					autoTextRepeat2.setText(CGF.getWeekXingqi(objTiming.getWeek2()));
				}
				break;
		}
	}
	
	/**
	 * Arm time for timer 1. The label follows the wheel at once, but objTiming is updated only
	 * when Save is tapped. Cancel leaves objTiming unchanged and puts the wheels and label back.
	 */
	private void dialogTime1() {
		View dialogView = getLayoutInflater().inflate(R.layout.w1_dialog_time, null);
		final WheelView timeHourWheel = (WheelView) dialogView.findViewById(R.id.timeHourWheel);
		final WheelView timeMinuteWheel = (WheelView) dialogView.findViewById(R.id.timeMinuteWheel);
		TextView timeTextQuxiao = (TextView) dialogView.findViewById(R.id.timeTextQuxiao);
		TextView timeTextSave = (TextView) dialogView.findViewById(R.id.timeTextSave);
		
		final String[] strHour = getResources().getStringArray(R.array.hour);
		final String[] strMinute = getResources().getStringArray(R.array.minute);
		
		timeHourWheel.setAdapter(new ArrayWheelAdapter<String>(strHour));
		// Uses the hour value as the wheel index. The listener maps the index back through
		// strHour, so the arrays must have the string for value i at index i. For example, "07"
		// selects item 7 and strHour[7] is read back.
		timeHourWheel.setCurrentItem(Integer.parseInt(time1ArmHour));
		timeHourWheel.setVisibleItems(5);
		timeHourWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				time1ArmHour = strHour[newValue];
				autoTextOpen1.setText(time1ArmHour + ":" + time1ArmMin);
			}
		});
		
		timeMinuteWheel.setAdapter(new ArrayWheelAdapter<String>(strMinute));
		timeMinuteWheel.setCurrentItem(Integer.parseInt(time1ArmMin));
		timeMinuteWheel.setVisibleItems(5);
		timeMinuteWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				time1ArmMin = strMinute[newValue];
				autoTextOpen1.setText(time1ArmHour + ":" + time1ArmMin);
			}
		});
		
		// The dialog is built once per TimerData call and only shown again by tapping
		// autoTextOpen1. The wheels therefore keep their positions between openings.
		final Dialog alertDialog = new Dialog(this, R.style.my_dialog);
		alertDialog.setContentView(dialogView);
		
		timeTextSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				objTiming.sethourTime1(time1ArmHour);
				objTiming.setminTime1(time1ArmMin);
				alertDialog.cancel();
			}
		});
		
		timeTextQuxiao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The wheels go back to the saved time, and their listeners reset the label and
				// the tracking fields with them.
				timeHourWheel.setCurrentItem(Integer.parseInt(objTiming.gethourTime1()));
				timeMinuteWheel.setCurrentItem(Integer.parseInt(objTiming.getminTime1()));
				alertDialog.cancel();
			}
		});
		
		autoTextOpen1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog.show();
			}
		});
	}
	
	/**
	 * Disarm time for timer 1. Unlike the arm dialog, each wheel change is written straight into
	 * objTiming, so Save and Cancel both only close the dialog.
	 */
	private void dialogTime2() {
		View dialogView = getLayoutInflater().inflate(R.layout.w1_dialog_time, null);
		final WheelView timeHourWheel = (WheelView) dialogView.findViewById(R.id.timeHourWheel);
		final WheelView timeMinuteWheel = (WheelView) dialogView.findViewById(R.id.timeMinuteWheel);
		TextView timeTextQuxiao = (TextView) dialogView.findViewById(R.id.timeTextQuxiao);
		TextView timeTextSave = (TextView) dialogView.findViewById(R.id.timeTextSave);
		
		final String[] strHour = getResources().getStringArray(R.array.hour);
		final String[] strMinute = getResources().getStringArray(R.array.minute);
		
		timeHourWheel.setAdapter(new ArrayWheelAdapter<String>(strHour));
		timeHourWheel.setCurrentItem(Integer.parseInt(time1DisarmHour));
		timeHourWheel.setVisibleItems(5);
		timeHourWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				time1DisarmHour = strHour[newValue];
				autoTextClose1.setText(time1DisarmHour + ":" + time1DisarmMin);
				// Both fields are written on every change, so objTiming always holds the pair
				// shown on the label.
				objTiming.sethourTime2(time1DisarmHour);
				objTiming.setminTime2(time1DisarmMin);
			}
		});
		
		timeMinuteWheel.setAdapter(new ArrayWheelAdapter<String>(strMinute));
		timeMinuteWheel.setCurrentItem(Integer.parseInt(time1DisarmMin));
		timeMinuteWheel.setVisibleItems(5);
		timeMinuteWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				time1DisarmMin = strMinute[newValue];
				autoTextClose1.setText(time1DisarmHour + ":" + time1DisarmMin);
				objTiming.sethourTime2(time1DisarmHour);
				objTiming.setminTime2(time1DisarmMin);
			}
		});
		
		final Dialog alertDialog = new Dialog(this, R.style.my_dialog);
		alertDialog.setContentView(dialogView);
		
		timeTextSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		
		timeTextQuxiao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		
		autoTextClose1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog.show();
			}
		});
	}
	
	/**
	 * Arm time for timer 2. It works like dialogTime2: wheel changes go directly into objTiming's
	 * second-timer arm fields, and Save or Cancel only close the dialog.
	 */
	private void dialogTime3() {
		View dialogView = getLayoutInflater().inflate(R.layout.w1_dialog_time, null);
		final WheelView timeHourWheel = (WheelView) dialogView.findViewById(R.id.timeHourWheel);
		final WheelView timeMinuteWheel = (WheelView) dialogView.findViewById(R.id.timeMinuteWheel);
		TextView timeTextQuxiao = (TextView) dialogView.findViewById(R.id.timeTextQuxiao);
		TextView timeTextSave = (TextView) dialogView.findViewById(R.id.timeTextSave);
		
		final String[] strHour = getResources().getStringArray(R.array.hour);
		final String[] strMinute = getResources().getStringArray(R.array.minute);
		
		timeHourWheel.setAdapter(new ArrayWheelAdapter<String>(strHour));
		timeHourWheel.setCurrentItem(Integer.parseInt(time2ArmHour));
		timeHourWheel.setVisibleItems(5);
		timeHourWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				time2ArmHour = strHour[newValue];
				autoTextOpen2.setText(time2ArmHour + ":" + time2ArmMin);
				objTiming.sethourTime12(time2ArmHour);
				objTiming.setminTime12(time2ArmMin);
			}
		});
		
		timeMinuteWheel.setAdapter(new ArrayWheelAdapter<String>(strMinute));
		timeMinuteWheel.setCurrentItem(Integer.parseInt(time2ArmMin));
		timeMinuteWheel.setVisibleItems(5);
		timeMinuteWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				time2ArmMin = strMinute[newValue];
				autoTextOpen2.setText(time2ArmHour + ":" + time2ArmMin);
				objTiming.sethourTime12(time2ArmHour);
				objTiming.setminTime12(time2ArmMin);
			}
		});
		
		final Dialog alertDialog = new Dialog(this, R.style.my_dialog);
		alertDialog.setContentView(dialogView);
		
		timeTextSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		
		timeTextQuxiao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		
		autoTextOpen2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog.show();
			}
		});
	}
	
	/**
	 * Disarm time for timer 2. It uses the same live-update pattern as dialogTime2, writing to the
	 * second-timer disarm fields, and tapping autoTextClose2 shows it.
	 */
	private void dialogTime4() {
		View dialogView = getLayoutInflater().inflate(R.layout.w1_dialog_time, null);
		final WheelView timeHourWheel = (WheelView) dialogView.findViewById(R.id.timeHourWheel);
		final WheelView timeMinuteWheel = (WheelView) dialogView.findViewById(R.id.timeMinuteWheel);
		TextView timeTextQuxiao = (TextView) dialogView.findViewById(R.id.timeTextQuxiao);
		TextView timeTextSave = (TextView) dialogView.findViewById(R.id.timeTextSave);
		
		final String[] strHour = getResources().getStringArray(R.array.hour);
		final String[] strMinute = getResources().getStringArray(R.array.minute);
		
		timeHourWheel.setAdapter(new ArrayWheelAdapter<String>(strHour));
		timeHourWheel.setCurrentItem(Integer.parseInt(time2DisarmHour));
		timeHourWheel.setVisibleItems(5);
		timeHourWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				time2DisarmHour = strHour[newValue];
				autoTextClose2.setText(time2DisarmHour + ":" + time2DisarmMin);
				objTiming.sethourTime22(time2DisarmHour);
				objTiming.setminTime22(time2DisarmMin);
			}
		});
		
		timeMinuteWheel.setAdapter(new ArrayWheelAdapter<String>(strMinute));
		timeMinuteWheel.setCurrentItem(Integer.parseInt(time2DisarmMin));
		timeMinuteWheel.setVisibleItems(5);
		timeMinuteWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				time2DisarmMin = strMinute[newValue];
				autoTextClose2.setText(time2DisarmHour + ":" + time2DisarmMin);
				objTiming.sethourTime22(time2DisarmHour);
				objTiming.setminTime22(time2DisarmMin);
			}
		});
		
		final Dialog alertDialog = new Dialog(this, R.style.my_dialog);
		alertDialog.setContentView(dialogView);
		
		timeTextSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		
		timeTextQuxiao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		
		autoTextClose2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog.show();
			}
		});
	}
	
	//*******************************************************************************************
	//*******************************************************************************************
	// For Handler
	private final int ASK_TIME = 0;
	/**
	 * These values are the msg.what codes handled by MyHandler.
	 */
	private final int SHOW_DATA = 1;
	private final int USER_ERROR = 2;
	private final int NOTICE_MESSAGE = 3;
	private final int CHECK_LANGUAGE = 4;
	
	/**
	 * These values are what NOW_COMMENT can hold. Only ASK_STATUS is checked, in accept.
	 */
	private final int ASK_STATUS = 240;
	private final int SET_TIMER = 241;
	private final int SET_LANGUAGE = 169;
	/**
	 * Shared between the reply listener, the Save click and the handler. It records which command
	 * the next reply belongs to.
	 */
	private int NOW_COMMENT = ASK_STATUS;

	/**
	 * Written just before each NOTICE_MESSAGE is sent, then read by the handler. It is a string
	 * resource id, not a message code.
	 */
	int NOTICE_TYPE = R.string.chaoshishibai;
	
	/**
	 * The handler is created with the no-argument constructor while the activity is being built.
	 * Its messages therefore run on the main thread's looper, where views may be changed.
	 */
	@SuppressWarnings("static-access")
	@SuppressLint("HandlerLeak")
	private Handler MyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ASK_TIME:
					// The command is sent here, not directly in onCreate, so it runs after the
					// reply listener has been registered.
					RDTConnectUtil.RDT_ASK_TIME();
					break;
					
				case SHOW_DATA:
					// Reads ShowData, which accept sets just before sending this message.
					TimerData(ShowData);
					break;
					
				case USER_ERROR:
					MeltazoDialog.PurchNetWorkAgain();
					break;
					
				case NOTICE_MESSAGE:
					// Closes the upload dialog first so the notice is not hidden behind it.
					MeltazoDialog.showUploading.close();
					MeltazoDialog.showMessageDialog(NOTICE_TYPE);
					break;
					
				// If the saved language differs from the phone's language, the device is told the
				// current one. NOW_COMMENT, set before the send, then stops replies from being
				// parsed as timer data.
				case CHECK_LANGUAGE:
					if (!CGF.getSaveData("Language").equals(CGF.Locallanguage())) {
						NOW_COMMENT = SET_LANGUAGE;
						RDTConnectUtil.RDT_SET_Systemlanguage();
					}
					break;
			}
		}
	};
	
	/**
	 * Back opens HostPageActivity and finishes this screen. Returning true consumes the key so the
	 * default back handling does not run as well. All other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ifReturn = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, HostPageActivity.class));
			finish();
			
			ifReturn = true;
		} else {
			ifReturn = super.onKeyDown(keyCode, event);
		}
		
		return ifReturn;
	}
}
