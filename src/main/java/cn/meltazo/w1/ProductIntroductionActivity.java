package cn.meltazo.w1;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;

/**
 * Opened from AboutActivity: the title bar with back and a page of text.
 */
public class ProductIntroductionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w1_activity_info);
		findViewById(R.id.titleTextSave).setVisibility(View.GONE);
		((TextView) findViewById(R.id.titleTextTitle)).setText(R.string.product_introduction);
		((TextView) findViewById(R.id.infoText)).setText(R.string.product_introduction_text);
		findViewById(R.id.titleButtonBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
