package cn.meltazo.Listener;

/**
 * Replies of the alarm host (one line, CRLF removed) and error codes of the link, as handed on by
 * RDTConnectUtil.
 */
public interface RDTListener {

	void accept(String data);

	void error(int code);
}
