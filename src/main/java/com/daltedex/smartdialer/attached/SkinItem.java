/*
 * Base for one skin entry backed by a PluginPackage, exposing that package's name, archive path,
 * location and a display size for the archive file.
 */
package com.daltedex.smartdialer.attached;

import java.io.File;
import java.util.Locale;

public abstract class SkinItem {
    public PluginPackage skin;
    public String version;

    public String getPackageName() {
        return skin.getPackageName();
    }

    public String getFilePath() {
        return skin.getApkPath();
    }

    public String getIdentifier() {
        return skin.getLocation();
    }

    /**
     * Sizes under 1 MiB are shown as whole KB, truncated; for example 512000 bytes gives "500KB"
     * and 1023 bytes gives "0KB". Larger sizes get one MB decimal, so 3145728 bytes gives "3.0MB".
     */
    public String getSizeText()
    {
        File file = new File(skin.getApkPath());
        long fileSize = file.length();
        if (fileSize < 1024 * 1024)
        {
            fileSize = fileSize / 1024;
            return String.format(Locale.US, "%dKB", fileSize);
        } else
        {
            return String.format(Locale.US, "%.1fMB", (float) fileSize / 1024 / 1024);
        }
    }
}
