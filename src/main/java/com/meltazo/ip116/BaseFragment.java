package com.meltazo.ip116;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/** Base of the camera part's fragments: context is the activity holding the fragment. */
public class BaseFragment extends Fragment {
	protected Activity context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
}
