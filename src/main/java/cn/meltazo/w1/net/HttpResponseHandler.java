/*
 * Callbacks that SendRequest_App calls with the parsed reply fields, or on failure.
 */
package cn.meltazo.w1.net;

public interface HttpResponseHandler {
	public int onSuccess(String verson, String apkname);
	public int onFailure();
}
