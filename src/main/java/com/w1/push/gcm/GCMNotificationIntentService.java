package com.w1.push.gcm;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import cn.meltazo.w1.MainActivity;
import cn.meltazo.w1.R;
import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.unit.MeltazoDialog;

import com.meltazo.ip116.utils.Constant;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * When the service is finished, it calls {@code completeWakefulIntent()}
 * to release the wake lock.
 */
public class GCMNotificationIntentService extends IntentService {
	
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	public GCMNotificationIntentService() {
		super("GcmIntentService");
	}

	public static final String TAG = "GCMNotificationIntentService";

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) {
			/*
			 * Filter messages based on message type; only regular GCM
			 * messages are handled.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
				Log.i(TAG, "Received: " + extras.toString());

				if (extras.get(Config.MESSAGE_KEY) != null) {
					System.out.println("message---> " + extras.get(Config.MESSAGE_KEY));

					System.out.println("Constant.AppIsOpen --- "+ Constant.AppIsOpen);

					// When the app is not open, the alert goes to the status bar and a wake lock
					// is taken; otherwise it is shown as an in-app dialog.
					if (Constant.AppIsOpen == false) {

						sendNotification(this, extras.get(Config.MESSAGE_KEY) + "");

						CGF.AcquireWakeLock(this);

					} else {
						
						// The handler is created with the service on the main thread, so the
						// dialog is shown there; each message carries its own alert text.
						handler.obtainMessage(0, extras.get(Config.MESSAGE_KEY)+"").sendToTarget();
					}
				}

			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	@SuppressLint("NewApi")
	
	private void sendNotification(Context context, String msg) {
		

		Log.d(TAG, "Preparing to send notification...: " + msg);

		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		
		if(msg.contains("!")){
			msg=strLineFeed(msg);
		}

		// FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, so only the
		// newest one stays valid.
		PendingIntent contentIntent = PendingIntent
				.getActivity(this, 0, new Intent(this, MainActivity.class),
						PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(this.getResources().getString(R.string.app_name_w1))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg).setAutoCancel(true);
		
	     
    
		// A stored value of 5 selects the system default sound; values 0 to 4 index the bundled
		// rings in Musiclist.
		if(CGF.getMusic(context, "Music")==5){
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		}else{
			mBuilder.setSound(Uri.parse("android.resource://" +getPackageName()+"/" +Musiclist[CGF.getMusic(context, "Music")]));
		}
		
		mBuilder.setContentIntent(contentIntent);       
		// The fixed id means each new alert replaces the previous notification instead of
		// stacking.
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		
	}
	 
	public int[] Musiclist = {R.raw.ring1,R.raw.ring2,R.raw.ring3,R.raw.ring4,R.raw.ring5};
	  
	Handler handler = new Handler() {
		
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				
				case 0:
					
					MeltazoDialog.showDialogAlarm((String) msg.obj,"");
					System.out.println("Recieve data is : " + msg.obj);
					
					break;
			}
		}//end dispatchMessage
	};
	public void showNotice( Context context ,String msg) {

		MeltazoDialog.showDialogAlarm_gcm(msg,context,"");
		System.out.println("Recieve data is : " + msg);
	}
	
	// Inserts a line break after the second '!' in the message.
	private String strLineFeed(String msg){
		int j=0;
		for(int i=0;i<msg.length();i++){
			if(msg.substring(i, i+1).contains("!")){
				j++;
				if(j==2){
					msg=msg.substring(0,i+1)+"\n"+msg.substring(i+1,msg.length());
					System.out.println("msg.contains"+msg);
				}
			}
		}
		return msg;
	}
}
