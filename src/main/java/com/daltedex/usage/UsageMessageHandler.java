/*
 * Dispatches UsageDataManager work on a looper by message code: 0 flushes, 1 saves a UsageRequest,
 * 2 uploads a File, and 3 clears local data.
 */
package com.daltedex.usage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

final class UsageMessageHandler extends Handler {

	private UsageDataManager manager;

	public UsageMessageHandler(UsageDataManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 0:
				manager.flush();
				break;

			case 1:
				UsageRequest request = (UsageRequest) msg.obj;
				UsageData usageData = new UsageData();
				usageData.type = request.type;
				usageData.path = request.path;
				@SuppressWarnings("unchecked")
				Map<Object, Object> data = (Map<Object, Object>) request.value;
				// The request value must be a Map; empty maps are dropped, and others are stored
				// as a JSON object string.
				if (!data.isEmpty()) {
					usageData.value = (new JSONObject(data)).toString();
					manager.saveUsageData(usageData);
				}
				break;

			case 2:
				File file = (File)msg.obj;
				manager.uploadFile(file);
				break;
				
			case 3:
				manager.clearLocalData();
				break;
			}
		} catch (RuntimeException e) {
			// Debug mode rethrows so failures surface; otherwise the trace is printed and the
			// looper continues.
			if (manager.assistant.isDebugMode()) {
				throw e;
			} else {
				e.printStackTrace();
			}
		}
	}
}
