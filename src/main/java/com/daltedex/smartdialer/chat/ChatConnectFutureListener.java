package com.daltedex.smartdialer.chat;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class ChatConnectFutureListener implements io.netty.channel.t
{
	final ChatSocketClient client;
	final ChatSocketClient.ConnectCallback callback;
	
	ChatConnectFutureListener(ChatSocketClient client, ChatSocketClient.ConnectCallback callback) {
		this.client = client;
		this.callback = callback;
	}
	
	@Override
	public void a(io.netty.channel.s future) throws Exception
	{
		if (future.c_())
		{
			// Connection attempt succeeded: keep the channel for sending.
			client.channel = future.d();
			DebugLog.logError(ChatSocketClient.class, "channel connect success");
			if (callback != null)
			{
				callback.onConnected();
			}
		}
		else
		{
			// No channel is kept on failure, so send stays a no-op.
			DebugLog.logError(ChatSocketClient.class, "channel connect fail");
			if (callback != null)
			{
				callback.onConnectFailed();
			}
		}
	}
}
