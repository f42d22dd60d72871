/*
 * Shows the Wi-Fi networks from one scan as a tappable list and hands the chosen SSID back to
 * NetActivity. onCreate runs getAllNetWorkList, which fills three separator-joined buffers with
 * SSID, capabilities and signal level. onCreate then splits these into the three lists given to
 * WifiAdapter. A handler on the main thread closes the loading dialog about one second after
 * creation, using a message posted from a background thread. A row tap, the title back button and
 * the Back key each start NetActivity and finish this screen; a row tap first passes its SSID to
 * CGF.SavePurchSSID.
 */
package cn.meltazo.w1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.unit.MeltazoDialog;
import cn.meltazo.w1.unit.WifiAdmin;

import com.meltazo.ip116.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "ViewHolder" })
public class NetListActivity extends BaseActivity {

	private Handler handler;
	private Button titleImageBack;
	public TextView titleTextTitle;
	private TextView titleTextSave;
	private ListView listView;
	// These lists hold the non-empty pieces of the three buffers. WifiAdapter keeps these same
	// list objects, so index i of listName is the label of row i.
	private List<String> listName = new ArrayList<String>();
	private List<String> listSafe = new ArrayList<String>();
	private List<String> listLevel = new ArrayList<String>();
	// Replaced on each getAllNetWorkList call and split by onCreate right after that call returns.
	private StringBuffer nameBuffer = new StringBuffer();
	private StringBuffer safeBuffer = new StringBuffer();
	private StringBuffer levelBuffer = new StringBuffer();
	private WifiAdmin mWifiAdmin;
	private List<ScanResult> listS;
	private ScanResult mScanResult;
	String[] names; 
	String[] safes;
	String[] levels;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w1_activity_net_list);
		findViews();
		listener();
		// mWifiAdmin must exist before getAllNetWorkList runs, because that method calls startScan
		// and getWifiList on it.
		mWifiAdmin = new WifiAdmin(this);
		//要显示的数据
		getAllNetWorkList();
		// split drops trailing empty strings, so "Home#Office#" gives ["Home","Office"]. The loops
		// below also drop any empty piece, such as a blank SSID. SSIDs end with "\0" instead, as a
		// name may hold "#".
		names = nameBuffer.toString().split("\0"); 
		safes = safeBuffer.toString().split("#");
		levels = levelBuffer.toString().split("#");
		for(int i=0;i<names.length;i++){
			if (!"".equals(names[i])) {
				listName.add(names[i]);
			}
		}
		for(int i=0;i<safes.length;i++){
			if (!"".equals(safes[i])) {
				listSafe.add(safes[i]);
			}
		}
		for (int i = 0; i < levels.length; i++) {
			if (!"".equals(levels[i])) {
				listLevel.add(levels[i]);
			}
		}
		WifiAdapter adapter = new WifiAdapter(this, listName, listSafe,listLevel);
		listView.setAdapter(adapter);
		// The handler is created on the main thread, so handleMessage runs there and can close the
		// dialog, which the background thread below must not touch directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					MeltazoDialog.showUploading.close();
				}
			}
		};
		// 一秒后关闭加载动画
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// If the sleep is interrupted, the stack trace is printed and the message is still
				// sent at once, so the dialog is closed early rather than left open.
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		}).start();
	}

	private void findViews() {
		titleImageBack = (Button) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		titleTextSave.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.net_list_listView);

	}

	private void listener() {
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title back button behaves like the Back key: it starts NetActivity and then
				// finishes this screen.
				Intent intent = new Intent(NetListActivity.this, NetActivity.class);
				startActivity(intent);
				NetListActivity.this.finish();

			}
		});
	}
	
// 获取到扫描到的WIFI源
		public void getAllNetWorkList() {
			// 每次点击扫描之前清空上一次的扫描结果
			if (nameBuffer != null) {
				nameBuffer = new StringBuffer();
			}
			if (safeBuffer != null) {
				safeBuffer = new StringBuffer();
			}
			if (levelBuffer != null) {
				levelBuffer = new StringBuffer();
			}
			mWifiAdmin.startScan();
			listS = mWifiAdmin.getWifiList();
			// When getWifiList gives null, the buffers stay empty, so all three lists stay empty
			// and a long toast is shown instead; the loading dialog is not shown in that case.
			if (listS != null) {
				// 加载动画
				MeltazoDialog.showUploading.show();
				// 遍历扫描的结果
				for (int i = 0; i < listS.size(); i++) {
					// 记录扫描到的WiFi源的信息（ssid，加密机制和信号强度）
					mScanResult = listS.get(i);
					// Each value ends with "#" ("\0" for the SSID), which onCreate uses as the separator.
					nameBuffer.append(mScanResult.SSID + "\0");
					safeBuffer.append(mScanResult.capabilities + "#");
					levelBuffer.append(mScanResult.level + "#");	
				}
			} else {
				Toast.makeText(this, R.string.wuwangqingjianchawangluo,
						Toast.LENGTH_LONG).show();
			}
		}


	// 自定义WiFi列表适配器
	class WifiAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<String> list;
		public List<String> listSafe;
		public List<String> listLevel;
		private LinearLayout adapter_netlist_linear;
		private TextView adapter_netlist_name;
		public ImageView adapter_netlist_level;

		/**
		 * Stores references to the given lists rather than copies.
		 */
		public WifiAdapter(Context context, List<String> list , List<String> listSafe, List<String> listlevel) {
			this.list = list;
			this.listSafe = listSafe;
			this.listLevel = listlevel;
			System.out.println("--------->"+listSafe.size());
			mInflater = LayoutInflater.from(context);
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, and the row
			// fields end up pointing at the views of the last row built.
			convertView = mInflater.inflate(R.layout.w1_adapter_netlist_listview, null);
			adapter_netlist_linear = (LinearLayout) convertView.findViewById(R.id.adapter_netlist_linear);
			adapter_netlist_name = (TextView) convertView.findViewById(R.id.adapter_netlist_name);
			adapter_netlist_level = (ImageView) convertView.findViewById(R.id.adapter_netlist_level);
			// position is final so the click listener can read it. The tapped row's SSID goes to
			// CGF.SavePurchSSID before NetActivity starts and this screen finishes.
			adapter_netlist_linear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NetListActivity.this, NetActivity.class);
					CGF.SavePurchSSID(list.get(position));
					startActivity(intent);
					NetListActivity.this.finish();
				}
			});
			adapter_netlist_name.setText(list.get(position));
			return convertView;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts NetActivity and closes this screen; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, NetActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
