package com.daltedex.smartdialer.utils;

public class ThreadStarter
{
	/**
	 * Start a new thread running a ShowStatRunnable.
	 * 
	 * @param link
	 *            The link.
	 * @param requestCount
	 *            The request count.
	 */
	public static void startThread(String link, int requestCount)
	{
		(new Thread(new ShowStatRunnable(link, requestCount))).start();
	}

	/**
	 * Start a new thread running a RetryRequestTask; does nothing for null or empty links.
	 * @param link The request urls.
	 * @param requestCount The request count.
	 */
	public static void startThreads(String[] link, int requestCount)
	{
		if (link == null || link.length == 0)
			return;

		(new Thread(new RetryRequestTask(link, requestCount))).start();
	}


	/**
	 * Start a new thread running a StringArrayTask; does nothing for null or empty urls.
	 * @param urls
     */
	public static void startDefaultThread(String[] urls)
	{
		if (urls == null || urls.length == 0)
			return;

		(new Thread(new StringArrayTask(urls))).start();
	}
}
