/*
 * Accepts a file name only when it ends in ".abc", whatever the directory; the match is
 * case-sensitive.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import java.io.File;
import java.io.FilenameFilter;

class AbcSkinFilter implements FilenameFilter {
    AbcSkinFilter(SkinAction skinAction) {
        this.skinAction = skinAction;
    }

    @Override
    public boolean accept(File dir, String filename) {
        // So "theme.abc" passes, while "theme.ABC" and "theme.abc.tmp" are rejected.
        return filename.endsWith(".abc");
    }

    final SkinAction skinAction;
}
