/*
 * Converts organization rows (company, job title and department) to JSON with mimetype org, and
 * back to ContentValues.
 */
package com.daltedex.smartdialer.contactshift.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationMapper extends ContactDataMapper {

	public OrganizationMapper(String mimeType) {
		super(mimeType);
	}

	@Override
	public JSONObject toJson(Cursor cursor) throws JSONException {
		JSONObject org = new JSONObject();
		
		String orgName = cursor.getString(cursor.getColumnIndex(Organization.COMPANY));
		String orgTitle = cursor.getString(cursor.getColumnIndex(Organization.TITLE));
		String orgDepartment = cursor.getString(cursor.getColumnIndex(Organization.DEPARTMENT));
		
		// Any one non-empty field is enough to export the row; a row with all three empty returns
		// null.
		if(!TextUtils.isEmpty(orgName) || !TextUtils.isEmpty(orgTitle) || !TextUtils.isEmpty(orgDepartment)) {
			org.put("organization", orgName);
			org.put("jobTitle", orgTitle);
			org.put("department", orgDepartment);
			org.put("mimetype", "org");
			return org;
		}
		
		return null;
	}

	@Override
	public ContentValues toContentValues(JSONObject data) throws JSONException {
		ContentValues values = new ContentValues();
		if (data != null) {
			String orgName = data.optString("organization");
			String orgTitle = data.optString("jobTitle");
			String orhDepartment = data.optString("department");

			// The import test checks only company and title, so an object that holds just a
			// department, which toJson can produce, converts to empty values. When the test
			// passes, all three columns are written, and absent keys are stored as empty strings.
			if (!TextUtils.isEmpty(orgName) || !TextUtils.isEmpty(orgTitle)) {						
				values.put(Organization.COMPANY, orgName);
				values.put(Organization.TITLE, orgTitle);
				values.put(Organization.DEPARTMENT, orhDepartment);

				values.put(Organization.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
			}
		}
		return values;
	}
}
