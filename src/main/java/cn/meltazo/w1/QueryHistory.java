/*
 * Shows the device's history list and lets the user choose the device's date format, talking to it
 * through RDTConnectUtil. Requests go out from MyHandler and all replies arrive in one listener,
 * so STATUES records the pending request and decides how each reply is read. At start it asks for
 * the date format, stores it, then asks for history; a format chosen in the dialog is sent and, on
 * "ok", history is requested again. A pull to refresh also requests history and starts a thread
 * that ends the refresh animation after 30 s.
 */
package cn.meltazo.w1;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.meltazo.Listener.RDTListener;
import cn.meltazo.w1.entity.ObjHistory;
import cn.meltazo.w1.moudle.RDTConnectUtil;
import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.unit.MeltazoDialog;
import cn.meltazo.w1.utils.AnalysisUtil;
import cn.meltazo.w1.view.RefreshableView;
import cn.meltazo.w1.view.wheel.ArrayWheelAdapter;
import cn.meltazo.w1.view.wheel.OnWheelChangedListener;
import cn.meltazo.w1.view.wheel.WheelView;

import com.meltazo.ip116.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class QueryHistory extends BaseActivity implements
		RefreshableView.RefreshListener {
	public Button titleButtonBack;
	public TextView titleTextTitle;
	public TextView titleTextSave;
	public ListView listView;
	public RefreshableView HistoryView;
	public HistoryAdapter historyadapter;
	/**
	 * Latest parsed history; MyHandler message 2 builds a new adapter over it.
	 */
	List<ObjHistory> objHistory = new ArrayList<ObjHistory>();
	/**
	 * String resource shown by MyHandler message 3; set just before that message is sent.
	 */
	public int NOTICE_TYPE = R.string.caozuoshibai;
	/**
	 * Pending request: 0 date-format query, 1 history query, 2 date-format change.
	 */
	public int STATUES = 0;
	/**
	 * Format chosen in the dialog, 1 to 3; stored through CGF only after the device answers "ok".
	 */
	public int FinalFormat = 1;
	MyThread myThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w1_activity_queryhistory);
		FindView();// 各个控件的信息
		Listener();// 各个控件的监听
		MyHandler.sendEmptyMessage(5);
		RDTConnectUtil.setAcceptDataListener(new RDTListener() {
			@Override
			public void error(int code) 
			{
				// Negative codes show a network error and 99 a timeout; other codes show nothing.
				if (code < 0) 
				{
					NOTICE_TYPE = R.string.wangluoyichang;
					MyHandler.sendEmptyMessage(3);
				} else if (code == 99) {
					NOTICE_TYPE = R.string.chaoshishibai;
					MyHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void accept(String data) 
			{
				// Every reply closes the progress dialog, and an "error" reply ends here with
				// nothing shown.
				MeltazoDialog.showUploading.close();
				if(data.equals("error"))
					return;
				if (data.equals("user_error")) 
				{
					MyHandler.sendEmptyMessage(1);
				}else if(data.equals("updating")){
					NOTICE_TYPE = R.string.shengjizhong;
					MyHandler.sendEmptyMessage(3);
				}else{
					switch (STATUES) 
					{
					case 0:
						try{
							// The format is the reply's last character, so a reply ending in "2"
							// stores format 2; a parse failure is ignored and history is still
							// requested.
							CGF.Save_Format(Integer.parseInt(data.substring(data.length() - 1, data.length())));
						} 
						catch (Exception e) {}
						MyHandler.sendEmptyMessage(0);
						break;
					case 1:
						objHistory = AnalysisUtil.getHistoryMsg(data);
						MyHandler.sendEmptyMessage(2);
						break;
					case 2:
						// A reply other than "ok" leaves the stored format and the list unchanged.
						if(data.equals("ok"))
						{
							CGF.Save_Format(FinalFormat);
							MyHandler.sendEmptyMessage(0);
						}
					default:
						break;
					}
				}
			}
		});
	}

	public void FindView() {
		titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		listView = (ListView) findViewById(R.id.historylistview);
		HistoryView = (RefreshableView) findViewById(R.id.history_view);
		HistoryView.setRefreshListener(this);
	}

	public void showDateFormatDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View delayView = inflater.inflate(R.layout.w1_dialog_delay, null);
		WheelView DateFormat = (WheelView) delayView.findViewById(R.id.delayWheel1);
		TextView WheelCancle = (TextView) delayView.findViewById(R.id.delayTextQuxiao);
		TextView WheelOK = (TextView) delayView.findViewById(R.id.delayTextSave);
		String format[]={getResources().getString(R.string.Year)+" / "+getResources().getString(R.string.Month)+" / "+getResources().getString(R.string.Day),
				getResources().getString(R.string.Month)+" / "+getResources().getString(R.string.Day)+" / "+getResources().getString(R.string.Year),
				getResources().getString(R.string.Day)+" / "+getResources().getString(R.string.Month)+" / "+getResources().getString(R.string.Year)};
		DateFormat.setAdapter(new ArrayWheelAdapter<String>(format));
		DateFormat.setVisibleItems(5);
		// Stored formats run 1 to 3 and wheel items 0 to 2, so format 2 opens on Month / Day /
		// Year.
		DateFormat.setCurrentItem(CGF.Get_Format()-1);
		// OK without a turn sends the format the wheel opened at.
		FinalFormat = DateFormat.getCurrentItem() + 1;
		DateFormat.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue, int newValue) 
					{
						FinalFormat = newValue + 1;
					}
				});
		final Dialog alertDialog = new Dialog(this,
				R.style.my_dialog);
		alertDialog.setContentView(delayView);
		alertDialog.show();
		WheelOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
				// Set before sending so that the reply is read as the answer to the format change.
				STATUES = 2;
				RDTConnectUtil.RDT_SET_DateFormat(FinalFormat);
				MeltazoDialog.showUploading.show();
			}
		});
		WheelCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
	}

	public void Listener() {
		titleTextSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateFormatDialog();
			}
		});
		titleButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(QueryHistory.this, HostPageActivity.class);
				startActivity(i);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Two seconds after each resume, message 4 sends the phone's language to the device if it
		// differs from the saved one.
		MyHandler.sendEmptyMessageDelayed(4, 2000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, HostPageActivity.class);
			startActivity(i);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	public Handler MyHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				// Starts a history request after the format query, after a confirmed format change
				// and on each pull to refresh.
				MeltazoDialog.showUploading.show();
				STATUES = 1;
				RDTConnectUtil.RDT_ASK_History();
				break;
			case 1:
				MeltazoDialog.PurchNetWorkAgain();
				break;
			case 2:
				HistoryView.finishRefresh();
				historyadapter = new HistoryAdapter(QueryHistory.this, listView, objHistory);
				listView.setAdapter(historyadapter);
				System.out.println("RevData....");
				break;
			case 3:
				MeltazoDialog.showUploading.close();
				MeltazoDialog.showMessageDialog(NOTICE_TYPE);
				break;
			case 4:
				if (!CGF.getSaveData("Language").equals(CGF.Locallanguage())) {
					RDTConnectUtil.RDT_SET_Systemlanguage();
				}
				break;
			case 5:
				STATUES = 0;
				RDTConnectUtil.RDT_ASK_DateFormat();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh(RefreshableView view) {
		MyHandler.sendEmptyMessage(0);
		show();
	}
	
	public void show() {  
	   System.out.println("开始。。。。");
	   myThread = new MyThread();
	   myThread.start();
	 }
  
	/**
	 * Ends the refresh animation, then interrupts and drops the refresh thread; exceptions here
	 * are ignored.
	 */
	public void close() {
	         System.out.println("结束。。。。");
	         try {
	               HistoryView.finishRefresh();
	                if (myThread != null) {
	                    myThread.interrupt();
	                    myThread = null;
	                }
	            } catch (Exception e) {
	            }
	}
	
	 /**
	  * Sleeps 30 s and then calls close; an interrupt during the sleep skips close.
	  */
	 class MyThread extends Thread {   
		 @Override
		 public void run() {
		    	try {
		    		Thread.sleep(30000);
		           	close();
		          } catch (InterruptedException e) {
		                e.printStackTrace();
		            }
		         }
		    }
}
