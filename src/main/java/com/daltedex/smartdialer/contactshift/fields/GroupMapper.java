/*
 * Converts group-membership rows to JSON that names the group by title and account, and turns such
 * JSON back into a membership row by resolving the title to a group id. toJson looks up the row's
 * group id in the Groups table. toContentValues finds a group with the JSON title, creates one
 * under a preferred account when none exists, then queries again for its id. Both methods query
 * through AppContext2's content resolver, print and swallow RuntimeExceptions, and close their
 * cursors in finally blocks.
 */
package com.daltedex.smartdialer.contactshift.fields;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.text.TextUtils;

import com.daltedex.smartdialer.editperson.AccountInfo;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMapper extends ContactDataMapper {

	public GroupMapper(String mimeType) {
		super(mimeType);
	}

	@Override
	public JSONObject toJson(Cursor cursor) throws JSONException {
		JSONObject group = null;
		// The membership row stores only the group's row id, so the title and account must be
		// fetched from Groups.
		long id = cursor.getLong(cursor.getColumnIndex(GroupMembership.GROUP_ROW_ID));
		String[] args = new String[]{String.valueOf(id)};
		
		String groupTitle = null;
		String groupAccountName = null;
		String groupAccountType = null;
		
		Cursor groupCursorTmp = null;
		try {
			groupCursorTmp = AppContext2.getContext().getContentResolver()
					.query(Groups.CONTENT_URI, new String[]{Groups.TITLE,Groups.ACCOUNT_NAME,Groups.ACCOUNT_TYPE},
							Groups._ID+"=?", args, null);
			// A missing group, or a query failure caught below, leaves groupTitle null, and the
			// method then returns null.
			if (groupCursorTmp != null && groupCursorTmp.moveToFirst()) {
				groupTitle = StringUtil.nullToEmpty(groupCursorTmp.getString(0));
				groupAccountName = StringUtil.nullToEmpty(groupCursorTmp.getString(1));
				groupAccountType = StringUtil.nullToEmpty(groupCursorTmp.getString(2));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (groupCursorTmp != null) {
				try {
					groupCursorTmp.close();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		
		// check group null
		if(!TextUtils.isEmpty(groupTitle)) {
			group = new JSONObject();
			group.put("group", groupTitle);
			group.put("account_name", groupAccountName);
			group.put("account_type", groupAccountType);
			group.put("mimetype", "group");
		}
		
		return group;
	}

	@Override
	public ContentValues toContentValues(JSONObject data) throws JSONException {
		ContentValues values = new ContentValues();
		String groupAccountName = "";
		String groupAccountType = "";
		
		if (data != null) {
			// The loop never breaks, so when several accounts match, the last match wins. With no
			// match, any new group is created with an empty account name and type.
			List<AccountInfo> filteredAccounts = AppContext2.getInstance().getContactsManager().listAccounts(false);
			for (AccountInfo info : filteredAccounts) {
				// 优先选择名称或类型中包含 "phone" 的帐号
				if(!TextUtils.isEmpty(info.getAccountName()) && info.getAccountName().contains("phone") ||
						!TextUtils.isEmpty(info.getAccountType()) && info.getAccountType().contains("phone")) {
					groupAccountName = info.getAccountName();
					groupAccountType = info.getAccountType();
				}
				
			}
			
			// optString gives an empty title when the key is absent, and the lookup then searches
			// for that empty title.
			String groupTitle = data.optString("group");

			Cursor groupCursor = null;
			boolean result = false;
			String[] args = new String[]{groupTitle};
			try {
				groupCursor = AppContext2.getContext().getContentResolver().query(Groups.CONTENT_URI, 
						new String[]{Groups._ID}, Groups.TITLE+"=?", args, null);
				
				// The lookup filters by title only, so the first group with this title in any
				// account is used.
				result = (groupCursor != null && groupCursor.getCount() > 0 && groupCursor.moveToFirst());

				if(!result) {
					// The first cursor is closed and cleared before the second query so that the
					// finally block closes only the second cursor.
					if (groupCursor != null) {
						groupCursor.close();
						groupCursor = null;
					}
					// 创建组
					AppContext2.getInstance().getContactsManager().addGroup(groupAccountName, groupAccountType, groupTitle);

					// Query again after addGroup to read the new group's id; if the group is still
					// not found, values stays empty.
					groupCursor = AppContext2.getContext().getContentResolver().query(Groups.CONTENT_URI,
							new String[] { Groups._ID }, Groups.TITLE + "=?", args, null);
					result = (groupCursor != null && groupCursor.getCount() > 0 && groupCursor.moveToFirst());
				}

				// Only a resolved id produces a row; otherwise an empty ContentValues is returned,
				// never null.
				if (result) {
					String rowId = String.valueOf(groupCursor.getLong(0));
					values.put(GroupMembership.GROUP_ROW_ID, Long.valueOf(rowId));
					values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				if(groupCursor != null) {
					try {
						groupCursor.close();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return values;
	}
}
