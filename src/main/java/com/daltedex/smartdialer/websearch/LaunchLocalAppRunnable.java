/*
 * Builds an intent for a local app from the page's package, activity, extra and data values. It
 * starts the intent as a service or as an activity, each only after IntentFactory allows the page
 * to start it. Here activityName goes in as the third argument of getLaunchLocalAppIntent, whereas
 * LaunchLocalAppAltRunnable passes it as the fourth.
 */
package com.daltedex.smartdialer.websearch;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.daltedex.nativejsapis.IntentProvider;
import com.daltedex.smartdialer.utils.IntentFactory;

class LaunchLocalAppRunnable implements Runnable
{
	final String packageName;
	final String activityName;
	final String extra;
	final String data;
	final boolean asService;

	final WebSearchJavascriptInterface owner;

	LaunchLocalAppRunnable(WebSearchJavascriptInterface owner, String packageName, String activityName, String extra, String data, boolean asService) {
		this.owner = owner;
		this.packageName = packageName;
		this.activityName = activityName;
		this.extra = extra;
		this.data = data;
		this.asService = asService;
	}

	@Override
	public void run()
	{
		Intent intent = IntentProvider.getLaunchLocalAppIntent(owner.host.getActivity(), packageName, activityName, null, extra, null, data, null);
		if(asService)
		{
			// A refused service intent is silently skipped, with no report to the page.
			if(IntentFactory.isServiceStartableByPage(owner.host.getActivity(), intent))
				owner.host.getActivity().startService(intent);
		}
		else
		{
			try
			{
				// NEW_TASK is set before the permission check, so the intent that is checked is
				// the one that is launched.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if(IntentFactory.isStartableByPage(owner.host.getActivity(), intent))
					owner.host.getActivity().startActivity(intent);
			} catch(ActivityNotFoundException ex)
			{
				ex.printStackTrace();
			}
		}
	} // end method run
} // end class LaunchLocalAppRunnable
