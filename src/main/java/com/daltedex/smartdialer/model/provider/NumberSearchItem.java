/*
 * Represents a bare phone number in search results. It has type 2 and no contact behind it, so
 * both ids are 0 and the number serves as both main text and display name. The alternate text is
 * the location that PhoneNumber derives from the normalized number. calculateHitInfo matches the
 * query against the number with unsearchable characters stripped, cached on first use.
 * getSmartDialNumber dials the call-log-normalized form.
 */
package com.daltedex.smartdialer.model.provider;

import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.entity.ContactInfo;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;

public class NumberSearchItem implements ContactInfo, SearchResultItem {
	/**
	 * Never reassigned in this class, so getSmartDialNumber always takes the
	 * normalizeCallLogNumber branch.
	 */
	private long id = 0;
	private String number;
	private String normalizedNumber;
	private String pinyin;
	private byte[] hitInfo;
	private boolean firstItem;

	public NumberSearchItem(String number, String normalizedNumber) {
		this.number = number;
		this.normalizedNumber = normalizedNumber;
		hitInfo = new byte[] { (byte) -1, (byte) 0};
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getMain() {
		return number;
	}

	@Override
	public String getAlt() {
		// A new PhoneNumber is built from the normalized number on every call; nothing is cached
		// here.
		PhoneNumber phoneNumber = new PhoneNumber(normalizedNumber, true);
		return phoneNumber.getLocationAttr();
	}

	@Override
	public String getAltTag() {
		return "";
	}

	@Override
	public byte[] getHitInfo() {
		return hitInfo;
	}

	@Override
	public boolean calculateHitInfo(String query, boolean strict) {
		boolean hitted = false;
		// An empty stripped number cannot match, so false is returned and the previous hitInfo is
		// kept.
		if (pinyin == null || pinyin.length() == 0) {
			getPinyin();
			if(pinyin == null || pinyin.length() == 0){
				return hitted;
			}
		}
		int pos = -1;
		// Strict queries shorter than two characters match only as a prefix. For a stripped number
		// 0755123, strict query 0 gives pos 0, while query 51 gives pos 3.
		if (strict && query.length() < 2) {
			if (pinyin.startsWith(query)) {
				pos = 0;
			}
		} else {
			pos = pinyin.indexOf(query);
		}
		hitInfo = PhoneNumberFormatUtil.extendHighlightSpans(pinyin, number, (byte)pos, (byte)query.length());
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
		if(pinyin == null){
			pinyin = PhoneNumberFormatUtil.removeUnsearchableChars(number);
		}
		return pinyin;
	}

	@Override
	public String getNormalizedNumber() {
		return normalizedNumber;
	}

	@Override
	public long getContactId() {
		return 0;
	}

	@Override
	public String getDisplayName() {
		return number;
	}

	@Override
	public int getPreferSlot() {
		return 0;
	}

	@Override
	public Object getExtraData() {
		return null;
	}

	@Override
	public String getSmartDialNumber() {
		String tmpNormalizedNumber = PhoneNumber.normalizeCallLogNumber(getNumber(), getNormalizedNumber());
		return id == 0 ? tmpNormalizedNumber : getNumber();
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
