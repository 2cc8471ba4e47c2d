/*
 * The read interface that search result rows implement on top of TypedItem, giving text, number
 * and hit data, a settable first-item flag and an untyped extra payload.
 */
package com.daltedex.smartdialer.model.provider;

import com.daltedex.smartdialer.model.entity.TypedItem;

public interface SearchResultItem extends TypedItem {
    long getId();
    String getMain();
    String getAlt();
    String getAltTag();
    byte[] getHitInfo();
    boolean calculateHitInfo(String query, boolean locationAwareOrder);
    String getNumber();
    String getNormalizedNumber();
    String getPackageName();
    boolean isFirstItem();
    void setFirstItem(boolean enable);
    Object getExtraData();
}
