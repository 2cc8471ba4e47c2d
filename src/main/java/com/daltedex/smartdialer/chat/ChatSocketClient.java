/*
 * Netty TCP client for the chat. connect builds a new NIO event loop group and bootstrap, starts
 * an asynchronous connect and returns at once; ChatConnectFutureListener later stores the channel
 * and reports the outcome. send writes NUL-terminated strings only once that channel exists, and
 * until then messages are dropped silently. close shuts the event loop group down.
 */
package com.daltedex.smartdialer.chat;

import io.netty.channel.EventLoopGroup;

public class ChatSocketClient
{
	io.netty.channel.Channel channel;
	private String host;
	private int port;

	private EventLoopGroup eventLoopGroup;

	public ChatSocketClient(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	/**
	 * Each call creates a new group and replaces the field, so close shuts down only the latest
	 * one.
	 */
	public void connect(final ConnectCallback callback)
	{
		io.netty.channel.nio.NioEventLoopGroup group = new io.netty.channel.nio.NioEventLoopGroup();
		eventLoopGroup = group;
		try
		{
			io.netty.bootstrap.Bootstrap b = new io.netty.bootstrap.Bootstrap();
			b.group(group).channel(io.netty.channel.socket.nio.NioSocketChannel.class).handler(new ChatPipelineInitializer(this));
			b.connect(host, port).addListener(new ChatConnectFutureListener(this, callback));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void send(String msg)
	{
		if (channel != null)
		{
			// messages are delimited by a NUL character
			channel.writeAndFlush(msg + "\0");
		}
	}

	/**
	 * connect must have run first; before that, eventLoopGroup is null.
	 */
	public void close()
	{
		eventLoopGroup.shutdownGracefully();
	}

	public static interface ConnectCallback
	{
		void onConnected();

		void onConnectFailed();
	};
}
