/*
 * Netty listener for the connect started by ChatSocketClient.connect. On success it stores the
 * channel in the client, which lets send start writing, and then calls onConnected; on failure it
 * calls onConnectFailed. A null callback is skipped in both cases.
 */
package com.daltedex.smartdialer.chat;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class ChatConnectFutureListener implements io.netty.channel.ChannelFutureListener
{
	final ChatSocketClient client;
	final ChatSocketClient.ConnectCallback callback;
	
	ChatConnectFutureListener(ChatSocketClient client, ChatSocketClient.ConnectCallback callback) {
		this.client = client;
		this.callback = callback;
	}
	
	@Override
	public void operationComplete(io.netty.channel.ChannelFuture future) throws Exception
	{
		if (future.isSuccess())
		{
			// Connection attempt succeeded: keep the channel for sending.
			client.channel = future.channel();
			// Both outcomes are logged at error level.
			DebugLog.logError(ChatSocketClient.class, "channel connect success");
			if (callback != null)
			{
				callback.onConnected();
			}
		}
		else
		{
			DebugLog.logError(ChatSocketClient.class, "channel connect fail");
			if (callback != null)
			{
				callback.onConnectFailed();
			}
		}
	}
}
