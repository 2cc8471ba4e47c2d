/*
 * Converts a structured-name row to JSON and back. The family name travels as firstName and the
 * given name as lastName, together with the display, middle, prefix, suffix and three phonetic
 * parts. toContentValues reads the same keys to restore the same columns, so the keys written
 * here, fistNamePhonetic included, must stay identical on both sides or those fields are lost.
 */
package com.daltedex.smartdialer.contactshift.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NameMapper extends ContactDataMapper {

	public NameMapper(String mimeType) {
		super(mimeType);
	}

	@Override
	public JSONObject toJson(Cursor cursor) throws JSONException {
		JSONObject name = new JSONObject();
		
		// "lastName" is read from the given-name column, "firstName" from the family-name column
		Locale locale = AppContext2.getContext().getResources().getConfiguration().locale; 
		// Both branches store the same two columns under the same keys and differ only in
		// insertion order. Locale.equals compares language and country, so only exactly zh_CN or
		// plain zh takes the second branch.
		if(!locale.equals(Locale.CHINA) && !locale.equals(Locale.CHINESE)) {
			name.put("lastName", cursor.getString(cursor.getColumnIndex(StructuredName.GIVEN_NAME)));
			name.put("firstName", cursor.getString(cursor.getColumnIndex(StructuredName.FAMILY_NAME)));			
		} else {
			name.put("firstName", cursor.getString(cursor.getColumnIndex(StructuredName.FAMILY_NAME)));
			name.put("lastName", cursor.getString(cursor.getColumnIndex(StructuredName.GIVEN_NAME)));
		}
		
		// Cursor values may be null. Unlike the other mappers, toJson here never returns null and
		// emits a name object even when every part is empty.
		name.put("displayName", cursor.getString(cursor.getColumnIndex(StructuredName.DISPLAY_NAME)));
		name.put("middle_name", cursor.getString(cursor.getColumnIndex(StructuredName.MIDDLE_NAME)));

		name.put("prefix", cursor.getString(cursor.getColumnIndex(StructuredName.PREFIX)));
		name.put("suffix", cursor.getString(cursor.getColumnIndex(StructuredName.SUFFIX)));

		// 添加Phonetic
		name.put("fistNamePhonetic", cursor.getString(cursor.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME)));
		name.put("lastNamePhonetic", cursor.getString(cursor.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME)));
		name.put("middleNamePhonetic", cursor.getString(cursor.getColumnIndex(StructuredName.PHONETIC_MIDDLE_NAME)));

		name.put("mimetype", "display_name");
		return name;
	}

	@Override
	public ContentValues toContentValues(JSONObject data) throws JSONException {
		ContentValues values;
		// Unlike the other mappers, null data returns null instead of an empty ContentValues.
		if (data == null) {
			values = null;
		} else {
			values = new ContentValues();

            // Each part is written only when it is non-empty, so an absent or empty key leaves
            // that column unset.
            String displayName = data.optString("displayName");
            if (!TextUtils.isEmpty(displayName)) {
                values.put(StructuredName.DISPLAY_NAME, displayName);
            }
			String firstName = data.optString("firstName");
			if (!TextUtils.isEmpty(firstName)) {
				values.put(StructuredName.FAMILY_NAME, firstName);
			}

			String lastName = data.optString("lastName");
			if (!TextUtils.isEmpty(lastName)) {
				values.put(StructuredName.GIVEN_NAME, lastName);
			}

			String middleName = data.optString("middle_name");
			if (!TextUtils.isEmpty(middleName)) {
				values.put(StructuredName.MIDDLE_NAME, middleName);
			}
			
			String prefix = data.optString("prefix");
			if (!TextUtils.isEmpty(prefix)) {
				values.put(StructuredName.PREFIX, prefix);
			}

			String suffix = data.optString("suffix");
			if (!TextUtils.isEmpty(suffix)) {
				values.put(StructuredName.SUFFIX, suffix);
			}
			
			// 添加Phonetic
			String fistNamePhonetic = data.optString("fistNamePhonetic");
			if(!TextUtils.isEmpty(fistNamePhonetic)) {
				values.put(StructuredName.PHONETIC_FAMILY_NAME, fistNamePhonetic);
			}
			
			String lastNamePhonetic = data.optString("lastNamePhonetic");
			if(!TextUtils.isEmpty(lastNamePhonetic)) {
				values.put(StructuredName.PHONETIC_GIVEN_NAME, lastNamePhonetic);
			}

			String middleNamePhonetic = data.optString("middleNamePhonetic");
			if(!TextUtils.isEmpty(middleNamePhonetic)) {
				values.put(StructuredName.PHONETIC_MIDDLE_NAME, middleNamePhonetic);
			}

			// The MIME type is always set, so an object with no usable parts still yields values
			// that hold only MIMETYPE.
			values.put(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		}
		return values;
	}
}
