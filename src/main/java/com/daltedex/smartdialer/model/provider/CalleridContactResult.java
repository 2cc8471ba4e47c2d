/*
 * Search result for a caller-id entry rather than a saved contact, usable as ContactInfo (type 4,
 * contact id 0, slot 0) and as a SearchResultItem. getAlt reports "number" or "name" depending on
 * which constructor built the object. Number details either arrive with the object or are fetched
 * from ContactSnapshot on first use. calculateHitInfo recomputes the highlight bytes for a number
 * query.
 */
package com.daltedex.smartdialer.model.provider;

import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.entity.ContactInfo;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.supersearch.LocalCallerIdItem;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;

public class CalleridContactResult implements ContactInfo, SearchResultItem {
	public static final String ALT_INFO_NAME = "name";
	public static final String ALT_INFO_NUMBER = "number";

	private long resultId;
	private String main;
	private String altInfo;
	private byte[] hitInfo;
	private String number;
	private String numberLabel;
	private String normalizedNumber;
	private String formattedNumber;

	private boolean firstItem;

	private boolean loaded = false;

	/**
	 * Number and label are supplied here and the object is marked loaded, so no snapshot lookup
	 * ever happens; the normalized and formatted numbers stay null.
	 */
	public CalleridContactResult(long id, String main, String number, String tag) {
		this.resultId = id;
		this.main = main;
		this.number = number;
		this.numberLabel = tag;
		altInfo = ALT_INFO_NUMBER;
		loaded = true;
	}

	/**
	 * Only the hit bytes are supplied here; the number fields are loaded lazily the first time a
	 * getter needs them.
	 */
	public CalleridContactResult(long id, String main, byte[] info) {
		this.resultId = id;
		this.main = main;
		hitInfo = info;
		altInfo = ALT_INFO_NAME;
	}

	@Override
	public int getType() {
		return 4;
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
		return altInfo;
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
		return hitInfo;
	}

	/**
	 * Fills the number fields from the caller-id snapshot entry for resultId, or sets all four to
	 * empty strings when no entry exists. loaded ends true in both cases, so a missing entry is
	 * never looked up again.
	 */
	private void loadContactInfo() {
		LocalCallerIdItem item = ContactSnapshot.getInstance().getCallerIdItem(resultId);
		if (item != null) {
			numberLabel = "";
			number = item.number;
			PhoneNumber phoneNumber = new PhoneNumber(number);
			normalizedNumber = phoneNumber.getInternational();
			formattedNumber = PhoneNumberFormatUtil.formatPhoneNumber(number, true);
			loaded = true;
		}
		if (!loaded) {
			numberLabel = "";
			number = "";
			normalizedNumber = "";
			formattedNumber = "";
		}
		loaded = true;
	}

	/**
	 * Reads the number field directly without loading it, so objects built by the three-argument
	 * constructor need a loading getter called first. In dScan mode, a query shorter than 3
	 * characters only matches as a prefix. For example, "12" against "5123" gives -1 in dScan mode
	 * but 1 without it, and "123" always uses indexOf.
	 */
	public boolean calculateHitInfo(String query, boolean dScan) {
		String unformatted = PhoneNumberFormatUtil.removeUnsearchableChars(number);

		int contactPos = -1;
		if (dScan && query.length() < 3) {
			if (unformatted.startsWith(query)) {
				contactPos = 0;
			}
		} else {
			contactPos = unformatted.indexOf(query);
		}
		
		// hitInfo is replaced even when nothing matched, with -1 passed as the start position.
		hitInfo = PhoneNumberFormatUtil.extendHighlightSpans(unformatted, number, (byte) contactPos, (byte) query.length());

		return contactPos >= 0;
	}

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

	public String getNormalizedNumber() {
		if (!loaded) {
			loadContactInfo();
		}
		return normalizedNumber;
	}

	public long getContactId() {
		return 0;
	}

	public String getDisplayName() {
		return main;
	}

	public int getPreferSlot() {
		return 0;
	}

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

	public boolean isFirstItem() {
		return firstItem;
	}

	public void setFirstItem(boolean firstItem) {
		this.firstItem = firstItem;
	}

	@Override
	public Object getExtraData() {
		return null;
	}

}
