package com.meltazo.ip116.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.meltazo.w1.R;

import com.meltazo.ip116.BaseFragment;
import com.meltazo.ip116.activity.AddOne;
import com.meltazo.ip116.activity.MainActivity;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.utils.Constant;
import com.meltazo.ip116.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The saved cameras (FileUtils), re-read on every resume. In add mode (Constant.SCROLLBOTTOM,
 * set by the menu's "add") the add page is shown instead; it leads to AddOne. The wizard ends
 * with result 10 once a camera was saved: add mode is then over and the list shows it.
 */
public class FragmentDeviceListView extends BaseFragment {
	private ListView lv_device_list;
	private View ly_add_device;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_list, container, false);
		lv_device_list = (ListView) view.findViewById(R.id.lv_device_list);
		lv_device_list.setEmptyView(view.findViewById(R.id.tv_device_empty));
		ly_add_device = view.findViewById(R.id.ly_add_device);
		ly_add_device.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), AddOne.class), 1);
				getActivity().overridePendingTransition(R.anim.slide_in_from_down, R.anim.slide_out_to_up);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 10) {
			Constant.SCROLLBOTTOM = false;
			Constant.ADD_NEW_DEVICE_SUCCESS = false;
			((MainActivity) getActivity()).showDeviceList();
			refresh();
		}
	}

	/** Shows the add page in add mode, else the saved cameras. */
	public void refresh() {
		if (lv_device_list == null) {
			return;
		}
		if (Constant.SCROLLBOTTOM) {
			ly_add_device.setVisibility(View.VISIBLE);
			lv_device_list.setVisibility(View.GONE);
			lv_device_list.getEmptyView().setVisibility(View.GONE);
			return;
		}
		ly_add_device.setVisibility(View.GONE);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		List<Camera> cameras = FileUtils.getCameraList();
		if (cameras != null) {
			for (Camera camera : cameras) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("name", camera.getDeviceName());
				row.put("id", camera.getDeviceId());
				rows.add(row);
			}
		}
		lv_device_list.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.device_list_item,
				new String[] { "name", "id" }, new int[] { R.id.tv_device_item_name, R.id.tv_device_item_id }));
	}
}
