/*
 * Runs a splash screen that fades the logo in and, when the fade ends, picks the next screen from
 * saved settings and closes itself. A first launch goes to the guide page and records that it has
 * run. Later launches go to device setup when no device or user ID is saved or the enterap flag is
 * "1"; otherwise the saved device UID is given to the IOTC_Method and W1Device singletons before
 * the host page opens.
 */
package cn.meltazo.w1;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import cn.meltazo.w1.entity.W1Device;
import cn.meltazo.w1.moudle.IOTC_Method;
import cn.meltazo.w1.unit.CG;
import cn.meltazo.w1.unit.CGF;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.utils.Constant;

public class MainActivity extends BaseActivity {
	
	private ImageView main_Image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w1_activity_main);
		main_Image = (ImageView) this.findViewById(R.id.main_Image);
		
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		alphaAnimation.setDuration(3000);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setFillBefore(false);
		// Keeps the logo at full opacity after the 3000 ms fade instead of snapping back to 0.3.
		animationSet.setFillAfter(true);
		main_Image.setAnimation(animationSet);
		animationSet.setAnimationListener(new Wel());
		CG.askPasscodeOnStart = true;
		Constant.AppIsOpen = true;
	}
	
	class Wel implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			Intent in = new Intent();
			if (CGF.getSaveData("START").equals("")) {
				in.setClassName(MainActivity.this, "cn.meltazo.w1.PageGuideActivity");
				CGF.setSaveData("START", "START");
			}else {
				if (CGF.GetDeviceUID().equals("") || CGF.GetUserID().equals("") || CGF.getSaveData("enterap").equals("1")) {
					in.setClassName(MainActivity.this, "cn.meltazo.w1.APDeviceActivity");
				}else {
					IOTC_Method.getInstance().setUID(CGF.GetDeviceUID());
					W1Device.getInstance().setUid(CGF.GetDeviceUID());
					CGF.SaveCurrentItem(0);
					in.setClassName(MainActivity.this, "cn.meltazo.w1.HostPageActivity");
				}
			}
			
			startActivity(in);
			// Finishing removes the splash from the back stack so Back does not return to it.
			finish();
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
}
