/*
 * Screen for deleting all users after a password is entered. Pressing Done with an empty password
 * marks the field with an error background, and typing any text restores the normal one. With text
 * present, Done opens a confirmation dialog whose confirm button shows the shared progress dialog.
 */
package cn.meltazo.w1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.meltazo.w1.unit.MeltazoDialog;
import cn.meltazo.w1.view.ClearEditText;

import com.meltazo.ip116.BaseActivity;

public class DeleteUserActivity extends BaseActivity{
	private Button titleButtonBack;
	public TextView titleTextTitle;
	private TextView titleTextSave;
	private ClearEditText deleteEditPass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w1_activity_deleteuser);
		findViews();
		listener();
	}

	private void findViews() {
		titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		titleTextSave.setText(R.string.wancheng);
		deleteEditPass = (ClearEditText) findViewById(R.id.deleteEditPass);
		
		deleteEditPass.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only non-empty text resets the background, so clearing the field keeps whatever
				// background it already had.
				if (!s.toString().equals(""))
					deleteEditPass.setBackgroundResource(R.drawable.text_bg);
			}
		});
	}
	
	/**
	 * 监听器
	 */
	private void listener(){
		titleButtonBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTextSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pass = deleteEditPass.getText().toString();
				// The check compares the exact text, so a password made only of spaces counts as
				// entered.
				if ("".equals(pass)) {
					deleteEditPass.setBackgroundResource(R.drawable.bg_edittext_error);
                } else {
					// Cancel only dismisses the dialog, and setCancelable(true) lets the back key
					// dismiss it too.
					new AlertDialog.Builder(DeleteUserActivity.this).setTitle(R.string.tishi)
						.setMessage(R.string.quedingshanchusuoyouyonghu)
						.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
							// Confirming shows MeltazoDialog's shared progress dialog.
							public void onClick(DialogInterface dialog, int which) {
								MeltazoDialog.showUploading.show();
						}
						
				}).setNegativeButton(R.string.quxiao, null).setCancelable(true).show();
			}	
				
			}
		});
	}
	
	
}
