/*
 * Runs the global startup manager again after setting its case state 2 to false; it does nothing
 * when no manager exists.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.TStartup;

class StartupRunnable implements Runnable
{
	final WebSearchJavascriptInterface owner;

	StartupRunnable(WebSearchJavascriptInterface owner) {
		this.owner = owner;
	}

	@Override
	public void run()
	{
		if (TStartup.startupManager != null)
		{
			// The state must be set before execute so that this run sees it.
			TStartup.startupManager.setCaseState(2, false);
			TStartup.startupManager.execute();
		}
	}
} // end class StartupRunnable
