package com.daltedex.smartdialer.attached;

import android.content.Context;

/**
 * The daily skin check: downloads the fitting version of a skin that no longer fits, and puts it
 * in place once it is there.
 */
public class SkinUpdater {
    private final Context context;

    public SkinUpdater(Context context) {
        this.context = context;
    }

    public void update() {
        SkinManager skins = SkinManager.getInstance();
        skins.upgradeIncompatibleSkin();
        skins.downloadIncompatibleSkin();
    }
}
