/*
 * Accepts file names that end with the given suffix, matched case-sensitively; PluginManager uses
 * it to select archive files in a plugin directory.
 */
package com.daltedex.smartdialer.attached;

import java.io.File;
import java.io.FilenameFilter;

class SuffixFileFilter implements FilenameFilter
{
	final PluginManager outer;
	final String suffix;
	SuffixFileFilter(PluginManager pm, String suffix) {
		outer = pm;
		this.suffix = suffix;
	}
	@Override
	public boolean accept(File dir, String name)
	{
		return name.endsWith(suffix);
	}
}
