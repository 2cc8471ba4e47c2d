/*
 * Keeps the Context it is given; its init method has an empty body.
 */
package com.daltedex.smartdialer;

import android.content.Context;

public class DialerHelper
{
	private Context context;
	
	public DialerHelper(final Context context)
	{
		this.context = context;
	}
	
	public void init()
	{
	}
}
