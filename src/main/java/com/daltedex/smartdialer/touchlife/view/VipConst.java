package com.daltedex.smartdialer.touchlife.view;

/**
 * Extras of the VIP centre: which of its pages opens first.
 */
public class VipConst {
    public static final String INIT_PAGE = "vip_center_init_page";

    /** The VIP centre's pages. */
    public static class VipCenterConst {
        public static final int WEB_PAGE_INDEX = 0;
        public static final int WEB_PAGE_COIN = 1;
        public static final int WEB_PAGE_MINUTES = 2;
        public static final int WEB_PAGE_TRFFIC = 3;
        public static final int WEB_PAGE_CARD = 4;
    }
}
