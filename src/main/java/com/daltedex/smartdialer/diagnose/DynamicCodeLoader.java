package com.daltedex.smartdialer.diagnose;

import android.content.Context;

import com.daltedex.smartdialer.model.AppContext2;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Loads the downloaded diagnose code from the app's files folder.
 */
public class DynamicCodeLoader {

	/**
	 * A class loader over the jar of that name, or null when the jar is not there.
	 */
	public ClassLoader loadDynamicCode(String jarFileName) {
		Context context = AppContext2.getContext();
		File jar = context.getFileStreamPath(jarFileName);
		if (!jar.exists()) {
			return null;
		}
		return new DexClassLoader(jar.getAbsolutePath(), context.getCodeCacheDir().getAbsolutePath(), null,
				DynamicCodeLoader.class.getClassLoader());
	}
}
