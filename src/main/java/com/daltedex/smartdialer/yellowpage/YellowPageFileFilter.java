/*
 * Accepts files whose names the manager's isMainDbName approves, rejecting empty names and the two
 * fixed names 1000.db and 1100.db before that check.
 */
package com.daltedex.smartdialer.yellowpage;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

class YellowPageFileFilter implements FileFilter {
	final YellowPageManager manager;

	YellowPageFileFilter(YellowPageManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean accept(File pathname) {
		if (TextUtils.isEmpty(pathname.getName()) || pathname.getName().equals("1000.db") || pathname.getName().equals("1100.db"))
			return false;

		return this.manager.isMainDbName(pathname.getName());
	}
}
