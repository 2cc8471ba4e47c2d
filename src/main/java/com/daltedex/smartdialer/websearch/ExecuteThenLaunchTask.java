/*
 * Downloads a shortcut icon on a background thread, then adds a home-screen shortcut on the UI
 * thread, but only if the download succeeded. doInBackground and onPostExecute just delegate to
 * doWork and launchOnSuccess. The same ShortcutInfo that names the icon path is handed to
 * ShortcutUtil.addShortcut.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Intent;
import android.os.AsyncTask;

import com.daltedex.smartdialer.utils.ImageUtil;
import com.daltedex.smartdialer.utils.ShortcutUtil;

class ExecuteThenLaunchTask extends AsyncTask<Void, Void, Boolean>
{

	final String path;

	final Class targetClass;

	final Intent intent;
	
	final WebSearchJavascriptInterface owner;
	
	final ShortcutUtil.ShortcutInfo info;

	ExecuteThenLaunchTask(WebSearchJavascriptInterface owner, String path, ShortcutUtil.ShortcutInfo info, Class targetClass, Intent intent) {
		this.owner = owner;
		this.path = path;
		this.info = info;
		this.targetClass = targetClass;
		this.intent = intent;
	} // end constructor

	@Override
	protected Boolean doInBackground(Void... params)
	{
		return doWork(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		launchOnSuccess(result);
	}

	protected Boolean doWork(Void... params)
	{
		// Saves the image at path into info.iconPath; a false result means no shortcut is created.
		boolean downloadSucceed = ImageUtil.downloadImage(path, info.iconPath);
		return downloadSucceed;
	}
	
	protected void launchOnSuccess(Boolean downloadSucceed) {
		super.onPostExecute(downloadSucceed);
		// A failed download adds nothing and reports nothing back to the page.
		if (downloadSucceed) {
            ShortcutUtil.addShortcut(owner.context, targetClass, intent, info);
        }
	}
} // end class execute then launch task
