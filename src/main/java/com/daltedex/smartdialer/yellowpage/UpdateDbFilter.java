/*
 * Accepts files the manager counts as update databases, whose names end in "_up.db"; an empty name
 * is rejected before the manager is asked.
 */
package com.daltedex.smartdialer.yellowpage;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

class UpdateDbFilter implements FileFilter {
    final YellowPageManager manager;

    UpdateDbFilter(YellowPageManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean accept(File file) {
        return TextUtils.isEmpty(file.getName()) ? false : manager.isUpDbName(file.getName());
    }
}
