package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.oncall.CallRecordUtils;

import java.io.File;

/**
 * Reads the call notes that FileUtil.writeText keeps in the call record folder, one file a note.
 */
public class DbMemoOperator {

	/**
	 * The text of the note of that file name, or null when there is none.
	 */
	public static String fetchOneMemo(String fileName) {
		File dir = StorageUtil.getStorageDir(CallRecordUtils.getRecordDirectoryName());
		if (dir == null) {
			return null;
		}
		File file = new File(dir, fileName);
		return file.isFile() ? FileUtil.readText(file) : null;
	}
}
