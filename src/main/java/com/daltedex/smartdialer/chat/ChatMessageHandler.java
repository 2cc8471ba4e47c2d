package com.daltedex.smartdialer.chat;

import com.daltedex.smartdialer.utils.debug.DebugLog;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

/**
 * Receives each message as a String from the pipeline; all handling is left to ChatManager.
 */
public class ChatMessageHandler extends SimpleChannelInboundHandler<String>
{
	@Override
	protected void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception
	{
		// Log the line received from the server and hand it to the chat manager.
		DebugLog.logWarning(ChatMessageHandler.class, "receive message %s", msg);
		ChatManager.getInstance().handleMessage(msg);
	}
}
