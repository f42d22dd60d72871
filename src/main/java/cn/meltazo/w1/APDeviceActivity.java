/*
 * First screen of manual device configuration. It shows a titled page with the save and back
 * controls hidden and closes open RDT sessions when asked to. Its button forwards to
 * APDirectionsActivity and finishes this screen, so the two steps replace each other instead of
 * stacking.
 */
package cn.meltazo.w1;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.meltazo.w1.moudle.RDTConnectUtil;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.Meltazo;

public class APDeviceActivity extends BaseActivity {

	private Button apdirectionBtn;
	private Button titleImageBack;
	public TextView titleTextTitle;
	private TextView titleTextSave;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w1_activity_apdeviceopo);
		apdirectionBtn =(Button)findViewById(R.id.apdeviceBtn);
		titleImageBack = (Button) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView)findViewById(R.id.titleTextSave);
		
		titleTextSave.setVisibility(View.GONE);
		titleImageBack.setVisibility(View.GONE);
		titleTextTitle.setText(getResources().getString(R.string.shoudongpeizhi));
		titleTextTitle.setTextSize(18);
		
		// Runs once per creation, before any button can be pressed, so the sessions are closed
		// before the user moves on.
		CloseSession();
		apdirectionBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(APDeviceActivity.this,APDirectionsActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	public void CloseSession(){
		System.out.println("getIntent().getBooleanExtra "+getIntent().getBooleanExtra("IOTCCLOSE", false));
		// Sessions are closed only when the starting intent carries IOTCCLOSE set to true. Without
		// the extra, the default false leaves them open.
		if (getIntent().getBooleanExtra("IOTCCLOSE",false))
			RDTConnectUtil.CloseSessions();
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back closes the screen through Meltazo.getInstance().finishActivity(). The method
		// returns true for every key, so all other keys are consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			Meltazo.getInstance().finishActivity();
		}
        return true;  
    } 
	
}
