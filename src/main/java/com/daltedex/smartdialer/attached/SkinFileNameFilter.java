/*
 * Filename filter that accepts only the file whose name equals the last path segment of the given
 * URL.
 */
package com.daltedex.smartdialer.attached;

import java.io.File;
import java.io.FilenameFilter;

class SkinFileNameFilter implements FilenameFilter {

    final SkinManager owner;
    final String url;

    SkinFileNameFilter(SkinManager skinManager, String url)
    {
        owner = skinManager;
        this.url = url;
    }

    @Override
    public boolean accept(File dir, String name)
    {
        // For "skins/new/blue.apk" this yields "blue.apk"; a URL with no '/' gives lastIndexOf -1,
        // so the whole URL is used.
        String skinName = url.substring(1 + url.lastIndexOf('/'), url.length());
        return name.equals(skinName);
    }
}
