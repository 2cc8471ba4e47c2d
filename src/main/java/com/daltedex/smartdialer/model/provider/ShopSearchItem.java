/*
 * Adapts one yellow-page shop search result to ContactInfo and SearchResultItem so it can sit in
 * the same result list as contacts. It carries no contact data: name, number, ids and hit
 * information all return null, 0 or false. The shop itself is handed out only through
 * getExtraData, and the one derived value is the distance label from getAlt.
 */
package com.daltedex.smartdialer.model.provider;

import com.daltedex.smartdialer.model.entity.ContactInfo;
import com.daltedex.smartdialer.supersearch.YellowPageSearchShopInfo;

import java.util.Locale;

/**
 * 页面显示条目(实际为店铺结果条目)
 */
public class ShopSearchItem implements ContactInfo, SearchResultItem {
	
	private YellowPageSearchShopInfo shopInfo;
	
	public ShopSearchItem(YellowPageSearchShopInfo info) {
		this.shopInfo = info;
	}

	@Override
	public int getType() {
		return 5;
	}

	@Override
	public long getId() {
		return 0;
	}

	@Override
	public String getMain() {
		return null;
	}

	/**
	 * A distance above 1000 becomes kilometres with one decimal, so 1500 gives "1.5km". Values
	 * from 1 to 1000 stay in metres, so 1000 gives "1000m", and zero or a negative value gives
	 * null. Locale.US keeps the decimal separator a dot.
	 */
	@Override
	public String getAlt() {
        String alt = null;
        if (shopInfo.distance > 0) {
            if(shopInfo.distance > 1000) {
                double distance = (double)shopInfo.distance / 1000.0;
                alt = String.format(Locale.US, "%.1fkm", distance);
            } else {
                alt = String.format(Locale.US, "%dm" , shopInfo.distance);
            }
        }
        return alt;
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
	 * Ignores its argument, so isFirstItem stays false.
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
		return this.shopInfo;
	}
}
