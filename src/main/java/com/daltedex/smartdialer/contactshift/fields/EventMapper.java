/*
 * Converts event rows, a start date plus a type, to JSON with keys value, type and mimetype, and
 * back to ContentValues. Numeric types map to names through ContactsMaps.eventTypes, and custom
 * types fall back to the free-text LABEL.
 */
package com.daltedex.smartdialer.contactshift.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.text.TextUtils;

import com.daltedex.smartdialer.contactshift.ContactsMaps;
import com.daltedex.smartdialer.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EventMapper extends ContactDataMapper {

	public EventMapper(String mimeType) {
		super(mimeType);
	}

	@Override
	public JSONObject toJson(Cursor cursor) throws JSONException {
		JSONObject event = new JSONObject();
		String value = cursor.getString(cursor.getColumnIndex(Event.START_DATE));
		// An event without a start date yields null rather than a JSON object.
		if(TextUtils.isEmpty(value)) return null;
		
		int type = cursor.getInt(cursor.getColumnIndex(Event.TYPE));
		String customType = StringUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex(Event.LABEL)));
		String typeStr = customType;
		// Type 0 is Event.TYPE_CUSTOM, whose text lives in LABEL; other codes are swapped for
		// their map name.
		if(type != 0) {
			typeStr = ContactsMaps.eventTypes.get(Integer.valueOf(type));
		}
		
		event.put("value", value);
		event.put("type", typeStr);
		event.put("mimetype", "event");
		return event;
	}

	@Override
	public ContentValues toContentValues(JSONObject data) throws JSONException {
		ContentValues values = new ContentValues();
		if (data != null) {
			String value = data.optString("value");
			String typeStr = data.optString("type");
			
			if (!TextUtils.isEmpty(value)) {
				int type = Event.TYPE_CUSTOM;

				// A name found among the map values becomes its key and clears typeStr, so LABEL
				// is left unset. Otherwise TYPE_CUSTOM is stored with the name as LABEL, and an
				// empty name stores no label at all.
				if (ContactsMaps.eventTypes.containsValue(typeStr)) {
					for (Integer key : ContactsMaps.eventTypes.keySet()) {
						if (!ContactsMaps.eventTypes.get(key).equals(typeStr)) continue;
						type = key;
						typeStr = "";
						break;
					}
				}

				values.put(Event.START_DATE, value);
				values.put(Event.TYPE, type);

				if (!TextUtils.isEmpty(typeStr)) {
					values.put(Event.LABEL, typeStr);
				}
				
				values.put(Event.MIMETYPE, Event.CONTENT_ITEM_TYPE);
			}
		}
		// Null data or an empty date leaves these values empty.
		return values;
	}
}
