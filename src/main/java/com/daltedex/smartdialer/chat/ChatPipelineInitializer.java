/*
 * Builds the pipeline of each new socket channel. Inbound bytes are split at NUL bytes into frames
 * of at most 8192 bytes, decoded to strings and passed to ChatMessageHandler. Outbound strings are
 * only encoded, with no delimiter added, which is why ChatSocketClient.send appends the NUL
 * itself.
 */
package com.daltedex.smartdialer.chat;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;

class ChatPipelineInitializer extends ChannelInitializer<io.netty.channel.socket.SocketChannel>
{
	final ChatSocketClient client;
	
	ChatPipelineInitializer(ChatSocketClient client) {
		this.client = client;
	}
	
	@Override
	protected void initChannel(io.netty.channel.socket.SocketChannel ch) throws Exception {
		ChannelPipeline pipeline = ch.pipeline();
		pipeline.addLast("framer", new io.netty.handler.codec.DelimiterBasedFrameDecoder(8192, io.netty.handler.codec.Delimiters.nulDelimiter()));
		pipeline.addLast("decoder", new io.netty.handler.codec.string.StringDecoder());
		pipeline.addLast("encoder", new io.netty.handler.codec.string.StringEncoder());
		pipeline.addLast("handler", new ChatMessageHandler());
	}
}
