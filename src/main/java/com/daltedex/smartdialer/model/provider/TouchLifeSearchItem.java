/*
 * Wraps one ElementInfo so it can appear in a search result list through ContactInfo and
 * SearchResultItem. Every contact field returns null, 0 or false, getType returns the fixed value
 * 6, and the element is reached only through getExtraData.
 */
package com.daltedex.smartdialer.model.provider;

import com.daltedex.smartdialer.model.entity.ContactInfo;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;

public class TouchLifeSearchItem implements ContactInfo, SearchResultItem {
	@Override
	public int getType() {
		return 6;
	}

	@Override
	public long getId() {
		return 0;
	}

	@Override
	public String getMain() {
		return null;
	}

	@Override
	public String getAlt() {
		return null;
	}

	@Override
	public String getAltTag() {
		return null;
	}

	@Override
	public byte[] getHitInfo() {
		return null;
	}

	@Override
	public boolean calculateHitInfo(String input, boolean searchByPinyin) {
		return false;
	}

	@Override
	public boolean isFirstItem() {
		return false;
	}

	/**
	 * The flag is not stored, so isFirstItem always reports false.
	 */
	@Override
	public void setFirstItem(boolean isFirstItem) {
	}

	@Override
	public long getContactId() {
		return 0;
	}

	@Override
	public String getDisplayName() {
		return null;
	}

	@Override
	public String getNumber() {
		return null;
	}

	@Override
	public String getNormalizedNumber() {
		return null;
	}

	@Override
	public String getSmartDialNumber() {
		return null;
	}

	@Override
	public int getPreferSlot() {
		return 0;
	}

	@Override
	public String getPackageName() {
		return null;
	}

	@Override
	public Object getExtraData() {
		return element;
	}

    /**
     * Set once by the constructor and returned unchanged by getExtraData; a null argument stays
     * null.
     */
    private ElementInfo element;

	public TouchLifeSearchItem(ElementInfo in) {
		element = in;
	}
}
