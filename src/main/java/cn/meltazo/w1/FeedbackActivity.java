/*
 * Shows a feedback form whose title-bar action sends the typed text by email. The back button
 * closes the screen; the send text checks the field and either shows a prompt dialog for empty
 * input or hands the text to sendMailByIntent, which opens a chooser of apps able to handle an
 * ACTION_SEND intent.
 */
package cn.meltazo.w1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.meltazo.w1.unit.MeltazoDialog;

import com.meltazo.ip116.BaseActivity;

/*
 * 意见反馈页
 */
public class FeedbackActivity extends BaseActivity{
	private Button titleButtonBack;
	private TextView titleTextSave;
	public TextView titleTextTitle;
	private EditText feedbackEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w1_activity_feedback);
		// Views must be looked up before listener() attaches click handlers, or the handlers would
		// be set on null fields.
		findViews();
		listener();
	}
	
	private void findViews(){
		titleButtonBack = (Button)findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView)findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView)findViewById(R.id.titleTextSave);
		// The title bar's save slot is relabelled as the send action.
		titleTextSave.setText(R.string.fasong);
		feedbackEdit = (EditText)findViewById(R.id.feedbackEdit);
	}
	
	private void listener(){
		titleButtonBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTextSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String feedbackStr = feedbackEdit.getText().toString();
				// Only the exact empty string is refused, so text made only of spaces is still
				// sent.
				if(feedbackStr.equals("")){
					MeltazoDialog.showMessageDialog(R.string.qingshurunindefankuiyijian);
				}else{
					sendMailByIntent(feedbackStr);
				}
			}
		});
	}
	
	/*
	 * 发送邮件功能
	 */
	
	public void sendMailByIntent(String content) {  
		String[] reciver = new String[] { "support@vendor.example" };  
		String[] mySbuject = new String[] {getString(R.string.fankui)};  
		String myCc = "";  
		Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);  
		myIntent.setType("plain/text");
		myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);  
		myIntent.putExtra(android.content.Intent.EXTRA_CC, myCc);  
		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,  
				"AW1 APP");  
		myIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);  
		// Wrapping the intent in a chooser lets the user pick the mail app each time.
		this.startActivity(Intent.createChooser(myIntent, "mail test"));  
	}  
}
