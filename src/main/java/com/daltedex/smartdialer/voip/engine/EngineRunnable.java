package com.daltedex.smartdialer.voip.engine;

/**
 * Each run sends one keep-alive through the engine.
 */
class EngineRunnable implements Runnable
{
	final VoipEngine2 
					engine;
	EngineRunnable ( VoipEngine2 engine )
	{
		this.engine		= engine;
	}
	@Override
	public void run()
	{
        engine.sendKeepAlive();
	}
}
