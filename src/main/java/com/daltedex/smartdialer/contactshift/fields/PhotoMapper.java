/*
 * Exports only a placeholder for photo rows: toJson records the row's contact id with hasPhoto set
 * to false, and toContentValues returns null for every input, so nothing is written back.
 */
package com.daltedex.smartdialer.contactshift.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoMapper extends ContactDataMapper {

	public PhotoMapper(String mimeType) {
		super(mimeType);
	}

	@Override
	public JSONObject toJson(Cursor cursor) throws JSONException {
		JSONObject photo = new JSONObject();
		long id = cursor.getLong(cursor.getColumnIndex(Data.CONTACT_ID));
		photo.put("id", id);
		photo.put("hasPhoto", false);
		photo.put("mimetype", "photo");
		return photo;
	}

	@Override
	public ContentValues toContentValues(JSONObject data) throws JSONException {
		return null;
	}
}
