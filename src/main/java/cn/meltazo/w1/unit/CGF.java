package cn.meltazo.w1.unit;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import cn.meltazo.w1.R;
import cn.meltazo.w1.entity.ObjOurlet;
import cn.meltazo.w1.utils.ThreadPoolUtil;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.meltazo.ip116.Meltazo;
import com.w1.push.gcm.Config;
import com.w1.push.gcm.DatabaseManager;
import com.w1.push.gcm.GCMNotificationIntentService;
import com.w1.push.gcm.HttpGetTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared helpers of the alarm app. Decisions:
 * - Settings: one SharedPreferences file "w1_prefs" of the application (Meltazo.getInstance()),
 *   every value kept as text, "" when unset. Keys: device UID CG.DeviceID, user ID "UserID", SSID
 *   to configure CG.TEMPNET, current tab "CurrentItem" (default 0), history date format "Format"
 *   (1-3, default 1), ring under the caller's key ("Music", 0-5, default 0), push mapping flags
 *   "RegIdFlag" (GCM) and "Baidu_RegIdFlag" ("1" while mapped), GCM registration id
 *   "registration_id", Baidu channel id CG.ChannelId (the Baidu token), phone id "udid".
 * - Zones travel as number[name](type)(fixed) per accessory, one after another, the name with
 *   every character but ASCII letters and digits written as a \\uXXXX escape.
 * - at+language= sends "zh" for a Chinese phone, "en" for any other language.
 * - History labels by icon code: 0 alarm, 1 armed, 2 disarmed, 3 home armed, 4 emergency,
 *   5 power off, 6 power on. Weekday names come from the phone's locale.
 */
public class CGF {

	private static final String PREFS = "w1_prefs";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String GCM = GCMNotificationIntentService.class.getName();

	private static SharedPreferences sp() {
		return Meltazo.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getSaveData(String key) {
		return sp().getString(key, "");
	}

	public static void setSaveData(String key, String value) {
		sp().edit().putString(key, value).commit();
	}

	private static int getInt(String key, int def) {
		try {
			return Integer.parseInt(getSaveData(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static String GetDeviceUID() {
		return getSaveData(CG.DeviceID);
	}

	public static void SaveDeviceUID(String uid) {
		setSaveData(CG.DeviceID, uid);
	}

	public static String GetUserID() {
		return getSaveData("UserID");
	}

	public static void SaveUserId(String userId) {
		setSaveData("UserID", userId);
	}

	public static void ClearUserID() {
		setSaveData("UserID", "");
	}

	/** 忘记设备 UID 和用户 ID, 下次启动进入配网 */
	public static void ClearUserData() {
		setSaveData(CG.DeviceID, "");
		ClearUserID();
	}

	/** 用户已被主机删除 */
	public static void ClearUserData_delete() {
		ClearUserData();
	}

	public static String GetPurchSSID() {
		return getSaveData(CG.TEMPNET);
	}

	public static void SavePurchSSID(String ssid) {
		setSaveData(CG.TEMPNET, ssid);
	}

	public static int GetCurrentItem() {
		return getInt("CurrentItem", 0);
	}

	public static void SaveCurrentItem(int item) {
		setSaveData("CurrentItem", String.valueOf(item));
	}

	public static int Get_Format() {
		return getInt("Format", 1);
	}

	public static void Save_Format(int format) {
		setSaveData("Format", String.valueOf(format));
	}

	public static int getMusic(Context context, String key) {
		return getInt(key, 0);
	}

	public static void setMusic(String key, int music) {
		setSaveData(key, String.valueOf(music));
	}

	public static String GetRegIdFlag() {
		return getSaveData("RegIdFlag");
	}

	public static void SaveRegIdFlag(String flag) {
		setSaveData("RegIdFlag", flag);
	}

	public static String Baidu_GetRegIdFlag() {
		return getSaveData("Baidu_RegIdFlag");
	}

	public static void Baidu_SaveRegIdFlag(String flag) {
		setSaveData("Baidu_RegIdFlag", flag);
	}

	public static String getRegistrationId() {
		return getSaveData("registration_id");
	}

	/** 设备文字: 每个 \\uXXXX 变成它的字符, 其他不变 */
	public static String UniChangeUTF(String text) {
		Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			char c = (char) Integer.parseInt(m.group(1), 16);
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** SSID 中的 \\xHH 为 UTF-8 字节 */
	public static String getSSID(String ssid) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Matcher m = Pattern.compile("\\\\x([0-9a-fA-F]{2})").matcher(ssid);
		int last = 0;
		while (m.find()) {
			byte[] b = ssid.substring(last, m.start()).getBytes(UTF8);
			out.write(b, 0, b.length);
			out.write(Integer.parseInt(m.group(1), 16));
			last = m.end();
		}
		byte[] b = ssid.substring(last).getBytes(UTF8);
		out.write(b, 0, b.length);
		return new String(out.toByteArray(), UTF8);
	}

	/** 防区列表, getZoneMsg 读的格式 */
	public static String ZoneData(List<ObjOurlet> zones, List<ObjOurlet> rfids) {
		List<ObjOurlet> all = new ArrayList<ObjOurlet>(zones);
		all.addAll(rfids);
		StringBuilder sb = new StringBuilder();
		for (ObjOurlet o : all) {
			sb.append(o.getXuhao()).append('[');
			String name = o.getName() == null ? "" : o.getName();
			for (char c : name.toCharArray()) {
				if (c < 128 && Character.isLetterOrDigit(c)) {
					sb.append(c);
				} else {
					sb.append(String.format(Locale.US, "\\u%04x", (int) c));
				}
			}
			sb.append("](").append(o.getType()).append(")(").append(o.getIsFixed()).append(')');
		}
		return sb.toString();
	}

	/** 选中名称的序号, 逗号分隔 */
	public static String Deletezone(List<String> zoneNames, List<String> rfidNames,
			List<ObjOurlet> zones, List<ObjOurlet> rfids) {
		StringBuilder sb = new StringBuilder();
		for (ObjOurlet o : zones) {
			if (zoneNames.contains(o.getName())) {
				sb.append(sb.length() > 0 ? "," : "").append(o.getXuhao());
			}
		}
		for (ObjOurlet o : rfids) {
			if (rfidNames.contains(o.getName())) {
				sb.append(sb.length() > 0 ? "," : "").append(o.getXuhao());
			}
		}
		return sb.toString();
	}

	/** 用户 ID 去掉 W */
	public static String RemoveStr(String userId) {
		return userId.replace("W", "");
	}

	/** UTF-8 字节数 */
	public static int DataStrLength(String text) {
		return text.getBytes(UTF8).length;
	}

	/** 没有已连接的网络时为 true */
	public static boolean IsAvailable() {
		ConnectivityManager cm = (ConnectivityManager) Meltazo.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info == null || !info.isConnected();
	}

	/** 手机当前连接的 wifi 名称, 不带引号 */
	public static String GetCurrentWifi() {
		WifiManager wm = (WifiManager) Meltazo.getInstance().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		return ssid == null ? "" : ssid.replace("\"", "");
	}

	/** 是否连着 wifi */
	public static boolean getWifiConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isConnected();
	}

	/** 收到推送时点亮屏幕 10 秒 */
	@SuppressWarnings("deprecation")
	public static void AcquireWakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
				"w1:push").acquire(10000);
	}

	public static String Locallanguage() {
		return Locale.getDefault().getLanguage();
	}

	/** at+language= 的值 */
	public static String getLocallanguage() {
		return "zh".equals(Locallanguage()) ? "zh" : "en";
	}

	/** yyMMddHHmmss */
	public static String getLocaltime() {
		return new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new java.util.Date());
	}

	/** yyMMdd 那天是星期几 */
	public static String getWeek(String date) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyMMdd", Locale.US).parse(date));
		} catch (ParseException e) {
			return "";
		}
		return new DateFormatSymbols().getWeekdays()[c.get(Calendar.DAY_OF_WEEK)];
	}

	/** "1010000" -> 选中的星期, 周一在前 */
	public static String getWeekXingqi(String week) {
		String[] names = new DateFormatSymbols().getShortWeekdays();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; week != null && i < week.length() && i < 7; i++) {
			if (week.charAt(i) == '1') {
				sb.append(sb.length() > 0 ? " " : "").append(names[i == 6 ? Calendar.SUNDAY : Calendar.MONDAY + i]);
			}
		}
		return sb.toString();
	}

	/** 音量: 0 静音, 1 低, 2 和 3 高 */
	public static String getVolume(String volume) {
		int id;
		if ("0".equals(volume)) {
			id = R.string.jingyin;
		} else if ("1".equals(volume)) {
			id = R.string.di;
		} else if ("2".equals(volume) || "3".equals(volume)) {
			id = R.string.gao;
		} else {
			return "";
		}
		return Meltazo.getInstance().getString(id);
	}

	private static final int[] HIS_MSG = { R.string.history_alarm, R.string.history_arm,
			R.string.history_disarm, R.string.history_home, R.string.history_sos,
			R.string.history_power_off, R.string.history_power_on };

	/** 历史记录内容, 按图标 0-6 */
	public static String getHisMsg(String icon, String type) {
		try {
			return Meltazo.getInstance().getString(HIS_MSG[Integer.parseInt(icon)]);
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static String gcmUrl(String cmd) {
		return Config.TUTK_APP_SERVER_URL + "?cmd=" + cmd + "&os=android&appid=YOUR_GCM_APP_ID&uid="
				+ GetDeviceUID() + "&udid=" + DatabaseManager.uid_Produce(Meltazo.getInstance());
	}

	private static String baiduUrl(String cmd) {
		return Config.TUTK_APP_SERVER_URL + "?cmd=" + cmd + "&interval=0&os=baidu&appid=YOUR_BAIDU_APP_ID&uid="
				+ GetDeviceUID() + "&udid=" + DatabaseManager.uid_Produce(Meltazo.getInstance());
	}

	/** GCM 推送与设备关联 */
	public static void Client_Register() {
		new HttpGetTool(Meltazo.getInstance(), GCM).execute(gcmUrl("reg_mapping") + "&token=" + getRegistrationId());
	}

	/** 百度推送与设备关联 */
	public static void Baidu_Client_Register() {
		new HttpGetTool(Meltazo.getInstance(), "baidu").execute(baiduUrl("reg_mapping") + "&token="
				+ getSaveData(CG.ChannelId));
	}

	/** 取消 GCM 关联 */
	public static void UnBind() {
		new HttpGetTool(Meltazo.getInstance(), GCM).execute(gcmUrl("rm_mapping"));
	}

	/** 取消百度关联 */
	public static void Baidu_UnBind() {
		new HttpGetTool(Meltazo.getInstance(), "baidu").execute(baiduUrl("rm_mapping"));
	}

	/** GCM 已关联时去掉百度关联, 报警只来一次 */
	public static void Rm_BauDu_Mapping() {
		if (GetRegIdFlag().length() > 0 && Baidu_GetRegIdFlag().length() > 0) {
			Baidu_UnBind();
		}
	}

	/** 后台取得 GCM 注册 ID, 保存后与设备关联 */
	public static void RegisterGCM() {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String regid = GoogleCloudMessaging.getInstance(Meltazo.getInstance())
							.register(Config.GOOGLE_PROJECT_ID);
					setSaveData("registration_id", regid);
					Client_Register();
				} catch (IOException e) {
					System.out.println("GCM register: " + e.getMessage());
				}
			}
		});
	}
}
