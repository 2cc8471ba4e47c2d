/*
 * Accepts files the manager counts as main databases: names ending in ".db" but not in "_up.db",
 * so update files are left out.
 */
package com.daltedex.smartdialer.yellowpage;

import java.io.File;
import java.io.FileFilter;

class MainDbFilter implements FileFilter {
    final YellowPageManager manager;

    MainDbFilter(YellowPageManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean accept(File file) {
        return manager.isMainDbName(file.getName());
    }
}
