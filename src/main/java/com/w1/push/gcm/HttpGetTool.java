package com.w1.push.gcm;

import android.content.Context;

import cn.meltazo.w1.moudle.RDTConnectUtil;
import cn.meltazo.w1.unit.CGF;
import cn.meltazo.w1.utils.ThreadPoolUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a push server URL in the background. kind "baidu" is the Baidu mapping, any other kind
 * (the GCM service's class name) the GCM one. An HTTP 200 answer to reg_mapping saves the flag of
 * the kind ("1"); to rm_mapping it clears the flag and reports error(2) to the RDT listener. No
 * answer, or another status, reports error(1).
 */
public class HttpGetTool {

	private String kind;

	public HttpGetTool(Context context, String kind) {
		this.kind = kind;
	}

	public void execute(final String url) {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					code = conn.getResponseCode();
					conn.disconnect();
				} catch (Exception e) {
					System.out.println("push server: " + e);
				}
				if (code != HttpURLConnection.HTTP_OK) {
					RDTConnectUtil.error(1);
					return;
				}
				boolean remove = url.contains("cmd=rm_mapping");
				String flag = remove ? "" : "1";
				if ("baidu".equals(kind)) {
					CGF.Baidu_SaveRegIdFlag(flag);
				} else {
					CGF.SaveRegIdFlag(flag);
				}
				if (remove) {
					RDTConnectUtil.error(2);
				}
			}
		});
	}
}
