/*
 * Turns each call-log cursor row into a SimpleContactResult by reusing the entity's fields for
 * call data. useCount holds the call duration, clickCount the call type and priority the category
 * column. Slot and SIM name are filled only on dual-SIM phones for rows whose category is not 1, 2
 * or 3; all other rows get slot 0 and an empty name.
 */
package com.daltedex.smartdialer.privacy;

import android.database.Cursor;

import com.daltedex.smartdialer.model.cursor.CachedEntityCursor;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;
import com.daltedex.smartdialer.telephony.DualSimManager;

public class CallLogCursor extends CachedEntityCursor {

	public CallLogCursor(Cursor cursor) {
		super(cursor);
	}

	@Override
	protected SimpleContactResult readEntry() {
		SimpleContactResult contactResult = new SimpleContactResult();

		// 加载
		contactResult.rowId = getIntOrDefault("_id", 0);
		contactResult.rawNumber = getStringOrDefault("number", "");
		contactResult.firstSeenTime = getLongOrDefault("date", 0L);
		contactResult.useCount = getLongOrDefault("duration", 0L);
		// A missing type column yields 1, and any value other than 1, 2, 3 or 55 is also folded to
		// 1; e.g. 4 is stored as 1.
		int callType = getIntOrDefault("type", 1);
		if (callType != 1 && callType != 2 && callType != 3
				&& callType != 55) {
			callType = 1;
		}
		contactResult.clickCount = callType;

		contactResult.priority = getIntOrDefault("voip_category", 0);

            if (DualSimManager.getInstance().isDualSimPhone() // 双卡手机上才保存卡槽信息
				&& contactResult.priority != 1
                && contactResult.priority != 3
                && contactResult.priority != 2) {

			String preferSlot = getStringOrDefault("dual_sim_card", "");
			// The raw column text is mapped to a slot number first, and that slot then picks the
			// SIM name kept in searchKey.
			contactResult.preferSlot = DualSimManager.getInstance().getLogSlot(preferSlot);
			contactResult.searchKey = DualSimManager.getInstance().getSimName(contactResult.preferSlot);
		} else {
			contactResult.preferSlot = 0;
			contactResult.searchKey = "";
		}

		return contactResult;
	}

}
