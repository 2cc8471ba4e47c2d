/*
 * Converts nickname rows to JSON with keys nickname and mimetype, and back to ContentValues.
 */
package com.daltedex.smartdialer.contactshift.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NicknameMapper extends ContactDataMapper {

	public NicknameMapper(String mimeType) {
		super(mimeType);
	}

	@Override
	public JSONObject toJson(Cursor cursor) throws JSONException {
		JSONObject nickname = new JSONObject();
		String nicknameStr = cursor.getString(cursor.getColumnIndex(Nickname.NAME));
		// An empty nickname makes toJson return null instead of an object.
		if(TextUtils.isEmpty(nicknameStr)) return null;
		
		nickname.put("nickname", nicknameStr);
		nickname.put("mimetype", "nickname");
		return nickname;
	}

	@Override
	public ContentValues toContentValues(JSONObject data) throws JSONException {
		ContentValues values = new ContentValues();
		if (data != null) {
			String nicknameStr = data.optString("nickname");
			// With no nickname, values stays empty rather than null and carries no MIME type
			// either.
			if (!TextUtils.isEmpty(nicknameStr)) {
				values.put(Nickname.NAME, nicknameStr);
				values.put(Nickname.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
			}
		}
		return values;
	}
}
