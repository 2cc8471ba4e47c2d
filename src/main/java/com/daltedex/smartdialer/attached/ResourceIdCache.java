/*
 * Maps a resource id from the host app to the id of the resource with the same name in a plugin
 * package, caching both steps. translateId first turns the host id into a type/name string through
 * the host Resources, then looks that name up in the plugin's Resources. init must run before
 * getInstance. Calling init again keeps both caches and only swaps the context and resources.
 */
package com.daltedex.smartdialer.attached;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.HashMap;

import junit.framework.Assert;

/**
 * 本类ResourceIdCache主要用于缓存在插件包中获取的资源ID。
 */
public class ResourceIdCache
{
	private static ResourceIdCache instance;
	
	public static void release() {
		instance.context = null;
		instance.resources = null;
		instance.idNameCache.clear();
		instance.identifierCache.clear();
		instance = null;
	}
	
	public static void init(Context context) {
		if (instance == null) {
			instance = new ResourceIdCache(context);
		} else {
			instance.context = context;
			instance.resources = context.getResources();
		}
	}
	
	public static ResourceIdCache getInstance() {
		Assert.assertNotNull(instance);
		return instance;
	}
	
	/**
	 * Host id to the name with its package prefix removed; it is filled on first use and emptied
	 * only by release.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, String> idNameCache = new HashMap<Integer, String>();
	
	/**
	 * Per plugin package name, a map from resource name to plugin id; clearCache empties it and
	 * leaves idNameCache alone.
	 */
	private HashMap<String, HashMap<String, Integer>> identifierCache = new HashMap<String, HashMap<String, Integer>>();

	private Context context;
	private Resources resources;
	
	private ResourceIdCache(Context context) {
		this.context = context;
		resources = context.getResources();
	}
	
	public void clearCache() {
		identifierCache.clear();
	}
	
	public int translateId(PluginPackage pkg, int id) {
		int resId = id;

		// A plugin whose package name equals the host's keeps the id unchanged. For any other
		// plugin the id is translated by name, and a name that the plugin lacks yields 0.
		if (context == null || !context.getPackageName().equals(pkg.getPackageName())) {
			String name = getResourceName(id);
			if (TextUtils.isEmpty(name)) {
				resId = 0;
			} else {
				resId = lookupIdentifier(pkg, name);
			}
		}

		return resId;
	}
	
	private String getResourceName(int id) {
		String name = null;

		// Id 0 means no resource, and the null it returns makes translateId return 0.
		if (id == 0) {
			return name;
		}

		if (idNameCache.containsKey(id)) {
			name = idNameCache.get(id);
		} else {
			name = this.resources.getResourceName(id);
			if (!TextUtils.isEmpty(name)) {
				// Drops the "package:" prefix, for example "com.daltedex.smartdialer:drawable/bg"
				// becomes "drawable/bg". getIdentifier then resolves that form with a null type
				// and the plugin's package.
				name = name.substring(name.indexOf(":")+1);
				idNameCache.put(id, name);
			}
		}

		return name;
	}
	
	private int lookupIdentifier(PluginPackage pkg, String name) {
		int identifier = 0;

		if (context.getPackageName().equals(pkg.getPackageName())) {
			identifier = resources.getIdentifier(name, null, context.getPackageName());
		} else {
			Resources resources = pkg.getResources();
			String packageName = pkg.getPackageName();
			
			if (!identifierCache.containsKey(packageName)) {
				identifierCache.put(packageName, new HashMap<String, Integer>());
			}
			
			HashMap<String, Integer> nameIds = identifierCache.get(packageName);
			
			if (nameIds.containsKey(name)) {
				identifier = nameIds.get(name);
			} else {
				identifier = resources.getIdentifier(name, null, packageName);
				// Only positive results are cached, so a name missing from a plugin is looked up
				// again on every call.
				if (identifier > 0) {
					nameIds.put(name, identifier);
				}
			}
		}

		return identifier;
	}
}
