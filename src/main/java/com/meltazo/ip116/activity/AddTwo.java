/*
 * Second step of the guide; its forward target is AddThree. Taps and swipes of more than 200 px in
 * either direction move forward or back. A frame animation plays while the screen is shown. Result
 * codes 2 and 10 are both re-set and the activity finishes, so they travel on to AddOne.
 */
package com.meltazo.ip116.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.meltazo.w1.R;

import com.meltazo.ip116.BaseActivity;

public class AddTwo extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
	
	private ImageView iv_up_two;
	private ImageView iv_down_two;
	private View view_two;
	private float scroolYStart;
	private float scroolYEnd;
	private ImageView gifViewTwo;
	/**
	 * Assigned in onResume and read in onStop, which always comes after it.
	 */
	private AnimationDrawable  animationDrawable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_two);
		
		iv_up_two =  (ImageView) findViewById(R.id.iv_up_two);
		iv_down_two = (ImageView) findViewById(R.id.iv_down_two);
		view_two = findViewById(R.id.view_two);
		gifViewTwo = (ImageView)findViewById(R.id.gifViewTwo);
		
		iv_up_two.setOnClickListener(this);
		iv_down_two.setOnClickListener(this);
		view_two.setOnTouchListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		gifViewTwo.setImageResource(R.anim.add_two_anim);
		animationDrawable = (AnimationDrawable) gifViewTwo.getDrawable(); 
		// Started at once; the check below then finds it running and skips the second start.
		animationDrawable.start();
		if(!animationDrawable.isRunning()){
			animationDrawable.start();
		}
	}
	
	@Override
	protected void onStop() {
		// Stopped here so the frame animation does not keep running while the screen is hidden.
		if(animationDrawable.isRunning()){
			animationDrawable.stop();
		}
		super.onStop();	
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Falls through into ACTION_UP, so at press time start equals end and the 0 difference
			// triggers nothing.
			scroolYStart = event.getRawY(); 
		case MotionEvent.ACTION_UP:
			scroolYEnd = event.getRawY();
			// Example: press at y=1000, release at y=750 gives 250 > 200, which opens AddThree;
			// release at y=1210 gives a downward 210, which finishes.
			if(scroolYStart-scroolYEnd>200){
				startActivityForResult(new Intent(this,AddThree.class), 1);
				overridePendingTransition(R.anim.slide_in_from_down, R.anim.slide_out_to_up);
			}else if(scroolYEnd-scroolYStart>200){
				finish();                                                                     
				overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);  // 从下向上
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		if(v == iv_up_two){
			finish();                                                                     
			overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);  // 从下向上
		}else if(v==iv_down_two){
			startActivityForResult(new Intent(this,AddThree.class), 1);
			overridePendingTransition(R.anim.slide_in_from_down, R.anim.slide_out_to_up);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// Re-setting 2 lets AddOne finish too, where without it AddOne would stay open.
		if(resultCode==2){
			setResult(2);
			finish(); 
		}else if (resultCode == 10) {
			setResult(10);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is caught so that leaving plays the reverse slide; returning true skips the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();                                                                     
			overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);  // 从下向上
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
