/*
 * Drives a screen that sends Wi-Fi credentials to a device over an RDT link and can also fetch the
 * device's list of visible networks. A button press first needs the device UID, which arrives
 * through a UDP listener. When no UID is known, a thread first makes a TCP connection. It also
 * needs a user ID, asked for over RDT unless the UID matches the stored one and a user ID is
 * saved. RDT replies come back in callbacks that read NOWCOMMENT to know which request they
 * answer, and those callbacks and worker threads post numbered messages to myHandler, which does
 * the UI work and the next send. After an "ok" reply it waits 20 seconds, removes old push
 * mappings and opens the host page.
 */
package cn.meltazo.w1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.Listener.RDTListener;
import cn.meltazo.w1.entity.ObjWifiList;
import cn.meltazo.w1.entity.W1Device;
import cn.meltazo.w1.moudle.RDTConnectUtil;
import cn.meltazo.w1.net.SocketConnect;
import cn.meltazo.w1.net.UDPUtil;
import cn.meltazo.w1.unit.CG;
import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.unit.MeltazoDialog;
import cn.meltazo.w1.utils.AnalysisUtil;
import cn.meltazo.w1.view.ClearEditText;

import com.meltazo.ip116.utils.Constant;
import com.w1.push.gcm.Config;
import com.w1.push.gcm.DatabaseManager;
import com.w1.push.gcm.GCMNotificationIntentService;
import com.w1.push.gcm.HttpGetTool;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "ViewHolder" }) 
public class NetActivity extends Activity {

	// 标题栏控件
	public Button titleButtonBack;
	public TextView titleTextTitle;
	public TextView titleTextSave;
	
	public TextView ShowPassword;
	public ImageView netImageShowpass;
	
	public ListView Listview;
	WifiAdapter adapter;
	
	public ClearEditText netTextWifi;
	public ClearEditText netEditPass;
	public Button netBtnConfig;
	public Button SearChWifi;
	public Button PassIsVisible;
	
	String name = "";
	public int err_count = 0;
	public int err_count2 = 0;
	public String UID = "";
	public String UserID = "";
	
	String LocalUID;
	String OldUID; // the UID stored when the screen opened: Unmapping removes its push mappings
	public String Wifiname = "";
	// Values of NOWCOMMENT, the request last sent over RDT, so the accept callback knows whether a
	// reply is a user ID, a result of sending Wi-Fi settings, or a network list.
	public final int ASK_STATUE=0;
	public final int SET_STATUE=1;
	public final int ASK_WIFILIST=2;
	public int NOWCOMMENT=0;
	
	// When false, message 0 shows no notice; a "user_full" reply and the post-success thread set
	// it false, and each button press sets it true again.
	public boolean flag = true;
	// True when the pending flow should end in a network list request (message 9) rather than
	// sending credentials (message 2); cleared once the list is requested.
	public boolean IsList = false;
	
	// Set by message 4 so later resumes no longer run the current-network check.
	public boolean IsShowNormal=false;
	// String resource shown by message 6; it keeps the timeout text unless a path overwrites it
	// first.
	int NOTICE_TYPE = R.string.chaoshishibai; // 提示框类型
	
	// Replaced whole by message 8; the adapter and the item click both index into it by position.
	List<ObjWifiList> objWifiLists = new ArrayList<ObjWifiList>();


	@Override
	protected void onResume() {
		// count starts at 0 and onResume runs once after onCreate, so the check below runs only on
		// the second and later resumes, such as on return from the system Wi-Fi picker.
		count++;
		if(count>=2)
		{
			if(IsShowNormal==false)
			{
				myHandler.sendEmptyMessage(3);
				System.out.println("CGF.GetCurrentWifi() --- > "+CGF.GetCurrentWifi());
				System.out.println("onresume~~~~~"+count);
				}
		}
		super.onResume();
	}
	int count=0;
	
	/**
	 * 弹出连接wifi网络dialog
	 * */
	public void WifiDialog(){
		// Uses Constant.context, which onCreate sets to this activity; the dialog can't be
		// cancelled, and its only button opens the system Wi-Fi picker.
		new AlertDialog.Builder(Constant.context)
				.setIcon(android.R.drawable.ic_dialog_info)
 				.setMessage(getResources().getString(R.string.shoujilianjiewifialarm))
 				.setCancelable(false)
				.setNegativeButton(getResources().getString(R.string.queding),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,int which)
							{
								Intent intent = new Intent();
								intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
								startActivity(intent);
							}
						}).show();
	}

	// Message codes: 0 error notice, 1 UID known, 2 send credentials, 3 current-network check, 4
	// success wait, 5 fill SSID field, 6 show notice, 7 Wi-Fi prompt, 8 list arrived, 9 ask for
	// list.
	private Handler myHandler = new Handler() 
	{
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what) 
			{
			case 0:
				
				// Picks a more specific notice when the UID or the user ID never arrived; with
				// both present, the earlier NOTICE_TYPE is kept.
				if(UID.length() == 0)
				{
					NOTICE_TYPE = R.string.uidmeihuoqu;	
				}
				else if(UserID.length() == 0)
				{
					NOTICE_TYPE = R.string.useridmeihuoqu;
				}
				System.out.println("flag"+"-----> "+flag);
				if(flag)
				{
					myHandler.sendEmptyMessage(6);
				}				
				
				break;
			case 1:
				// Skips the user ID request when the discovered UID equals the one held locally
				// and a user ID is already saved.
				if(UID.equals(LocalUID) && CGF.GetUserID().length()>0){
					System.out.println("peiwang....");
					if(IsList)
					{
						IsList = false;
						myHandler.sendEmptyMessage(9);
					}
					else
					{
						myHandler.sendEmptyMessage(2);
					}
							
				}
				else
				{	
					System.out.println("askuserid....");
					// Remembered so that the next discovery of the same UID can skip this request.
					LocalUID = UID;
					NOWCOMMENT=ASK_STATUE;
					RDTConnectUtil.RDT_ASK_UserId();
					CG.awaitingReply = false;
				}
	
				break;

			case 2:
				
				// The SSID is trimmed but the password is sent exactly as typed.
				String ss = netTextWifi.getText().toString().trim();
				String ps = netEditPass.getText().toString();
				NOWCOMMENT=SET_STATUE;
				RDTConnectUtil.RDT_sendWifi(ss, ps);
				CG.awaitingReply = false;
				
				break;
			case 3:
				// After two seconds, unless the phone's current network name is exactly "WiFi
				// Alarm", message 7 asks the user to join a network.
				MeltazoDialog.showUploading.show();

				Thread uploadinfo = new Thread() {
					public void run() {
						try {
							sleep(2000);
							MeltazoDialog.showUploading.close();	
							if(!CGF.GetCurrentWifi().equals("WiFi Alarm"))
							{
								myHandler.sendEmptyMessage(7);
							}
					
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
				uploadinfo.start();
				break;
			case 4:
				IsShowNormal=true;
				// Runs off the UI thread: after 20 seconds it removes mappings for the UID held at
				// open, suppresses further notices, stores "enterap" as "0" and opens
				// HostPageActivity with flag true.
				Thread config_uploadinfo = new Thread() {
					public void run() {
						try {
							sleep(20000);
							Unmapping();
							flag = false;
							MeltazoDialog.showUploading.close();
							Intent intent = new Intent(NetActivity.this, HostPageActivity.class); 
							CGF.setSaveData("enterap", "0");
							intent.putExtra("flag", true);
							startActivity(intent);
							NetActivity.this.finish();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
				config_uploadinfo.start();
				break;
			case 5:
				netTextWifi.setText(Wifiname);
				break;
			case 6:
				MeltazoDialog.showUploading.close();
				MeltazoDialog.showMessageDialog(NOTICE_TYPE);
				break;
				//提示连接wifi网络
			case 7:
				WifiDialog();
				break;
			case 8:
				// msg.obj is the list built by AnalysisUtil.getWifiListMsg in the RDT callback; an
				// empty list keeps the ListView hidden but still gets a new adapter.
				objWifiLists = (List<ObjWifiList>) msg.obj;
				MeltazoDialog.showUploading.close();
				if(objWifiLists.size() > 0)
					Listview.setVisibility(View.VISIBLE);
				adapter = new WifiAdapter(NetActivity.this);
				Listview.setAdapter(adapter);
				break;
			case 9:
				CG.awaitingReply = false;
				NOWCOMMENT=ASK_WIFILIST;
				RDTConnectUtil.RDT_ASK_Wifilist();
				break;
			}
		}
	};
	
	/**
	* 把一个整型数据转化成o-255的ip地址
	*/
	public static String int2ip(int ipInt) {
	
	StringBuilder sb = new StringBuilder();
	sb.append(ipInt & 0xFF).append(".");
	sb.append((ipInt >> 8) & 0xFF).append(".");
	sb.append((ipInt >> 16) & 0xFF).append(".");
	sb.append((ipInt >> 24) & 0xFF);
	return sb.toString();
	
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.w1_activity_net);
		Constant.context=this;
		
		// A true "WiFilist" extra opens the system Wi-Fi picker at once; coming back from it is
		// the second resume that triggers the network check.
		if(getIntent().getBooleanExtra("WiFilist", false))
		{
			Intent intent = new Intent();
			intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
			startActivity(intent);
		}
		
	
		//获取当前wifi网络  
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE); 
	    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	    int ipAddress = wifiInfo.getIpAddress(); 
	    DhcpInfo dhcpinfo = wifiManager.getDhcpInfo();
	   
		//获取当前ip地址  
		//获取当前子网掩码地址  
	    System.out.println("当前IP地址 ： －－－－ " + int2ip(ipAddress));
	    System.out.println("NetMask ---- > "+int2ip(dhcpinfo.netmask));
		findViews();
		listener();

		name = CGF.GetPurchSSID();// 输入的需要配置的wifi名称，还有之前的SSID
		LocalUID = CGF.GetDeviceUID();// 获取本地防区的UID
		// A fixed copy: LocalUID may change later, but unbinding always uses this starting value.
		OldUID = LocalUID;

		netTextWifi.setText(name);

		/**
		 *  accept UDP discover UID value 即 UDP发现的UID
		 */
		UDPUtil.setAcceptDataListener(new UDPUtil.AcceptDataListener() {
			@Override
			public void accept(String data) {
				// Null data is ignored; otherwise this is the only place UID is assigned, and it
				// is saved before message 1 decides the next step.
				if (data != null) {
					UID = data;
					System.out.println("UID------->" + UID);
					CGF.SaveDeviceUID(data);
					W1Device.getInstance().setUid(data);
					myHandler.sendEmptyMessage(1);
				}
			}

		});
		
		/**
		 *  rdt回调返回result
		 */
		RDTConnectUtil.setAcceptDataListener(new RDTListener() {

			@Override
			public void error(int errorCode) {
		
				// Only codes 1, -2, -41, -42 and 99 are handled; any other error code does nothing
				// here.
				if(errorCode==1)
				{
					CGF.SaveRegIdFlag("");
				}
				else if(errorCode==-2||errorCode==-41||errorCode==-42)
				{
					NOTICE_TYPE = R.string.wangluoyichang;
					myHandler.sendEmptyMessage(6);
				}
				else if(errorCode==99)
				{
					myHandler.sendEmptyMessage(0);
				}
			

			}

			@Override
			public void accept(String data)
			{
				switch(NOWCOMMENT)
				{
				case ASK_STATUE:
					// Any reply containing "W" is taken as the user ID; replies other than this
					// and "user_full" are dropped with no notice.
					int w=data.indexOf("W", 0);
						if(w>=0)
						{
							UserID = data;
							CGF.SaveUserId(data);	
							if(IsList)
							{
								myHandler.sendEmptyMessage(9);
								IsList = false;
							}
							else
							{
								myHandler.sendEmptyMessage(2);	
							}												
						}
						//表示用户名已满
					else if(data.equals("user_full"))
					{
						flag = false;
						CGF.ClearUserID();
						NOTICE_TYPE = R.string.yonghuzhanghuyiman;
						myHandler.sendEmptyMessage(6);
					}
					break;
					//判断WiFi名称和用户名是否已经正确发送到设备,若用户名错误则重新获取用户名再次进入线路
				case SET_STATUE:
					if (data.equals("ok"))
					{
						myHandler.sendEmptyMessage(4);						
					}	
					else if (data.equals("user_error")) 
					{
						// The user ID was rejected: RDT is marked for re-init, the saved ID is
						// cleared and a new one is asked for; with IsList false, the new ID leads
						// to message 2 and a resend.
						RDTConnectUtil.boolInit=false;
						CGF.ClearUserID();
						NOWCOMMENT=ASK_STATUE;
						RDTConnectUtil.RDT_ASK_UserId();
					}	
					else if (data.equals("error")) 
					{
						// An "error" reply resends the current field contents through message 2.
						NOWCOMMENT=SET_STATUE;
						myHandler.sendEmptyMessage(2);
					}
					break;
				case ASK_WIFILIST:
				{
					//获取wifi列表
					   if(data.equals("user_error"))
					   {
						   // Set so that, once the new user ID arrives, message 9 asks for the
						   // list again instead of sending credentials.
						   IsList = true;
						   	RDTConnectUtil.boolInit=false;							 
							CGF.ClearUserID();
							NOWCOMMENT=ASK_STATUE;
							RDTConnectUtil.RDT_ASK_UserId();
					   }
					   else
					   {
						   // handed to the UI thread, which swaps the list the adapter reads
						   myHandler.obtainMessage(8, AnalysisUtil.getWifiListMsg(data)).sendToTarget();
					   }
					break;
				}
				
			}
		}
		});

	}

	/**
	 * 实例化控件
	 */
	private void findViews() {
		// 标题栏控件
		titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		
		Listview = (ListView) findViewById(R.id.listid);
		// Hidden until message 8 delivers a non-empty list.
		Listview.setVisibility(View.GONE);
		
		titleTextSave.setVisibility(View.GONE);
		
		netTextWifi = (ClearEditText) findViewById(R.id.netTextWifi);
		netEditPass = (ClearEditText) findViewById(R.id.netEditPass);
		SearChWifi = (Button) findViewById(R.id.searlist);
		PassIsVisible= (Button) findViewById(R.id.passwordisvisible);
		// HideReturns shows the password as plain text, matching the true tags set below, which
		// ShowImage reads as "visible".
		netEditPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		netBtnConfig = (Button) findViewById(R.id.netBtnConfig);

		// 点击该控件可以隐藏和显示密码
		netImageShowpass = (ImageView) findViewById(R.id.netImageShowpass);
		ShowPassword = (TextView) findViewById(R.id.showpassword);
		netImageShowpass.setTag(true);
		ShowPassword.setTag(true);
		PassIsVisible.setTag(true);
		netImageShowpass.setBackgroundResource(R.drawable.show_pass_choose);

	}

	/**
	 * 监听事件
	 */
	private void listener() {
		
		// 标题栏返回按钮
		titleButtonBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to APDirectionsActivity; hardware keys are swallowed by onKeyDown, so
				// this button is the way back.
				Intent intent = new Intent(NetActivity.this, APDirectionsActivity.class);
				startActivity(intent);
				NetActivity.this.finish();
			}
		});
		netBtnConfig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{			
				MeltazoDialog.showUploading.show();
				// Accepts an empty password or one of at least 8 characters; e.g. a 5-character
				// password shows the password_wrong notice, and message 6 closes the progress
				// dialog.
				if (netEditPass.getText().toString().length() == 0 || netEditPass.getText().toString().length() >= 8) 
				{
					IsList = false;
					// Without a UID the flow goes on only when the UDP listener posts message 1.
					if(UID.length()==0)
						new getUID().start();
					else
						myHandler.sendEmptyMessage(1);
					flag = true;
					CGF.SavePurchSSID(netTextWifi.getText().toString());
				} 
				else
				{
					NOTICE_TYPE = R.string.password_wrong;
					myHandler.sendEmptyMessage(6);
				}
			}
		});
		SearChWifi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MeltazoDialog.showUploading.show();
				// Same start as the config button but with IsList true, so the flow ends by asking
				// for the network list, and there is no password check.
				IsList = true;
				if(UID.length()==0)
					new getUID().start();
				else
					myHandler.sendEmptyMessage(1);
				flag = true;
				CGF.SavePurchSSID(netTextWifi.getText().toString());
			}
		});
		
		PassIsVisible.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowImage();
			}
		});
		
		Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexes the same list the adapter shows; message 5 then copies the SSID into the
				// field.
				Wifiname = objWifiLists.get(position).getSSID();
				myHandler.sendEmptyMessage(5);
				Listview.setVisibility(View.GONE);
				adapter.notifyDataSetInvalidated();
			}
		});
	
	}

	
	class WifiAdapter extends BaseAdapter
	{
		 public LayoutInflater mInflater;
		 public WifiAdapter(Context context)
		 {
			 	this.mInflater = LayoutInflater.from(context);  
		 }
		 public TextView adapter_netlist_name;
		 public ImageView adapter_netlist_level;
		 public LinearLayout adapter_netlist_linear;

		@Override
		public int getCount() {
			return objWifiLists.size();
		}

		@Override
		public Object getItem(int position) {
			return objWifiLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 // A new row is inflated on every call; convertView is not reused, and the row fields
			 // below are overwritten each time.
			 View view = mInflater.inflate(R.layout.w1_adapter_netlist_listview, null);
			 
			 adapter_netlist_linear = (LinearLayout) view.findViewById(R.id.adapter_netlist_linear);
			 adapter_netlist_name = (TextView) view.findViewById(R.id.adapter_netlist_name);
			 adapter_netlist_level = (ImageView) view.findViewById(R.id.adapter_netlist_level);

			 adapter_netlist_name.setText(objWifiLists.get(position).getSSID());   
			 try
			 {
		           // Signal is compared by absolute value: e.g. "-72" gives 72, above 60 but not
		           // above 80, so wifi_2; above 100 gives wifi_0 and 50 or less gives wifi_4. A
		           // value that fails to parse leaves the row with no icon.
		           if(Math.abs(Integer.parseInt(objWifiLists.get(position).getSignal())) > 100)
		           {
		        	   adapter_netlist_level.setBackgroundResource(R.drawable.wifi_0);
		           }
		           else if(Math.abs(Integer.parseInt(objWifiLists.get(position).getSignal())) > 80)
		           {
		        	   adapter_netlist_level.setBackgroundResource(R.drawable.wifi_1);
		           }
		           else if(Math.abs(Integer.parseInt(objWifiLists.get(position).getSignal())) > 60)
		           {
		        	   adapter_netlist_level.setBackgroundResource(R.drawable.wifi_2);
		           }
		           else if(Math.abs(Integer.parseInt(objWifiLists.get(position).getSignal())) > 50)
		           {
		        	   adapter_netlist_level.setBackgroundResource(R.drawable.wifi_3);
		           }
		           else
		        	   adapter_netlist_level.setBackgroundResource(R.drawable.wifi_4);
		 	}
		 	catch(Exception ex){}
			

			return view;
		}
		 
	}
	
	/**
	 * if the RDT result is positive, RDT has to be initialized again
	 * */
	public void JunageInit()
	{
		
		if(W1Device.getInstance().getRdtResult() > 0)			
		  {
			  RDTConnectUtil.boolInit=false;
		  }
	}
	
	
	// Background thread that runs SocketConnect.TcpConnect; it sets no field itself.
	class getUID extends Thread
	{
		public void run()
		{
			SocketConnect socket = new SocketConnect();
			socket.TcpConnect();
		}
	}

	/**
	 * if uid differs from the uid stored when the screen opened, then UnBind that one's mapping
	 * */
	public void Unmapping()
	{
		// Mappings are removed only when the UID in use differs from OldUID and a registration
		// flag is stored; the GCM branch also removes the Baidu mapping.
		if(CGF.GetRegIdFlag().length()>0&& !UID.equals(OldUID))
		{
			UnBind();
			Baidu_UnBind();
		}
		
		if(CGF.Baidu_GetRegIdFlag().length()>0&&!UID.equals(OldUID))
		{
			Baidu_UnBind();
		}
		
	}
	 

	/*************************************取消gcm推送的Mapping关联****************************************/
	public void UnBind()
	{
		HttpGetTool unbindGCM=new HttpGetTool(this, GCMNotificationIntentService.class.getName());             
		// Removes the GCM mapping for OldUID and the udid DatabaseManager produces for this
		// device, through an HttpGetTool tied to GCMNotificationIntentService.
		unbindGCM.execute(Config.TUTK_APP_SERVER_URL+"?cmd=rm_mapping&os=android&appid=YOUR_GCM_APP_ID&uid="+OldUID+"&udid="+DatabaseManager.uid_Produce(this));//gcm推送
		
		System.out.println(Config.TUTK_APP_SERVER_URL+"?cmd=rm_mapping&os=android&appid=YOUR_GCM_APP_ID&uid="+OldUID+"&udid="+DatabaseManager.uid_Produce(this));//gcm推送  
	}
	
	/**
	 * 注销百度推送
	 * */
	public void Baidu_UnBind()
	{
		HttpGetTool unbindBaidu=new HttpGetTool(this,"baidu");             
		// Same request with os=baidu and interval=0, so Unmapping's GCM branch clears both
		// mappings.
		unbindBaidu.execute(Config.TUTK_APP_SERVER_URL+"?cmd=rm_mapping&interval=0&os=baidu&appid=YOUR_BAIDU_APP_ID&uid="+OldUID+"&udid="+DatabaseManager.uid_Produce(this));
		
		System.out.println(Config.TUTK_APP_SERVER_URL+"?cmd=rm_mapping&interval=0&os=baidu&appid=YOUR_BAIDU_APP_ID&uid="+OldUID+"&udid="+DatabaseManager.uid_Produce(this));
	}
	
	
	/**
	 * 密码显示和隐藏的控制代码
	 */
	public void ShowImage() 
	{
		// The tag holds the current state, true meaning the password shows as plain text; each
		// press flips it along with the transformation and the button image.
		boolean b=(Boolean) PassIsVisible.getTag();
		if (!b) 
		{
		
			PassIsVisible.setTag(true);
			netEditPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			PassIsVisible.setBackgroundResource(R.drawable.btn_showpw);
		} else 
		{
			
			PassIsVisible.setTag(false);
			netEditPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
			PassIsVisible.setBackgroundResource(R.drawable.btn_showpw_off);
		}
		// After the switch, the cursor is placed at the end of the text.
		CharSequence text = netEditPass.getText();
		if (text instanceof Spannable) 
		{
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	/**
	 * 拦截所有按键
	 * 
	 * */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for every key consumes them all, Back included, so leaving goes through
		// the title bar button or the success path.
		return true;
	}
}
