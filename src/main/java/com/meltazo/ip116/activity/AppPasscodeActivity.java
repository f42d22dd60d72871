/*
 * Screen holding the app-lock switch. Turning the switch on or off stores the choice through
 * GlobalPrefs and opens PassActivity with ONOFF "1" or "0", then closes this screen. onResume sets
 * the switch from the saved PassONOFF value each time the screen is shown.
 */
package com.meltazo.ip116.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.meltazo.w1.PassActivity;
import cn.meltazo.w1.R;
import cn.meltazo.w1.unit.CGF;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.preference.GlobalPrefs;
import com.meltazo.ip116.switchView.SwitchView;
import cn.meltazo.w1.utils.LogUtil;

public class AppPasscodeActivity extends BaseActivity{
	Button back_passcode;
	/**
	 * Indexed by the parity of PassONOFF: an even value means off and an odd value means on.
	 */
	boolean[] State = {false,true};
	private SwitchView switch_app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcode_xml);
		switch_app = (SwitchView) findViewById(R.id.switch_app);
		back_passcode = (Button) findViewById(R.id.btn_back_passcode);
		back_passcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		switch_app.setOnSwitchListener(new SwitchView.OnSwitchListener() {
			
			@Override
			public void onSwitched(boolean CheckState) {
				// PassActivity gets ONOFF "1" for enabling and "0" for disabling; finishing here
				// keeps this screen off the back stack.
				if (CheckState) {
					GlobalPrefs.getPreferences(context).putAppLock(true);
					LogUtil.i("iii", "true");
					Intent intent=new Intent(AppPasscodeActivity.this, PassActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ONOFF", "1");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				} else {
					GlobalPrefs.getPreferences(context).putAppLock(false);
					Intent intent=new Intent(AppPasscodeActivity.this, PassActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ONOFF", "0");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}	
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// An empty saved value counts as "0". Example: "" becomes 0, 0 % 2 = 0, so off; "1" gives
		// 1, so on; "2" gives 2 % 2 = 0, so off.
		int number = Integer.parseInt(
				(CGF.getSaveData("PassONOFF").length() > 0 ? CGF.getSaveData("PassONOFF") : "0"));
		if (State[number%2]) {
			switch_app.setCheck(true);
		} else {
			switch_app.setCheck(false);
		}
	}
	
	
}
