/*
 * Saves and loads single Java-serialized objects in the app's private files through AppContext2's
 * context. Failures are logged and reported as false or null rather than thrown.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

public class ObjectFileUtil {

	/**
	 * Returns true only if both writeObject and close succeed. A failed write may leave a partial
	 * file behind.
	 */
	public static boolean saveObject(String fileName, Object object) {
		
		boolean success = false;
		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		
		try {
			// MODE_PRIVATE replaces any existing file of the same name.
			fos = AppContext2.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			if (null != oos) {
				oos.writeObject(object);
				success = true;
			}
		} catch (FileNotFoundException e) {
			DebugLog.logException(e);
		} catch (IOException e) {
			DebugLog.logException(e);
		} finally {
			// Closing the ObjectOutputStream also closes fos. fos is closed directly only when the
			// stream could not be built around it.
			if (oos != null) {
				try {
					// A close error may lose buffered object data, so the save is reported as failed.
					oos.close();
				} catch (IOException e) {
					success = false;
				}
			} else if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return success;
	}
	
	/**
	 * Returns null for a missing, corrupt or unreadable file, or when the class is not found.
	 * Callers must null-check and cast the result.
	 */
	public static Object loadObject(String fileName) {
		Object object = null;
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		
		try {
			fis = AppContext2.getContext().openFileInput(fileName);
			ois = new ObjectInputStream(fis);
			if (null != ois) {
				object = ois.readObject();
			}
		} catch (FileNotFoundException e) {
		} catch (StreamCorruptedException e) {
			DebugLog.logException(e);
		} catch (OptionalDataException e) {
			DebugLog.logException(e);
		} catch (ClassNotFoundException e) {
			DebugLog.logException(e);
		} catch (IOException e) {
			DebugLog.logException(e);
		} catch (IllegalArgumentException argument) {
			DebugLog.logException(argument);
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {}
			} else if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {}
			}
		}
		return object;
	}
}
