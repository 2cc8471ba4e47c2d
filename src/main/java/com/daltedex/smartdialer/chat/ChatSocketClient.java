package com.daltedex.smartdialer.chat;

import io.netty.channel.cb;

/**
 * Messages can be sent only once a connection has succeeded.
 */
public class ChatSocketClient
{
	io.netty.channel.o channel;
	private String host;
	private int port;

	private cb eventLoopGroup;

	public ChatSocketClient(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	public void connect(final ConnectCallback callback)
	{
		io.netty.channel.a.h group = new io.netty.channel.a.h();
		eventLoopGroup = group;
		try
		{
			io.netty.a.b_2 b = new io.netty.a.b_2();
			b.a(group).a(io.netty.channel.socket.a.a_2.class).a(new ChatPipelineInitializer(this));
			b.a(host, port).a(new ChatConnectFutureListener(this, callback));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void send(String msg)
	{
		// channel stays null until the connect listener succeeds; messages sent before then are
		// dropped.
		if (channel != null)
		{
			// messages are delimited by a NUL character
			channel.b(msg + "\0");
		}
	}

	/**
	 * Call only after connect, which is where eventLoopGroup is set.
	 */
	public void close()
	{
		eventLoopGroup.n();
	}

	public static interface ConnectCallback
	{
		void onConnected();

		void onConnectFailed();
	};
}
