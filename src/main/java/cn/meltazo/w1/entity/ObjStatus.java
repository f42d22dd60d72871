/*
 * Status record with a power-state code, an alarm flag and two text fields.
 */
package cn.meltazo.w1.entity;

public class ObjStatus {

	
	/**
	 * The power codes are not in name order: STATUS_02 is 0, STATUS_00 is 1 and STATUS_01 is 2.
	 */
	public static final int STATUS_00 = 1;
   
	public static final int STATUS_01 = 2;
	
	public static final int STATUS_02 = 0;
   
	public static final int ALARM_00 = 0;
	
	public static final int ALARM_01 = 1;
   
	//STATUS_00: 关机 , STATUS_01:待机，STATUS_02：使用状态，
	public int status = STATUS_02;	//状态
	
	public int Alarm = ALARM_00 ; // 是否报警间隔时间
	
	public String content; // 内容描述

	public String time; // 其他辅助说明 
	
	
}
