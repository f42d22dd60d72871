/*
 * Shows the about screen. Tapping the link text opens the web page, and the back button finishes
 * this activity.
 */
package com.meltazo.ip116.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.meltazo.w1.R;

import com.meltazo.ip116.BaseActivity;

public class AboutUsActivity extends BaseActivity {
	private TextView smanos_net;
	private Button btn_back_about_us;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_meltazo);
		smanos_net = (TextView) findViewById(R.id.smanos_net);
		btn_back_about_us = (Button) findViewById(R.id.btn_back_about_us);
		smanos_net.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = "http://www.brand.example";
				// ACTION_VIEW with an http Uri lets the system choose a browser, and this activity
				// stays on the back stack under it.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		});
		btn_back_about_us.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
