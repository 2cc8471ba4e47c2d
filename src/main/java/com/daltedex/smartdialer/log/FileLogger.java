package com.daltedex.smartdialer.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes log lines to a file: the caller's header, then the message, one entry a line.
 */
class FileLogger {

	/**
	 * Appends the entry to dir/fileName, or starts the file afresh when append is false.
	 */
	static synchronized void writeToFile(String tag, File dir, String fileName, String header, String message, boolean append) {
		if (dir == null || fileName == null) {
			return;
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), append), "UTF-8");
			writer.write(header + message + Logger.lineSeparator);
		} catch (IOException e) {
			Log.e(tag, "can't write the log file " + fileName, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
