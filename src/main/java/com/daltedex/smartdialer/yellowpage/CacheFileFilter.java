/*
 * File filter that keeps only files whose name the yellow-page manager reports as an update
 * database name; the file's path and contents play no part in the decision.
 */
package com.daltedex.smartdialer.yellowpage;

import java.io.File;
import java.io.FileFilter;

class CacheFileFilter implements FileFilter
{
	public boolean accept(File file)
	{
		return this.manager.isUpDbName(file.getName());
	}

	CacheFileFilter(YellowPageUpdater parent, YellowPageManager manager)
	{
		this.parent = parent;
		this.manager = manager;
	}
    
    private final YellowPageUpdater parent;
    
    private final YellowPageManager manager;
}
