/*
 * Third step of the guide; the forward target is AddFinalActivity. Taps and swipes of more than
 * 200 px move forward or back as in the earlier steps. Result codes 2 and 10 are both set on this
 * activity and it finishes, so each code unwinds one more level of the chain.
 */
package com.meltazo.ip116.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.meltazo.w1.R;

import com.meltazo.ip116.BaseActivity;

public class AddThree extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
	
	private ImageView iv_up_three;
	private ImageView iv_down_three;
	private View view_three;
	private float scroolYStart;
	private float scroolYEnd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_three);
		
		iv_up_three =  (ImageView) findViewById(R.id.iv_up_three);
		iv_down_three = (ImageView) findViewById(R.id.iv_down_three);
		view_three = findViewById(R.id.view_three);
		
		iv_up_three.setOnClickListener(this);
		iv_down_three.setOnClickListener(this);
		view_three.setOnTouchListener(this);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Falls through into ACTION_UP; on a press start and end are equal, so neither swipe
			// branch fires, and true keeps the gesture coming.
			scroolYStart = event.getRawY(); 
		case MotionEvent.ACTION_UP:
			scroolYEnd = event.getRawY();
			// Example: press at y=800, release at y=500 is an upward swipe of 300 px, which is
			// over 200, so AddFinalActivity opens.
			if(scroolYStart-scroolYEnd>200){
				startActivityForResult(new Intent(this,AddFinalActivity.class), 1);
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
		if(v == iv_up_three){
			finish();                                                                     
			overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);  // 从下向上
		}else if(v==iv_down_three){
			startActivityForResult(new Intent(this,AddFinalActivity.class), 1);
			overridePendingTransition(R.anim.slide_in_from_down, R.anim.slide_out_to_up);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// Re-setting the same code before finishing passes it to AddTwo, which re-sets it in turn.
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
		// Back is handled here only to play the same reverse slide as the up button; true stops
		// the default back handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();                                                                     
			overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);  // 从下向上
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
