/*
 * A search result whose only payload is the entries list of HighlightedText, handed out through
 * getExtraData; getType returns 8 and the other getters return 0, null or false.
 */
package com.daltedex.smartdialer.model.provider;

import com.daltedex.smartdialer.supersearch.MerchantSearchEntry.HighlightedText;

import java.util.List;

public class MerchantSearchItem implements SearchResultItem {
	
	private List<HighlightedText> entries;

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

	/**
	 * Always reports that no hit info was computed, and setFirstItem below stores nothing, so
	 * isFirstItem stays false.
	 */
	@Override
	public boolean calculateHitInfo(String extraNum, boolean swiped) {
		return false;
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
	public String getPackageName() {
		return null;
	}

	@Override
	public boolean isFirstItem() {
		return false;
	}

	@Override
	public void setFirstItem(boolean enable) {
		
	}

	@Override
	public Object getExtraData() {
		return entries;
	}

	@Override
	public int getType() {
		return 8;
	}

}
