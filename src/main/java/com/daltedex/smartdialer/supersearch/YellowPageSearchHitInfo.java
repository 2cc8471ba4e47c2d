package com.daltedex.smartdialer.supersearch;

/**
 * Where the keyword matched in a shop: the field ("name" or "short") and the span [begin, end).
 */
public class YellowPageSearchHitInfo {
    public String field;
    public int begin;
    public int end;
}
