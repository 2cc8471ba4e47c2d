/*
 * Starts downloading an app identified by a key, reusing any download already registered under
 * that key. A new AppDownloader is created from the title and content, and it is started only if
 * the manager accepts its registration. Any exception is printed and not reported to the page.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.touchlife.download.AppDownloader;
import com.daltedex.smartdialer.touchlife.download.AppDownloadManager;
import com.daltedex.smartdialer.model.AppContext2;

class TouchLifeRegisterRunnable implements Runnable
{
	final String key;
	final String title;
	final String content;
	final WebSearchJavascriptInterface owner;

	TouchLifeRegisterRunnable(WebSearchJavascriptInterface owner, String key, String title, String content) {
		this.owner = owner;
		this.key = key;
		this.title = title;
		this.content = content;
	}

	@Override
	public void run()
	{
		try
		{
			AppDownloader download = AppDownloadManager.getInstance().getDownload(key);
			if(null == download)
			{
				download = new AppDownloader(AppContext2.getContext(), title, 1, content, 
					key, true);
				// If addDownload refuses the key, the new downloader is discarded without
				// starting.
				if (AppDownloadManager.getInstance().addDownload(key, download))
					download.download(null);
			} else
			{
				// An existing download for the same key is restarted rather than duplicated.
				download.download(null);
			}
		} catch(Exception ex)
		{
			ex.printStackTrace();
		}
	} // /end method run
} // /end class TouchLifeRegisterRunnable
