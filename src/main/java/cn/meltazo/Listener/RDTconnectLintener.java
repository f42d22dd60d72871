package cn.meltazo.Listener;

/**
 * Connect result of the RDT link, as handed on by RDTConnectUtil.
 */
public interface RDTconnectLintener {

	void onConnectOk();

	void onConnectTimeOut();
}
