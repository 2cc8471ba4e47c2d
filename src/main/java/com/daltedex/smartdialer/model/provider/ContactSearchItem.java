/*
 * Represents one contact match in search results, acting both as ContactInfo for dialing and as a
 * SearchResultItem of type 1 for display. The display name is the main text. The number with
 * unsearchable characters stripped serves as the alternate text and is computed once and cached.
 * calculateHitInfo matches a query against that stripped number and stores highlight spans for the
 * original number. The normalized international form is also computed lazily when the constructor
 * was not given one.
 */
package com.daltedex.smartdialer.model.provider;

import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.entity.ContactInfo;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;

public class ContactSearchItem implements ContactInfo, SearchResultItem {
	private long id;
	private String displayName;
	private String number;
	private String normalizedNumber;
	private String pinyin;
	private String altTag;
	private byte[] hitInfo;
	private Object extraData;
	private boolean firstItem;
	
	public ContactSearchItem(long indexId, String name, String number, String altTag) {
		this(indexId, name, number, null, altTag);
	}

	public ContactSearchItem(long indexId, String name, String number, String normalizedNumber, String altTag) {
		this.id = indexId;
		displayName = name;
		this.number = number;
		this.normalizedNumber = normalizedNumber;
		this.altTag = altTag;
		hitInfo = new byte[] { (byte) -1, (byte) 0};
	}

	/**
	 * Leaves altTag and normalizedNumber null and stores tyPinyin only as extra data; getAlt still
	 * derives its text from the number.
	 */
	public ContactSearchItem(long indexId, String name, String phoneNumber, String tyPinyin, byte[] hits) {
		id = indexId;
		displayName = name;
		number = phoneNumber;
		extraData = tyPinyin;
		hitInfo = hits;
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getMain() {
		return displayName;
	}

	@Override
	public String getAlt() {
		return getPinyin();
	}

	@Override
	public String getAltTag() {
		return altTag;
	}

	@Override
	public byte[] getHitInfo() {
		return hitInfo;
	}

	@Override
	public boolean calculateHitInfo(String query, boolean strict) {
		boolean hitted = false;
		String numberClean = PhoneNumberFormatUtil.removeUnsearchableChars(number);
		int pos = -1;
		// In strict mode, a query shorter than two characters hits only at the start; otherwise it
		// may match anywhere. For a stripped number 1380013, query 80 gives pos 2, strict query 3
		// gives -1, and strict query 1 gives 0.
		if (strict && query.length() < 2) {
			if (numberClean.startsWith(query)) {
				pos = 0;
			}
		} else {
			pos = numberClean.indexOf(query);
		}
		// pos and the query length are narrowed to byte, so values above 127 wrap. hitInfo is
		// replaced even on a miss, with pos -1.
		hitInfo = PhoneNumberFormatUtil.extendHighlightSpans(numberClean, number, (byte)pos, (byte)query.length());
		if (pos >= 0) {
			hitted = true;
		}
		return hitted;
	}

	@Override
	public String getNumber() {
		return number;
	}

	public String getPinyin() {
        if (pinyin == null) {
            pinyin = PhoneNumberFormatUtil.removeUnsearchableChars(number);
        }
        return pinyin;
    }

	@Override
	public String getNormalizedNumber() {
		if (normalizedNumber == null) {
			PhoneNumber phoneNumber = new PhoneNumber(number, false);
			// Computed once from the raw number and cached, including when the constructor was
			// given null.
			normalizedNumber = phoneNumber.getInternational();
		}
		return normalizedNumber;
	}

	@Override
	public long getContactId() {
		return getId();
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public int getPreferSlot() {
		return 0;
	}

	@Override
	public Object getExtraData() {
		return extraData;
	}

	@Override
	public String getSmartDialNumber() {
		return getNumber();
	}

	@Override
	public String getPackageName() {
		return null;
	}

	@Override
	public boolean isFirstItem() {
		return firstItem;
	}

	@Override
	public void setFirstItem(boolean firstItem) {
		this.firstItem = firstItem;
	}
}
