/*
 * Converts email rows to JSON with keys value, type, primary and mimetype, and converts such JSON
 * back to ContentValues. The type travels as its name from ContactsMaps.emailTypes, or as the
 * custom label when the row has no standard type.
 */
package com.daltedex.smartdialer.contactshift.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.TextUtils;

import com.daltedex.smartdialer.contactshift.ContactsMaps;
import com.daltedex.smartdialer.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailMapper extends ContactDataMapper {

	public EmailMapper(String mimeType) {
		super(mimeType);
	}

	@Override
	public JSONObject toJson(Cursor cursor) throws JSONException {
		JSONObject email = new JSONObject();
		
		String address = cursor.getString(cursor.getColumnIndex(Email.DATA1));
		// A row without an address returns null instead of a JSON object.
		if(TextUtils.isEmpty(address)) return null;
		
		String customType = StringUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex(Email.DATA3)));
		int type = cursor.getInt(cursor.getColumnIndex(Email.DATA2));
		String typeStr = customType;
		// Type 0 is Email.TYPE_CUSTOM, so the DATA3 label is kept. Any other code is replaced by
		// its map name, and a code missing from the map gives null.
		if(type != 0) {
			typeStr = ContactsMaps.emailTypes.get(Integer.valueOf(type));
		}
		
		int isPrimary = cursor.getInt(cursor.getColumnIndex(Email.IS_PRIMARY));
		
		email.put("primary", isPrimary);
		email.put("value", address);
		email.put("type", typeStr);
		email.put("mimetype", "email");
		return email;
	}

	@Override
	public ContentValues toContentValues(JSONObject data) throws JSONException {
		ContentValues values = new ContentValues();
		if (data != null) {
			String address = data.optString("value");
			String typeStr = data.optString("type");
			// optInt gives 0 when the primary key is absent or not a number.
			int isPrimary = data.optInt("primary");

			if (!TextUtils.isEmpty(address)) {
				int type = Email.TYPE_CUSTOM;

				// Reverse lookup: a type equal to a map value becomes that key, and the label is
				// cleared so no DATA3 is written. An unmatched name such as 'Gym' stays
				// TYPE_CUSTOM with DATA3 'Gym'.
				if (ContactsMaps.emailTypes.containsValue(typeStr)) {
					for (Integer key : ContactsMaps.emailTypes.keySet()) {
						if (!ContactsMaps.emailTypes.get(key).equals(typeStr)) {
							continue;
						}
						type = key;
						typeStr = "";
						break;
					}
				}

				values.put(Email.DATA1, address);
				values.put(Email.DATA2, type);

				if (!TextUtils.isEmpty(typeStr)) {
					values.put(Email.DATA3, typeStr);
				}
				values.put(Email.IS_PRIMARY, isPrimary);
				values.put(Email.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			}
		}
		// Null data or an empty address returns an empty ContentValues, not null.
		return values;
	}
}
