/*
 * Feeds a list of camera Wi-Fi networks to a ListView, one inflated row per network with only its
 * SSID filled in. The adapter reads the caller's list directly, so changes to that list appear
 * after the view is refreshed.
 */
package com.meltazo.ip116.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.meltazo.w1.R;

import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;

import java.util.List;

/** The camera's Wi-Fi list in AddFinalActivity: one row per network, its SSID in wifi_name. */
public class AddWifiListAdapter extends BaseAdapter {
	private Context context;
	private List<SWifiAp> list;

	public AddWifiListAdapter(Context context, List<SWifiAp> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position; rows have no stable id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; a reused row gets its SSID overwritten
		// below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.add_wifi_list_item, parent, false);
		}
		TextView wifi_name = (TextView) convertView.findViewById(R.id.wifi_name);
		wifi_name.setText(list.get(position).getSsid());
		return convertView;
	}
}
