/*
 * Serves the app's own "calllogs" SQLite table, obtained from the CallerIdDatabaseHelper
 * singleton, as an Android content provider. Queries on the bare contentUri pass the caller's
 * projection, selection and sort straight to the table. Any other URI carries parameters set by
 * buildFilterUri, buildKeywordUri or buildWeightUri, which query() turns into raw SQL through
 * buildMergeSql or buildKeywordSql. insert, bulkInsert, update and delete notify the content
 * resolver, and delete also removes the matching rows from the system call log through the
 * system_row_id column unless the static deleteFromSystem switch is off. The static helpers work
 * outside the provider instance: updateCallLogContacts re-links rows to ContactSnapshot contacts,
 * updateDualSimCardNames copies SIM names from the system call log, and the device helpers look up
 * per-manufacturer merge types.
 */
package com.daltedex.smartdialer.model.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelCalllog;
import com.daltedex.smartdialer.model.cursor.CachedEntityCursor;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.StringUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.debug.NotImplementedException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CalllogProvider extends ContentProvider {

    /**
     * One-shot switch shared across the process: when a caller sets it to false, the next delete()
     * that reaches the system-log step skips it and sets it back to true. A delete that matches no
     * rows returns early and leaves the flag as it was.
     */
    public static boolean deleteFromSystem = true;

    // Content Uri
    public static final Uri contentUri = Uri.parse("content://com.daltedex.smartdialer.model.provider.CalllogProvider1");

    /**
     * Build uri to query calllog based on merge type
     *
     * @param mergeType how the calllogs are merged
     * @param filterType which calllogs are kept
     * @return the query uri
     */
    public static Uri buildFilterUri(int mergeType, int filterType) {

        // Both ints are written as decimal text and parsed back in query(), so buildFilterUri(1,
        // 3) yields a URI whose query part is merge=1&filter=3.
        return new Uri.Builder()
                .scheme("content")
                .authority("com.daltedex.smartdialer.model.provider.CalllogProvider1")
                .appendQueryParameter("merge", "" + mergeType)
                .appendQueryParameter("filter", "" + filterType)
                .build();
    }

    /**
     * highPerf only changes the parameter name. query() checks "keyword" before
     * "highperf_keyword", and buildKeywordSql then treats a one-character high-performance keyword
     * as a prefix search instead of a substring search.
     */
    public static Uri buildKeywordUri(String keyword, boolean highPerf) {
        String keyName = highPerf ? "highperf_keyword" : "keyword";
        return new Uri.Builder()
                .scheme("content")
                .authority("com.daltedex.smartdialer.model.provider.CalllogProvider1")
                .appendQueryParameter(keyName, keyword)
                .build();
    }

    /**
     * Build uri to query contacts ordered by their call count
     *
     * @return the query uri
     */
    public static Uri buildWeightUri() {
        // The path segment "weight" takes precedence over any merge, filter or keyword parameters
        // in query().
        return new Uri.Builder()
                .scheme("content")
                .authority("com.daltedex.smartdialer.model.provider.CalllogProvider1")
                .appendPath("weight")
                .build();
    }

    @Override
    public boolean onCreate() {
        // No database is opened here; every operation fetches the database from the
        // CallerIdDatabaseHelper singleton when it runs.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = CallerIdDatabaseHelper.getInstance().getReadableDatabase();
        Cursor c = null;

        // Uri.equals needs an exact match, so only the bare contentUri reaches the builder path. A
        // URI with an appended row id, such as the one insert() returns, falls into the
        // parameterised branch and, with null arguments, gets merge 0 and filter -1.
        if(uri.equals(contentUri)) {
            SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
            qBuilder.setTables("calllogs");
            c = qBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        } else {
            // Parameterised URIs accept no caller projection, selection or arguments, and
            // sortOrder is ignored because every generated statement carries its own order clause.
            if (projection != null || selection != null || selectionArgs != null) {
                // Does not support any customized query now
                throw new NotImplementedException();
            }

            // merge falls back to 0 (composite merge) and filter to -1 (all rows) when
            // parseIntOrDefault returns its default.
            int mergeType = StringUtil.parseIntOrDefault(
                    uri.getQueryParameter("merge"), 0);
            int filterType = StringUtil.parseIntOrDefault(
                    uri.getQueryParameter("filter"), -1);
            String keyword = uri.getQueryParameter("keyword");
            String highPerfKeyword = uri.getQueryParameter("highperf_keyword");

            String query;
            // Precedence is weight path, then keyword, then high-performance keyword, then merge
            // and filter; an empty keyword counts as absent.
            if (uri.getPathSegments().contains("weight")) {
                // Only rows with a nonzero contact_id are grouped, one group per contact; each
                // result is that contact's highest-_id row plus merged_count, the number of rows
                // for that contact, ordered from most to fewest.
                query =
                    "select _id,  number, normalized_number, contact_id, contact_name, merged_count, date from calllogs\n" +
                    "join (select max(_id) as MID, COUNT(*) as merged_count from calllogs where contact_id != 0 group by contact_id)\n" +
                    "on _id = MID order by merged_count desc ";
            } else if (keyword != null && keyword.length() > 0) {
                query = buildKeywordSql(keyword, false);
            } else if (highPerfKeyword != null && highPerfKeyword.length() > 0) {
                query = buildKeywordSql(highPerfKeyword, true);
            } else {
                query = buildMergeSql(mergeType, filterType);
            }
            // No bind arguments are used: filter numbers, keywords and timestamps are already
            // inlined into the SQL text.
            c = db.rawQuery(query, null);
        }

        return c;
    }

    /**
     * Each statement picks a grouping key by mergeType and the qualifying rows by filterType,
     * takes MAX(_id) per group as rowId and joins back to calllogs on _id = rowId. The returned
     * columns therefore describe the newest row of each group, plus merged_count and oldest_date.
     * A mergeType/filterType pair that matches no case leaves the builder empty, so only the order
     * clause is returned.
     */
    private String buildMergeSql(int mergeType, int filterType) {
        StringBuilder sql = new StringBuilder();
        switch(mergeType) {
        // Rows linked to a contact (contact_id not 0) are grouped per contact, and rows without a
        // contact per normalized_number; the two halves are combined with UNION.
        case 0: // Composite merge
            switch(filterType) {
            case -1: // All Calllogs
                // missed_comp counts a group's type=3 rows whose _id is above MID, the highest _id
                // of that group's non-type-3 rows; when the group has no such row, MID is NULL and
                // every type=3 row counts. Example: ids 10 (type 1), 11 (type 3), 12 (type 3) give
                // MID=10 and missed_comp=2. The CASE turns the NULL from groups with no match in
                // the left join into 0.
                sql.append("select * from calllogs join\n(\n" +
                        "select rowId, merged_count, oldest_date, (CASE WHEN missed_comp > 0 THEN missed_comp ELSE 0 END) as missed_comp  from \n" +
                        "(select contact_id, MAX(_id) as rowId, COUNT(*) as merged_count, MIN(date) as oldest_date from calllogs where contact_id <> 0 group by contact_id) as S1\n" +
                        "left join\n" +
                        "(select contact_id, COUNT(*) as missed_comp from \n" +
                        "(calllogs left join (select MAX(_id) as MID, contact_id as CID from calllogs where type!=3 AND contact_id<>0 group by contact_id) on contact_id = CID)\n" +
                        "where (MID is NULL OR _id > MID) and type=3 and contact_id <>0 group by contact_id) as S2\n" +
                        "on S1.contact_id = S2.contact_id\n" +
                        "UNION\n" +
                        "select rowId, merged_count, oldest_date, (CASE WHEN missed_comp > 0 THEN missed_comp ELSE 0 END) as missed_comp from\n" +
                        "(select normalized_number, MAX(_id) as rowId, COUNT(*) as merged_count, MIN(date) as oldest_date from calllogs where contact_id = 0 group by normalized_number) as S1\n" +
                        "left join\n" +
                        "(select normalized_number, COUNT(*) as missed_comp from\n" +
                        "(calllogs left join (select MAX(_id) as MID, normalized_number as NN from calllogs where type!=3 AND contact_id=0 group by normalized_number) on normalized_number = NN)\n" +
                        "where (MID is NULL OR _id > MID) and type=3 and contact_id=0 group by normalized_number) as S2\n" +
                        "on S1.normalized_number = S2.normalized_number\n" +
                        ")\n" +
                        "on _id = rowId");
                break;
            case 1:
            case 2:
            case 3:
            case 55:
                // filterType is pasted into "type=" as a number. S1 counts and dates every row of
                // the group whatever its type, while S2 picks the newest row of the requested
                // type, so groups with no row of that type drop out of the join. In the second
                // half S1 groups all rows by number, including rows that carry a contact, but S2
                // keeps only contact_id=0 rows.
                sql.append("select * from calllogs join\n" +
                        "(select merged_count, oldest_date, rowId, S1.contact_id as contact_id, NULL as normalized_number from \n" +
                        "(select COUNT(*) as merged_count, MIN(date) as oldest_date, contact_id from calllogs group by contact_id) as S1 \n" +
                        "join\n" +
                        "(select max(_id) as rowId, contact_id from calllogs where contact_id<>0 and (type=" + filterType + ") group by contact_id) as S2\n" +
                        "on S1.contact_id = S2.contact_id\n" +
                        "\n" +
                        "UNION\n" +
                        "\n" +
                        "select merged_count, oldest_date, rowId, NULL as contact_id, S1.normalized_number from\n" +
                        "(select COUNT(*) as merged_count, MIN(date) as oldest_date, normalized_number from calllogs group by normalized_number) as S1\n" +
                        "join\n" +
                        "(select MAX(_id) as rowId, normalized_number from calllogs where contact_id=0 and (type=" + filterType + ") group by normalized_number) as S2\n" +
                        "on S1.normalized_number = S2.normalized_number\n" +
                        ")\n" +
                        "on _id=rowId\n");
                break;
            case 4:
                // Same shape as the type filter above, but rows qualify by category 1, 2 or 3
                // instead of by type.
                sql.append("select * from calllogs join\n" +
                        "(select merged_count, oldest_date, rowId, S1.contact_id as contact_id, NULL as normalized_number from \n" +
                        "(select COUNT(*) as merged_count, MIN(date) as oldest_date, contact_id from calllogs group by contact_id) as S1 \n" +
                        "join\n" +
                        "(select max(_id) as rowId, contact_id from calllogs where contact_id<>0 and (category=1 or category=2 or category=3) group by contact_id) as S2\n" +
                        "on S1.contact_id = S2.contact_id\n" +
                        "\n" +
                        "UNION\n" +
                        "\n" +
                        "select merged_count, oldest_date, rowId, NULL as contact_id, S1.normalized_number from\n" +
                        "(select COUNT(*) as merged_count, MIN(date) as oldest_date, normalized_number from calllogs group by normalized_number) as S1\n" +
                        "join\n" +
                        "(select MAX(_id) as rowId, normalized_number from calllogs where contact_id=0 and (category=1 or category=2 or category=3) group by normalized_number) as S2\n" +
                        "on S1.normalized_number = S2.normalized_number\n" +
                        ")\n" +
                        "on _id=rowId\n");
                break;
            case -2:
                // Only rows with contact_id 0 are returned, one per normalized_number; this result
                // has no missed_comp column.
                sql.append("select * from calllogs join\n" +
                        "(select max(_id) as rowId, count(*) as merged_count, min(date) as oldest_date, normalized_number from calllogs \n" +
                        "where contact_id==0 group by normalized_number)\n" +
                        "on calllogs._id = rowId");
                break;
            }
            break;
        // Every row is grouped by normalized_number, whether or not it is linked to a contact.
        case 1: // Merge by normalized number
            switch(filterType) {
            case -1: // All Calllogs
                // Same trailing type=3 count as in the composite case, computed per
                // normalized_number over all rows.
                sql.append("select * from calllogs join\n" +
                        "(\n" +
                        "select rowId, merged_count, oldest_date, (CASE WHEN missed_comp > 0 THEN missed_comp ELSE 0 END) as missed_comp  from\n" +
                        "(select normalized_number, MAX(_id) as rowId, COUNT(*) as merged_count, MIN(date) as oldest_date from calllogs group by normalized_number) as S1\n" +
                        "left join\n" +
                        "(select normalized_number, COUNT(*) as missed_comp from\n" +
                        "(calllogs left join (select MAX(_id) as MID, normalized_number as NN from calllogs where type!=3  group by normalized_number) on normalized_number = NN)\n" +
                        "where (MID is NULL OR _id > MID)  and type=3  group by normalized_number) as S2\n" +
                        "on S1.normalized_number = S2.normalized_number\n" +
                        ")\n" +
                        "on _id=rowId");
                break;
            case 1:
            case 2:
            case 3:
            case 55:
                // merged_count and oldest_date cover all rows of the number, while the
                // representative row is the newest one of the requested type.
                sql.append("select * from calllogs join\n" +
                        "(\n" +
                        "(select normalized_number, COUNT(*) as merged_count, MIN(date) as oldest_date from calllogs group by normalized_number) as S1\n" +
                        "join\n" +
                        "(select max(_id) as rowId, normalized_number from calllogs where type=" + filterType + " group by normalized_number) as S2\n" +
                        "on \n" +
                        "S1.normalized_number = S2.normalized_number\n" +
                        ") on _id = rowId");
                break;
            case -3:
                // This statement has its own column set (_id, normalized_number, number and
                // max(date) as date) and no merged_count. It keeps contact-less numbers that are
                // not in caller_id with source 3, and not in caller_id with source 0 or 2 whose
                // timestamp + period is later than the current time in milliseconds, which is
                // captured when the SQL is built.
                sql.append("select max(_id) as _id, normalized_number, number, max(date) as date from calllogs where contact_id==0 and normalized_number not in\n" +
                        "(\n" +
                        "select number from caller_id where source=3\n" +
                        "union\n" +
                        "select number from caller_id where (source=0 or source=2) and (timestamp + period > " + new Date().getTime() + ") \n" +
                        ") group by normalized_number");
                break;
            case -2:
                sql.append("select * from calllogs join\n" +
                        "(select max(_id) as rowId, count(*) as merged_count, min(date) as oldest_date, normalized_number from calllogs \n" +
                        "where contact_id==0 group by normalized_number)\n" +
                        "on calllogs._id = rowId");
                break;
            case 4:
                // Rows qualify by category 1, 2 or 3, grouped by normalized_number across all
                // contacts.
                sql.append("select * from calllogs join\n" +
                        "(select max(_id) as rowId, count(*) as merged_count, min(date) as oldest_date, normalized_number from calllogs \n" +
                        "where (category=1 or category=2 or category=3) group by normalized_number)\n" +
                        "on calllogs._id = rowId");
                break;
            }
            break;
        case 2: // No merge
            // Each row is its own group, so merged_count is 1 and oldest_date equals date. For
            // example, filterType 2 produces "select *, 1 as merged_count, date as oldest_date
            // from calllogs where type=2 order by date DESC", and -1 adds no where clause.
            sql.append("select *, 1 as merged_count, date as oldest_date from calllogs");
            if (filterType == -2) {
                sql.append("\nwhere contact_id==0");
            } else if (filterType == 4) {
                sql.append("\nwhere (category=1 or category=2 or category=3)");
            } else if (filterType != -1) {
                sql.append(" where type=" + filterType);
            }
            break;
        // Contact rows are grouped by the (contact_id, normalized_number) pair, so a contact
        // called on two numbers yields two results; rows without a contact are still grouped by
        // number alone.
        case 3: // Merge by phone_number and contact_id
            switch(filterType) {
            case -1: // All Calllogs
                // The trailing type=3 count is computed per (contact_id, normalized_number) pair
                // for contacts and per number for contact-less rows, matching the grouping of each
                // half.
                sql.append("select * from calllogs join\n" +
                        "(\n" +
                        "select rowId, merged_count, oldest_date, (CASE WHEN missed_comp > 0 THEN missed_comp ELSE 0 END) as missed_comp  from \n" +
                        "(select contact_id, normalized_number, MAX(_id) as rowId, COUNT(*) as merged_count, MIN(date) as oldest_date from calllogs where contact_id <> 0 group by contact_id, normalized_number) as S1\n" +
                        "left join\n" +
                        "(select contact_id, normalized_number, COUNT(*) as missed_comp from \n" +
                        "(calllogs left join (select MAX(_id) as MID, contact_id as CID, normalized_number as NN from calllogs where type!=3 AND contact_id<>0 group by contact_id, normalized_number) on contact_id = CID and normalized_number=NN)\n" +
                        "where (MID is NULL OR _id > MID) and type=3 and contact_id <>0 group by contact_id, normalized_number) as S2\n" +
                        "on S1.contact_id = S2.contact_id and S1.normalized_number=S2.normalized_number\n" +
                        "UNION\n" +
                        "select rowId, merged_count, oldest_date, (CASE WHEN missed_comp > 0 THEN missed_comp ELSE 0 END) as missed_comp from\n" +
                        "(select normalized_number, MAX(_id) as rowId, COUNT(*) as merged_count, MIN(date) as oldest_date from calllogs where contact_id = 0 group by normalized_number) as S1\n" +
                        "left join\n" +
                        "(select normalized_number, COUNT(*) as missed_comp from\n" +
                        "(calllogs left join (select MAX(_id) as MID, normalized_number as NN from calllogs where type!=3 AND contact_id=0 group by normalized_number) on normalized_number = NN)\n" +
                        "where (MID is NULL OR _id > MID) and type=3 and contact_id=0 group by normalized_number) as S2\n" +
                        "on S1.normalized_number = S2.normalized_number\n" +
                        ")\n" +
                        "on _id = rowId");
                break;
            case 1:
            case 2:
            case 3:
            case 55:
                // Contact groups are keyed by contact and number on both sides of the join, so the
                // representative row is the newest row of the requested type for that exact pair.
                sql.append("select * from calllogs join\n" +
                        "(select merged_count, oldest_date, rowId, S1.contact_id as contact_id, normalized_number from \n" +
                        "(select COUNT(*) as merged_count, MIN(date) as oldest_date, contact_id, normalized_number from calllogs group by contact_id, normalized_number) as S1 \n" +
                        "join\n" +
                        "(select max(_id) as rowId, contact_id, normalized_number from calllogs where contact_id<>0 and (type=" + filterType + ") group by contact_id, normalized_number) as S2\n" +
                        "on S1.contact_id = S2.contact_id and S1.normalized_number = S2.normalized_number\n" +
                        "\n" +
                        "UNION\n" +
                        "\n" +
                        "select merged_count, oldest_date, rowId, NULL as contact_id, S1.normalized_number from\n" +
                        "(select COUNT(*) as merged_count, MIN(date) as oldest_date, normalized_number from calllogs group by normalized_number) as S1\n" +
                        "join\n" +
                        "(select MAX(_id) as rowId, normalized_number from calllogs where contact_id=0 and (type=" + filterType + ") group by normalized_number) as S2\n" +
                        "on S1.normalized_number = S2.normalized_number\n" +
                        ")\n" +
                        "on _id=rowId\n");
                break;
            case 4:
                sql.append("select * from calllogs join\n" +
                        "(select merged_count, oldest_date, rowId, S1.contact_id as contact_id, normalized_number from \n" +
                        "(select COUNT(*) as merged_count, MIN(date) as oldest_date, contact_id, normalized_number from calllogs group by contact_id, normalized_number) as S1 \n" +
                        "join\n" +
                        "(select max(_id) as rowId, contact_id, normalized_number from calllogs where contact_id<>0 and (category=1 or category=2 or category=3) group by contact_id, normalized_number) as S2\n" +
                        "on S1.contact_id = S2.contact_id and S1.normalized_number = S2.normalized_number\n" +
                        "\n" +
                        "UNION\n" +
                        "\n" +
                        "select merged_count, oldest_date, rowId, NULL as contact_id, S1.normalized_number from\n" +
                        "(select COUNT(*) as merged_count, MIN(date) as oldest_date, normalized_number from calllogs group by normalized_number) as S1\n" +
                        "join\n" +
                        "(select MAX(_id) as rowId, normalized_number from calllogs where contact_id=0 and (category=1 or category=2 or category=3) group by normalized_number) as S2\n" +
                        "on S1.normalized_number = S2.normalized_number\n" +
                        ")\n" +
                        "on _id=rowId\n");
                break;
            case -2:
                sql.append("select * from calllogs join\n" +
                        "(select max(_id) as rowId, count(*) as merged_count, min(date) as oldest_date, normalized_number from calllogs \n" +
                        "where contact_id==0 group by normalized_number)\n" +
                        "on calllogs._id = rowId");
                break;
            }
            break;
        }
        // Appended to every statement. It sorts by the date of each group's representative row, or
        // by max(date) for filter -3.
        sql.append(" order by date DESC");

        return sql.toString();
    }

    /**
     * Builds a GLOB statement over lower(number), grouped by normalized_number, that returns the
     * newest matching row of each number with merged_count, the count of its matching rows.
     */
    private String buildKeywordSql(String keyword, boolean highPerf) {
        StringBuilder sql = new StringBuilder();
        // Each single quote is doubled so the keyword stays inside the single-quoted literal;
        // characters such as *, ? and [ are left as is and act as GLOB wildcards.
        if (keyword.contains("'"))
            keyword = keyword.replace("'", "''");

        // A high-performance keyword shorter than two characters becomes a prefix pattern ("5"
        // gives '5*'); everything else becomes a substring pattern ("55" gives '*55*'). Doubling
        // happens first, so a lone "'" already has length 2 and gets the substring form.
        if (highPerf && keyword.length() < 2) {
            keyword += "*";
        } else {
            keyword = "*" + keyword + "*";
        }

        // query condition
        sql.append("select _id, normalized_number, number, contact_id, contact_name, merged_count, contact_number_type, date from calllogs join\n" +
        		"(select max(_id) as MID, count(*) as merged_count, MIN(date) as oldest_date from calllogs where lower(number) glob '" + keyword + "' group by normalized_number)\non _id = MID");

        // Results are ordered by the date of the newest matching row of each number.
        sql.append("\norder by date DESC");
        return sql.toString();
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The target table is always calllogs; the passed uri is used only in the error message.
        SQLiteDatabase db = CallerIdDatabaseHelper.getInstance().getWritableDatabase();

        long rowId = db.insert("calllogs", null, values);
        // A negative row id is SQLiteDatabase.insert's failure result and is turned into an
        // SQLException.
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        // The notification and the returned URI are built on contentUri plus the new row id, not
        // on the caller's uri.
        Uri insertedUri = ContentUris.withAppendedId(contentUri, rowId);
        getContext().getContentResolver().notifyChange(insertedUri, null);
        return insertedUri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // All rows go into one transaction. Failed rows are counted, yet the transaction is still
        // marked successful, so the rows that did insert are committed before the SQLException is
        // thrown, and no change notification is sent in that case.
        int failedCount = 0;
        DebugLog.logInfo("CalllogBulk", "begin insert");
        SQLiteDatabase db = CallerIdDatabaseHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        for (ContentValues value : values) {
            long rowId = db.insert("calllogs", null, value);
            // A row id of 0 is counted as a failure as well as the -1 failure value.
            if (rowId <= 0) {
                failedCount++;
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        if (failedCount > 0) {
            throw new SQLException("Failed to insert row into " + uri + "failed count=" + failedCount);
        }
        DebugLog.logInfo("CalllogBulk", "end insert");

        getContext().getContentResolver().notifyChange(uri, null);
        // Reports the number of values passed in, which equals the rows inserted when no exception
        // was thrown.
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = CallerIdDatabaseHelper.getInstance().getWritableDatabase();
        // The caller's selection and arguments go straight to the calllogs table; the uri is used
        // only for the notification below.
        int count = db.update("calllogs", values,
                selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    /**
     * Order matters: the system_row_id values of the matching rows are read before the local
     * delete, because afterwards they no longer exist. The local delete then runs, followed by a
     * delete in the system call log through DualSimManager's call log URI. Only the local count is
     * returned; the system count is only logged.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deletedInTpDb = 0;
        int deletedInSysDb = 0;
        String inClause = "_id in (";

        Cursor c = null;
        try {
            // Get system_row_id list to delete in system calllogs
            String[] queryArgs = { "system_row_id" };
            // Goes through this provider's own query() with the exact contentUri, the one branch
            // that accepts a caller projection and selection.
            c = query(contentUri, queryArgs, selection, selectionArgs, null);
            // With no matching rows nothing is deleted anywhere and 0 is returned, before
            // deleteFromSystem can be reset.
            if (c == null) return 0;
            if (!c.moveToFirst()) return 0;
            do {
                // Builds the id list as text, for example ids 7 and 9 give "_id in (7,9,".
                inClause += c.getInt(0) + ",";
            } while (c.moveToNext());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Drops the trailing comma and closes the list, so "_id in (7,9," becomes "_id in (7,9)".
        inClause = inClause.substring(0, inClause.length()-1) + ")";

        SQLiteDatabase db = CallerIdDatabaseHelper.getInstance().getWritableDatabase();
        deletedInTpDb = db.delete("calllogs",
                selection, selectionArgs);
        // The system call log rows are matched by their own _id, which is the system_row_id stored
        // in this table.
        if (deleteFromSystem) {
            deletedInSysDb = getContext().getContentResolver()
                    .delete(DualSimManager.getInstance().getCallLogUri(),
                            inClause, null);
        } else {
            // Turning the switch back on here limits a false setting to this single delete call.
            deleteFromSystem = true;
        }

        DebugLog.logVerbose("CalllogProvider", "Delete calllogs: %d in TPDB and %d in SysDB",
                deletedInTpDb, deletedInSysDb);

        // Observers of the caller's uri are notified even when deleteFromSystem skipped the system
        // log.
        getContext().getContentResolver().notifyChange(uri, null);

        return deletedInTpDb;
    }

    /**
     * Update calllogs table based on contacts database.
     */
    public static boolean updateCallLogContacts() {
        // Returns true only when at least one statement was built and the whole batch committed.
        // Every early exit, including contacts not ready, an empty or missing cursor, a
        // NullPointerException or a database error, returns false and changes nothing.
        boolean updateEvent = false;
        ContactSnapshot contactSnapshot = ContactSnapshot.getInstance();
        if (!contactSnapshot.isContactsReady()) {
            return updateEvent;
        }
        // Statements are collected first and executed later in one transaction, in the order
        // added, so the scan never sees its own changes.
        ArrayList<String> hackSql = new ArrayList<String>();
        CachedEntityCursor calllogs = null;
        try {
            calllogs = AppContext2.getInstance().getCalllogModel()
                    .queryCalllogsSync(3, -1, "date DESC");
            if (calllogs == null) return updateEvent;
            // The cursor is ordered by date DESC, so starting at the last row and moving backwards
            // visits the oldest entries first. Later, newer entries therefore overwrite
            // lastCallNumber, which ends up holding the most recently called number of each
            // contact.
            if (!calllogs.moveToLast()) return updateEvent;
            do{
                SimpleContactResult entry = calllogs.getEntry();
                // A linked entry whose contact is visible and still owns the number only gets a
                // name refresh and skips re-matching. If the contact no longer owns the number,
                // only that number's rows are unlinked; if the contact is hidden or missing, all
                // of its rows are unlinked. Both unlink cases fall through to the phone lookup
                // below.
                if (entry.contactId != 0L) {
                    //删除Contact ID存在但Contact的电话已经被删除的记录
                    ContactItem contactCursor = contactSnapshot.isContactVisible(entry.contactId) ? contactSnapshot.getContactById(entry.contactId) : null;
                    if (contactCursor != null) {
                        if (!contactCursor.hasPhone(entry.normalizedNumber, entry.rawNumber)) {
                            hackSql.add(String.format(Locale.US,
                                    "update calllogs set contact_id=0,  contact_name='' where normalized_number='%s' and contact_id=%d",
                                    CallerIdDatabaseHelper.escapeSql(entry.normalizedNumber), entry.contactId));
                        } else {
                            // For outgoing call log, select the matched phone number with the latest called 
                            contactCursor.lastCallNumber = entry.normalizedNumber;
                            if (!StringUtil.equalsNullable(contactCursor.mName, entry.contactName)) { // If Name Changed
                                hackSql.add(String.format(Locale.US,
                                        "update calllogs set contact_name='%s' where contact_id=%d",
                                        CallerIdDatabaseHelper.escapeSql(contactCursor.mName),
                                        contactCursor.id));
                            }
                            // Inside a do-while, continue jumps to the moveToPrevious() condition,
                            // so the phone lookup below is skipped for this entry.
                            continue;
                        }
                    } else {
                        hackSql.add(String.format(Locale.US,
                                "update calllogs set contact_id=0, contact_name='' where contact_id=%d",
                                entry.contactId));
                    }
                }
                // Get matched contact by phone number
                ContactItem item = contactSnapshot.findContactByPhoneAndName(entry.normalizedNumber, entry.rawNumber, entry.contactName);
                // The relink statement targets only rows with contact_id=0 for this number, so it
                // also catches rows unlinked by a statement queued earlier in this pass, because
                // those run first in the same transaction.
                if (item != null) {
                    PhoneItem phone = item.getPhone(entry.normalizedNumber, entry.rawNumber);
                    hackSql.add(String.format(Locale.US,
                            "update calllogs set contact_id=%d, contact_name='%s', contact_number_type='%d', contact_number_label='%s' where normalized_number='%s' and contact_id=0;",
                            item.id,
                            CallerIdDatabaseHelper.escapeSql(item.mName),
                            phone.mType,
                            phone.getPhoneType(),
                            CallerIdDatabaseHelper.escapeSql(entry.normalizedNumber)));
                    // Recorded on the shared snapshot's ContactItem, so it survives after this
                    // method returns.
                    item.lastCallNumber = entry.normalizedNumber; // Set the last called number for outgoing call log
                }
            } while (calllogs.moveToPrevious());

            if (hackSql.size() == 0) {
                return updateEvent;
            }
        } catch (NullPointerException e) {
            return updateEvent;
        } finally {
            if (calllogs != null) {
                calllogs.close();
            }
        }

        SQLiteDatabase db;
        try {
            // Failure to open the database, or a null database, ends the method without applying
            // any statement.
            db = CallerIdDatabaseHelper.getInstance().getWritableDatabase();
            if (db == null) {
                return updateEvent;
            }
        } catch (SQLiteException ex) {
            return updateEvent;
        }
        try {
            db.beginTransaction();
        } catch (RuntimeException ex) {
            return updateEvent;
        }
        // All statements share one transaction: if any execSQL throws, setTransactionSuccessful is
        // never reached, endTransaction rolls back all of them, and the result is false.
        try {
            for (String sql : hackSql) {
                db.execSQL(sql);
            }
            db.setTransactionSuccessful();
            updateEvent = true;
        } catch (Exception ex) {
            updateEvent = false;
        } finally {
            db.endTransaction();
        }
        return updateEvent;
    }

    @SuppressLint("InlinedApi")
    public static void updateDualSimCardNames() {
        Cursor cursorSystemCallLogs = null;

        DualSimManager dualSimManager = DualSimManager.getInstance();
        // On a phone that is not dual-SIM the column name is null, so both the projection entry
        // and the name lookup below use a null column name.
        String simNameColumnName = dualSimManager.isDualSimPhone() ?
                dualSimManager.getCalllogColumnName() : null;

        String sMessageId = null;
        String sMessageLinkId = null;
        // detectCalllogType() decides which extra column exists: 1 adds "messageid" and 2 adds
        // "msg_link_id"; any other result leaves both null.
        if (ModelCalllog.detectCalllogType() == 1) {
            sMessageId = "messageid";
        } else if (ModelCalllog.detectCalllogType() == 2) {
            sMessageLinkId = "msg_link_id";
        }

        String[] columnNames = { "_id", "number", "date", "duration", "type",
                "name", "numberlabel", simNameColumnName, sMessageId,
                sMessageLinkId};
        // One type code per entry of columnNames, in the same order, for CursorColumnReader.
        int[] columnTypes = { 1, 3, 1, 1, 1, 3, 3, 3, 3, 3 };

        CursorColumnReader reader = new CursorColumnReader(columnNames, columnTypes);
        // Clauses are joined with " AND " only when something precedes them. For example, on MIUI
        // with call log type 1 the result is "type <>10 AND messageid IS NULL AND _id>0".
        String selection = "";

        // The fingerprint is lower-cased with a fixed locale so the "miui" match does not depend
        // on the device language.
        if (Build.FINGERPRINT.toLowerCase(Locale.ENGLISH).contains("miui")) {
            // Skip MIUI records of call type 10
            selection += (selection == null || (selection.trim().length() == 0)) ? "" : " AND ";
            selection += "type" + " <>" + 10;
        }
        if (ModelCalllog.detectCalllogType() == 1) {
            selection += (selection == null || (selection.trim().length() == 0)) ? "" : " AND ";
            selection += "messageid" + " IS NULL";
        } else if (ModelCalllog.detectCalllogType() == 2) {
            selection += (selection == null || (selection.trim().length() == 0)) ? "" : " AND ";
            selection += "msg_link_id" + "== 0";
        }

        selection += (selection == null || (selection.trim().length() == 0)) ? "" : " AND ";
        selection += "_id" + ">" + 0;

        ContentResolver resolver = AppContext2.getContext().getContentResolver();
        try {
            cursorSystemCallLogs = resolver.query(DualSimManager.getInstance().getCallLogUri(), reader.getColumnNames(),
                    selection, null, "date DESC");
            if (cursorSystemCallLogs == null) {
                return;
            }

            if (!cursorSystemCallLogs.moveToFirst()) {
                return;
            }

            do {
                final ContentValues values = new ContentValues();
                final int rowId = reader.getRequiredInt(cursorSystemCallLogs, "_id");

                String dualSimName = reader.getString(cursorSystemCallLogs, simNameColumnName, "");
                // system_row_id is also written back with its own value; it only identifies the
                // local rows to update.
                values.put("system_row_id", rowId);

                String number = reader.getString(cursorSystemCallLogs, "number", null);
                // Rows with a missing or empty number are not updated.
                if (number != null && number.length() > 0) {
                    values.put("dual_sim_card_name", dualSimName);
                    // Goes through the content resolver into this provider's update(), so each row
                    // is a separate statement and sends its own change notification on contentUri.
                    resolver.update(contentUri, values, "system_row_id=?", new String[] { String
                            .valueOf(rowId) });
                }
            } while (cursorSystemCallLogs.moveToNext());

            // Closing and nulling here lets the finally block skip a second close on the normal
            // path.
            cursorSystemCallLogs.close();
            cursorSystemCallLogs = null;
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursorSystemCallLogs != null) {
                    cursorSystemCallLogs.close();
                    cursorSystemCallLogs = null;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Special calllogs merge type settings for some manufacturers.
     *
     * @return true if special settings detected, else return false;
     */
    public static boolean hasDeviceConfig() {
        // A configuration matches either on the manufacturer alone or on manufacturer + "_" +
        // device. For example, manufacturer "M" with device "d" is checked under both "M" and
        // "M_d".
        String manufacturerDevice = null;
        String manufacturer = android.os.Build.MANUFACTURER;
        String device = android.os.Build.DEVICE;

        manufacturerDevice = manufacturer + "_" + device;

        HashMap<String, Integer> mergeTypes = AppContext2.getInstance().getCalllogModel()
                .getManufacturerMergeTypes();

        return (mergeTypes.containsKey(manufacturer) || mergeTypes.containsKey(manufacturerDevice));
    }

    /**
     * If the configuration is corresponded with the Manufacturer and device.
     *
     * @param targetValue value to configure
     * @return true if target value is matched
     */
    public static boolean matchesDeviceValue(int targetValue) {
        // Values of 0 or below never match, so a targetValue of 0 or less always yields false;
        // getDeviceValue() is evaluated twice, and each call looks the map up again.
        return getDeviceValue() > 0 && getDeviceValue() == targetValue;
    }

    /**
     * Get Special calllogs merge type for these manufacturers.
     *
     * @return value of configured setting.
     */
    public static int getDeviceValue() {
        // Returns -1 when no key matches, and the manufacturer-only entry wins over the
        // manufacturer_device entry when both exist.
        String manufacturerDevice = null;
        String manufacturer = android.os.Build.MANUFACTURER;
        String device = android.os.Build.DEVICE;
        int value = -1;

        manufacturerDevice = manufacturer + "_" + device;

        if (hasDeviceConfig()) {
            HashMap<String, Integer> mergeTypes = AppContext2.getInstance().getCalllogModel()
                    .getManufacturerMergeTypes();
            if (mergeTypes.get(manufacturer) != null) {
                value = mergeTypes.get(manufacturer);
            } else {
                // Reached when the manufacturer key has no non-null value, so the value comes from
                // the manufacturer_device key that hasDeviceConfig found.
                value = mergeTypes.get(manufacturerDevice);
            }

        }

        return value;
    }
}
