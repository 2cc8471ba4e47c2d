/*
 * Accepts file names ending in .tmp or .etag. The directory is ignored and the match is
 * case-sensitive, so A.TMP is rejected.
 */
package com.daltedex.smartdialer.yellowpage;

import java.io.File;
import java.io.FilenameFilter;

class TmpEtagFileFilter implements FilenameFilter
{
	public boolean accept(File dir, String name)
	{
		return name.endsWith(".tmp") || name.endsWith(".etag");
	}

	TmpEtagFileFilter(YellowPageUpdater parent)
	{
		this.parent = parent;
	}

	final YellowPageUpdater parent;
}
