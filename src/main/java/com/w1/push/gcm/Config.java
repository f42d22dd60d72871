package com.w1.push.gcm;

/**
 * MESSAGE_KEY is the key the GCM service reads the alert text under from message extras.
 */
public interface Config {

	public static final String APPID_BAIDU = "cn.meltazo.w1";
    public static final String APPID_GCM = "cn.meltazo.w1_gcm";
	
	//GCM登陆到云平台时需要的工程号
	public static final String GOOGLE_PROJECT_ID ="YOUR_GCM_PROJECT_ID";
	
	//推送使用的app_server地址
	public static final String TUTK_APP_SERVER_URL = System.getProperty("push.server", "http://push.iotcplatform.com/apns/apns.php");
	  
	//收到的消息中对应的key
	public static final String MESSAGE_KEY = "alert";
}
