/*
 * Shows and changes a device's built-in siren settings: a volume level, a ringing time in minutes
 * and an on/off switch. onCreate shows a progress dialog and posts message 0, which asks the
 * device for the siren status through RDTConnectUtil. The accept callback reads each reply
 * according to NOW_COMMENT. A status reply is parsed by AnalysisUtil.getSiren and passed back to
 * the handler as message 1, which stores volume, time and Switch and fills the rows. The two wheel
 * dialogs and the slip button each send all three values together with RDT_SET_Siren after setting
 * NOW_COMMENT to SET_STATUS.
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
import cn.meltazo.w1.view.SlipButton.OnChangedListener;
import cn.meltazo.w1.view.wheel.ArrayWheelAdapter;
import cn.meltazo.w1.view.wheel.OnWheelChangedListener;
import cn.meltazo.w1.view.wheel.OnWheelScrollListener;
import cn.meltazo.w1.view.wheel.WheelView;

import com.meltazo.ip116.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class NeizhijinghaoActivity extends BaseActivity
{
	public static ObjZhujiData zhuji1= new ObjZhujiData();	
	/**
	 * Volume, ringing time and switch state, as strings from the last status reply or the user's
	 * last pick; every set command sends all three.
	 */
	private String volume;
	private String time;
	private String Switch ;	
	List<ObjOurlet> listOurlet = new ArrayList<ObjOurlet>();
	ObjWuxianJinghao wuxian  = new ObjWuxianJinghao();
	ObjZhujiNeizhiJinghaoData neizhi = new ObjZhujiNeizhiJinghaoData();
	ObjOurlet ourlet = new ObjOurlet();
	
	/**
	 * Command codes held in NOW_COMMENT so that accept knows how to read the next reply.
	 */
	private final int ASK_STATUS = 220;
	private final int SET_STATUS = 221;
	
	boolean timeChanged = false;
	/**
	 * Shared by both wheels: true while either wheel is being dragged, so label updates wait until
	 * the scroll ends.
	 */
	boolean timeScrolled = false;
	/**
	 * Filled in listener() before yinliangdDialog builds the wheel adapter from this array.
	 */
	final String[] yinliangString = new String[3];
	// 通信错误信息。
	int NOTICE_TYPE = R.string.chaoshishibai; 	
	/**
	 * Starts at ASK_STATUS, so the first reply, to the query sent from onCreate, is parsed as
	 * status.
	 */
	private int NOW_COMMENT = ASK_STATUS;
	
	// Layout
	public LinearLayout neizhiLinear1;
	public LinearLayout neizhiLinear2;
	public LinearLayout neizhiLinear3;
	public TextView neizhiText1;
	public TextView neizhiText2;
	public SlipButton neizhiSlipButton;
	
	// Title
	public TextView titleTextTitle;
	public TextView titleTextSave;
	public Button titleButtonBack;
	
	/**
	 * Maps a volume wheel index to its label; any index outside 0 to 2 gives an empty string
	 * instead of throwing.
	 */
	public String getYinliangString(int i) {
		String label = "";
		if (i == 0) {
			label = yinliangString[0];
		}
		if (i == 1) {
			label = yinliangString[1];
		}
		if (i == 2) {
			label = yinliangString[2];
		}
		return label;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Posted on every resume: two seconds later, message 4 checks whether the app language
		// still matches the saved one.
		Myhandler.sendEmptyMessageDelayed(4, 2000);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w1_activity_neizhijinghao);
		findViews();
		listener();
		// 查询状态
		MeltazoDialog.showUploading.show();	
		// Message 0 is handled only after onCreate returns, so the reply listener below is already
		// registered when the query goes out.
		Myhandler.sendEmptyMessage(0);	
		
		RDTConnectUtil.setAcceptDataListener(new RDTListener()
		{
			@Override
			public void error(int errorCode)
			{
				// Negative codes mean a network fault and 99 a timeout; both go to message 3,
				// which closes the progress dialog and shows NOTICE_TYPE. Any other code does
				// nothing.
				if(errorCode<0)
				{
					NOTICE_TYPE = R.string.wangluoyichang;
					Myhandler.sendEmptyMessage(3);
				}
				else if(errorCode==99)
				{
					NOTICE_TYPE = R.string.chaoshishibai;
					Myhandler.sendEmptyMessage(3);	
				}
			}
			@Override
			public void accept(String receViersString)
			{
				// The progress dialog is closed on every reply, including "error", which is
				// otherwise dropped.
				MeltazoDialog.showUploading.close();
				if(receViersString.equals("user_error"))
				{
					// 验证失败 
					Myhandler.sendEmptyMessage(2);	
				}
				else if (receViersString.equals("error"))
				{
					// 数据错误，不处理
				}
				else
				{
					if (receViersString.equals("updating"))
					{
					    // 正在升级
						NOTICE_TYPE = R.string.shengjizhong;
						Myhandler.sendEmptyMessage(3);
					}
					else
					{
						// Replies sent while NOW_COMMENT holds neither code, such as after the
						// language command, match no case and are ignored.
						switch (NOW_COMMENT)
						{
						// 设置结果
						case SET_STATUS:
							if(receViersString.equals("ok"))
							{
								MeltazoDialog.showUploading.close();
							}
							break;
						case ASK_STATUS:
							// 获取设备信息
							String[] siren = AnalysisUtil.getSiren(receViersString);

							// The parsed array goes through the handler so that the fields and
							// views are changed on the thread that owns the handler.
							Message ms = new Message();
							ms.obj = siren;
							ms.what = 1;
							Myhandler.sendMessage(ms);
							break;
						}
					}
				}
			}
		});
	}
	
	private void findViews()
	{
		titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		// No save button here, since each change is sent as soon as it is confirmed.
		titleTextSave.setVisibility(View.GONE);
		
		neizhiLinear1 = (LinearLayout) findViewById(R.id.neizhiLinear1);
		neizhiLinear2 = (LinearLayout) findViewById(R.id.neizhiLinear2);
		neizhiLinear3 = (LinearLayout) findViewById(R.id.neizhiLinear3);
		neizhiText1 = (TextView) findViewById(R.id.neizhiText1);
		neizhiText2 = (TextView) findViewById(R.id.neizhiText2);
		neizhiSlipButton = (SlipButton) findViewById(R.id.neizhiSlipButton1);
	}
	private void listener()
	{
		yinliangString[0] = getResources().getString(R.string.jingyin);
		yinliangString[1] = getResources().getString(R.string.di);
		yinliangString[2] = getResources().getString(R.string.gao);
		
		yinliangdDialog();
		timeDialog();
		
		titleButtonBack.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(NeizhijinghaoActivity.this, HostPageActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		neizhiSlipButton.SetOnChangedListener(new OnChangedListener()
		{
			public void OnChanged(boolean CheckState)
			{
				// As on the two rows: nothing to resend until the status has arrived.
				if(volume==null)
				{
					// Puts the toggle back, since nothing was sent.
					neizhiSlipButton.setCheck(!CheckState);
					MeltazoDialog.showMessageDialog(R.string.shujuqingqiushibai);
					return;
				}
				if(CheckState)
				{
					Switch = "1";
				}else
				{
					Switch = "0";
				}
				
				MeltazoDialog.showUploading.show();
				NOW_COMMENT = SET_STATUS;
				// The two unchanged values go out as last reported or last picked.
				RDTConnectUtil.RDT_SET_Siren(volume, time, Switch);
			}
		});
	}
	
	private void yinliangdDialog()
	{		
		final View dialogView = getLayoutInflater().inflate(R.layout.w1_dialog_yinliang, null);
		final WheelView yinliangWheel = (WheelView) dialogView.findViewById(R.id.yinliangWheel);
		TextView zoneTextQuxiao = (TextView) dialogView.findViewById(R.id.yinliangTextQuxiao);		
		TextView zoneTextSave = (TextView) dialogView.findViewById(R.id.yinliangTextSave);
		
		yinliangWheel.setAdapter(new ArrayWheelAdapter<String>(yinliangString));
		yinliangWheel.setVisibleItems(5);
		
		OnWheelChangedListener wheelListener = new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				// Mid-drag changes are skipped; onScrollingFinished sets the label once the wheel
				// stops.
				if (!timeScrolled)
				{
					timeChanged = true;
					neizhiText1.setText(getYinliangString(yinliangWheel.getCurrentItem()));
					timeChanged = false;
				}				
			}
		};
		
		yinliangWheel.addChangingListener(wheelListener);
		OnWheelScrollListener scrollListener = new OnWheelScrollListener()
		{
			public void onScrollingStarted(WheelView wheel)
			{
				timeScrolled = true;
			}
			
			public void onScrollingFinished(WheelView wheel)
			{
				timeScrolled = false;
				timeChanged = true;
				neizhiText1.setText(getYinliangString(yinliangWheel.getCurrentItem()));
				timeChanged = false;
			}
		};
		yinliangWheel.addScrollingListener(scrollListener);

		final Dialog alertDialog = new Dialog(this, R.style.my_dialog);
		alertDialog.setContentView(dialogView);
		
		
		zoneTextSave.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				alertDialog.cancel();
				MeltazoDialog.showUploading.show();
				neizhi.setYinliangType(yinliangWheel.getCurrentItem() + "");
				// The wheel index itself is the volume sent; for example, item 1 gives "1".
				volume  = String.valueOf(yinliangWheel.getCurrentItem());		
				NOW_COMMENT = SET_STATUS;
				RDTConnectUtil.RDT_SET_Siren(volume, time, Switch);
			}
		});
		
		zoneTextQuxiao.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				alertDialog.cancel();
				// Cancel undoes any wheel preview by showing the stored volume again.
				neizhiText1.setText(CGF.getVolume(volume));
			}
		});
		
		neizhiLinear1.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if(volume==null)
				{
					MeltazoDialog.showMessageDialog(R.string.shujuqingqiushibai);
					return;
				}
				alertDialog.show();
				
				// A reported volume of 3 has no wheel entry and is shown at item 2, the last one.
				// Saving then sends "2", so this wheel never sends 3. parseInt throws if volume is
				// not numeric.
				if(Integer.parseInt(volume)==3)
				{
					yinliangWheel.setCurrentItem(2);
				}
				else
				{
					yinliangWheel.setCurrentItem(Integer.parseInt(volume));	
				}
			}
		});	
	}

	private void timeDialog()
	{
		final View dialogView = getLayoutInflater().inflate(R.layout.w1_dialog_yinliang, null);
		final WheelView timeWheel = (WheelView) dialogView.findViewById(R.id.yinliangWheel);
		TextView zoneTextQuxiao = (TextView) dialogView.findViewById(R.id.yinliangTextQuxiao);
		TextView zoneTextSave = (TextView) dialogView.findViewById(R.id.yinliangTextSave);
		
		// Entry i stands for i + 1 minutes, the offset used in the label, the save and the reverse
		// mapping below.
		String[] timeArr = getResources().getStringArray(R.array.wu);
		timeWheel.setAdapter(new ArrayWheelAdapter<String>(timeArr));
		timeWheel.setVisibleItems(5);
		
		OnWheelChangedListener wheelListener = new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				if (!timeScrolled)
				{
					timeChanged = true;
					// For example, item 4 shows "5" followed by the minutes label.
					neizhiText2.setText((timeWheel.getCurrentItem()+1) + " " + getResources().getString(R.string.fenzhong));
					timeChanged = false;
				}				
			}
		};
		
		timeWheel.addChangingListener(wheelListener);
		OnWheelScrollListener scrollListener = new OnWheelScrollListener()
		{
			public void onScrollingStarted(WheelView wheel)
			{
				timeScrolled = true;
			}			
			public void onScrollingFinished(WheelView wheel)
			{
				timeScrolled = false;
				timeChanged = true;
				neizhiText2.setText((timeWheel.getCurrentItem()+1) + " " + getResources().getString(R.string.fenzhong));
				timeChanged = false;
			}	
		};
		timeWheel.addScrollingListener(scrollListener);

		final Dialog alertDialog = new Dialog(this, R.style.my_dialog);
		alertDialog.setContentView(dialogView);
		
		
		zoneTextSave.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				alertDialog.cancel();
				neizhi.setXianglingTime((timeWheel.getCurrentItem()+1)+"");
				// Stored one above the index; item 0 gives "1".
				time = String.valueOf(timeWheel.getCurrentItem()+1);
				MeltazoDialog.showUploading.show();
				NOW_COMMENT = SET_STATUS;
				RDTConnectUtil.RDT_SET_Siren(volume, time, Switch);
			}
		});
		
		zoneTextQuxiao.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				alertDialog.cancel();
				neizhiText2.setText(time + " " + getString(R.string.fenzhong));
			}
		});
		
		neizhiLinear2.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if(time==null)
				{
					MeltazoDialog.showMessageDialog(R.string.shujuqingqiushibai);
					return;
				}
				alertDialog.show();
				// Reverse of the +1 offset: time "5" selects item 4. A time of 0 or below gives a
				// negative index.
				timeWheel.setCurrentItem(Integer.parseInt(time) - 1);
			}
		});	
	}
	
	/**
	 * Created as a field, so it is bound to the thread that builds the activity. Codes: 0 sends
	 * the query, 1 applies a status reply, 2 handles "user_error", 3 shows a notice, 4 syncs the
	 * language.
	 */
	private Handler Myhandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 4:
				String nowLang = CGF.Locallanguage();
				String savedLang = CGF.getSaveData("Language");
				// Runs only when the stored language differs from the current locale.
				if(!savedLang.equals(nowLang))
				{
					// 同步系统语言，后续回复不再按状态处理
					// Replies to the language command match neither ASK_STATUS nor SET_STATUS, so
					// they are not parsed as siren data. Set before the send, as its reply may come
					// at once.
					NOW_COMMENT = 169;
					RDTConnectUtil.RDT_SET_Systemlanguage();
				}
				break;
			case 3:
				MeltazoDialog.showUploading.close();
				MeltazoDialog.showMessageDialog(NOTICE_TYPE);			
				break;	
			case 2:
				MeltazoDialog.PurchNetWorkAgain();
				break;	
			case 1:
				String[] obj = (String[]) msg.obj;
				// Array order from getSiren: volume, time, switch.
				volume = obj[0];
				time = obj[1];
				Switch = obj[2];
				
				neizhiText1.setText(CGF.getVolume(volume));
				neizhiText2.setText(time + " " + getString(R.string.fenzhong));	
				
				// Any value other than "1" shows the switch as off.
				if(Switch.equals("1"))
				{
					neizhiSlipButton.setCheck(true);
				}
				else
				{
					neizhiSlipButton.setCheck(false);
				}
				break;
			case 0:
				RDTConnectUtil.RDT_ASK_Siren();	
				break;
			}	
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Does the same as the title back button; returning true consumes the key, so the default
		// finish does not also run.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			Intent intent  = new Intent(this, HostPageActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
