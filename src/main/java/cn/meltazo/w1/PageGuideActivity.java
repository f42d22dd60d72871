package cn.meltazo.w1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meltazo.ip116.BaseActivity;

/**
 * Guide shown once, on the first start (MainActivity saves "START"). Start moves on to the
 * device setup, APDeviceActivity, and finishes this screen.
 */
public class PageGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w1_activity_pageguide);
		findViewById(R.id.guideBtnStart).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(PageGuideActivity.this, APDeviceActivity.class));
				finish();
			}
		});
	}
}
