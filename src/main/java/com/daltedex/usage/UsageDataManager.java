package com.daltedex.usage;

import android.os.Handler;
import android.os.HandlerThread;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Keeps usage records on the recorder's "usage_data" thread: each record is one JSON line of the
 * file "usage.dat" in the app's "usage" folder. An upload request moves that file aside and posts
 * every file moved aside to the server; a file is deleted once the server has taken it.
 */
final class UsageDataManager {
	private static final String CURRENT_FILE = "usage.dat";
	private static final String UPLOAD_PREFIX = "upload_";

	final AbsUsageAssist assistant;
	private final Handler handler;
	private final File dir;

	UsageDataManager(AbsUsageAssist assistant) {
		this.assistant = assistant;
		dir = new File(assistant.getContext().getFilesDir(), "usage");
		HandlerThread thread = new HandlerThread("usage_data");
		thread.start();
		handler = new UsageMessageHandler(this, thread.getLooper());
	}

	void record(String type, String path, Map<?, ?> values) {
		handler.obtainMessage(1, new UsageRequest(this, type, path, values)).sendToTarget();
	}

	void requestUpload() {
		handler.sendEmptyMessage(0);
	}

	void saveUsageData(UsageData data) {
		try {
			JSONObject line = new JSONObject();
			line.put("type", data.type);
			line.put("path", data.path);
			line.put("value", new JSONObject(data.value));
			line.put("time", SettingsStore.getInstance().now());
			dir.mkdirs();
			OutputStream out = new FileOutputStream(new File(dir, CURRENT_FILE), true);
			try {
				out.write((line.toString() + "\n").getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	void flush() {
		File current = new File(dir, CURRENT_FILE);
		if (current.length() > 0) {
			current.renameTo(new File(dir, UPLOAD_PREFIX + System.currentTimeMillis()));
		}
		File[] pending = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File folder, String name) {
				return name.startsWith(UPLOAD_PREFIX);
			}
		});
		if (pending != null) {
			for (File file : pending) {
				handler.obtainMessage(2, file).sendToTarget();
			}
		}
	}

	/**
	 * Posts the file's records to the server as a JSON array; the file stays when there is no
	 * network or the server refuses it.
	 */
	void uploadFile(File file) {
		if (!file.exists() || NetworkUtils.getNetworkType(assistant.getContext()) == NetworkUtils.NONE) {
			return;
		}
		try {
			StringBuilder body = new StringBuilder("[");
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
				body.append(new String(bytes, 0, read, "UTF-8").trim().replace("\n", ","));
			} finally {
				in.close();
			}
			body.append(']');
			HttpURLConnection connection = (HttpURLConnection) new URL(UsageRecorder.instance.getUploadUrl()).openConnection();
			int code;
			try {
				connection.setConnectTimeout(UsageRecorder.instance.getUrlConnectTimeout());
				connection.setReadTimeout(UsageRecorder.instance.getUrlReadTimeout());
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/json");
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body.toString().getBytes("UTF-8"));
				} finally {
					out.close();
				}
				code = connection.getResponseCode();
			} finally {
				connection.disconnect();
			}
			if (code / 100 == 2) {
				file.delete();
			}
		} catch (IOException e) {
			if (assistant.isDebugMode()) {
				e.printStackTrace();
			}
		}
	}

	void clearLocalData() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
