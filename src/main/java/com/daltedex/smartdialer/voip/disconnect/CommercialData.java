/*
 * Holds one parsed ad response: its size, ad count, the AdData entries and raw response text, plus
 * string constants used as keys and values. Both classes are Serializable with a fixed
 * serialVersionUID, so an AdData can travel as an Intent extra, which is how PrivilegeTaskActivity
 * reads it. All fields are final and set once in the constructors; the arrays are stored as given,
 * not copied.
 */
package com.daltedex.smartdialer.voip.disconnect;

import java.io.Serializable;

public class CommercialData implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * FEATURE_PACKAGE and RESERVED_PACKAGE are the same string "package", so the two cannot be
     * told apart by value.
     */
    public static final String JUMPWEB = "jumpweb";
    public static final String YELLOWPAGE = "yellowpage";
    public static final String FEATURE = "feature";
    public static final String FEATURE_NAME = "name";
    public static final String FEATURE_EXTRA = "extra";
    public static final String FEATURE_DATA = "data";
    public static final String FEATURE_PACKAGE = "package";
    public static final String FEATURE_CLASSNAME = "className";
    public static final String FEATURE_ACTION = "action";
    public static final String FEATURE_ISSERVICE = "isService";

    public static final String FEATURE_CLASSNAME_TODO = "com.daltedex.smartdialer.todos.TodoActivity";
    public static final String FEATURE_CLASSNAME_GESTURE = "com.daltedex.smartdialer.assist.EditGesture";

    public static final String RESERVED_TARGET = "target";
    public static final String RESERVED_PACKAGE = "package";
    public static final String RESERVED_ICON = "icon";
    public static final String RESERVED_APK = "apk";

    public static final String SHARE = "share";
    public static final String DOWNLOAD = "download";

    public static final String SRC_COMMERCIAL = "ct_com";

    public static final String SRC_LOCAL = "ct";

    public final int width;
    public final int height;
    public final int adNumber;
    public final AdData[] ads;
    public final String s;
    public final int tu;
    public final String responseString;
    public final boolean idws;
    public final int wtime;

    /**
     * The parameter list puts tu before s, while the fields list s first; tu arrives as a string
     * and is stored as an int.
     */
    public CommercialData(int width, int height, int adNumber, AdData[] ads, String tu, String s,
                          String responseString, boolean idws, int wtime) {
        super();
        this.width = width;
        this.height = height;
        this.adNumber = adNumber;
        this.ads = ads;
        this.s = s;
        // Any text Integer.parseInt rejects, including null, leaves tu at 0; e.g. "15" gives 15
        // and "15s" gives 0.
        int tuValue = 0;
        try {
            tuValue = Integer.parseInt(tu);
        } catch (NumberFormatException e) {
        }
        this.tu = tuValue;
        this.responseString = responseString;
        this.idws = idws;
        this.wtime = wtime;
    }

    /**
     * One ad entry, built with 26 arguments that map one to one onto its fields; only etime is
     * transformed on the way in.
     */
    public static class AdData implements Serializable {
        private static final long serialVersionUID = 1L;

        public final String adId;
        public final String title;
        public final String desc;
        public final String brand;
        public final String curl;
        public final String surl;
        public final String edurl;
        public final String material;
        public final String source;
        public final String adType;
        public final int width;
        public final int height;
        public final String reserved;
        public final String turl;
        public final String ttype;
        public final String tstep;
        public final String rdesc;
        public final String checkcode;
        public final long dtime;
        public final long etime;
        public final boolean da;
        public final boolean ec;
        public final String clkUrl;
        /**
         * PrivilegeTaskActivity passes edMonitorUrl to ThreadStarter when it first shows a task.
         */
        public final String[] clkMonitorUrl;
        public final String[] edMonitorUrl;
        public final String[] transformMonitorUrl;

        public AdData(String adId, String title, String desc, String brand, String curl, String surl,
                      String edurl, String material, String source, String adType, int width, int height, String reserved,
                      String turl, String ttype, String tstep, String rdesc, String checkcode, long dtime, long etime, boolean da,
                      boolean ec, String clkUrl, String[] clkMonitorUrl, String[] edMonitorUrl, String[] transformMonitorUrl) {
            super();
            this.adId = adId;
            this.title = title;
            this.desc = desc;
            this.brand = brand;
            this.curl = curl;
            this.surl = surl;
            this.edurl = edurl;
            this.material = material;
            this.source = source;
            this.adType = adType;
            this.width = width;
            this.height = height;
            this.reserved = reserved;
            this.turl = turl;
            this.ttype = ttype;
            this.tstep = tstep;
            this.rdesc = rdesc;
            this.checkcode = checkcode;
            this.dtime = dtime;
            // etime arrives as an offset and is stored as absolute wall-clock milliseconds: an
            // offset of 60000 built at time T gives T + 60000. A deserialized copy keeps that
            // absolute value, while dtime is stored exactly as given.
            this.etime = System.currentTimeMillis() + etime;
            this.da = da;
            this.ec = ec;
            this.clkUrl = clkUrl;
            this.clkMonitorUrl = clkMonitorUrl;
            this.edMonitorUrl = edMonitorUrl;
            this.transformMonitorUrl = transformMonitorUrl;
        }
    }
}
