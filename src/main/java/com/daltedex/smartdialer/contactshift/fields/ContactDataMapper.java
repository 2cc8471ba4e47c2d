/*
 * Base for two-way converters of one kind of contact data: toJson reads the current Cursor row
 * into JSON, toContentValues turns that JSON back into row values, and getMimeType returns the
 * type given at construction.
 */
package com.daltedex.smartdialer.contactshift.fields;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContactDataMapper {
	private String mimeType;

	public ContactDataMapper(String mimeType) {
		this.mimeType = mimeType;
	}
	
	public String getMimeType() {
		return this.mimeType;
	}
	
	public abstract JSONObject toJson(Cursor cursor) throws JSONException;
	
	public abstract ContentValues toContentValues(JSONObject data) throws JSONException;


}
