/*
 * Lists the snapshot file names of one saved camera and lets the user switch to another camera.
 * The camera list is read once when the view is created. showFolder reads the directory under the
 * files dir and fills the list. chooseFolder offers the same cameras by name and calls showFolder
 * with the pick.
 */
package com.meltazo.ip116.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.meltazo.w1.R;

import com.meltazo.ip116.BaseFragment;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * My folder: the snapshot files of one saved camera (files dir "snapshot/<device ID>"), the
 * first camera at start; MainActivity's folder button lets the user choose the camera.
 */
public class FragmentMyFolder extends BaseFragment {
	private TextView tv_folder_name;
	private ListView lv_folder_files;
	/**
	 * Read only in onCreateView, so a camera saved later is not offered until the view is
	 * recreated.
	 */
	private List<Camera> cameras;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_folder, container, false);
		tv_folder_name = (TextView) view.findViewById(R.id.tv_folder_name);
		lv_folder_files = (ListView) view.findViewById(R.id.lv_folder_files);
		lv_folder_files.setEmptyView(view.findViewById(R.id.tv_folder_empty));
		cameras = FileUtils.getCameraList();
		// With no saved cameras, null is passed in and an empty adapter leaves the empty view
		// showing.
		showFolder(cameras != null && cameras.size() > 0 ? cameras.get(0) : null);
		return view;
	}

	private void showFolder(Camera camera) {
		List<String> files = new ArrayList<String>();
		if (camera != null) {
			tv_folder_name.setText(camera.getDeviceName());
			// File.list gives null when the directory does not exist, for example when no snapshot
			// has been taken yet; that case is handled below.
			String[] names = new File(getActivity().getFilesDir(), "snapshot/" + camera.getDeviceId()).list();
			if (names != null) {
				for (String name : names) {
					files.add(name);
				}
			}
		}
		lv_folder_files.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, files));
	}

	/** Lets the user pick the camera whose folder is shown. */
	public void chooseFolder() {
		// With no cameras no dialog opens at all.
		if (cameras == null || cameras.size() == 0) {
			return;
		}
		String[] names = new String[cameras.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cameras.get(i).getDeviceName();
		}
		new AlertDialog.Builder(getActivity()).setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which indexes cameras directly, because names was built in the same order.
				showFolder(cameras.get(which));
			}
		}).show();
	}
}
