/*
 * Serves read-only file descriptors for files under the app's internal webpages directory, chosen
 * by the uri path; every other provider operation throws or returns null. When the current skin
 * package differs from the app's own package, a file under webpages/<skin package> is tried first
 * with "/local" stripped from the path. The app's own webpages copy is the fallback. Both lookups
 * go through isInsideDir, so a path that resolves outside its directory yields no descriptor.
 */
package com.daltedex.smartdialer.model.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LocalFileContentProvider extends ContentProvider {

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		ParcelFileDescriptor file = null;
		String skinPackage = SkinManager.getInstance().getCurrentSkinPackageName();
		// Unless WebSearchLocalAssistant reports skins available for this package, nothing is
		// opened and the method returns null.
		if (WebSearchLocalAssistant.isSkinAvailable(getContext().getPackageName())) {
			String sdcardDir = null;

			String webpagesDir = getContext().getFilesDir().getAbsolutePath() + File.separator + "webpages";
			if (!TextUtils.isEmpty(skinPackage) && !getContext().getPackageName().equals(skinPackage) ) {
				String skinDir = webpagesDir + File.separator + skinPackage;
				sdcardDir = getContext().getFilesDir().getAbsolutePath() + File.separator + "webpages" + File.separator
						+ skinPackage + uri.getPath().replaceFirst("/local", "");
				File skinFile = new File(sdcardDir);
				if (isInsideDir(new File(skinDir), skinFile)) {
					try {
						file = ParcelFileDescriptor.open(skinFile, ParcelFileDescriptor.MODE_READ_ONLY);
					} catch (FileNotFoundException e1) {

					}
				}
			}
			if (file == null) {
				// The fallback keeps the full uri path, including any /local prefix, so
				// /local/index.html is looked up as webpages/local/index.html.
				sdcardDir = getContext().getFilesDir().getAbsolutePath() + File.separator + "webpages" + uri.getPath();
				File localFile = new File(sdcardDir);
				if (isInsideDir(new File(webpagesDir), localFile)) {
					try {
						file = ParcelFileDescriptor.open(localFile, ParcelFileDescriptor.MODE_READ_ONLY);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return file;
	}

	private static boolean isInsideDir(File baseDir, File target) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// Canonical paths resolve symlinks and .. segments before the comparison. The trailing
			// separator stops a sibling such as webpages2 from matching webpages and also rejects
			// the base directory itself. Any IOException counts as outside.
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported");
	}

	@Override
	public String getType(final Uri uri) {
		return null;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		throw new UnsupportedOperationException("Not supported");
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
			final String sortOrder) {

		throw new UnsupportedOperationException("Not supported");
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported");
	}
}
