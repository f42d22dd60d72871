/*
 * First step of a guide that is swiped through step by step. A down tap or an upward swipe of more
 * than 200 px opens AddTwo for a result (request 1). An up tap or a downward swipe finishes with a
 * reverse slide. A looping frame animation runs between onResume and onStop, and onStop also sets
 * Constant.INITIALIZE the first time it finds it false.
 */
package com.meltazo.ip116.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.meltazo.w1.R;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.utils.Constant;
import cn.meltazo.w1.utils.LogUtil;

public class AddOne extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
	
	private ImageView iv_up_one;
	private ImageView iv_down_one;
	private View view_one;
	/**
	 * Raw screen Y, in pixels, of the press and of the release.
	 */
	private float scroolYStart;
	private float scroolYEnd;
	private ImageView gifViewOne;
	private AnimationDrawable  animationDrawable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_one);
		
		iv_up_one =  (ImageView) findViewById(R.id.iv_up_one);
		iv_down_one = (ImageView) findViewById(R.id.iv_down_one);
		view_one = findViewById(R.id.view_one);
		gifViewOne = (ImageView)findViewById(R.id.gifViewOne);
		
		iv_up_one.setOnClickListener(this);
		iv_down_one.setOnClickListener(this);
		view_one.setOnTouchListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Setting the resource again on each resume gives a fresh drawable; the cast needs
		// add_one_anim to be a frame animation list.
		gifViewOne.setImageResource(R.anim.add_one_anim);
		animationDrawable = (AnimationDrawable) gifViewOne.getDrawable(); 
		if(!animationDrawable.isRunning()){
			animationDrawable.start();
		}
	}
	
	@Override
	protected void onStop() {
		// animationDrawable is assigned in onResume, which always runs before onStop.
		if(animationDrawable.isRunning()){
			animationDrawable.stop();
		}
		if (!Constant.INITIALIZE) {
			Constant.INITIALIZE = true;
			LogUtil.d("iii", "onstop  add one");
		}	
		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
		if(v == iv_up_one){
			finish();                                                                     
			overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);  // 从下向上
		}else if(v==iv_down_one){
			startActivityForResult(new Intent(this,AddTwo.class), 1);
			overridePendingTransition(R.anim.slide_in_from_down, R.anim.slide_out_to_up);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// Code 2 ends this step without setting a result, so the code stops here; code 10 is
		// passed on to this activity's caller.
		if(resultCode==2){
			finish(); 
		}else if (resultCode == 10) {
			setResult(10);
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// No break here, so a press falls into the UP branch with start equal to end, and the
			// difference of 0 moves nothing. Returning true still keeps the view getting the later
			// UP.
			scroolYStart = event.getRawY(); 
		case MotionEvent.ACTION_UP:
			scroolYEnd = event.getRawY();
			// Example: press at y=900, release at y=600 gives 300 > 200, so forward; a release at
			// y=1000 gives 100, which is too small either way.
			if(scroolYStart-scroolYEnd>200){
				startActivityForResult(new Intent(this,AddTwo.class), 1);
				overridePendingTransition(R.anim.slide_in_from_down, R.anim.slide_out_to_up);
			}else if(scroolYEnd-scroolYStart>200){
				finish();                                                                     
				overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);  // 从下向上
			}
			return true;
		}
		// Events other than DOWN and UP, such as MOVE, are not consumed.
		return false;
	}

}
