/*
 * Plain value holder for one history event: bonus, type, timestamp, strong-alert flag, event name
 * and message, all public and mutable. The five-argument constructor delegates with an empty
 * message, and the full constructor writes a debug line with the values before assigning them.
 */
package com.daltedex.smartdialer.voip.entry;

import com.daltedex.smartdialer.utils.debug.DebugLog;

public class C2CHistoryInfo {
	public int bonus;
	public int type;
	public long dateTime;
	public boolean isStrongAlert;
	public String eventName;
	public String message;
	
	public C2CHistoryInfo(int bonus, int type, long dateTime, boolean isStrongAlert, String eventName) {
		this(bonus, type, dateTime, isStrongAlert, eventName, "");
	}
	
	public C2CHistoryInfo(int bonus, int type, long dateTime,boolean isStrongAlert, String eventName, String message) {
		DebugLog.logDebug("C2CHistoryInfo" ,"boudce = " + bonus +  "type=" 
				+ "time=" +dateTime + "name=" + eventName + "alert=" +isStrongAlert +" msg="+message);
		this.eventName = eventName;
		this.bonus = bonus;
		this.type = type;
		this.dateTime = dateTime;
		this.isStrongAlert = isStrongAlert;
		this.message = message;
	}
}
