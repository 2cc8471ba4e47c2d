/*
 * Wraps a plugin archive loaded from a file on storage, holding the Resources, AssetManager,
 * package name, path and sound flag given by its creator. Its location is the archive path, and
 * uninstalling deletes that file and then tells SkinManager the package is gone.
 */
package com.daltedex.smartdialer.attached;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;

public class ApkPackage implements PluginPackage
{
	private Resources resources;
	private String packageName;
	private AssetManager assets;
	private String apkPath;
	private boolean soundEnabled;
	
	public ApkPackage(Resources resources, String packageName,
			AssetManager assets, String packagePath, boolean supportsSound) {
		this.resources = resources;
		this.packageName = packageName;
		this.assets = assets;
		this.apkPath = packagePath;
		this.soundEnabled = supportsSound;
	}

	@Override
	public Resources getResources() {
		return resources;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public AssetManager getAssets() {
		return assets;
	}

	@Override
	public String getApkPath() {
		return apkPath;
	}
	
	@Override
	public void uninstall() {
		// The result of delete is ignored, so SkinManager is notified even when the file could not
		// be removed.
		File file = new File(this.apkPath);
		file.delete();
		SkinManager.getInstance().onSkinPackageRemoved(packageName);
	}
	
	@Override
	public String getLocation() {
		return this.getApkPath();
	}
	
	@Override
	public boolean supportsSound() {
		return this.soundEnabled;
	}
}
