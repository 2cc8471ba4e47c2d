package com.daltedex.smartdialer.yellowpage;

import java.io.File;
import java.io.FileFilter;

class DataFileFilter implements FileFilter
{
	public boolean accept(File file)
	{
		// Only the bare file name is checked, not the path; the manager decides what counts as a
		// main database.
		return this.manager.isMainDbName(file.getName());
	}

	DataFileFilter(YellowPageUpdater parent, YellowPageManager manager)
	{
		this.parent = parent;
		this.manager = manager;
	}
    
    private final YellowPageManager manager;
    
    private final YellowPageUpdater parent;
}
