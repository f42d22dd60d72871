/*
 * Serializable settings record of three strings: a state, a ring flag and a ring time, read and
 * written only through getters and setters.
 */
package cn.meltazo.w1.entity;

import java.io.Serializable;

/**
 * 无线外置警号信息
 *
 */
public class ObjWuxianJinghao implements Serializable {

	/**
	 * This fixed id lets stored copies still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = -8429751862124740825L;

	private String gongnengState; // 功能状态

	private String shifouXiangling; // 是否响铃 1 响铃 0 为不响铃

	private String xianglingTime;// 响铃时间

	public String getGongnengState() {
		return gongnengState;
	}

	public void setGongnengState(String gongnengState) {
		this.gongnengState = gongnengState;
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
