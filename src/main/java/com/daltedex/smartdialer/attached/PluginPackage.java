package com.daltedex.smartdialer.attached;

import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * A plugin is either an installed package or an archive file. getLocation gives the value that
 * PluginManager.loadItemsFrom accepts to reload it: a package name or a file path.
 */
public interface PluginPackage {
	/**
	 * @return A location specifying the package.
	 */
	public String getLocation();
	/**
	 * @return A path pointing to the APK package.
	 */
    public String getApkPath();
    /**
     * @return A Resources object representing the plugin package.
     */
    public Resources getResources();
    /**
     * @return The package name of this plugin package.
     */
    public String getPackageName();
    /**
     * Get the assets manager associated with this plugin package.
     * @return A reference to the asset manager.
     */
    public AssetManager getAssets();
    /**
     * Indicates if this plugin package supports sound effects.
     * @return Whether this package supports sound effects.
     */
    public boolean supportsSound();
    /**
     * Uninstall this plugin package.
     */
    public void uninstall();
}
