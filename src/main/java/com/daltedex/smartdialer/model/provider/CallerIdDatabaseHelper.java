/*
 * Owns the shared caller-ID SQLite database, which holds a copy of the call log along with
 * caller-ID results, tags, slots, promotions, advertisements, recommendations, c2c history,
 * public-number data and beta records. onCreate builds every table at the current schema through
 * buildCreateTableSql and seeds one business tag. onUpgrade applies cumulative steps keyed on the
 * old version. Each block runs for every version below its threshold, so a version 1 file passes
 * through all of them in order. In the early steps, failed column additions are reported through
 * reportUpgradeError instead of aborting the upgrade, and a downgrade drops most tables and reruns
 * onCreate.
 */
package com.daltedex.smartdialer.model.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.StringUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerTag;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.common.R;

import java.security.InvalidParameterException;
import java.util.HashMap;

public class CallerIdDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Existing files are migrated only through the blocks in onUpgrade, so raising this needs a
     * matching new step there.
     */
    private static final int DB_VERSION = 18;

    private static final String DATABASE_NAME = "touchpaldialer.db";

    private static CallerIdDatabaseHelper instance = null;

    /**
     * synchronized so concurrent first calls build only one helper, bound to the application
     * context from AppContext2.
     */
    public synchronized static CallerIdDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new CallerIdDatabaseHelper(AppContext2.getContext());
        }
        return instance;
    }

    protected CallerIdDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
        DebugLog.logDebug(CallerIdDatabaseHelper.class, "create datebase helper");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fresh installs get calllogs with system_row_id and category already present; on the
        // upgrade path these two columns are added in later steps.
        db.execSQL(buildCreateTableSql("calllogs",
                "_id", "INTEGER PRIMARY KEY",
                "system_row_id", "LONG",
                "number", "TEXT",
                "normalized_number", "TEXT",
                "date", "LONG",
                "duration", "LONG",
                "type", "INTEGER",
                "block_type", "INTEGER",
                "dual_sim_card_name", "TEXT",
                "contact_id", "LONG",
                "contact_name", "TEXT",
                "contact_number_label", "TEXT",
                "contact_number_type", "INTEGER",
                "category", "INTEGER"));
        createCallerIdTable(db);
        createCallerHistoryTable(db);
        createCallerTagTable(db);
        createCallerSlotsTable(db);
        createCallerPromotionTable(db);
        createCallerAdvertisementsTable(db);
        createC2cHistoryTable(db);
        createCallerRecommendationsTable(db);
        createPublicNumberMessageTable(db);
        createPublicNumberInfoTable(db);
        createBetaRecordTable(db);
        // Seeds the default business tag only while caller_tag is still empty.
        insertBusinessTag(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DebugLog.logDebug("FREECALLLOG", "calllog DBversion onUpgrade start");
        if (oldVersion < 2) {
            // The version 1 calllogs table is rebuilt rather than altered. It is renamed, the
            // twelve-column layout is created, rows are copied across by position, and the old
            // copy is dropped. The new table lacks system_row_id and category, which steps 8 and
            // 10 add.
            StringBuilder sb = new StringBuilder();
            sb.append("ALTER TABLE ").append("calllogs")
                    .append(" RENAME TO ").append("calllogs_old");
            db.execSQL(sb.toString());
            db.execSQL(buildCreateTableSql("calllogs",
                    "_id", "INTEGER PRIMARY KEY",
                    "number", "TEXT",
                    "normalized_number", "TEXT",
                    "date", "LONG",
                    "duration", "LONG",
                    "type", "INTEGER",
                    "block_type", "INTEGER",
                    "dual_sim_card_name", "TEXT",
                    "contact_id", "LONG",
                    "contact_name", "TEXT",
                    "contact_number_label", "TEXT",
                    "contact_number_type", "INTEGER"));
            db.execSQL(buildCopyCallLogsSql("calllogs_old"));
            sb = new StringBuilder();
            sb.append("DROP TABLE ").append("calllogs_old");
            db.execSQL(sb.toString());
        }
        if (oldVersion < 3) {
            // Each column is added in its own try, so one failure, such as a column that already
            // exists, does not skip the others; the failure is reported and the upgrade continues.
            try {
                db.execSQL("ALTER TABLE caller_id ADD COLUMN tag_id INTEGER");
            } catch (SQLiteException e) {
                DebugLog.logException(e);
                reportUpgradeError(db, oldVersion);
            }
            try {
                db.execSQL("ALTER TABLE caller_id ADD COLUMN shop_logo_id TEXT");
            } catch (SQLiteException e) {
                reportUpgradeError(db, oldVersion);
            }
            try {
                db.execSQL("ALTER TABLE caller_id ADD COLUMN shop_url TEXT");
            } catch (SQLiteException e) {
                reportUpgradeError(db, oldVersion);
            }
            // These tables come from the current create methods, so a file below version 3 gets
            // caller_slots with promote, source_title and edurl already in place.
            createCallerTagTable(db);
            createCallerSlotsTable(db);
        }
        if (oldVersion < 4) {
            try {
                db.execSQL("ALTER TABLE caller_id ADD COLUMN auth_type TEXT");
            } catch (SQLiteException e) {
                reportUpgradeError(db, oldVersion);
            }
            try {
                db.execSQL("ALTER TABLE caller_id ADD COLUMN warning TEXT");
            } catch (SQLException e) {
                reportUpgradeError(db, oldVersion);
            }
            // Only a version 3 file has caller_slots without promote. Older files created that
            // table just above with the column, and adding it again would fail as a duplicate.
            if (oldVersion == 3) {
                db.execSQL("ALTER TABLE caller_slots ADD COLUMN promote TEXT");
            }
            // Removes every caller_id row stored with the ONLINE source ordinal; rows from other
            // sources stay.
            db.delete("caller_id",
                    "source=?",
                    new String[] { String.valueOf(YellowPageCallerIdResult.Source.ONLINE.ordinal()) });
        }
        if (oldVersion < 5) {
            insertBusinessTag(db);
        }
        // Same reasoning as the promote step: files below version 3 got source_title when
        // caller_slots was created, so only versions 3 to 5 need the column added.
        if (oldVersion > 2 && oldVersion < 6) {
            db.execSQL("ALTER TABLE caller_slots ADD COLUMN source_title TEXT");
        }
        if (oldVersion < 7) {
            createCallerPromotionTable(db);
            createCallerAdvertisementsTable(db);
        }
        if (oldVersion < 8) {
            try {
                // Files rebuilt in step 2 lack this column; the catch covers a file where it
                // already exists.
                db.execSQL("ALTER TABLE calllogs ADD COLUMN system_row_id LONG");
            } catch (SQLException e) {
                DebugLog.logDebug(CallerIdDatabaseHelper.class, "column system_row_id exist");
            } finally {
                // Runs in finally so rows get a system_row_id copied from their own _id, whether
                // the column was just added or already there.
                try {
                    db.execSQL("UPDATE calllogs SET system_row_id = _id\nwhere system_row_id is null");
                } catch (SQLException e) {
                    DebugLog.logException(e);
                }
            }
        }
        if (oldVersion < 9) {
            try {
                // Repeated for version 8 files, so any row still holding a NULL system_row_id is
                // filled from _id.
                db.execSQL("UPDATE calllogs SET system_row_id = _id\nwhere system_row_id is null");
            } catch (SQLException e) {
                DebugLog.logException(e);
            }
        }
        if (oldVersion < 10) {
            try {
                db.execSQL("ALTER TABLE calllogs ADD COLUMN category INTEGER");
            } catch (SQLException e) {
                DebugLog.logException(e);
            } finally {
                // Rows with system_row_id 0 get category 1, and any other non-null value gives 0;
                // for example, rows with 0 and 42 end up with 1 and 0. Rows with a NULL
                // system_row_id match neither statement and keep a NULL category.
                db.execSQL("UPDATE calllogs SET category = 1  where system_row_id = 0");
                db.execSQL("UPDATE calllogs SET category = 0  where system_row_id <> 0");
            }
            DebugLog.logDebug("FREECALLLOG", "calllog DBversion onUpgrade to 10");
        }
        if (oldVersion < 11) {
            createC2cHistoryTable(db);
        }
        if (oldVersion < 12) {
            createCallerRecommendationsTable(db);
        }
        if (oldVersion < 13) {
            try {
                // Failures are swallowed silently so the UPDATE statements below still run; those
                // statements need incoming_shop_name and data5 to exist.
                db.execSQL("ALTER TABLE caller_id ADD COLUMN incoming_shop_name TEXT");
            } catch (SQLException e) {
            }
            try {
                db.execSQL("ALTER TABLE caller_id ADD COLUMN incoming_shop_info TEXT");
            } catch (SQLException e) {
            }
            // Copies name and classify into the newer fields for every existing row.
            db.execSQL("UPDATE caller_id SET incoming_shop_name=name");
            db.execSQL("UPDATE caller_id SET data5=classify");
        }
        if (oldVersion < 14) {
            try {
                db.execSQL("ALTER TABLE caller_id ADD COLUMN internal_shop_link TEXT");
            } catch (SQLiteException e) {
            }
        }
        if (oldVersion < 15) {
            try {
                // Both tables use CREATE TABLE IF NOT EXISTS, so repeating this on a file that
                // already has them changes nothing.
                createPublicNumberMessageTable(db);
                createPublicNumberInfoTable(db);
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 17) {
            try {
                // Files that built caller_slots during step 3 of this upgrade already have edurl,
                // so the duplicate-column error is caught and ignored.
                db.execSQL("ALTER TABLE caller_slots ADD COLUMN edurl TEXT");
            } catch (SQLException e) {
            }
        }
        if (oldVersion < 18) {
            try {
                createBetaRecordTable(db);
            } catch (SQLException e) {
            }
        }
        DebugLog.logDebug("FREECALLLOG", "calllog DBversion onUpgrade end");
    }

    /**
     * Reports a failed schema step as a stats event: it reads the column names of caller_id and
     * sends them with the last stored app version (0 if none) and the old schema version.
     */
    private void reportUpgradeError(SQLiteDatabase db, int oldVersion) {
        Cursor cursor = null;
        DebugLog.logDebug(CallerIdDatabaseHelper.class, "onUpgradeError");
        try {
            // Only the column names are needed; the _id=1 filter keeps the result small, and the
            // names come back even when no row matches.
            cursor = db.query("caller_id", null,
                    "_id=1", null, null, null, null);
            if (cursor != null) {
                String[] columnNames = cursor.getColumnNames();
                if (columnNames != null) {
                    StringBuilder result = new StringBuilder();
                    for (String s : columnNames) {
                        // Each name is followed by an underscore, so columns _id and number give
                        // "_id_number_".
                        result.append(s).append('_');
                    }
                    HashMap<String, Object> params = new HashMap<>();
                    DebugLog.logVerbose(CallerIdDatabaseHelper.class, "callerid table columns %s", result.toString());
                    params.put("old_db_columns", result.toString());
                    params.put("old_app_version",
                            PrefEssentialUtil.getKeyInt("apk_last_version", 0));
                    params.put("old_version", oldVersion);
                    StatsLogger.record("path_db_upgrade_error", params);
                }
            }
            // Any exception while reporting is swallowed, so a failed report never stops the
            // upgrade; the cursor is still closed in finally.
            if (cursor == null) return;
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables not listed here, such as caller_promotion and c2c_history, keep their rows, and
        // onCreate's IF NOT EXISTS statements leave them untouched.
        db.execSQL("DROP TABLE IF EXISTS caller_history");
        db.execSQL("DROP TABLE IF EXISTS caller_id");
        db.execSQL("DROP TABLE IF EXISTS caller_slots");
        db.execSQL("DROP TABLE IF EXISTS caller_tag");
        db.execSQL("DROP TABLE IF EXISTS calllogs");
        db.execSQL("DROP TABLE IF EXISTS caller_recommendations");
        db.execSQL("DROP TABLE IF EXISTS public_number_message");
        db.execSQL("DROP TABLE IF EXISTS public_number_info");
        onCreate(db);
    }

    /**
     * Holds the full current caller_id column list. Upgrade steps 3, 4, 13 and 14 add the same
     * columns to older files, so a new column must be added in both places.
     */
    private void createCallerIdTable(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql("caller_id",
                "_id", "INTEGER PRIMARY KEY",
                "number", "TEXT",
                "name", "TEXT",
                "classify", "TEXT NOT NULL",
                "shop_url", "TEXT",
                "shop_logo_id", "TEXT",
                "tag_id", "INTEGER",
                "timestamp", "LONG",
                "period", "LONG",
                "marked_count", "INTEGER",
                "source", "INTEGER",
                "vip_id", "INTEGER",
                "vip_msg", "TEXT",
                "vip_url", "TEXT",
                "verified", "INTEGER",
                "reference", "TEXT",
                "commercial", "TEXT",
                "auth_type", "TEXT",
                "warning", "TEXT",
                "data1", "INTEGER",
                "data2", "INTEGER",
                "data3", "TEXT",
                "data4", "TEXT",
                "data5", "TEXT",
                "incoming_shop_info", "TEXT",
                "incoming_shop_name", "TEXT",
                "internal_shop_link", "TEXT"));
    }

    private void createCallerHistoryTable(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql("caller_history",
                "number", "TEXT PRIMARY KEY",
                "last_call", "TEXT",
                "last_call_time", "LONG"));
    }

    /**
     * Column order matters here, because insertBusinessTag writes all four columns by position
     * without naming them.
     */
    private void createCallerTagTable(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql("caller_tag",
                "tag_id", "TEXT PRIMARY KEY",
                "tag_name", "TEXT",
                "tag_color", "INTEGER",
                "tag_last_edit", "LONG"));
    }

    private void createC2cHistoryTable(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql("c2c_history",
                "name", "TEXT",
                "bonus", "INTEGER",
                "type", "INTEGER",
                "date", "LONG",
                "alert", "INTEGER"));
    }


    private void createBetaRecordTable(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql("beta_recorde_data",
                "identify", "TEXT",
                "path", "TEXT",
                "data", "TEXT"));
    }
    /**
     * Includes promote, source_title and edurl, which the upgrade steps add to older files only
     * where this create did not already run.
     */
    private void createCallerSlotsTable(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql("caller_slots",
                "number", "TEXT",
                "type", "TEXT",
                "title", "TEXT",
                "sub_title", "TEXT",
                "phone", "TEXT",
                "loc_latitude", "FLOAT",
                "loc_longitude", "FLOAT",
                "content", "TEXT",
                "icon", "TEXT",
                "internal_link", "TEXT",
                "external_link", "TEXT",
                "package", "TEXT",
                "promote", "TEXT",
                "source_title", "TEXT",
                "edurl", "TEXT"));
    }

    private void createCallerPromotionTable(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql("caller_promotion",
                "short", "TEXT",
                "long", "TEXT",
                "count", "INTEGER",
                "last_count", "INTEGER",
                "color", "TEXT",
                "image", "TEXT",
                "number", "TEXT",
                "internal_link", "TEXT",
                "external_link", "TEXT"));
    }

    private void createCallerAdvertisementsTable(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql("caller_advertisements",
                "type", "TEXT",
                "scenario", "TEXT",
                "title", "TEXT",
                "sub_title", "TEXT",
                "phone", "TEXT",
                "banner_image", "TEXT",
                "full_link", "TEXT",
                "internal_link", "TEXT",
                "external_link", "TEXT",
                "number", "TEXT",
                "source", "TEXT"));
    }

    private void createCallerRecommendationsTable(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql("caller_recommendations",
                "number", "TEXT",
                "data", "TEXT",
                "external_data1", "TEXT",
                "external_data2", "TEXT"));
    }

    private void createPublicNumberMessageTable(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql("public_number_message",
                "message_id", "TEXT PRIMARY KEY",
                "user_phone", "TEXT",
                "message_type", "INTEGER",
                "notify_type", "INTEGER",
                "data", "TEXT",
                "send_id", "TEXT",
                "create_time", "LONG",
                "receive_time", "LONG",
                "status", "INTEGER",
                "from_source", "TEXT"));
    }

    private void createPublicNumberInfoTable(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql("public_number_info",
                "info_key", "TEXT PRIMARY KEY",
                "send_id", "TEXT",
                "user_phone", "TEXT",
                "name", "TEXT",
                "data", "TEXT",
                "menus", "TEXT",
                "error_url", "TEXT",
                "icon_path", "TEXT",
                "icon_link", "TEXT",
                "logo_path", "TEXT",
                "logo_link", "TEXT",
                "company_name", "TEXT",
                "description", "TEXT",
                "available", "INTEGER"));
    }

    /**
     * Takes alternating column names and type clauses. For example, ("t", "a", "TEXT", "b",
     * "LONG") gives "CREATE TABLE IF NOT EXISTS t (a TEXT,b LONG);". A null or empty name, no
     * fields, or an odd count throws InvalidParameterException.
     */
    private static String buildCreateTableSql(String tableName, String... fields) {
        if (tableName == null || tableName.length() == 0 || fields == null || fields.length == 0 || fields.length % 2 != 0) {
            throw new InvalidParameterException();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        for (int i = 0; i < fields.length; i += 2) {
            sb.append(fields[i]).append(" ").append(fields[i + 1]);
            // Adds a comma after every pair except the last.
            if (i < fields.length - 2) {
                sb.append(",");
            }
        }
        sb.append(");");
        DebugLog.logDebug("execute sql", sb.toString());
        return sb.toString();
    }

    /**
     * Doubles single quotes for use inside a quoted SQL literal, so it's becomes it''s; null or
     * empty input gives an empty string.
     */
    public static String escapeSql(String input) {
        return StringUtil.isEmpty(input) ? ""
                : input.replace("'", "''");
    }

    /**
     * INSERT ... SELECT fills columns by position, not by name. The twelve selected values,
     * including the empty label, must line up with the twelve columns of the version 2 calllogs
     * table.
     */
    private String buildCopyCallLogsSql(String oldTableName) {
        // The old table must contain every column named here or the statement fails;
        // contact_number_label is not read from it.
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append("calllogs")
                .append(" SELECT ").append("_id").append(",")
                .append("number").append(",")
                .append("normalized_number").append(",")
                .append("date").append(",")
                .append("duration").append(",")
                .append("type").append(",")
                .append("block_type").append(",")
                .append("dual_sim_card_name").append(",")
                .append("contact_id").append(",")
                .append("contact_name").append(",")
                .append("''").append(",")
                .append("contact_number_type").append(" FROM ")
                .append(oldTableName);
        return sb.toString();
    }

    /**
     * Inserts the default business tag into caller_tag when the table has no rows or the lookup
     * throws; any existing row makes it return without writing.
     */
    private void insertBusinessTag(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query("caller_tag", new String[] {
                    "tag_id"
            }, null, null, null, null, null);
            // Only an empty table falls through to the insert; a null cursor or any existing row
            // returns early.
            if (cursor != null && cursor.getCount() == 0) {
                cursor.moveToLast();
            } else {
                return;
            }
        } catch (RuntimeException e) {
            // a failed lookup still inserts the default tag
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (RuntimeException e) {
                }
            }
        }

        CallerTag businessTag = new CallerTag();
        businessTag.tagText = AppContext2.getContext().getString(R.string.callid_tag_business);
        businessTag.tagId = 1;
        // The tag's colour ordinal is kept in tagCount and lands in the tag_color column by
        // position.
        businessTag.tagCount = AbsCallerIdResult.CallerIdColor.GREEN.ordinal();
        businessTag.tagTime = System.currentTimeMillis();
        // INSERT OR REPLACE keyed on tag_id 1 overwrites an existing row with that id instead of
        // failing.
        db.beginTransaction();
        try {
            db.execSQL("INSERT OR REPLACE INTO caller_tag"
                    + " VALUES (?, ?, ?, ?)", new Object[] {
                    businessTag.tagId,
                    businessTag.tagText,
                    businessTag.tagCount,
                    businessTag.tagTime
            });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
