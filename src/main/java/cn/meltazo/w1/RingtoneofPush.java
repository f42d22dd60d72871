/*
 * Lets the user pick one of six ringtone rows, plays a preview when a row is tapped, and stores
 * the chosen index on save. onCreate binds the views and attaches listeners. It then loads the
 * stored index into Choose and posts message 1 so Myhandler marks the matching row. Each row
 * listener sets Choose, restarts the preview through initSnapSound (the sixth row only stops it)
 * and posts message 1 again. Save writes Choose through CGF, stops playback, shows a progress
 * dialog and posts message 2 one second later. The back button, the back key and onPause all
 * release the player first.
 */
package cn.meltazo.w1;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.unit.MeltazoDialog;

import com.meltazo.ip116.BaseActivity;

import java.io.IOException;

public class RingtoneofPush extends BaseActivity{
	//定义Button、TextView、LinearLayout、ImageView变量
	public Button titleButtonBack;
	public TextView titleTextTitle,titleTextSave;
	/**
	 * The three arrays run in parallel: index i of the row, its check image and its label all
	 * belong to the same option, and Choose indexes into them.
	 */
	public LinearLayout[] Ringlayout=new LinearLayout[6];
	public ImageView[] RingChoose=new ImageView[6];
	public TextView[] RingText=new TextView[6];
	//默认铃声
	public int Choose=0;
	//MediaPlayer
	public MediaPlayer mediaPlayer; 
	/**
	 * Indexed by Choose for rows 0 to 4; row 5 never reads it, because its listener plays nothing.
	 */
	public int[] Musiclist={R.raw.ring1, R.raw.ring2, R.raw.ring3, R.raw.ring4, R.raw.ring5, R.raw.ring5};
	@Override
	protected void onCreate(Bundle savedInstanceState) {//通过使用findViewById()来获取所需要的标签，并对其进行初始化
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w1_activity_ringtoneofalert);
		//绑定控件ID
		findViews();
		//设置所有控件的响应事件
		listener();
		// Restores the saved index before the first refresh so the check mark opens on the stored
		// choice.
		Choose=CGF.getMusic(this, "Music");
		Myhandler.sendEmptyMessage(1);
	}
	//绑定控件ID
	private void findViews(){
		titleButtonBack=(Button) findViewById(R.id.titleButtonBack);
		titleTextTitle=(TextView) findViewById(R.id.titleTextTitle);
		titleTextSave=(TextView) findViewById(R.id.titleTextSave);
		Ringlayout[0]=(LinearLayout) findViewById(R.id.hostpage2Linear1);
		Ringlayout[1]=(LinearLayout) findViewById(R.id.hostpage2Linear2);
		Ringlayout[2]=(LinearLayout) findViewById(R.id.hostpage2Linear3);
		Ringlayout[3]=(LinearLayout) findViewById(R.id.hostpage2Linear4);
		Ringlayout[4]=(LinearLayout) findViewById(R.id.hostpage2Linear5);
		// Slot 5 holds the views whose ids end in 0, so that row is the last option in every
		// array.
		Ringlayout[5]=(LinearLayout) findViewById(R.id.hostpage2Linear0);
		RingChoose[0]=(ImageView) findViewById(R.id.week_choose1);
		RingChoose[1]=(ImageView) findViewById(R.id.week_choose2);
		RingChoose[2]=(ImageView) findViewById(R.id.week_choose3);
		RingChoose[3]=(ImageView) findViewById(R.id.week_choose4);
		RingChoose[4]=(ImageView) findViewById(R.id.week_choose5);
		RingChoose[5]=(ImageView) findViewById(R.id.week_choose0);
		RingText[0]=(TextView) findViewById(R.id.ring1);
		RingText[1]=(TextView) findViewById(R.id.ring2);
		RingText[2]=(TextView) findViewById(R.id.ring3);
		RingText[3]=(TextView) findViewById(R.id.ring4);
		RingText[4]=(TextView) findViewById(R.id.ring5);
		RingText[5]=(TextView) findViewById(R.id.ring0);
		// Only labels 0 to 4 get generated text, e.g. i=2 gives the ring string followed by 3;
		// slot 5 keeps the text from its layout.
		for (int i = 0; i < 5; i++) {
			RingText[i].setText(getResources().getString(R.string.ring)+(i+1));
		}
	}
	
	//所有控件的响应事件
	private void listener(){
		//返回按钮
		titleButtonBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Stops any preview before leaving, so the sound does not outlive the screen.
				releaseMedia();
				Intent intent=new Intent(RingtoneofPush.this,HostPageActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		//保存按钮
		titleTextSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGF.setMusic("Music", Choose);
				releaseMedia();
				// The dialog is closed by message 2 after a fixed 1000 ms delay, not by any
				// completion signal from the save.
				MeltazoDialog.showUploading.show();
				Myhandler.sendEmptyMessageDelayed(2, 1000);
			}
		});
		
		Ringlayout[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Choose=0;
				initSnapSound(Musiclist[Choose]);
				Myhandler.sendEmptyMessage(1);
			}
		});
		Ringlayout[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Choose=1;
				initSnapSound(Musiclist[Choose]);
				Myhandler.sendEmptyMessage(1);
			}
		});
		Ringlayout[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Choose=2;
				initSnapSound(Musiclist[Choose]);
				Myhandler.sendEmptyMessage(1);
			}
		});
		Ringlayout[3].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Choose=3;
				initSnapSound(Musiclist[Choose]);
				Myhandler.sendEmptyMessage(1);
			}
		});
		Ringlayout[4].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Choose=4;
				initSnapSound(Musiclist[Choose]);
				Myhandler.sendEmptyMessage(1);
			}
		});
		Ringlayout[5].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sixth option only stops any playing preview instead of starting one.
				Choose=5;
				releaseMedia();
				Myhandler.sendEmptyMessage(1);
			}
		});
	}
	//加载声音资源  
    public void initSnapSound(int resId) {  
    	// Releasing first stops the previous preview and leaves mediaPlayer null, so the block
    	// below builds a new player for this resource on each call.
    	releaseMedia();  
        AudioManager audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
        audiomanage.getStreamVolume(AudioManager.STREAM_NOTIFICATION);  
        if (mediaPlayer == null) {  
            //如果为空，才构造，不为空，说明之前有构造过
            mediaPlayer = new MediaPlayer();  
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);  
            //载入声音文件
            AssetFileDescriptor file = getResources().openRawResourceFd(resId);  
            try {  
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),  
                        file.getLength());  
                //关闭并释放资源
                file.close();  
                //进入准备状态
                mediaPlayer.prepare();  
            } catch (IOException e) {  
                // On a read or prepare failure the player is dropped, so the check below skips
                // start and nothing plays.
                mediaPlayer = null;  
            }  
        }  
        if(mediaPlayer != null) {  
            mediaPlayer.start();
        }  
    }  
  
    //释放当前的多媒体
    public void releaseMedia() {  
        // The null check makes repeated calls harmless; nulling the field afterwards is what tells
        // initSnapSound a new player is needed.
        if(mediaPlayer != null) {  
            mediaPlayer.stop();  
            mediaPlayer.release();  
            mediaPlayer = null;  
        }  
    }  
    @Override
    public void onPause(){
    	super.onPause();
		// Leaving the screen by any route stops the preview.
		releaseMedia();
    }
    /** 
	 * 刷新铃声选中状态并显示保存结果的Handler  
	 */
	Handler Myhandler = new Handler() {
	@Override
	public void dispatchMessage(Message msg) {
		// Message 1 shows the check image only on row Choose and hides the other five; a Choose
		// outside 0 to 5 hides all six. Message 2 closes the progress dialog opened by Save and
		// reports success.
		switch (msg.what) {
		case 1:
			for (int i = 0; i < 6; i++) {
				if (i==Choose) {
					RingChoose[i].setVisibility(View.VISIBLE);
				}else {
					RingChoose[i].setVisibility(View.GONE);
				}
			}
			break;
		case 2://成功
			MeltazoDialog.showUploading.close();
			MeltazoDialog.showMessageDialog(R.string.operate_success);
			break;
		default:
			break;
		}
	}
	};
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		boolean rv = false;
		switch (KeyCode) {
		// Back behaves like the title back button: release audio, open HostPageActivity, finish.
		// Returning true consumes the key so the default back handling does not also run.
		case KeyEvent.KEYCODE_BACK:

			releaseMedia();
			Intent intent=new Intent(this,HostPageActivity.class);
			startActivity(intent);
			finish();
			rv = true;
			break;
		default:
			rv = super.onKeyDown(KeyCode, event);
			break;
		}

		return rv;
	}
}
