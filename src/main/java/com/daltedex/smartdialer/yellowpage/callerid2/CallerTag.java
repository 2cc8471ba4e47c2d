/*
 * Plain mutable holder for one caller_tag row: id, text, count and time.
 */
package com.daltedex.smartdialer.yellowpage.callerid2;

public class CallerTag {
	public int tagId;
	public String tagText;
	public int tagCount;
	public long tagTime;
	
}
