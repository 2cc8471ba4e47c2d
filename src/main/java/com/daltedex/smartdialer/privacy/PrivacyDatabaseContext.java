package com.daltedex.smartdialer.privacy;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Context that moves database files into the privacy directory when PrivacyManager returns one.
 */
public class PrivacyDatabaseContext extends ContextWrapper {

    public PrivacyDatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        // databases are kept in the privacy directory when it is available
        File sdcard = PrivacyManager.getPrivacyDir(".privacy");

        if (null != sdcard) {
            // this is the full path for the database
            String dbPathName = sdcard.getAbsolutePath() + File.separator + name;
            // A missing suffix is appended: "contacts" becomes "contacts.db" and "a.db" stays as
            // is. The fallback path below gets no suffix, so one name can map to two different
            // files.
            if (!dbPathName.endsWith(".db")) {
                dbPathName = dbPathName + ".db";
            }

            return new File(dbPathName);
        } else {
            // no privacy directory, use the default location
            return super.getDatabasePath(name);
        }
    }

    /**
     * Opens through getDatabasePath so these databases also land in the privacy directory. mode
     * and errorHandler are not passed on.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(this.getDatabasePath(name), factory);
    }
}
