package cn.meltazo.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.meltazo.w1.unit.CGF;

public class Utils {

	/** 记录百度推送是否已绑定 ("bind_flag": "ok" / "") */
	public static void setBind(Context context, boolean flag) {
		CGF.setSaveData("bind_flag", flag ? "ok" : "");
	}

	/** 读取清单中 application 的 meta-data, 没有时为 null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
