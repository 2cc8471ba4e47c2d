package com.daltedex.smartdialer.utils;

import android.os.Environment;

import com.daltedex.smartdialer.model.AppContext2;

import java.io.File;

/**
 * The app's folders on external storage. The storage receivers set storageEjected while the card
 * is away; then, or when the storage is not mounted, the folder getters return null.
 */
public class StorageUtil {

	public static volatile boolean storageEjected = false;

	/**
	 * Whether the storage was usable the last time it was looked at.
	 */
	public static volatile boolean isAvailable = true;

	public static boolean isReady()
	{
		isAvailable = !storageEjected && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		return isAvailable;
	}

	public static boolean isStorageReady()
	{
		return isReady();
	}

	public static boolean isExternalStorageAvailable()
	{
		return isReady();
	}

	/**
	 * Where the app's own folder on external storage is, whether or not the storage is ready:
	 * callers compare paths with it.
	 */
	public static File getRootDir()
	{
		return AppContext2.getContext().getExternalFilesDir(null);
	}

	public static File getBaseDir()
	{
		return getRootDir();
	}

	public static File getExternalDir()
	{
		return getRootDir();
	}

	/**
	 * The named folder under the root, made when missing; an empty name is the root itself.
	 * Null when storage is not ready or the folder can't be made.
	 */
	public static File getDirectory(String name)
	{
		File root = isReady() ? getRootDir() : null;
		if (root == null)
			return null;
		File dir = new File(root, name);
		if (!dir.isDirectory() && !dir.mkdirs())
			return null;
		return dir;
	}

	public static File getDir(String name)
	{
		return getDirectory(name);
	}

	public static File getStorageDir(String name)
	{
		return getDirectory(name);
	}

	public static File getExternalDir(String name)
	{
		return getDirectory(name);
	}

	public static File getSubDir(String name)
	{
		return getDirectory(name);
	}

	public static File getFolder(String name)
	{
		return getDirectory(name);
	}
}
