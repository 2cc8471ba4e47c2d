/*
 * Connect callback used by ChatActivity: once the socket is up it marks ChatManager as connected
 * and sends a login request with action 1000 carrying the unique identifier, a fixed app name and
 * the version code. A failed connect does nothing.
 */
package com.daltedex.smartdialer.chat;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.tools.Activator;

import org.json.JSONException;
import org.json.JSONObject;

class ChatLoginCallback implements ChatSocketClient.ConnectCallback {
	final ChatActivity activity;
	
	ChatLoginCallback(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConnected() {
		try {
			ChatManager.getInstance().setConnected(true);
			JSONObject login = new JSONObject();
			login.put("action", 1000);

			JSONObject msg = new JSONObject();
			msg.put("identifier", Activator.getUniqueIdentifier());
			msg.put("app_name", "daltedex.contactplus.android.public");
			msg.put("app_version", TPApplication.getVersionCode());

			login.put("msg", msg);

			// The login goes out through the channel that ChatConnectFutureListener stored just
			// before calling onConnected.
			ChatManager.getInstance().send(login.toString());
		} catch (JSONException e) {
		}
	}

	@Override
	public void onConnectFailed() {
	}
	
}
