/*
 * Converts phone rows to JSON with keys value, isIrimary, type and mimetype number, and back to
 * ContentValues. Types are named through ContactsMaps.phoneTypes, and custom numbers keep their
 * LABEL text.
 */
package com.daltedex.smartdialer.contactshift.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.daltedex.smartdialer.contactshift.ContactsMaps;
import com.daltedex.smartdialer.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneMapper extends ContactDataMapper {

	public PhoneMapper(String mimeType) {
		super(mimeType);
	}

	@Override
	public JSONObject toJson(Cursor cursor) throws JSONException {
		JSONObject phone = new JSONObject();

		String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
		// A row without a number yields null.
		if(TextUtils.isEmpty(number)) return null;
		
		String customType = StringUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex(Phone.LABEL)));
		int type = cursor.getInt(cursor.getColumnIndex(Phone.TYPE));
		String typeStr = customType;
		// Type 0 is Phone.TYPE_CUSTOM, so its LABEL becomes the type string; other codes use their
		// map name.
		if(type != 0) {
			typeStr = ContactsMaps.phoneTypes.get(Integer.valueOf(type));
		}
		
		phone.put("value", number);
		// The primary flag is stored under isIrimary, the same key toContentValues reads; renaming
		// only one side would drop the flag.
		phone.put("isIrimary", cursor.getInt(cursor.getColumnIndex(Phone.IS_PRIMARY)));
		phone.put("type", typeStr);
		phone.put("mimetype", "number");
		return phone;
	}

	@Override
	public ContentValues toContentValues(JSONObject data) throws JSONException {
		ContentValues values = new ContentValues();
		if (data != null) {
			String value = data.optString("value");
			String typeStr = data.optString("type");
			// optInt gives 0 when the key is absent or not a number.
			int isPrimary = data.optInt("isIrimary");

			if (!TextUtils.isEmpty(value)) {
				int type = Phone.TYPE_CUSTOM;

				// A type string equal to a map value becomes that key with no LABEL. Otherwise the
				// number is stored as TYPE_CUSTOM with typeStr as its LABEL, so 'Boat' gives
				// TYPE_CUSTOM with LABEL 'Boat', and an unmatched empty type gives TYPE_CUSTOM
				// with no LABEL.
				if (ContactsMaps.phoneTypes.containsValue(typeStr)) {
					for (Integer key : ContactsMaps.phoneTypes.keySet()) {
						if (!ContactsMaps.phoneTypes.get(key).equals(typeStr)) {
							continue;
						}
						type = key;
						typeStr = "";
						break;
					}
				}

				values.put(Phone.NUMBER, value);
				values.put(Phone.TYPE, Integer.valueOf(type));
				values.put(Phone.IS_PRIMARY, isPrimary);

				if(!TextUtils.isEmpty(typeStr)) {
					values.put(Phone.LABEL, typeStr);
				}

				values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			}
		}

		return values;
	}

}
