/*
 * Read-only view of a dialable entry: contact id, name, numbers, preferred slot and package, plus
 * the type code from TypedItem.
 */
package com.daltedex.smartdialer.model.entity;

public interface ContactInfo extends TypedItem {
	long getContactId();
	
	String getDisplayName();
	
	String getNumber();
	
	String getNormalizedNumber();
	
	int getPreferSlot();
	
	String getSmartDialNumber();
	
	String getPackageName();
}
