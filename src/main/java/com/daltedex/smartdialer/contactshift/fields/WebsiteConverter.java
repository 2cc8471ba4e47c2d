package com.daltedex.smartdialer.contactshift.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A website row: its URL and its ContactsContract type code.
 */
public class WebsiteConverter extends ContactDataMapper {

	public WebsiteConverter(String mimeType) {
		super(mimeType);
	}

	@Override
	public JSONObject toJson(Cursor cursor) throws JSONException {
		JSONObject website = new JSONObject();
		String url = cursor.getString(cursor.getColumnIndex(Website.URL));
		// Rows with no URL are skipped, and the caller gets null.
		if (TextUtils.isEmpty(url)) return null;

		website.put("value", url);
		website.put("type", cursor.getInt(cursor.getColumnIndex(Website.TYPE)));
		website.put("mimetype", "website");
		return website;
	}

	@Override
	public ContentValues toContentValues(JSONObject data) throws JSONException {
		ContentValues values = new ContentValues();
		if (data != null) {
			String url = data.optString("value");
			if (!TextUtils.isEmpty(url)) {
				values.put(Website.URL, url);
				values.put(Website.TYPE, data.optInt("type", Website.TYPE_OTHER));
				values.put(Website.MIMETYPE, Website.CONTENT_ITEM_TYPE);
			}
		}
		return values;
	}
}
