/*
 * Second step of manual configuration. The continue button opens NetActivity, while the title back
 * button and the hardware back key both return to APDeviceActivity. Every path finishes this
 * screen, so only one step stays on the back stack.
 */
package cn.meltazo.w1;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;

public class APDirectionsActivity extends BaseActivity {

	private Button apdirectionBtn;
	private Button titleImageBack;
	public TextView titleTextTitle;
	private TextView titleTextSave;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w1_activity_apdirections);
		apdirectionBtn = (Button)findViewById(R.id.apdirectionBtn);
		titleImageBack = (Button)findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView)findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView)findViewById(R.id.titleTextSave);
		
		titleTextSave.setVisibility(View.GONE);
		titleTextTitle.setText(getResources().getString(R.string.shoudongpeizhi));
		titleTextTitle.setTextSize(18);
		
		apdirectionBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(APDirectionsActivity.this,NetActivity.class);
				// This path always sets the WiFilist extra to true.
				intent.putExtra("WiFilist", true);
				startActivity(intent);
				finish();
			}
		});
		
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(APDirectionsActivity.this,APDeviceActivity.class);
				startActivity(intent);
				finish();
			}
		});
				
	}
	
	 /**
	  * Back is routed to APDeviceActivity to match the title button. Because the method returns
	  * true for every key, all keys are consumed, not only back.
	  */
	 public  boolean onKeyDown(int keyCode, KeyEvent event) {  
	        if (keyCode == KeyEvent.KEYCODE_BACK) { 
	        	Intent intent = new Intent(APDirectionsActivity.this,APDeviceActivity.class);
	    		startActivity(intent);
	    		finish();
	        }
	        return true;  
	    } 
}
