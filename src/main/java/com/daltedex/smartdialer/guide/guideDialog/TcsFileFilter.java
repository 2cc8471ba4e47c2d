/*
 * Accepts a file name only when it ends in ".tcs", whatever the directory; the match is
 * case-sensitive.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import java.io.File;
import java.io.FilenameFilter;

class TcsFileFilter implements FilenameFilter{
    TcsFileFilter(SkinAction skinAction)
    {
        this.skinAction = skinAction;
    }

    @Override
    public boolean accept(File dir, String filename) {
        // So "a.tcs" passes, while "a.TCS" and "a.tcs.old" are rejected.
        return filename.endsWith(".tcs");
    }
    final SkinAction skinAction;
}
