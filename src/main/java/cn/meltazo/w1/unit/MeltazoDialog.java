/*
 * Shows the app's modal dialogs on the shared Constant.context: message dialogs, alarm popups, a
 * re-pairing prompt and two progress dialogs that cannot be dismissed by the user. The progress
 * dialog in showUploading is paired with a MyThread watchdog: show() starts one, close() cancels
 * the dialog and stops it, and if neither happens within CG.OUTTIME while CG.awaitingReply is
 * true, the watchdog cancels the dialog itself and reports RDTConnectUtil.error(99). All state is
 * static, so there is one uploading dialog and one watchdog at a time, and the three message
 * methods first close that dialog.
 */
package cn.meltazo.w1.unit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.meltazo.w1.APDeviceActivity;
import cn.meltazo.w1.R;
import cn.meltazo.w1.moudle.RDTConnectUtil;

import com.meltazo.ip116.utils.Constant;

public class MeltazoDialog {
	public static String TAG="MeltazoDialog-->";
	private static AlertDialog.Builder builder;
	/**
	 * The uploading dialog; replaced on every showUploading.show and read by the watchdog thread.
	 */
	private static Dialog dialog=null;
	
	private static Dialog dialog_host=null;
	/**
	 * Current watchdog or null; set back to null by close() or by the watchdog after it fires.
	 */
	static MyThread myThread;
	
	public static void showMessageDialog(String message){
		  showUploading.close();
		  showDialog(Constant.context, R.string.tishi, message);
		}
		
		public static void showPasswordDialog(int hint,String message){
		  showUploading.close();
		  showDialog(Constant.context, hint,message);
		}
		
		public static void showMessageDialog(int messageId){
		  showUploading.close();
		  showDialog(Constant.context, R.string.tishi, messageId);
		}
		
		/**
		 * Builds on Constant.context and ignores its context argument. It is not cancelable and
		 * the key listener consumes every key, Back included, so only the positive button closes
		 * it.
		 */
		private static void showDialog(Context context, int titleId, String message) {
		  builder = new AlertDialog.Builder(Constant.context);
		  builder.setTitle(titleId)
		  .setIcon( android.R.drawable.ic_dialog_info)
		  .setMessage(message).setPositiveButton(R.string.queding, null).setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode,
		      KeyEvent event) {
		     return true;
		    }
		   }).show();
		}
		
		/**
		 * The dialog is shown before its window gets the custom layout, so the views are looked up
		 * after show(). The time text is set but hidden, leaving only the content visible, and the
		 * OK button is the only way to close it.
		 */
		public static void showDialogAlarm(String content, String time){
		  final AlertDialog dlg = new AlertDialog.Builder(Constant.context).create();
		  dlg.show();
		  dlg.setCancelable(false);
		  Window window = dlg.getWindow();
		  //设置窗口的内容页面,w1_dialog_alarm.xml文件中定义view内容
		  window.setContentView(R.layout.w1_dialog_alarm);
		  TextView txtContent = (TextView) window.findViewById(R.id.alarmTextContent);
		  TextView txtTime = (TextView) window.findViewById(R.id.alarmTextTime);
		  txtTime.setVisibility(View.GONE);
		  Button btnOK = (Button) window.findViewById(R.id.alarmBtnOK);
		  txtContent.setText(content);
		  txtTime.setText(time);
		  btnOK.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    dlg.cancel();
		    }
		  });
			
		}
		/**
		 * Same as showDialogAlarm; the context parameter is not used.
		 */
		public static void showDialogAlarm_gcm(String content, Context context, String time){
		  final AlertDialog dlg = new AlertDialog.Builder(Constant.context).create();
		  dlg.show();
		  dlg.setCancelable(false);
		  Window window = dlg.getWindow();
		  //设置窗口的内容页面,w1_dialog_alarm.xml文件中定义view内容
		  window.setContentView(R.layout.w1_dialog_alarm);
		  TextView txtContent = (TextView) window.findViewById(R.id.alarmTextContent);
		  TextView txtTime = (TextView) window.findViewById(R.id.alarmTextTime);
		  txtTime.setVisibility(View.GONE);
		  Button btnOK = (Button) window.findViewById(R.id.alarmBtnOK);
		  txtContent.setText(content);
		  txtTime.setText(time);
		  btnOK.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    dlg.cancel();
		    }
		  });
		}
		
		/**
		 * Unlike the String variant, this dialog stays cancelable with default key handling, so
		 * Back dismisses it.
		 */
		private static void showDialog(Context context, int titleId, int messageId) {
		  builder = new AlertDialog.Builder(Constant.context);
		  builder.setTitle(titleId)
		  .setIcon( android.R.drawable.ic_dialog_info)
		  .setMessage(messageId).setPositiveButton(R.string.queding, null).show();
		}
		/**
		 * Constant.context must be an Activity here, because the confirm handler casts it to
		 * finish it.
		 */
		public static void PurchNetWorkAgain() {
			  new AlertDialog.Builder(Constant.context)
			  .setIcon( android.R.drawable.ic_dialog_info)
			  .setMessage(Constant.context.getResources().getString(R.string.yonghuyibeishanchuqingchongxinpeiwang)).
			  setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The two unbind calls and the user-data deletion run before APDeviceActivity
					// starts with IOTCCLOSE set to true, and the current activity is finished
					// last.
					CGF.UnBind();
					CGF.Baidu_UnBind();
					CGF.ClearUserData_delete();
					Intent intent=new Intent(Constant.context,APDeviceActivity.class);
					intent.putExtra("IOTCCLOSE", true);
					Constant.context.startActivity(intent);
					((Activity)Constant.context).finish();
				}
			}).setCancelable(false).show();
			  
			}
		/**
		 * Timeout watchdog. After OUTTIME (30 s), if CG.awaitingReply is true and the uploading
		 * dialog is still showing, it cancels the dialog and reports error 99. If it is interrupted first,
		 * it does nothing.
		 */
		static class MyThread extends Thread{  
	        @Override  
	        public void run() {  
	            try {  
	                Thread.sleep(CG.OUTTIME);  
	                // Reads the static dialog, so it acts on whichever uploading dialog is current
	                // when the sleep ends.
	                if(CG.awaitingReply&&dialog!=null){  
	                    if(dialog.isShowing()){  
	                        dialog.cancel();  
	                        // myThread normally refers to this thread, so the interrupt only sets
	                        // a flag; clearing the field makes a later close() skip its interrupt
	                        // and leave CG.awaitingReply unchanged.
	                        if(myThread!=null){  
	                            myThread.interrupt();  
	                            myThread = null;  
	                        }  
	                        RDTConnectUtil.error(99);
	                    }  
	                }  
	            } catch (InterruptedException e) {  
	                e.printStackTrace();  
	            }  
	        }  
	          
	    }  
		public static class showUploading{
			/**
			 * Dismisses any showing uploading dialog and builds a new one on the current
			 * Constant.context. With the key listener consuming every key and cancel disabled,
			 * only close() or the watchdog can remove it.
			 */
			private static void init(){
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				dialog=null;
				dialog = new Dialog(Constant.context, R.style.alertDialog);
				dialog.addContentView(LayoutInflater.from(Constant.context).inflate(R.layout.w1_uploading, null), new ViewGroup.LayoutParams(
			                ViewGroup.LayoutParams.WRAP_CONTENT,
			                ViewGroup.LayoutParams.WRAP_CONTENT));
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				    @Override
				    public boolean onKey(DialogInterface dialog, int keyCode,
				      KeyEvent event) {
				    	Log.d(TAG, "KeyCode="+keyCode);
				     	return true;  //监听返回键,点击返回键时无反应
				    }
				   });
				dialog.setCancelable(false);
			}
			/**
			 * Same construction with the w1_nulluploading layout, but show_host starts no
			 * watchdog, so this dialog stays until close_host.
			 */
			private static void init_host(){
				if(dialog_host!=null&&dialog_host.isShowing()){
					dialog_host.dismiss();
				}
				dialog_host=null;
				dialog_host = new Dialog(Constant.context, R.style.alertDialog);
				dialog_host.addContentView(LayoutInflater.from(Constant.context).inflate(R.layout.w1_nulluploading, null), new ViewGroup.LayoutParams(
			                ViewGroup.LayoutParams.WRAP_CONTENT,
			                ViewGroup.LayoutParams.WRAP_CONTENT));
				dialog_host.setOnKeyListener(new DialogInterface.OnKeyListener() {
				    @Override
				    public boolean onKey(DialogInterface dialog, int keyCode,
				      KeyEvent event) {
				    	Log.d(TAG, "KeyCode="+keyCode);
				     	return true;  //监听返回键,点击返回键时无反应
				    }
				   });
				dialog_host.setCancelable(false);
			}
			public static void show(){
				// init() runs first so the previous dialog is dismissed before the new one
				// appears.
				init();
				dialog.show();
			    // Each show starts a new watchdog, which acts only while CG.awaitingReply is true. The
			    // one of an earlier show is stopped, or it would time out this dialog early.
			    if(myThread!=null){
			        myThread.interrupt();
			    }
			    myThread = new MyThread();
		        myThread.start();
			}
			public static void show_host(){
				init_host();
				dialog_host.show();
				
			}
			
			/**
			 * The watchdog is stopped and CG.awaitingReply cleared only when the dialog is actually
			 * showing.
			 */
			public static void close(){
				if(dialog!=null&&dialog.isShowing()){
					dialog.cancel();
					// If the watchdog has already fired, myThread is null and CG.awaitingReply is
					// left as it is.
					if(myThread!=null){    
                        CG.awaitingReply = false;    
                        myThread.interrupt();    
                        myThread = null;    
                    }
				}
			}
			/**
			 * Uses dismiss rather than cancel and has no watchdog to stop.
			 */
			public static void close_host(){
				if(dialog_host!=null&&dialog_host.isShowing()){
					dialog_host.dismiss();
				}
			}
		}
		/**
		 * Shared task slots; nothing in this class reads or starts them.
		 */
		public static AsyncTask<Void, Void, Void> thread;
		public static AsyncTask<Void, Void, Void> thread2;
}
