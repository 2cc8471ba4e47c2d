package com.daltedex.smartdialer.attached;

import android.content.Context;

/**
 * Gets the attached packages ready in the background: the plugin manager, the list of installed
 * skins, and the replacement of a skin that no longer fits once it has been downloaded.
 */
public class AttachedResourceLoader {
    private final Context context;

    public AttachedResourceLoader(Context context) {
        this.context = context;
    }

    public void prepare() {
        if (!PluginManager.isInitialized()) {
            PluginManager.init(context);
        }
    }

    public void load(Context context) {
        SkinManager.getInstance().getCompatibleSkins();
        SkinManager.getInstance().upgradeIncompatibleSkin();
    }
}
