package com.daltedex.smartdialer.chat;

import io.netty.channel.af;
import io.netty.channel.aq;

class ChatPipelineInitializer extends af<io.netty.channel.socket.g>
{
	final ChatSocketClient client;
	
	ChatPipelineInitializer(ChatSocketClient client) {
		this.client = client;
	}
	
	@Override
	protected void a(io.netty.channel.socket.g ch) throws Exception {
		aq pipeline = ch.c();
		pipeline.a("framer", new io.netty.handler.codec.j(8192, io.netty.handler.codec.k.a()));
		pipeline.a("decoder", new io.netty.handler.codec.a.a_2());
		pipeline.a("encoder", new io.netty.handler.codec.a.b_2());
		pipeline.a("handler", new ChatMessageHandler());
	}
}
