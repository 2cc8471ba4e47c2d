package com.daltedex.smartdialer.supersearch;

/**
 * A service found by the yellow-page search: its title and the link of its page.
 */
public class YellowPageSearchServiceInfo {
    public String title;
    public String link;
}
