/*
 * Lazily created shared holder of one device's channel id, UID, session id and RDT result;
 * IOTC_Method writes session ids into a W1Device and reads them back to check or close the
 * session.
 */
package cn.meltazo.w1.entity;

public class W1Device {

	private static W1Device w1;
	
	private int channelId;
	
	private String Uid;
	
	private int SessionId;
	
	private int RdtResult;
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static W1Device getInstance()
	{
		if(w1 == null)
		{
			w1 = new W1Device();
		}
		
		return w1;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getUid() {
		return Uid;
	}

	public void setUid(String uid) {
		Uid = uid;
	}

	public int getSessionId() {
		return SessionId;
	}

	public void setSessionId(int sessionId) {
		SessionId = sessionId;
	}

	public int getRdtResult() {
		return RdtResult;
	}

	public void setRdtResult(int rdtResult) {
		RdtResult = rdtResult;
	}
	
	
	
}
