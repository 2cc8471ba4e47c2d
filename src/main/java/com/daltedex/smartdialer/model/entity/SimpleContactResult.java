/*
 * Mutable record of one contact or number hit whose public fields are filled directly by callers,
 * exposed through ContactInfo with type 2. A contactId of 0 marks an entry with no contact. For
 * such an entry the raw number serves as the display name and the normalized call-log form serves
 * as the smart-dial number.
 */
package com.daltedex.smartdialer.model.entity;

import com.daltedex.smartdialer.model.PhoneNumber;

public class SimpleContactResult implements ContactInfo {

	public long contactId;
	public String contactName;
	public long useCount;
	public int priority;
	public long lastUsedTime;
	public long firstSeenTime;
	public String rawNumber;
	public String normalizedNumber;
	public int matchFlags;
	public int rowId;
	public int preferSlot;
	public String searchKey;
	public int clickCount;
	public int hitType;
	public String label;
	public int rank;
	public int sortOrder;
	
	public SimpleContactResult() {
	}

	@Override
	public long getContactId() {
		return contactId;
	}

	@Override
	public String getDisplayName() {
		if (contactId == 0) {
			return rawNumber;
		} else {
			return contactName;
		}
	}

	@Override
	public String getNumber() {
		// Returns an empty string instead of null, so getSmartDialNumber and other callers can
		// pass the value on without null checks.
		return rawNumber == null ? "" : rawNumber;
	}

	@Override
	public String getNormalizedNumber() {
		return normalizedNumber == null ? "" : normalizedNumber;
	}

	@Override
	public int getPreferSlot() {
		return preferSlot;
	}

	@Override
	public String getSmartDialNumber() {
		String normalized = PhoneNumber.normalizeCallLogNumber(getNumber(), getNormalizedNumber());
		return contactId == 0 ? normalized : getNumber();
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public String getPackageName() {
		return null;
	}

}
