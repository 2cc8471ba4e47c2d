package com.daltedex.smartdialer.utils;

import android.os.Build;

/**
 * The system build, as the maker names it.
 */
public class SystemInfoUtil {

	/**
	 * The maker's display version of the system, such as "PD1415D_A_1.16.2".
	 */
	public static String getSystemVersion() {
		return Build.DISPLAY == null ? "" : Build.DISPLAY;
	}
}
