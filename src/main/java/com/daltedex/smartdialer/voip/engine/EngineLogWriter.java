/*
 * Receives native pjsua2 log entries and, only once an engine has been set, forwards each message
 * to the debug log and copies matching lines into that engine's call record. Lines containing
 * "pk_log" are kept up to a size cap, and the text after "snd r1:" or "snd r2:" is pulled out of
 * them; lines containing "invalid_gp_log" go to a separate capped log.
 */
package com.daltedex.smartdialer.voip.engine;

import com.daltedex.smartdialer.voip.util.LogUtil;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

class EngineLogWriter extends LogWriter
{
	SipCore 		engine;
	
	public void setEngine ( SipCore engine )
	{
		this.engine = engine;
	}
	@Override
	public void write( LogEntry entry )
	{
		// A null entry or an exception while reading it still yields a placeholder message, so
		// something is logged.
		String msgString = null;
		try {
			if ( entry != null )
			{
				msgString = entry.getMsg();
			}
			else
			{
				msgString = "MyLogWriter: LogEntry is null!";
			}
		} catch ( Exception e ) {
			msgString = "MyLogWriter Exception: " + e.getMessage();
		}
		// Without an engine the message is dropped entirely, including the debug log call below.
		if ( msgString != null && engine != null )
		{
			// collect packet log lines into the call record, up to a size limit
			if ( msgString.contains( "pk_log" ) && engine.getCallRecord().getPacketLog().length() < 20000 )
			{
				// The cap is checked before appending, so the stored log can exceed 20000
				// characters by up to one message.
				engine.getCallRecord().addPacketLog( msgString );
				if ( engine.getCallRecord().getSndR1() == "" && msgString.contains( "snd r1:" ) )
				{
						// Keeps the trimmed text after the marker, e.g. "pk_log snd r1: 5 7 "
						// yields "5 7".
						String[] pks = msgString.split( "snd r1:" );
					if ( pks.length > 1)
					{
							engine.getCallRecord().setSndR1( pks[1].trim() );}
				}
				if ( engine.getCallRecord().getSndR2() == "" && msgString.contains( "snd r2:" ) )
				{
						String[] pks = msgString.split( "snd r2:" );
					if ( pks.length > 1)
					{
							engine.getCallRecord().setSndR2( pks[1].trim() );}
				}				
			}
			if ( msgString.contains( "invalid_gp_log" ) && engine.getCallRecord().getInvalidGpLog().length() < 16000 )
			{
				engine.getCallRecord().addInvalidGpLog( msgString);
			}

			LogUtil.debug( "VOIPENGINE",
					msgString);
		}
	}
}
