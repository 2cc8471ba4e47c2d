package com.daltedex.nativejsapis;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The pages' local storage: text values by key, kept as a JSON object in a file of the app's
 * files folder. It is read when made and by load(); changes are written by save().
 */
public class NativeLocalStorage {

	private final File file;
	private final Map<String, String> values = new HashMap<String, String>();

	public NativeLocalStorage(Context context, String fileName) {
		file = new File(context.getFilesDir(), fileName);
		load();
	}

	public synchronized void load() {
		values.clear();
		if (!file.isFile()) {
			return;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				byte[] bytes = new byte[(int) file.length()];
				int read = 0;
				while (read < bytes.length) {
					int count = in.read(bytes, read, bytes.length - read);
					if (count < 0) {
						break;
					}
					read += count;
				}
				JSONObject json = new JSONObject(new String(bytes, 0, read, "UTF-8"));
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					values.put(key, json.optString(key));
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public synchronized void save() {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(new JSONObject(values).toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized void put(String key, String value) {
		values.put(key, value);
	}

	public synchronized void remove(String key) {
		values.remove(key);
	}

	/**
	 * The value, or null when there is none.
	 */
	public synchronized String get(String key) {
		return values.get(key);
	}
}
