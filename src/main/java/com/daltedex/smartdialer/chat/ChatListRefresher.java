/*
 * Rebuilds the chat list each time it runs: copies every reply held by ChatManager, sorts them by
 * time through ChatReplyData.compareTo, installs a fresh adapter and scrolls to the last row.
 */
package com.daltedex.smartdialer.chat;

import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

class ChatListRefresher implements Runnable {
	final ChatActivity activity;
	
	ChatListRefresher(ChatActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ArrayList<ChatReplyData> replyList = new ArrayList<ChatReplyData>();
		PrefUtil.getKeyLong("pref_feedback_history_reply_time", 0l);
		for (Map.Entry<Long, ChatReplyData> entry : ChatManager.getInstance().getReplies().entrySet()) {
			ChatReplyData replyData = entry.getValue();
			replyList.add(replyData);
		}
		Collections.sort(replyList);
		// A new adapter is built on every run rather than updating the old one, so
		// activity.adapter always points at the latest.
		activity.adapter = new ChatAdapter(activity, replyList);
		activity.replyList.setAdapter(activity.adapter);
		activity.replyList.setSelection(activity.adapter.getCount() - 1);
	}
}
