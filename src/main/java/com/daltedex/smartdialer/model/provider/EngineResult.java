/*
 * Search engine hit for a saved contact, exposed as ContactInfo with type 0 and as a
 * SearchResultItem whose getAlt shows the formatted number. The constructor supplies only the id,
 * name, hit bytes and hit type. The first number-related getter triggers one lookup that fills the
 * number, label, normalized and formatted forms. The result id also serves as the contact id.
 */
package com.daltedex.smartdialer.model.provider;

import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.entity.ContactInfo;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.supersearch.LocalCallerIdItem;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.debug.NotImplementedException;

public class EngineResult implements ContactInfo, SearchResultItem {
	private long resultId;
	private String main;
	private byte[] alt;
	private int hitType;

	private String number;
	private String numberLabel;
	private String normalizedNumber;
	private String formattedNumber;

	private boolean firstItem;

	private boolean loaded = false;

	public EngineResult(long rid, String main, byte[] alt, int hitType) {
		resultId = rid;
		this.main = main;
		this.alt = alt;
		this.hitType = hitType;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public long getId() {
		return resultId;
	}

	@Override
	public String getMain() {
		return main;
	}

	@Override
	public String getAlt() {
		if (!loaded) {
			loadContactInfo();
		}
		return formattedNumber;
	}

	@Override
	public String getAltTag() {
		if (!loaded) {
			loadContactInfo();
		}
		return numberLabel;
	}

	@Override
	public byte[] getHitInfo() {
		return alt;
	}

	public int getHitType() {
		return hitType;
	}

	/**
	 * Looks the id up first as a contact and takes that contact's last phone, and only tries the
	 * caller-id snapshot when no contact exists. A contact without a last phone does not fall back
	 * to caller id and ends up with empty strings.
	 */
	private void loadContactInfo() {
		ContactItem item = ContactSnapshot.getInstance().getContactById(resultId);
		if (null != item) {
			PhoneItem phone = item.getLastPhone();
			if (phone != null) {
				numberLabel = phone.getPhoneType();
				number = phone.mNumber;
				normalizedNumber = phone.mNormalizedNumber;
				formattedNumber = phone.getFormattedNumber();
				loaded = true;
			}
		} else {
			LocalCallerIdItem local = ContactSnapshot.getInstance().getCallerIdItem(resultId);
			if (local != null) {
				numberLabel = "";
				number = local.number;
				PhoneNumber phoneNumber = new PhoneNumber(number);
				normalizedNumber = phoneNumber.getInternational();
				// For caller-id entries, the formatted number is the number with unsearchable
				// characters removed, whereas CalleridContactResult uses formatPhoneNumber for the
				// same field.
				formattedNumber = PhoneNumberFormatUtil.removeUnsearchableChars(number);
				loaded = true;
			}
		}
		if (!loaded) {
			numberLabel = "";
			number = "";
			normalizedNumber = "";
			formattedNumber = "";
		}
		// Set even after a failed lookup, so the empty strings are kept and the snapshot is not
		// queried again.
		loaded = true;
	}


	public boolean calculateHitInfo(String query, boolean dScan) {
		throw new NotImplementedException();
	}

	@Override
	public String getNumber() {
		if (!loaded) {
			loadContactInfo();
		}
		return number;
	}
	
	public String getFormattedNumber() {
		if (!loaded) {
			loadContactInfo();
		}
		return formattedNumber;
	}

	@Override
	public String getNormalizedNumber() {
		if (!loaded) {
			loadContactInfo();
		}
		return normalizedNumber;
	}

	@Override
	public long getContactId() {
		// Contact id equals the result id, unlike caller-id results, which report 0.
		return getId();
	}

	@Override
	public String getDisplayName() {
		return main;
	}

	@Override
	public int getPreferSlot() {
		return 0;
	}

	@Override
	public String getSmartDialNumber() {
		return getNumber();
	}

	@Override
	public String getPackageName() {
		return null;
	}

	public String getNumberLabel() {
		if (!loaded) {
			loadContactInfo();
		}
		return numberLabel;
	}

	@Override
	public boolean isFirstItem() {
		return this.firstItem;
	}

	@Override
	public void setFirstItem(boolean flag) {
		this.firstItem = flag;
	}

	@Override
	public Object getExtraData() {
		return null;
	}

}
