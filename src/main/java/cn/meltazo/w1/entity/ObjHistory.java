/*
 * Serializable record of one history entry: week day, date, icon, content and time as strings plus
 * an integer show flag, reachable both as public fields and through getters and setters; its fixed
 * serialVersionUID keeps earlier serialized copies loadable after compatible field changes.
 */
package cn.meltazo.w1.entity;

import java.io.Serializable;

public class ObjHistory implements Serializable {

	/**
	 * 历史信息的实体
	 */
	public static final long serialVersionUID = 3055306710664233073L;
	
	public String WeekDay;
	
	public String Date;
	
	public String AlarmIcon; // 图标
	
	public String AlarmConent; // 内容
	
	public String AlarmTime; // 时间
	
	public int IsShow;	//是否显示

	public String getWeekDay() {
		return WeekDay;
	}

	public void setWeekDay(String weekDay) {
		WeekDay = weekDay;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getAlarmIcon() {
		return AlarmIcon;
	}

	public void setAlarmIcon(String alarmIcon) {
		AlarmIcon = alarmIcon;
	}

	public String getAlarmConent() {
		return AlarmConent;
	}

	public void setAlarmConent(String alarmConent) {
		AlarmConent = alarmConent;
	}

	public String getAlarmTime() {
		return AlarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		AlarmTime = alarmTime;
	}
	
	/**
	 * Reads and writes the IsShow field, despite the different accessor name.
	 */
	public int getShowStute() {
		return IsShow;
	}

	public void setShowStute(int isShow) {
		IsShow = isShow;
	}
	
}
