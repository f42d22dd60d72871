/*
 * About screen for the connected device. It reads the firmware version on open and lets the user
 * open product info or feedback, start a firmware update, or delete all users. Commands go out
 * through RDTConnectUtil, and replies arrive on one shared RDTListener that reads them according
 * to NOWCOMMENT. UI work is routed through MyHandler by message number, and NOTICE_TYPE is set
 * first to choose the text a result dialog shows. During an update the screen polls with a Timer
 * until the device reports a final status.
 */
package cn.meltazo.w1;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import cn.meltazo.w1.moudle.RDTConnectUtil;
import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.unit.MeltazoDialog;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.utils.Constant;

import java.util.Timer;
import java.util.TimerTask;

public class AboutActivity extends BaseActivity {
	private Button  titleButtonBack,aboutBtnDel;
    public TextView  VersionCode,UID;
	public TextView titleTextTitle;
	private TextView titleTextSave;
	private LinearLayout aboutLinear1,aboutLinear2,aboutLinear3;
	/**
	 * accept() branches on this value, so it must name the outstanding command by the time the
	 * reply arrives.
	 */
	public int NOWCOMMENT = 0;// 当前命令  
	public final int SET_DELETE = 4, SET_UPDATE = 1, ASK_VERSION = 2,
			ASK_ISSUCCESS = 3;// SET_DELETE 是删除用户命令，SET_UPDATE 是升级命令，ASK_VERSION是询问版本命令，ASK_ISSUCCESS是验证是否升级完成
	String version = "";
	public int NOTICE_TYPE = R.string.caozuoshibai;// 传送的信息标记
	Timer timer ;//定时器,发送升级命令后，过2秒发一条查询什么时候升级完成命令。
	/**
	 * Set only once the user confirms deletion; error() then treats error type 2 as the signal to
	 * send the delete command.
	 */
	boolean IsDelete = false;//判断是否删除用户
	/**
	 * Message numbers: 0 shows the network prompt, 1 asks for the version, 2 shows the version, 3
	 * starts polling after 2 s, and 4 polls the update status. Both 5 and 6 close the progress
	 * dialog and show NOTICE_TYPE; 6 uses ShowMessage, whose OK button leads back to
	 * APDeviceActivity.
	 */
	public Handler MyHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				MeltazoDialog.PurchNetWorkAgain();
				break;
			case 1:
				MeltazoDialog.showUploading.show();
				RDTConnectUtil.RDT_ASK_Version();
				NOWCOMMENT = ASK_VERSION;
				break;
			case 2:
				VersionCode.setText(version);
				VersionCode.setVisibility(View.VISIBLE);
				break;
			case 3:
				// The 2 s wait runs on a new thread so the handler's thread is not blocked.
				// Polling starts only if the screen is not finishing by then.
				new Thread(){
					public void run() {
						try {
							sleep(2000);
							if (!isFinishing())
								QueryIsOk();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
				break;
			case 4:
				RDTConnectUtil.RDT_ASK_OnlineUpdate();
				NOWCOMMENT = ASK_ISSUCCESS;
				break;
			case 5:
				MeltazoDialog.showUploading.close();
				MeltazoDialog.showMessageDialog(NOTICE_TYPE);
				break;
			case 6:
				MeltazoDialog.showUploading.close();
				ShowMessage(NOTICE_TYPE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w1_activity_about);
		findViews();
		listener();
		// The version query is only queued here. The handler runs it after onCreate returns, so
		// the listener set below is already in place when the reply comes.
		MyHandler.sendEmptyMessage(1);
		RDTConnectUtil.setAcceptDataListener(new RDTListener() {

			public void error(int error_type) {
				// Error type 2 matters only while a deletion is pending, where it triggers the
				// delete command. Types 1 and 99 stop any polling timer and report a network or
				// timeout failure through message 5.
				if (error_type == 2) {
					if (IsDelete){
						NOWCOMMENT = SET_DELETE;
						RDTConnectUtil.RDT_SET_DeleteUser();
					}
				}
				else if (error_type == 1) {
					if (timer != null)
						timer.cancel();
					NOTICE_TYPE = R.string.wangluoyichang;
					MyHandler.sendEmptyMessage(5);
				}
				else if (error_type == 99) {
					if (timer != null)
						timer.cancel();
					NOTICE_TYPE = R.string.chaoshishibai;
					MyHandler.sendEmptyMessage(5);
				}
			}

			@Override
			public void accept(String strs) {
				System.out.println("strs" +strs);
				// The literal replies error and user_error are handled whatever command is
				// outstanding. Any other reply is read according to NOWCOMMENT.
				if (strs.equals("error")) {
					MeltazoDialog.showUploading.close();
				} 
				else if (strs.equals("user_error")) {
					MeltazoDialog.showUploading.close();
					MyHandler.sendEmptyMessage(0);
				} else {
					switch (NOWCOMMENT) {
					// Only an ok reply starts status polling; other replies to the update command
					// are ignored here.
					case SET_UPDATE:
						 if (strs.equals("ok")) {//已连接服务器，开始升级。
					     	MyHandler.sendEmptyMessage(3);// 延迟2秒发送查看升级是否完成
						}
						break;
					// On ok, the stored user ID and user data are cleared and the app returns to
					// the first configuration screen.
					case SET_DELETE:
						MeltazoDialog.showUploading.close();
						 if (strs.equals("ok")){
							 CGF.ClearUserID();
							 CGF.ClearUserData();
							 startActivity(new Intent(AboutActivity.this, APDeviceActivity.class));
							 finish();
						 }
						break;
					// While the device answers updating, nothing changes and the timer keeps
					// polling. Any other reply stops the timer. update_ok, update_error and
					// version_same also post a result dialog; other texts post none.
					case ASK_ISSUCCESS:	
						 if (!strs.equals("updating")) {//如果不是正在升级
							 if (strs.equals("update_ok")){
								 NOTICE_TYPE = R.string.shengjichenggong;
								 MyHandler.sendEmptyMessage(6);
							 }
						 else if (strs.equals("update_error")){
							 NOTICE_TYPE = R.string.shengjishibai;
							 MyHandler.sendEmptyMessage(5);
						  }
						 else if (strs.equals("version_same")){
							 NOTICE_TYPE = R.string.shengjibanbenyizhi;
							 MyHandler.sendEmptyMessage(5);
						  }
						 if (timer != null)	{
							 timer.cancel();
							 timer = null;
						 }
						}
						break;
					case ASK_VERSION:// 询问版本命令
						MeltazoDialog.showUploading.close();
						// The raw reply text becomes the displayed version.
						version = strs;
						MyHandler.sendEmptyMessage(2);
						break;
					}
				}
			}
		});
	}

	public void ShowMessage(int NOTICE) {
		new AlertDialog.Builder(Constant.context)
				.setTitle(R.string.tishi)
				.setIcon(android.R.drawable.ic_dialog_info) 
				.setMessage(NOTICE)//只支持本地化后的id，否则就是原内容
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(new Intent(AboutActivity.this, APDeviceActivity.class));
								finish();
							}
						}).show();
	}

	
	private void findViews() {
		titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		titleTextSave.setVisibility(View.GONE);
		aboutLinear1 = (LinearLayout) findViewById(R.id.aboutLinear1);
		aboutLinear2 = (LinearLayout) findViewById(R.id.aboutLinear2);
		aboutLinear3 = (LinearLayout) findViewById(R.id.aboutLinear3);
		aboutBtnDel = (Button) findViewById(R.id.aboutBtnDel);
		VersionCode = (TextView) findViewById(R.id.versioncode);
		VersionCode.setVisibility(View.GONE);
		UID = (TextView) findViewById(R.id.uid);
	}


	public void QueryIsOk(){
		// Each tick posts message 4. The first tick fires at once, then every 2 s until a final
		// reply, a network error or timeout, or the screen's end cancels the timer.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask() {// 每两秒发送一次命令，查询升级是否完成
					public void run() {
						MyHandler.sendEmptyMessage(4);
					}
				}, 0, 2000);
	}
	
	private void listener(){
		
		titleButtonBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this, HostPageActivity.class));
				finish();
			}
		});
		
		aboutLinear1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this,ProductIntroductionActivity.class);
				startActivity(intent);
			}
		});
		aboutLinear2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this,FeedbackActivity.class);
				startActivity(intent);
			}
		});
		aboutLinear3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UpdateDevice();
			}
		});
		aboutBtnDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DeleteUser();
			}
		});
		UID.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Counts taps on the UID label. From the 20th tap on, each tap writes the device
				// UID into it.
				count ++;
				if (count >= 20){
					UID.setText("UID: " + CGF.GetDeviceUID());
				}
			}
		});
		
	}
	int count = 0;
	public void DeleteUser(){
		new AlertDialog.Builder(Constant.context)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.tishi)
				.setMessage(getResources().getString(R.string.quedingshanchusuoyouyonghu))
				.setNegativeButton(getResources().getString(R.string.quxiao), null)
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											dialog.dismiss();
											MeltazoDialog.showUploading.show();
											IsDelete = true;
											// If either CGF registry holds a push registration ID,
											// the app unbinds first, and the delete command waits
											// for error type 2 in the listener. If there is none,
											// the command is sent at once.
											if (CGF.GetRegIdFlag().length() > 0)
												CGF.UnBind();
											else if (CGF.Baidu_GetRegIdFlag().length() > 0)
												CGF.Baidu_UnBind();
											else {
												NOWCOMMENT = SET_DELETE;
												RDTConnectUtil.RDT_SET_DeleteUser();
											}												
										}
									}).show();
	}
	public void UpdateDevice(){
		new AlertDialog.Builder(Constant.context)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.tishi)
				.setMessage(getResources().getString(R.string.quedingshengjigujian))
				.setNegativeButton(getResources().getString(R.string.quxiao), null)
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
										MeltazoDialog.showUploading.show();
										// NOWCOMMENT is set before sending so that the ok reply is
										// read as the update acknowledgement.
										NOWCOMMENT = SET_UPDATE;
										RDTConnectUtil.RDT_SET_OnlineUpdate();
									}
								}).show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null)
			timer.cancel();
	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		boolean ret =false;
	    // Back leads to HostPageActivity, like the title back button; other keys get the default
	    // handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	startActivity(new Intent(this, HostPageActivity.class));
	    	finish();
	    	ret = true;
	    }else {
	        ret = super.onKeyDown(keyCode, event);
	    }
	    return ret;
	  }
	
}
