/*
 * Shows the "More" page, whose two rows open the passcode screen and the about-us screen. Both
 * rows share one click listener.
 */
package com.meltazo.ip116.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.meltazo.w1.R;

import com.meltazo.ip116.BaseFragment;
import com.meltazo.ip116.activity.AboutUsActivity;
import com.meltazo.ip116.activity.AppPasscodeActivity;

/** More: rows leading to the app passcode switch and to about us. */
public class FragmentMore extends BaseFragment implements View.OnClickListener {
	private View ly_more_passcode, ly_more_about;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		ly_more_passcode = view.findViewById(R.id.ly_more_passcode);
		ly_more_about = view.findViewById(R.id.ly_more_about);
		ly_more_passcode.setOnClickListener(this);
		ly_more_about.setOnClickListener(this);
		return view;
	}

	/**
	 * Matches by view identity, so only the two rows set up in onCreateView do anything.
	 */
	public void onClick(View v) {
		if (v == ly_more_passcode) {
			startActivity(new Intent(getActivity(), AppPasscodeActivity.class));
		} else if (v == ly_more_about) {
			startActivity(new Intent(getActivity(), AboutUsActivity.class));
		}
	}
}
