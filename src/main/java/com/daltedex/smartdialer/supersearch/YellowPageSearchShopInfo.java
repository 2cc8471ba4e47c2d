package com.daltedex.smartdialer.supersearch;

/**
 * A shop found by the yellow-page search: its names, contact, distance in metres (0 when not
 * known), whether it offers a coupon, and where the keyword matched.
 */
public class YellowPageSearchShopInfo {
    public String id;
    public String name;
    public String shorts;
    public String address;
    public String phone;
    public String url;
    public int distance;
    public boolean hasCoupon;
    public YellowPageSearchHitInfo[] hitInfo;
}
