/*
 * Shows the purchase screen under the shared title bar, with the save text hidden and the back
 * button finishing the activity to return to the screen that opened it.
 */
package cn.meltazo.w1;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;

public class PurchaseUltimateEditionActivity extends BaseActivity {
	public Button titleButtonBack;
	public TextView titleTextTitle;
	public TextView titleTextSave, WebSite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w1_activity_purchaseultimateedition);
		findViews();
		listener();
	}

	/**
	 * Looks up the title bar views and the website text by id; titleTextSave is hidden because
	 * this screen has nothing to save.
	 */
	private void findViews() {
		titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		titleTextSave.setVisibility(View.GONE);
		WebSite = (TextView) findViewById(R.id.website);
	}

	private void listener() {
		WebSite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		titleButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
