package com.daltedex.smartdialer.commercial;

import java.io.Serializable;

/**
 * An ad web package as the ad server hands it: the page (base64, URL-safe), the resources that
 * the page loads, and when the package expires (etime).
 */
public class CommercialWebPackage implements Serializable {
    public String encodedHtml;
    public long etime;
    public Resource[] resoures;

    /** A file of the page: where it is kept, where it comes from, and its version. */
    public static class Resource implements Serializable {
        public String localPath;
        public String targetUrl;
        public int version;
    }
}
