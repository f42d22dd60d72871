/*
 * Parses the device's text replies into arrays and entity objects. DiffStr classifies a reply by
 * the text before its first colon, and the key getters cut their own key plus the colon and split
 * the rest on commas. History replies go through ResultArray, which sorts records newest first by
 * their leading digits; getHistoryMsg then splits each record into fields and keeps those
 * CompareTime accepts. Zone, Wi-Fi and keypad replies are split on bracket and semicolon
 * delimiters instead. Input is not checked, so a missing colon, field or delimiter throws, except
 * inside getHistoryMsg, which catches errors.
 */
package cn.meltazo.w1.utils;

import android.annotation.SuppressLint;

import cn.meltazo.w1.entity.ObjDelay;
import cn.meltazo.w1.entity.ObjHistory;
import cn.meltazo.w1.entity.ObjOurlet;
import cn.meltazo.w1.entity.ObjWifiList;
import cn.meltazo.w1.unit.CGF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnalysisUtil {
	/** 模式 */
	public static String STATUS = "status";
	/** 报警器声音大小 */
	public static String SIREN = "siren";
	/**无线报警器声音大小 */
	public static String WISIREN = "wisiren";
	/** 延时*/
	public static String DELAY = "delay";
	/** 入防延时*/
	public static String ENTRYDELAY = "entrydelay";
	/** 出防延时*/
	public static String EXITEDELAY = "exitedelay";
	/** 定时*/
	public static String TIMER = "timer";
	/** 分隔符*/
	public static String DIFF_STR = ":";

	/**
	 * 判断数据类型：模式返回0，延时返回1，其他返回-1
	 * @param str
	 * @return
	 */
	public static int DiffStr(String str){
		int type = -1;
		// Example: "delay:10,20,1" gives prefix "delay" and type 1. Without a colon, indexOf
		// returns -1 and substring throws StringIndexOutOfBoundsException.
		String diffstr = str.substring(0, str.indexOf(DIFF_STR));
		if(diffstr.equals(STATUS)){
			type = 0;
		}else if(diffstr.equals(DELAY)){
			type = 1;
		}
		
		return type;
	}
	
	/**
	 * 获取模式
	 * @param str
	 * @return
	 */
	public static String[] getStatus(String str){
		// Assumes the string starts with "status:"; for example "status:1,0" gives ["1","0"].
		return str.substring(STATUS.length()+1, str.length()).split(",");
	}
	
	/**
	 * 获取各种 延时
	 * @param str
	 * @return
	 */
	public static ObjDelay getDelayTime(String str){
		// Values are exit delay, entry delay and the keypad flag, in that order; "delay:30,15,1"
		// gives exitdelay 30, entrydelay 15, keybordishow 1. Fewer than three values throws
		// ArrayIndexOutOfBoundsException.
		String[] array = str.substring(DELAY.length()+1, str.length()).split(",");
		ObjDelay obj = new ObjDelay();
		obj.exitdelay = array[0];
		obj.entrydelay = array[1];
		obj.keybordishow = array[2];
		return obj;
	}
	
	/**
	 * 获取警笛的声音大小
	 * @param str
	 * @return
	 */
	public static String[] getSiren(String str){
		return str.substring(SIREN.length()+1, str.length()).split(",");
	}
	
	/**
	 * 获取无线警笛的声音大小
	 * @param str
	 * @return
	 */
	public static String[] getWiSiren(String str){
		return str.substring(WISIREN.length()+1, str.length()).split(",");
	}
	
	/**
	 * 分析zone信息
	 * @param str
	 * @return
	 */
	public static List<ObjOurlet> getZoneMsg(String str) {
		List<ObjOurlet> list = new ArrayList<ObjOurlet>();
		// Each zone becomes three #-separated tokens: number, name and type, with the name passed
		// through CGF.UniChangeUTF. The token count must be a multiple of three, or the last group
		// throws ArrayIndexOutOfBoundsException; split drops trailing empty strings, so a closing
		// ")" adds no token.
		String[] strArrays = str.replace("[", "#").replace("](", "#")
				.replace(")", "#").trim().split("#");
		for (int i = 0; i < strArrays.length;) {
			ObjOurlet obj = new ObjOurlet();
			obj.setXuhao(strArrays[i]);
			obj.setName(CGF.UniChangeUTF(strArrays[i + 1]));
			obj.setType(strArrays[i + 2]);
			i = i + 3;
			list.add(obj);
		}
		return list;
	}
	
	public static String[] getArmDisArmData(String str){
		// Semicolons become commas, so all timer entries come back as one flat array, for example
		// "timer:a,b;c,d" gives [a,b,c,d]; the caller must know how many values make one entry.
		return str.substring(TIMER.length()+1, str.length()).replace(";", ",").split(",");
	}
	/**
	 * 获取历史记录信息
	 * @param str
	 * @return
	 */
	public static List<ObjHistory> getHistoryMsg(String str) {

		List<ObjHistory> list = new ArrayList<ObjHistory>();
			try {
				
				// Records come back sorted newest first, each with a comma appended.
				String[]array=ResultArray(str);//获取数组
				System.out.println("array.length ---> " + array.length);
				//开始获取数组的具体信息
				for (int i = 0; i < array.length; i++) {
					// A record that fails to parse is skipped; the records after it are still read.
					try {
						// An empty field, seen as ",,", is filled with 5 so later fields keep
						// their indexes: "a,b,,c" becomes "a,b,5,c". With the comma ResultArray
						// appends, an empty last field is filled the same way.
						str=array[i].trim().replace(",,", ",5,");
						String[] infos=str.split(",");
						ObjHistory history=new ObjHistory();
						history.setDate(infos[0]);
						history.setAlarmTime(infos[1]);
						history.setAlarmIcon(infos[2]);
					
						// Type codes 1 and 4 carry their own text in field 4; every other code
						// takes its message from CGF.getHisMsg using the icon and the code.
						if(!infos[3].equals("1")&&!infos[3].equals("4")){
							history.setAlarmConent(CGF.getHisMsg(infos[2], infos[3]));
						}else {
							history.setAlarmConent(CGF.UniChangeUTF(infos[4]));
						}	
				
						//跳过比当前时间晚三天以上的记录
						if(CompareTime(infos[0]+infos[1])){
							list.add(history);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println("yichang...");
			}
			return list;
	}

	/**
	 * 判断设备时间是否不比当前时间晚三天以上
	 * @param devicetime
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean CompareTime(String devicetime) {
		// Only future times can fail: a device time at or before now returns true, and so does one
		// that does not parse. Today is formatted and parsed again so both sides are cut to whole
		// seconds.
		boolean valid = true;
		SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
		//获取当前时间
		String Today = format.format(new Date());
		try {
			Date dt1 = format.parse(devicetime);//devicetime
			Date dt2 = format.parse(Today);//Today
			if (dt1.getTime() > dt2.getTime()) {
				// 1000 * 3600 * 24 = 86400000 fits in an int. Integer division drops partial days,
				// so 71 hours ahead gives 2 and the record is kept, while 72 hours gives 3 and it
				// is rejected.
				long betweenDays = (dt1.getTime() - dt2.getTime())
						/ (1000 * 3600 * 24);
				if (Math.abs(betweenDays) >= 3) {
					valid=false;
					System.out.println("大于3天");
				}// 大于三天时
			} 
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return valid;
	}
	
	/** 按时间来排序*/
	public static String[] ResultArray(String result) {
		// The first pass sorts by the number in characters 0 to 8 with commas removed, at most 9
		// digits, which fits in an int, in descending order. The second pass only swaps records
		// with equal first keys, ordering them by characters 9 to 12, also descending. Records
		// shorter than 13 characters or with non-digits there throw.
		String[] arrays=result.trim().split(";");
		
		int i,j;
		//先按前9位（去掉逗号后）降序排序
		for(i=0;i<arrays.length-1;i++){ 
		    for(j=i+1;j<arrays.length;j++){ 
		        if(Integer.parseInt(arrays[i].substring(0, 9).replace(",", ""))<Integer.parseInt(arrays[j].substring(0, 9).replace(",", ""))){ 
		            String temp=arrays[j]; 
		            arrays[j]=arrays[i]; 
		            arrays[i]=temp; 
		        } 
		    } 
		} 
		//前9位相同时再按第9到13位降序排序
		for(i=0;i<arrays.length-1;i++){ 
		    for(j=i+1;j<arrays.length;j++){ 
		        if(Integer.parseInt(arrays[i].substring(0, 9).replace(",", ""))==Integer.parseInt(arrays[j].substring(0, 9).replace(",", ""))){ 
		            if(Integer.parseInt(arrays[i].substring(9, 13).replace(",", ""))<Integer.parseInt(arrays[j].substring(9, 13).replace(",", ""))){ 
		                String temp=arrays[j]; 
		                arrays[j]=arrays[i]; 
		                arrays[i]=temp; 
		            } 
		        } 
		    } 
		} 
		
		for (int n = 0; n < arrays.length; n++) {
			// The appended comma lets getHistoryMsg's ",," replacement fill an empty final field.
			arrays[n]=arrays[n]+",";
			System.out.println("arrays[n]---> " + arrays[n]);
		}
		return arrays;
	}
	
	/**
	 * 分析wifi信息
	 * @param str
	 * @return
	 */
	public static List<ObjWifiList> getWifiListMsg(String str) {
		List<ObjWifiList> list = new ArrayList<ObjWifiList>();
		// Brackets are removed, then records are split on semicolons and fields on commas: field 0
		// is the SSID, field 1 the signal. An SSID containing a literal backslash followed by x is
		// converted by CGF.getSSID. A record without a comma throws
		// ArrayIndexOutOfBoundsException.
		String newString = str.replaceAll("\\[", "").replaceAll("\\]", "");
		String[] strArrays = newString.split(";");
		for (int i = 0; i < strArrays.length; i++) {
			String[] args = strArrays[i].split(",");
			ObjWifiList obj = new ObjWifiList();
			
			if(args[0].indexOf("\\x",0)>=0){
				args[0]=CGF.getSSID(args[0]);
				System.out.println("ssid---->"+CGF.getSSID(args[0]));
			}
			obj.setSSID(args[0]);
			obj.setSignal(args[1]);
			list.add(obj);
		}
		return list;
	}
	/**
	 * 分析keypassword信息
	 * @param str
	 * @return
	 */
	public static String[] KeypadCode(String result){
		// Every "[" becomes "]", so splitting on "]" yields tokens that alternate label and value.
		// The third character of each even token is the slot digit, and the odd token after it is
		// stored there. Only slots 0 to 4 exist: a larger digit or an odd token count throws, and
		// unnamed slots stay null.
		String keyPassword=result.replaceAll("\\[", "\\]");
		String[] str=keyPassword.split("\\]");
		String[] array = new String[5];
		System.out.println("keyPassword="+keyPassword+"   " + str +"   " +array);
		for (int i = 0; i <str.length; i=i+2) {
			String index=str[i].substring(2, 3);
			int slot=Integer.parseInt(index);
			array[slot]=str[i+1];
			System.out.println(slot +" ---- " +array[slot]);
		}
		return array;
	} 
	
	
}
