package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.model.AppContext2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip packages, and deploys the web search pages: a downloaded package is unpacked to
 * "tmpWebSearch" in the files folder, deploying moves it to "webpages" and keeps the pages it
 * replaces in "webpages_backup" until the next deploy, for a rollback.
 */
public class ZipUtil {

	private static File filesDir() {
		return AppContext2.getContext().getFilesDir();
	}

	/**
	 * Unpacks the zip into the folder; false when the zip can't be read whole.
	 */
	public static boolean unzipTo(File zip, File dir) {
		if (zip == null || !zip.isFile() || dir == null) {
			return false;
		}
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(zip));
			String root = dir.getCanonicalPath() + File.separator;
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File target = new File(dir, entry.getName());
				if (!target.getCanonicalPath().startsWith(root)) {
					// an entry that would land outside the folder
					return false;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					FileUtil.copyStream(in, out);
				} finally {
					out.close();
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Unpacks a downloaded web search package to "tmpWebSearch".
	 */
	public static boolean unzip(File zip) {
		return unzipTo(zip, new File(filesDir(), "tmpWebSearch"));
	}

	/**
	 * Unpacks the zip into tempDir, then moves what it held into destDir, replacing files of the
	 * same name.
	 */
	public static boolean unzip(File zip, File tempDir, File destDir) {
		if (tempDir == null || destDir == null) {
			return false;
		}
		FileUtil.deleteFile(tempDir);
		if (!unzipTo(zip, tempDir)) {
			FileUtil.deleteFile(tempDir);
			return false;
		}
		boolean result = FileUtil.copy(tempDir, destDir);
		FileUtil.deleteFile(tempDir);
		return result;
	}

	/**
	 * Puts the unpacked package in place of the web pages; with none unpacked, the pages the app
	 * carries in its assets are put in place.
	 */
	public static boolean deployWebpages() {
		File unpacked = new File(filesDir(), "tmpWebSearch");
		File pages = new File(filesDir(), "webpages");
		if (!unpacked.isDirectory()) {
			return FileUtil.copyAssetDir(AppContext2.getContext().getAssets(), "webpages", filesDir().getPath());
		}
		File backup = new File(filesDir(), "webpages_backup");
		FileUtil.deleteFile(backup);
		if (pages.exists() && !pages.renameTo(backup)) {
			return false;
		}
		return unpacked.renameTo(pages);
	}

	/**
	 * Puts back the pages the last deploy replaced; false when there are none.
	 */
	public static boolean rollback() {
		File backup = new File(filesDir(), "webpages_backup");
		if (!backup.isDirectory()) {
			return false;
		}
		File pages = new File(filesDir(), "webpages");
		FileUtil.deleteFile(pages);
		return backup.renameTo(pages);
	}
}
