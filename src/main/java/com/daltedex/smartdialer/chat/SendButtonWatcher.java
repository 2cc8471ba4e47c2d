/*
 * Text watcher that keeps the chat send button enabled only while the input box holds any text;
 * only afterTextChanged acts. Whitespace alone enables the button, but sendContent trims it and
 * sends nothing.
 */
package com.daltedex.smartdialer.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class SendButtonWatcher implements TextWatcher {
	final ChatActivity activity;
	
	SendButtonWatcher(ChatActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {

		if (TextUtils.isEmpty(s)) {
			activity.sendButton.setEnabled(false);
		} else {
			activity.sendButton.setEnabled(true);
		}
	}
}
