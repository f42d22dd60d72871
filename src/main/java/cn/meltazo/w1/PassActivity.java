/*
 * Collects a four-digit code from an on-screen keypad and, depending on the "ONOFF" extra, either
 * sets a new code by asking for it twice or checks the typed code against the stored "PassNum".
 * Each key tap adds to str, redraws the four masked boxes through xianshi and passes the length to
 * enterON or enterOFF, which act only once four digits are in. A first-pass or failed entry is
 * reset by a worker thread that waits 500 ms and posts message 1, so the boxes clear on the UI
 * thread after the fourth mark has shown. Results are written through CGF under "PassNum" and
 * "PassONOFF".
 */
package cn.meltazo.w1;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.w1.unit.CGF;

import com.meltazo.ip116.BaseActivity;

public class PassActivity extends BaseActivity {
	private Button titleButtonBack;
	public TextView titleTextTitle;
	private int displayWidth;
	private int displayHeight;
	private TextView titleTextSave;

	public  LinearLayout passNum;
	
	private TextView passNum1;
	private TextView passNum2;
	private TextView passNum3;
	private TextView passNum4;
	private TextView passNum5;
	private TextView passNum6;
	private TextView passNum7;
	private TextView passNum8;
	private TextView passNum9;
	private TextView passNum10;
	private TextView passNum0;
	private TextView passdelete;
	
	private TextView passText1;
	private TextView passText2;
	private TextView passText3;
	private TextView passText4;
	private TextView passTishi;
	public TextView passTupian;
	private TextView passTitle;
	
	/**
	 * Created in onCreate on the UI thread, so both its messages run there: 1 clears the boxes and
	 * resets the title, and 2 drops the last typed digit.
	 */
	private Handler handler;
	
	int num=0;
	
	/**
	 * Digits typed so far, at most four; jianPan ignores taps once it holds four.
	 */
	String str = "";
	/**
	 * Code from the first of enterON's two entries, compared with the second.
	 */
	String firstEntry= "";
	/**
	 * Value of the "ONOFF" extra: "1" sends entries to enterON, any other value to enterOFF.
	 */
	private String type;
	/**
	 * Which entry enterON is on, 1 or 2; also picks the title that message 1 restores.
	 */
	private int cishu = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.w1_activity_pass);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;
        // The activity must be started with extras holding "ONOFF": getExtras() returns null when
        // there are no extras, and a missing key leaves type null, which fails at the first key
        // tap.
        type = this.getIntent().getExtras().getString("ONOFF");
        findViews();
        passTitle.setText(R.string.shurumima);
        handler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				
				if(msg.what == 1)
				{
					passText1.setText("");
					passText2.setText("");
					passText3.setText("");
					passText4.setText("");
					// On the first pass, enterON has already raised cishu to 2 before this message
					// arrives, so the title switches to the ask-again string.
					if(cishu == 1)
					{
						passTitle.setText(R.string.shurumima);
					}else{
						passTitle.setText(R.string.qingzaicishurumima);
					}
					
				}else if(msg.what == 2)
				{
					// Delete posts this only when str is non-empty, so len is at least 1 and
					// substring stays in range; for example "357" becomes "35" and two boxes stay
					// marked.
					int len = str.length();
					str = str.substring(0, len-1);
					System.out.println("length -- > "+str.length()+"  "+str);
					xianshi(str.length());
				}
			}
		};
	}
	
	/**
	 * Hides the back button while "PassONOFF" is "2" and always hides the save text; loadLayout
	 * needs displayWidth and displayHeight from onCreate, so this must run after they are read.
	 */
	private void findViews() {
		titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
		if(CGF.getSaveData("PassONOFF").equals("2")){
			titleButtonBack.setVisibility(View.GONE);
		}
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		titleTextSave.setVisibility(View.GONE);
		passNum = (LinearLayout) findViewById(R.id.passNum);
		
		passNum1 = (TextView) findViewById(R.id.passNum1);
		passNum2 = (TextView) findViewById(R.id.passNum2);
		passNum3 = (TextView) findViewById(R.id.passNum3);
		passNum4 = (TextView) findViewById(R.id.passNum4);
		passNum5 = (TextView) findViewById(R.id.passNum5);
		passNum6 = (TextView) findViewById(R.id.passNum6);
		passNum7 = (TextView) findViewById(R.id.passNum7);
		passNum8 = (TextView) findViewById(R.id.passNum8);
		passNum9 = (TextView) findViewById(R.id.passNum9);
		passNum10 = (TextView) findViewById(R.id.passNum10);
		passNum0 = (TextView) findViewById(R.id.passNum0);
		passdelete = (TextView) findViewById(R.id.passdelete);
		
		passText1 = (TextView) findViewById(R.id.passText1);
		passText2 = (TextView) findViewById(R.id.passText2);
		passText3 = (TextView) findViewById(R.id.passText3);
		passText4 = (TextView) findViewById(R.id.passText4);
		passTishi = (TextView) findViewById(R.id.passTishi);
		passTitle = (TextView) findViewById(R.id.passTitle);
		
		loadLayout();
		listener();        
    }

	private void loadLayout() {
		// Sizes scale from a 720 by 1280 layout, and each multiplication comes before the division
		// to keep integer precision. On a 1080 by 1920 screen each box is 1080*137/720 = 205 px
		// wide and 1920*117/1280 = 175 px high, with a 22 px left margin.
		LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(displayWidth * 137/720, displayHeight * 117/1280);
		paramsLinear.leftMargin = displayWidth * 15/720;
		passText1.setLayoutParams(paramsLinear);
		passText2.setLayoutParams(paramsLinear);
		passText3.setLayoutParams(paramsLinear);
		passText4.setLayoutParams(paramsLinear);
		
		// All keys share one params object; on 1080 by 1920 a key is 327 by 162 px, and weight 1
		// lets the keys in a row split the spare width.
		LinearLayout.LayoutParams paramstext = new LinearLayout.LayoutParams(displayWidth*218/720, displayHeight*108/1280);
		paramstext.weight = 1.0f;
		passNum1.setLayoutParams(paramstext);
		passNum2.setLayoutParams(paramstext);
		passNum3.setLayoutParams(paramstext);
		passNum4.setLayoutParams(paramstext);
		passNum5.setLayoutParams(paramstext);
		passNum6.setLayoutParams(paramstext);
		passNum7.setLayoutParams(paramstext);
		passNum8.setLayoutParams(paramstext);
		passNum9.setLayoutParams(paramstext);
		passNum10.setLayoutParams(paramstext);
		passNum0.setLayoutParams(paramstext);
		passdelete.setLayoutParams(paramstext);
		
	}

	private void listener() {
		titleButtonBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		passNum1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				jianPan("1");
			}
			});
		passNum2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				jianPan("2");
			}
			});
		passNum3.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				jianPan("3");
			}
			});
		passNum4.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				jianPan("4");
			}
			});
		passNum5.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				jianPan("5");
			}
			});
		passNum6.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				jianPan("6");
			}
			});
		passNum7.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				jianPan("7");
			}
			});
		passNum8.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				jianPan("8");
			}
			});
		passNum9.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				jianPan("9");
			}
			});
		passNum0.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				jianPan("0");
			}
			});
		// Does nothing on an empty entry; otherwise handler message 2 removes the digit.
		passdelete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(str.length()>0)
				{
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}
			}
			});
	}
	
	/**
	 * Appends the digit and redraws before enterON or enterOFF checks the length, so the fourth
	 * mark shows before any reset.
	 */
	private void jianPan(String num)
	{
		// A fifth tap is dropped; str only shrinks through delete or a reset.
		if(str.length()==4)
		{
			
		}else{
			
			str = str+num;
			int len = str.length();
			xianshi(len);
			if(type.equals("1"))
			{
				enterON(len);
			}else{
				enterOFF(len);
			}
		}
	}

	/**
	 * On a match, type "0" clears the code and sets "PassONOFF" to "0", while any other type keeps
	 * the code and sets it to "1"; either way the screen closes. A mismatch shows the retry hint
	 * and empties str at once, and the boxes clear 500 ms later.
	 */
	private void enterOFF(int len)
	{
		if(len == 4)
		{
			if(str.equals(CGF.getSaveData("PassNum")))
			{	
				if(type.equals("0")){
					CGF.setSaveData("PassNum", "");
					CGF.setSaveData("PassONOFF", "0");
				}else{
					CGF.setSaveData("PassONOFF", "1");
				}
				finish();
			}else{
				passTishi.setText(R.string.mimabupipeiqingchongshi);
				// Sleeping off the UI thread keeps the fourth mark visible; the message hands the
				// clearing back to the handler.
				new Thread(new Runnable() {
					@Override
					public void run() 
					{
						Message msg = new Message();
						msg.what = 1;
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendMessage(msg);
					}
				}).start();
				str = "";
			}
		}
	}
	/**
	 * Four digits on the first pass are kept in firstEntry and the user is asked again. On the second
	 * pass, a match stores the code and sets "PassONOFF" to "1". A mismatch sets it to "0" and
	 * restarts from the first entry.
	 */
	private void enterON(int len)
	{	
		if(len == 4)
		{				
			if(cishu == 1)
			{
				firstEntry = str;
				str = "";
				// Delays the clear by 500 ms off the UI thread; cishu is raised below before the
				// message arrives.
				new Thread(new Runnable() {
					@Override
					public void run() 
					{
						Message msg = new Message();
						msg.what = 1;
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendMessage(msg);
					}
				}).start();
				cishu++;
			}else if(cishu == 2)
			{	
				if(str.equals(firstEntry))
				{	
					CGF.setSaveData("PassNum", str);
					CGF.setSaveData("PassONOFF", "1");
					passTishi.setText("");
					finish();
				}else{
					passTishi.setText(R.string.mimabupipeiqingchongshi);
					CGF.setSaveData("PassONOFF", "0");
					new Thread(new Runnable() {
						@Override
						public void run() 
						{
							Message msg = new Message();
							msg.what = 1;
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							handler.sendMessage(msg);
						}
					}).start();
					
					cishu = 1;
					firstEntry = "";
					str = "";
				}
			}
		}
	}
	
	/**
	 * Marks the first i boxes with "*" and blanks the rest after clearing the hint; for example, i
	 * = 3 gives three marks and an empty fourth box. Any i outside 0 to 4 blanks all four.
	 */
	private void xianshi(int i)
	{
		passTishi.setText("");
		if(i == 0)
		{
			passText1.setText("");
			passText2.setText("");
			passText3.setText("");
			passText4.setText("");
		}else if(i == 1)
		{
			passTishi.setText("");
			passText1.setText("*");
			passText2.setText("");
			passText3.setText("");
			passText4.setText("");
		}else if(i == 2)
		{
			passTishi.setText("");
			passText1.setText("*");
			passText2.setText("*");
			passText3.setText("");
			passText4.setText("");
		}else if(i == 3)
		{
			passTishi.setText("");
			passText1.setText("*");
			passText2.setText("*");
			passText3.setText("*");
			passText4.setText("");
		}else if(i == 4)
		{
			passTishi.setText("");
			passText1.setText("*");
			passText2.setText("*");
			passText3.setText("*");
			passText4.setText("*");
		}else{
			passTishi.setText("");
			passText1.setText("");
			passText2.setText("");
			passText3.setText("");
			passText4.setText("");
		}
	}
	
	
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		if(CGF.getSaveData("PassONOFF").equals("2")){
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i= new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

}
