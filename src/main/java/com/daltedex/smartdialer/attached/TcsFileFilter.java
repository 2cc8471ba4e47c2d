/*
 * Filename filter accepting names that end in ".tcs", compared case-sensitively; the directory and
 * handler are not consulted.
 */
package com.daltedex.smartdialer.attached;

import java.io.File;
import java.io.FilenameFilter;

class TcsFileFilter implements FilenameFilter {
    final SkinInfoHandler handler;

    TcsFileFilter(SkinInfoHandler skinInfoHandler) {
        handler = skinInfoHandler;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".tcs");
    }
}
