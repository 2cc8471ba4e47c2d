/*
 * Describes one plugin entry built by PluginManager: resource ids for title, description, icon and
 * badge, a color resource, the launch intent, flags, a key and preference fields. Getters exist
 * only for the id, title, icon, intent, enabled flag, color and key. The title is resolved from
 * its resource id on every getTitle call rather than stored as text.
 */
package com.daltedex.smartdialer.plugin;

import android.content.Intent;

import com.daltedex.smartdialer.model.AppContext2;

public class PluginItem {

    private final int id;
    private final int titleRes;
    private final int altTitleRes;
    private final String description;
    private final int descriptionRes;
    private final int iconRes;
    private final int badgeRes;
    private Intent intent;
    private PluginExtraInfo extra;
    private boolean visible;
    private boolean enabled;
    /**
     * A color resource id, not a color value; 0 when the entry sets none.
     */
    private int color;
    private String key;
    private String prefKey;
    private boolean prefFlag;
    private String prefValue;

    public PluginItem(int id, int titleRes, int altTitleRes, String description, int descriptionRes, int iconRes,
                      int badgeRes, Intent intent, boolean visible, boolean enabled, int color, String key, PluginExtraInfo extra,
                      String prefKey, boolean prefFlag, String prefValue) {
        this.id = id;
        this.titleRes = titleRes;
        this.altTitleRes = altTitleRes;
        this.iconRes = iconRes;
        this.badgeRes = badgeRes;
        this.intent = intent;
        this.extra = extra;
        this.visible = visible;
        this.descriptionRes = descriptionRes;
        this.enabled = enabled;
        this.color = color;
        this.key = key;
        this.prefKey = prefKey;
        this.prefFlag = prefFlag;
        this.prefValue = prefValue;
        this.description = description;
    }

    public String getTitle() {
        // Resolves through the application-wide context each call; an invalid or zero titleRes
        // makes getString throw Resources.NotFoundException.
        return AppContext2.getContext().getString(titleRes);
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getId() {
        return id;
    }

    public Intent getIntent() {
        return intent;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getColor() {
        return color;
    }

    public String getKey() {
        return key;
    }
}
