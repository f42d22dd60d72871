package com.meltazo.ip116.switchView;

import android.content.Context;
import android.util.AttributeSet;

import cn.meltazo.w1.view.SlipButton;

/**
 * The camera part's switch: the same widget as SlipButton, with its own listener name.
 * setCheck does not call the listener; a tap does.
 */
public class SwitchView extends SlipButton {

	public interface OnSwitchListener {
		void onSwitched(boolean CheckState);
	}

	public SwitchView(Context context) {
		super(context);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSwitchListener(final OnSwitchListener l) {
		SetOnChangedListener(new OnChangedListener() {
			public void OnChanged(boolean CheckState) {
				l.onSwitched(CheckState);
			}
		});
	}
}
