/*
 * Reply listener registered by ChatActivity; it ignores the reply text and only triggers
 * refreshList.
 */
package com.daltedex.smartdialer.chat;

class ChatRefreshListener implements ChatManager.ReplyListener {
	final ChatActivity activity;
	
	ChatRefreshListener(ChatActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReply(String reply) {
		activity.refreshList();
	}
}
