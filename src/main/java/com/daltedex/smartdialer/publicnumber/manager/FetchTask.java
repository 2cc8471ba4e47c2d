/*
 * Runnable that hands a fetch back to its MessageFetcher so the network work runs on a background
 * thread.
 */
package com.daltedex.smartdialer.publicnumber.manager;

/**
 * 拉公众号消息的线程
 */
class FetchTask implements Runnable {

	final MessageFetcher owner;
	
	FetchTask(MessageFetcher parent) {
		owner = parent;
	}
	
	@Override
	public void run() {
		owner.fetchMessages();
	}
}
