/*
 * Converts note rows to JSON with keys note and mimetype, and back to ContentValues.
 */
package com.daltedex.smartdialer.contactshift.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteMapper extends ContactDataMapper {

	public NoteMapper(String mimeType) {
		super(mimeType);
	}

	@Override
	public JSONObject toJson(Cursor cursor) throws JSONException {
		JSONObject note = new JSONObject();
		String noteStr = cursor.getString(cursor.getColumnIndex(Note.NOTE));
		// An empty note is not exported; null is returned.
		if(TextUtils.isEmpty(noteStr)) return null;
		
		note.put("note", noteStr);
		note.put("mimetype", "note");
		return note;
	}

	@Override
	public ContentValues toContentValues(JSONObject data) throws JSONException {
		ContentValues values = new ContentValues();
		if (data != null) {
			String noteStr = data.optString("note");
			// Only a non-empty note fills values; otherwise an empty ContentValues is returned.
			if (!TextUtils.isEmpty(noteStr)) {
				values.put(Note.NOTE, noteStr);
				values.put(Note.MIMETYPE, Note.CONTENT_ITEM_TYPE);
			}
		}
		return values;
	}
}
