package com.daltedex.smartdialer.diagnose;

/**
 * The names, in the app's files folder, of the downloaded diagnose code and its optimized form.
 */
public class DexFileNames {

	public static String jarFileName() {
		return "diagnose.jar";
	}

	public static String dexFileName() {
		return "diagnose.dex";
	}
}
