/*
 * Holds the parsed form of one fetched ad package: its type, name, HTML, the resources it needs,
 * the relative path where its HTML is stored, and its placements. Every field is final except
 * timestamp, which starts at 0 and can be set later through setTimestamp.
 */
package com.daltedex.smartdialer.commercial;

import java.util.HashMap;

public class CommercialWebMetaData {

    public final int adType;

    public final CommercialWebPackage.Resource[] resources;

    public final String name;

    public final String html;

    public final String path;

    public final long expireTime;

    public final HashMap<Integer, String> placements;

    public long timestamp = 0;

    public void setTimestamp(long ts) {
        this.timestamp = ts;
    }

    public CommercialWebMetaData(int adType, String name, String html, CommercialWebPackage.Resource[] resources,
    		String path, long expireTime, HashMap<Integer, String> placements) {
        super();
        this.adType = adType;
        this.html = html;
        this.resources = resources;
        this.path = path;
        this.expireTime = expireTime;
        this.placements = placements;
        this.name = name;
    }

    /**
     * A null placement map counts as no placements, so this returns false rather than throwing.
     */
    public boolean hasPlacement(int placement) {
    	return placements != null && placements.containsKey(placement);
    }

}
