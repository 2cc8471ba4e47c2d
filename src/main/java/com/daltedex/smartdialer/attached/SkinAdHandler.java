package com.daltedex.smartdialer.attached;

/**
 * Asks the ad service which skin to offer for an ad slot (SkinAdTask) and offers it: the skin's
 * package is downloaded so that the skin selector can show it.
 */
public class SkinAdHandler {
    final String adSlot;
    final String skinCategory;

    public SkinAdHandler(String adSlot, String skinCategory) {
        this.adSlot = adSlot;
        this.skinCategory = skinCategory;
    }

    public void request() {
        new SkinAdTask(this).execute();
    }

    static void showSkinAd(String category, String skinPackage, String apkName, String url, String displayName) {
        if (SkinManager.getInstance().findSkinPackage(apkName) == null) {
            SkinManager.getInstance().downloadSkin(skinPackage, displayName, true, 0, null);
        }
    }
}
