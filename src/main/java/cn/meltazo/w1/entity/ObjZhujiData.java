package cn.meltazo.w1.entity;

import java.io.Serializable;

/**
 * 主机信息: exit and entry delay (seconds, as text) and the built-in siren data.
 */
public class ObjZhujiData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String entryTime; // 进入延时

	private String outTime; // 离开延时

	private ObjZhujiNeizhiJinghaoData zhujiNeizhijinhaoData; // 内置警号

	public String getEntryTime() {
		return entryTime;
	}

	public void setEntryTime(String entryTime) {
		this.entryTime = entryTime;
	}

	public String getOutTime() {
		return outTime;
	}

	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}

	public void setZhujiNeizhijinhaoData(ObjZhujiNeizhiJinghaoData zhujiNeizhijinhaoData) {
		this.zhujiNeizhijinhaoData = zhujiNeizhijinhaoData;
	}
}
