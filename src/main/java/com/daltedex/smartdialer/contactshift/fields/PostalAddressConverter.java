package com.daltedex.smartdialer.contactshift.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.TextUtils;

import com.daltedex.smartdialer.contactshift.ContactsMaps;
import com.daltedex.smartdialer.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A postal address row: its formatted text, its type by name (or its own label) and whether it
 * is the primary one.
 */
public class PostalAddressConverter extends ContactDataMapper {

	public PostalAddressConverter(String mimeType) {
		super(mimeType);
	}

	@Override
	public JSONObject toJson(Cursor cursor) throws JSONException {
		JSONObject postal = new JSONObject();

		String address = cursor.getString(cursor.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS));
		// Rows with no address are skipped, and the caller gets null.
		if (TextUtils.isEmpty(address)) return null;

		String typeStr = StringUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex(StructuredPostal.LABEL)));
		int type = cursor.getInt(cursor.getColumnIndex(StructuredPostal.TYPE));
		if (type != StructuredPostal.TYPE_CUSTOM) {
			typeStr = ContactsMaps.addressTypes.get(Integer.valueOf(type));
		}

		postal.put("primary", cursor.getInt(cursor.getColumnIndex(StructuredPostal.IS_PRIMARY)));
		postal.put("value", address);
		postal.put("type", typeStr);
		postal.put("mimetype", "postal");
		return postal;
	}

	@Override
	public ContentValues toContentValues(JSONObject data) throws JSONException {
		ContentValues values = new ContentValues();
		if (data != null) {
			String address = data.optString("value");
			String typeStr = data.optString("type");

			if (!TextUtils.isEmpty(address)) {
				int type = StructuredPostal.TYPE_CUSTOM;
				// A known type name maps back to its code and drops the label; any other name
				// becomes the label of a custom type.
				for (Integer key : ContactsMaps.addressTypes.keySet()) {
					if (ContactsMaps.addressTypes.get(key).equals(typeStr)) {
						type = key;
						typeStr = "";
						break;
					}
				}

				values.put(StructuredPostal.FORMATTED_ADDRESS, address);
				values.put(StructuredPostal.TYPE, type);
				if (!TextUtils.isEmpty(typeStr)) {
					values.put(StructuredPostal.LABEL, typeStr);
				}
				values.put(StructuredPostal.IS_PRIMARY, data.optInt("primary"));
				values.put(StructuredPostal.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
			}
		}
		return values;
	}
}
