/*
 * Serializable settings for two timed periods. Each period has its own state string, two
 * action/hour/minute triples and a week string. The first period uses gongnengState, the fields
 * ending in 1 and 2, and week. The second uses gongnengState2, the fields ending in 12 and 22, and
 * week2. Every value is kept as a string and passed through unchanged, with no parsing or range
 * check, so callers must agree on formats.
 */
package cn.meltazo.w1.entity;

import java.io.Serializable;

public class ObjTiming implements Serializable {

	/**
	 * With the id fixed at 1, adding or removing fields still lets older serialized copies load,
	 * and any missing fields are left null.
	 */
	private static final long serialVersionUID = 1L;

	private String baojingAction1; // 布防动作

	private String hourtime1;

	private String mintime1;

	private String gongnengState; // 时间段状态

	private String baojingAction2; // 布防动作

	private String hourtime2;

	private String mintime2;

	private String week;
	
	/**
	 * The second period begins here; its triples use the suffixes 12 and 22 rather than 1 and 2.
	 */
	private String gongnengState2; // 时间段状态
	
	private String baojingAction12; // 布防动作

	private String hourtime12;

	private String mintime12;
	
	private String baojingAction22; // 布防动作

	private String hourtime22;

	private String mintime22;
	
	private String week2;

	public String getGongnengState() {
		return gongnengState;
	}

	public void setGongnengState(String gongnengState) {
		this.gongnengState = gongnengState;
	}

	/**
	 * Accessor names use hourTime and minTime casing while the fields are hourtime and mintime, so
	 * searches or mappings by field name and by accessor name will not line up.
	 */
	public String gethourTime1() {
		return hourtime1;
	}

	public void sethourTime1(String hourtime1) {
		this.hourtime1 = hourtime1;
	}

	public String getminTime1() {
		return mintime1;
	}

	public void setminTime1(String mintime1) {
		this.mintime1 = mintime1;
	}

	public String getBaojingAction1() {
		return baojingAction1;
	}

	public void setBaojingAction1(String baojingAction1) {
		this.baojingAction1 = baojingAction1;
	}

	public String gethourTime2() {
		return hourtime2;
	}

	public void sethourTime2(String hourtime2) {
		this.hourtime2 = hourtime2;
	}

	public String getminTime2() {
		return mintime2;
	}

	public void setminTime2(String mintime2) {
		this.mintime2 = mintime2;
	}

	public String getBaojingAction2() {
		return baojingAction2;
	}

	public void setBaojingAction2(String baojingAction2) {
		this.baojingAction2 = baojingAction2;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getGongnengState2() {
		return gongnengState2;
	}

	public void setGongnengState2(String gongnengState2) {
		this.gongnengState2 = gongnengState2;
	}

	public String gethourTime12() {
		return hourtime12;
	}

	public void sethourTime12(String hourtime12) {
		this.hourtime12 = hourtime12;
	}

	public String getminTime12() {
		return mintime12;
	}

	public void setminTime12(String mintime12) {
		this.mintime12 = mintime12;
	}

	public String getBaojingAction12() {
		return baojingAction12;
	}

	public void setBaojingAction12(String baojingAction12) {
		this.baojingAction12 = baojingAction12;
	}

	public String gethourTime22() {
		return hourtime22;
	}

	public void sethourTime22(String hourtime22) {
		this.hourtime22 = hourtime22;
	}

	public String getminTime22() {
		return mintime22;
	}

	public void setminTime22(String mintime22) {
		this.mintime22 = mintime22;
	}

	public String getBaojingAction22() {
		return baojingAction22;
	}

	public void setBaojingAction22(String baojingAction22) {
		this.baojingAction22 = baojingAction22;
	}

	public String getWeek2() {
		return week2;
	}

	public void setWeek2(String week2) {
		this.week2 = week2;
	}

}
