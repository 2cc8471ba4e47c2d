/*
 * Holds one merchant hit in search results, storing only an id, main text, hit bytes and a type
 * given at construction, plus a highlighted-text list set afterwards. The number, package, alt and
 * extra-data accessors return null, and the flag accessors return false. getType reports a fixed
 * 8, whatever type the constructor received.
 */
package com.daltedex.smartdialer.model.provider;

import com.daltedex.smartdialer.supersearch.MerchantSearchEntry;

import java.util.List;

public class MerchantResult implements SearchResultItem {

    public static final int INDEX_TYPE_QWERTY_FULL = 0;
    public static final int INDEX_TYPE_PHONEPAD_FULL = 1;

    private long id;
    private String main;
    private byte[] hitInfo;
    private List<MerchantSearchEntry.HighlightedText> merchantInfo;
    private int type;

    public MerchantResult(long id, String main, byte[] hitInfo, int type){
        this.id = id;
        this.main = main;
        this.hitInfo = hitInfo;
        this.type = type;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getMain() {
        return main;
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
    public byte[] getHitInfo(){
        return hitInfo;
    }

    @Override
    public boolean calculateHitInfo(String key, boolean showTyping) {
        return false;
    }

    @Override
    public String getNumber() {
        return null;
    }

    public String getFormattedNumber() {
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
    public void setFirstItem(boolean hasNext) {
    }

    @Override
    public Object getExtraData() {
        return null;
    }

    @Override
    public int getType() {
        return 8;
    }

    /**
     * Null until setMerchantInfo is called.
     */
    public List<MerchantSearchEntry.HighlightedText> getMerchantInfo() {
        return merchantInfo;
    }

    public void setMerchantInfo(List<MerchantSearchEntry.HighlightedText> merchantInfo) {
        this.merchantInfo = merchantInfo;
    }
}
