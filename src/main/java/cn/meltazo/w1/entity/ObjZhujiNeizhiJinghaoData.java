/*
 * Serializable settings record of four strings: a state, a volume type, a ring flag and a ring
 * time, with plain getters and setters and no validation.
 */
package cn.meltazo.w1.entity;

import java.io.Serializable;

/**
 * 主机体内置警号信息
 *
 */
public class ObjZhujiNeizhiJinghaoData implements Serializable {

	/**
	 * No serialVersionUID is declared, so the JVM derives one from the class shape, and changing
	 * members can stop earlier serialized copies from loading.
	 */
	private String gongnengState; // 功能状态

	private String yinliangType;// 音量设置

	private String shifouXiangling; // 是否响铃 1 响铃 0 为不响铃

	private String xianglingTime;// 响铃时间

	public String getGongnengState() {
		return gongnengState;
	}

	public void setGongnengState(String gongnengState) {
		this.gongnengState = gongnengState;
	}

	public String getYinliangType() {
		return yinliangType;
	}

	public void setYinliangType(String yinliangType) {
		this.yinliangType = yinliangType;
	}

	public String getShifouXiangling() {
		return shifouXiangling;
	}

	public void setShifouXiangling(String shifouXiangling) {
		this.shifouXiangling = shifouXiangling;
	}

	public String getXianglingTime() {
		return xianglingTime;
	}

	public void setXianglingTime(String xianglingTime) {
		this.xianglingTime = xianglingTime;
	}

}
