/*
 * Runnable that calls the given SipCore's sendKeepAlive each time it is run.
 */
package com.daltedex.smartdialer.voip.engine;

class EngineRunnable implements Runnable
{
	final SipCore 
					engine;
	EngineRunnable ( SipCore engine )
	{
		this.engine		= engine;
	}
	@Override
	public void run()
	{
        engine.sendKeepAlive();
	}
}
