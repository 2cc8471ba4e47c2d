package com.daltedex.smartdialer.chat;

import com.daltedex.smartdialer.utils.debug.DebugLog;

import io.netty.channel.aa;
import io.netty.channel.cn_2;

/**
 * Receives each message as a String from the pipeline; all handling is left to ChatManager.
 */
public class ChatMessageHandler extends cn_2<String>
{
	@Override
	protected void a(aa ctx, String msg) throws Exception
	{
		// Log the line received from the server and hand it to the chat manager.
		DebugLog.logWarning(ChatMessageHandler.class, "receive message %s", msg);
		ChatManager.getInstance().handleMessage(msg);
	}
}
