/*
 * Converts instant-messaging rows to JSON with keys value, protocol and mimetype, and back to
 * ContentValues. Protocols are named through ContactsMaps.imProtocols, and custom ones use the
 * CUSTOM_PROTOCOL text.
 */
package com.daltedex.smartdialer.contactshift.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.text.TextUtils;

import com.daltedex.smartdialer.contactshift.ContactsMaps;
import com.daltedex.smartdialer.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ImMapper extends ContactDataMapper {

	public ImMapper(String mimeType) {
		super(mimeType);
	}

	@Override
	public JSONObject toJson(Cursor cursor) throws JSONException {
		JSONObject im = new JSONObject();
		String address = cursor.getString(cursor.getColumnIndex(Im.DATA));
		// A row with no address is dropped as null.
		if(TextUtils.isEmpty(address)) return null;
		
		int serviceType = cursor.getInt(cursor.getColumnIndex(Im.PROTOCOL));
		String customEx = StringUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex(Im.CUSTOM_PROTOCOL)));
		String servcieTypeStr = customEx;
		// The custom marker here is -1 (Im.PROTOCOL_CUSTOM), not 0 as for the type fields, so
		// protocol 0 is looked up in the map like any other code.
		if(serviceType != -1) {
			servcieTypeStr = ContactsMaps.imProtocols.get(Integer.valueOf(serviceType));
		}
		
		im.put("value", address);
		im.put("protocol", servcieTypeStr);
		im.put("mimetype", "im");
		
		return im;
	}

	@Override
	public ContentValues toContentValues(JSONObject data) throws JSONException {
		ContentValues values = new ContentValues();
		
		if (data != null) {
			String address = data.optString("value");
			String serviceName = data.optString("protocol");
			
			if (!TextUtils.isEmpty(address)) {
				int serviceType = Im.PROTOCOL_CUSTOM;

				// A protocol name found in the map becomes its key and is cleared, so
				// CUSTOM_PROTOCOL is not written. An unknown name such as 'Matrix' is stored as
				// PROTOCOL_CUSTOM with that text.
				if (ContactsMaps.imProtocols.containsValue(serviceName)) {
					for (Integer key : ContactsMaps.imProtocols.keySet()) {
						if (!ContactsMaps.imProtocols.get(key).equals(serviceName)) continue;
						serviceType = key;
						serviceName = "";
						break;
					}
				}
				
				values.put(Im.DATA, address);
				values.put(Im.PROTOCOL, serviceType);

				if(!TextUtils.isEmpty(serviceName)) {
					values.put(Im.CUSTOM_PROTOCOL, serviceName);
				}
				
				values.put(Im.MIMETYPE, Im.CONTENT_ITEM_TYPE);
			}
		}
		// Null data or a missing address returns empty values.
		return values;
	}
}
