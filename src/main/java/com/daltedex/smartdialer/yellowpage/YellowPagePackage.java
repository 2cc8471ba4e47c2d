package com.daltedex.smartdialer.yellowpage;

/**
 * One offline database the server offers: its id (the file is id + ".db"), the version and URL
 * of its full file, and those of its update file. Filled by NetEngine.getCallerIdPackageList.
 */
public class YellowPagePackage {
    public String id;

    public int mainVersion;

    public String mainUrl;

    public int updateVersion;

    public String updateUrl;
}
