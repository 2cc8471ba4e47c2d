/*
 * Finds skin plugins from two sources and reads each one's skin entries into SkinItem lists. The
 * singleton is built by init and must exist before getInstance, which asserts it is non-null.
 * loadPluginItems queries installed activities that match the plugin intent, and it also scans a
 * storage directory for archive files with the matching suffix. openArchive builds Resources for
 * an archive by reflection, and collectItems then parses the package's plugin XML resource into
 * SkinPackage entries. The type argument indexes parallel intent, suffix and directory arrays, and
 * only type 0 is handled.
 */
package com.daltedex.smartdialer.attached;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.daltedex.smartdialer.utils.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParserException;

public class PluginManager
{
	private static PluginManager instance;
	
	/**
	 * Calling init again replaces the instance, which drops every listener registered on the old
	 * one.
	 */
	public static void init(Context context) {
		instance = new PluginManager(context);
	}
	
	public static PluginManager getInstance() {
		Assert.assertNotNull(instance);
		return instance;
	}
	
	public static boolean isInitialized() {
		return instance != null;
	}
	
	public static void release() {
		instance = null;
	}
	
	private final Context context;
	private PackageManager packageManager;
	
	private final Intent pluginIntent;
	/**
	 * pluginIntents, fileSuffixes and directoryNames are parallel arrays indexed by plugin type;
	 * index 0 is the skin type, and it is the only index they hold.
	 */
	private final Intent[] pluginIntents;
	
	private final String[] fileSuffixes;
	private final String[] directoryNames;
	
	private final ArrayList<PluginListener> listeners;
	
	private PluginManager(Context context)
	{
		this.context = context;
		packageManager = context.getPackageManager();
		pluginIntent = new Intent("com.daltedex.smartdialer.intent.action.PLUGIN").addCategory("com.daltedex.smartdialer.intent.category.SKIN");
		pluginIntents = new Intent[] {pluginIntent};
		fileSuffixes = new String[] {".tcs"};
		directoryNames = new String[] {"skinV5"};
		listeners = new ArrayList<PluginListener>();
	}
	
	/**
	 * Listeners are called synchronously in the order they were added. A listener reporting -1 is
	 * called for any type, and the others only on an exact match.
	 */
	public void notifyListeners(int type) {
		for (PluginListener listener : listeners) {
			if (listener.getPluginType() == type || listener.getPluginType() == -1) {
				listener.onPluginReady();
			}
		}
	}
	
	public void addListener(PluginListener listener) {
		listeners.add(listener);
	}
	
	ArrayList<SkinItem> loadPluginItems(int type)
	{
		final List<ResolveInfo> resolves = packageManager.queryIntentActivities(pluginIntents[type], PackageManager.GET_RESOLVED_FILTER);
		final ArrayList<SkinItem> items = new ArrayList<SkinItem>();
		
		// Results are keyed by package name, so a package found both installed and as an archive
		// appears once. The archive scan runs second, and its entries replace the installed ones.
		final HashMap<String, ArrayList<SkinItem>> loaded = new HashMap<String, ArrayList<SkinItem>>();
		
		for (final ResolveInfo info : resolves) {
			try {
				// CONTEXT_IGNORE_SECURITY loads the other package's context despite security
				// restrictions. A package that cannot be found here throws NameNotFoundException
				// and is skipped silently.
				final Context pkgContext = context.createPackageContext(info.activityInfo.packageName, Context.CONTEXT_IGNORE_SECURITY);
				final PluginPackage pkg = new InstalledPackageContext(pkgContext);
				if (!TextUtils.isEmpty(pkg.getPackageName())) {
					final ArrayList<SkinItem> packageSkins = this.collectItems(type, pkg);
					loaded.put(pkg.getPackageName(), packageSkins);
				}
			} catch (PackageManager.NameNotFoundException e) { }
		}

		final String fileSuffix = this.fileSuffixes[type];
		if (!TextUtils.isEmpty(fileSuffix)) {
			// A null directory or a null listFiles result skips the archive scan without error.
			final File dir = StorageUtil.getSubDir(this.directoryNames[type]);
			if (dir != null) {
				final File[] fileList = dir.listFiles(new SuffixFileFilter(this, fileSuffix));
				if (fileList != null) {
					for (File file : fileList) {
						final PluginPackage pkg = openArchive(file.getAbsolutePath());
						if (pkg != null && !TextUtils.isEmpty(pkg.getPackageName())) {
							final ArrayList<SkinItem> packageSkins = this.collectItems(type, pkg);
							loaded.put(pkg.getPackageName(), packageSkins);
						}
					}
				}
			}
		}
		
		// HashMap iteration order is unspecified, so the order of skins across packages can vary
		// between calls.
		for (ArrayList<SkinItem> skinInfos : loaded.values()) {
			items.addAll(skinInfos);
		}

		return items;
	}
	
	ArrayList<SkinItem> loadItemsFrom(int type, String location)
	{
		ArrayList<SkinItem> items = new ArrayList<SkinItem>();
		// A location starting with "com.daltedex" is treated as an installed package name. Anything
		// else is treated as an archive path, and a null from openArchive yields an empty list.
		if (location.startsWith("com.daltedex")) {
			try {
				Context pkgContext = context.createPackageContext(location, Context.CONTEXT_IGNORE_SECURITY);
				PluginPackage pkg = new InstalledPackageContext(pkgContext);
				items.addAll(collectItems(type, pkg));
			} catch (PackageManager.NameNotFoundException e) { }
		} else {
			items.addAll(collectItems(type, openArchive(location)));
		}
		return items;
	}
	
	private PluginPackage openArchive(String location)
	{
		PackageManager pm = context.getPackageManager();
		PluginPackage pkg = null;
       
		// An archive is opened only when storage is available and its path starts with the storage
		// base directory; any other location returns null.
		if(StorageUtil.isAvailable  && location.startsWith(StorageUtil.getBaseDir().getAbsolutePath())){
			
			File packageFile = new File(location);

			Resources resources = context.getResources();
			AssetManager assetManager = null;

			Resources res = null;

			String packageName = null;
			boolean supportsSound = false;
			// A file that is not a readable package gives null info, so no package name is set and
			// no package is built.
			final PackageInfo packageInfo = pm.getPackageArchiveInfo(packageFile.getPath(), 0);

			if (packageInfo != null) {
				packageName = packageInfo.packageName;
				supportsSound = SkinManager.supportsSound(pm, packageInfo);
			}

			if (packageName != null) {

				try {
					// The AssetManager constructor and its hidden addAssetPath method are reached
					// by reflection, so the archive's resources load without installing it.
					AssetManager newAssetManager = AssetManager.class.getConstructor().newInstance();

					Method mAddAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
					mAddAssetPath.invoke(newAssetManager, location);

					assetManager = newAssetManager;
					// The Resources reuse the host's display metrics and configuration, so
					// resource qualifiers resolve as they do for the host.
					res = Resources.class.getConstructor(AssetManager.class, DisplayMetrics.class,
							Configuration.class).newInstance(assetManager,
							resources.getDisplayMetrics(), resources.getConfiguration());

				} catch (SecurityException e) {
					// Any reflection failure leaves res null, so the check below builds no package
					// and null is returned.
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
			
			if (res != null && packageName != null && assetManager != null) {
				pkg = new ApkPackage(res, packageName, assetManager, location, supportsSound);
			}

		}
		return pkg;
	}
	
	/**
	 * A null package gives an empty list, so callers can pass openArchive's result directly. Type
	 * 0 reads skin entries, and any other type fails an assertion.
	 */
	private ArrayList<SkinItem> collectItems(int type, PluginPackage pkg) {
		ArrayList<SkinItem> items = new ArrayList<SkinItem>();
		if (pkg != null) {
			switch (type) {
			case 0:
				readSkinEntries(pkg, items);
				break;
			default:
				Assert.assertTrue("invalid package type: " + type, false);
				break;
			}
		}
		return items;
	}
	
	/**
	 * getIdentifier returns 0 when the package has no xml resource named plugin, and getXml(0)
	 * then throws Resources.NotFoundException, which readSkinEntries catches.
	 */
	private XmlResourceParser openPluginXml(Resources res, String packageName) {
		final int pluginResId = res.getIdentifier("plugin", "xml", packageName);
		return res.getXml(pluginResId);
	}
	
	/**
	 * Each skin start tag adds one SkinPackage before its fields are filled. Its name, author and
	 * version attributes each pass through ResourceUtils.getLocalizedString with the plugin's
	 * resources, and the author value is stored in skinPackage. A parse error stops the reading
	 * but keeps the entries already added.
	 */
	private void readSkinEntries(PluginPackage pkg, ArrayList<SkinItem> skins) {
		XmlResourceParser parser = null;
		
		Resources res = pkg.getResources();
		String packageName = pkg.getPackageName();
		
		try {
			parser = openPluginXml(res, packageName);
			// next() advances before the first check, so the START_DOCUMENT event is consumed
			// without being inspected.
			while (parser.next() != XmlResourceParser.END_DOCUMENT) {
				final int eventType = parser.getEventType();
				if (eventType == XmlResourceParser.START_TAG) {
					final String tagName = parser.getName();
					if (tagName.equals("skin")) {
						SkinPackage sp = new SkinPackage();
						skins.add(sp);
						sp.skin = pkg;
						sp.skinName = ResourceUtils.getLocalizedString(
								res,
								packageName,
								parser.getAttributeValue(null, "name"));
						sp.skinPackage = ResourceUtils.getLocalizedString(
								res,
								packageName,
								parser.getAttributeValue(null, "author"));
						sp.version = ResourceUtils.getLocalizedString(
								res,
								packageName,
								parser.getAttributeValue(null, "version"));
					}
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the parser whether parsing finished or an exception was
			// caught.
			if (parser != null) {
				parser.close();
			}
		}
	}
}
