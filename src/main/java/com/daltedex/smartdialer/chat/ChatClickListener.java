/*
 * Single click handler for the chat screen: back finishes the activity, send submits the typed
 * text through sendContent("text"), the picture button opens the photo dialog, and any other id is
 * ignored.
 */
package com.daltedex.smartdialer.chat;

import android.view.View;

import com.daltedex.common.R;

class ChatClickListener implements View.OnClickListener {
	final ChatActivity activity;
	
	ChatClickListener(ChatActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.funcbar_back:
			activity.finish();
			break;
		case R.id.send:
			activity.sendContent("text");
			break;
		case R.id.select_pic:
			activity.showPhotoDialog();
			break;
		}
	}
}
