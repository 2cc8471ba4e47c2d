/*
 * Builds a fixed, in-memory Cursor of contact search results for one query. The constructor
 * gathers search-engine hits for non-numeric text, then helper-supplied contact and SIM entries,
 * removes duplicates and fixes the row count. Rows below contactCount read from matchedContacts
 * and later rows read from extraContacts. seekTo sets position and resultType, and every getter
 * switches on resultType to pick the list and offset. If the picker query changes during the
 * build, matchesCurrentUser marks the cursor aborted and it reports zero rows; most other Cursor
 * methods are no-ops or return fixed values.
 */
package com.daltedex.smartdialer.model.provider;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.utils.ContactUtils;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StringUtil;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactSearchCursor implements Cursor {

    private final int idIndex = 0;
    private final int mainIndex = 1;
    /**
     * Engine hits that passed the visibility and id filters; they fill rows 0 to contactCount - 1.
     */
    private ArrayList<SearchResultItem> matchedContacts  = new ArrayList<SearchResultItem>();
    /**
     * Helper-found entries placed after the engine hits, so row r reads index r - contactCount.
     */
    private ArrayList<ModelContact.ContactEntry> extraContacts;
    /**
     * Starts at 0 rather than -1, so the first row can be read without a prior move.
     */
    private int position;
    private int rowCount;
    private int contactCount;
    /**
     * 0 means the current row comes from matchedContacts and 1 means it comes from extraContacts;
     * only seekTo changes it after construction.
     */
    private int resultType;
    /**
     * Once set, it stays set and forces the cursor to expose no rows.
     */
    private boolean aborted = false;
    private boolean closed = false;
    private String query;
    private AppContext2 contactModel = AppContext2.getInstance();

    @SuppressLint("DefaultLocale")
    public ContactSearchCursor(Context context, String q, boolean isDialing) {

        query = q.toLowerCase();
        boolean isNonNumericText = ContactUtils.isNonNumericText(query);

        // The preference says whether contacts without a number are shown, so its negation is the
        // hide flag passed to the engine and helper.
        boolean shouldHideContactsWithoutNumber = !PrefUtil.getKeyBooleanRes("contacts_without_number", R.bool.pref_contactswithoutnumber_default);

        List<SearchResultItem> list = new ArrayList<SearchResultItem>();
        // The engine is queried only for non-numeric text; otherwise the list stays empty and only
        // the helper queries below can add rows.
        if (isNonNumericText) {
            list = TEngine.getInst().query(query, false, shouldHideContactsWithoutNumber);
        }
        // Collects the ids already taken from the engine hits; the same set is handed to each
        // helper call below.
        Set<Long> pids = new HashSet<Long>();
        if (list != null) {
            for (SearchResultItem si : list) {
                if(ContactSnapshot.getInstance().isContactVisible(si.getId())) {
                    // The condition reduces to isDialing || id > 0, so outside dialing an entry
                    // with id 0 or a negative id is dropped.
                    if (isDialing || (!isDialing && si.getId() > 0)) {
                        matchedContacts.add(si);
                        pids.add(si.getId());
                    }
                }
            }
        }
        ArrayList<ModelContact.ContactEntry> foundContacts = new ArrayList<ModelContact.ContactEntry>();
        // The query is re-checked before each costly step, so a stale query stops further work as
        // early as possible.
        if( !aborted && matchesCurrentUser(q)){
            Cursor matchedContactCursor = AppContext2.getInstance().getContactSearchHelper().queryContactAllInfo(q, query, pids, foundContacts);
            try {
                if( !aborted && matchesCurrentUser(q) && matchedContactCursor != null && matchedContactCursor.getCount() > 0 ){
                    AppContext2.getInstance().getContactSearchHelper().addContactResults(pids, q, shouldHideContactsWithoutNumber, foundContacts, matchedContactCursor, 4, 0, 1, 2, 3);
                }
            } finally {
                if (matchedContactCursor != null) {
                    matchedContactCursor.close();
                }
            }
        }

        if( !aborted && matchesCurrentUser(q) && isDialing ){
            AppContext2.getInstance().getContactSearchHelper().querySimContactInfo(pids, query, foundContacts);
        }
        // Runs before contactCount is read, so the row counts reflect the de-duplicated lists.
        ContactUtils.removeDuplicatesAll(matchedContacts, foundContacts);

        this.contactCount = matchedContacts.size();
        // A last check: with 3 hits and 2 extras the cursor has 5 rows, but if the query went
        // stale it has 0 rows even though matchedContacts may still hold entries.
        if( !aborted && matchesCurrentUser(q) ){
            extraContacts = foundContacts;
            this.rowCount = this.contactCount + extraContacts.size();
        } else {
            extraContacts = new ArrayList<ModelContact.ContactEntry>();
            this.rowCount = 0;
        }

        query = q;
        position = 0;
        resultType = 0;
    }

    /**
     * Always true while the input state is inactive. Otherwise q must equal the current query
     * exactly. A mismatch sets aborted, which is never cleared.
     */
    private boolean matchesCurrentUser( String q ){
        String currentNumber;

        boolean match = true;

        if( contactModel.getInputState().isActive() ){
            currentNumber = contactModel.getPickerModel().getQuery();
            // The comparison uses the raw, case-sensitive q, not the lowercased copy, so a change
            // only in letter case also aborts.
            match = currentNumber.equals(q);

            if( !match ){
                aborted = true;
            }
        }

        return match;
    }

    public boolean isAborted(){
        return aborted;
    }


    /**
     * Only raises the flag; the result lists stay readable after closing.
     */
    public void close() {
        closed = true;
    }


    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {

    }


    public void deactivate() {

    }


    public byte[] getBlob(int columnIndex) {
        return null;
    }


    public int getColumnCount() {
        return 5;
    }


    /**
     * Returns -1 for a null or unknown name, in contrast to getColumnIndexOrThrow below.
     */
    public int getColumnIndex(String columnName) {
        int index = -1;
        if (columnName != null) {
            if (columnName.equals("_id"))
                index = idIndex;
            else if (columnName.equals("main"))
                index = mainIndex;
            else if (columnName.equals("alt"))
                index = 2;
            else if (columnName.equals("alt_tag"))
                index = 3;
            else if (columnName.equals("data_type"))
                index = 4;
        }
        return index;
    }


    /**
     * Same mapping as getColumnIndex, but a null or unknown name throws instead of returning -1.
     */
    public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
        int index = -1;
        if (columnName == null) {
            throw new IllegalArgumentException();
        } else {
            if (columnName.equals("_id"))
                index = idIndex;
            else if (columnName.equals("main"))
                index = mainIndex;
            else if (columnName.equals("alt"))
                index = 2;
            else if (columnName.equals("alt_tag"))
                index = 3;
            else if (columnName.equals("data_type"))
                index = 4;
            else
                throw new IllegalArgumentException();
        }
        return index;
    }


    /**
     * An index outside 0 to 4 falls through the switch and yields null.
     */
    public String getColumnName(int columnIndex) {
        String value = null;
        switch (columnIndex) {
            case idIndex:
                value = "_id";
                break;
            case mainIndex:
                value = "main";
                break;
            case 2:
                value = "alt";
                break;
            case 3:
                value = "alt_tag";
                break;
            case 4:
                value = "data_type";
                break;
        }
        return value;
    }


    public String[] getColumnNames() {
        String[] value = new String[5];
        value[idIndex] = "_id";
        value[mainIndex] = "main";
        value[2] = "alt";
        value[3] = "alt_tag";
        value[4] = "data_type";
        return value;
    }


    public int getCount() {
        return rowCount;
    }


    public double getDouble(int columnIndex) {
        return 0;
    }

    /**
     * Expects position on a valid row, because it reads the lists without a range check.
     */
    public Bundle getExtras() {
        Bundle bs = null;
        byte[] hitInfo = null;

        // Engine rows supply their hit info; extra rows supply their highlight bytes only when the
        // query is non-empty.
        switch (resultType) {
            case 0:
                hitInfo = matchedContacts.get(position).getHitInfo();
                break;
            case 1:
                if (!TextUtils.isEmpty(query)) {
                    hitInfo = extraContacts.get(position - contactCount).highlight;
                    break;
                }
        }
        // Returns null when there are no highlight bytes; otherwise the converted bytes go under
        // "extra_hit_info".
        if (null != hitInfo) {
            bs = new Bundle();
            hitInfo = StringUtil.convertBytes(hitInfo, hitInfo.length);
            bs.putByteArray("extra_hit_info", hitInfo);
        }
        return bs;
    }

    public float getFloat(int columnIndex) {
        return 0;
    }


    /**
     * Only column 3 (alt_tag) carries data: the type of the contact's default phone from
     * ContactSnapshot, or 0 if there is no such phone.
     */
    public int getInt(int columnIndex) {
        int value = 0;
        if (columnIndex == 3) {
            switch (resultType) {
                case 0:
                    PhoneItem item = ContactSnapshot.getInstance().getDefaultPhone(Long.valueOf(matchedContacts.get(position).getId()));
                    if (item != null)
                        value = item.mType;
                    break;
                case 1:
                    PhoneItem item2 = ContactSnapshot.getInstance().getDefaultPhone(Long.valueOf(extraContacts.get(position - contactCount).id));
                    if (item2 != null)
                        value = item2.mType;
                    break;
            }
        }
        return value;
    }


    /**
     * Only the _id column has a value; every other column reads as 0.
     */
    public long getLong(int columnIndex) {
        long value = 0;
        if (columnIndex == idIndex) {
            switch (resultType) {
                case 0:
                    value = matchedContacts.get(position).getId();
                    break;
                case 1:
                    value = extraContacts.get(position - contactCount).id;
                    break;
            }
        }
        return value;
    }


    public int getPosition() {
        return position;
    }


    public short getShort(int columnIndex) {
        return 0;
    }


    /**
     * main gives the display name and alt gives the phone number; any other column, including
     * data_type, reads as an empty string.
     */
    public String getString(int columnIndex) {
        String value = "";
        if (columnIndex == mainIndex) {
            switch (resultType) {
                case 0:
                    value = matchedContacts.get(position).getMain();
                    break;
                case 1:
                    value = extraContacts.get(position - contactCount).name;
                    break;
            }
        } else if (columnIndex == 2) {
            switch (resultType) {
                case 0:
                    PhoneItem item = ContactSnapshot.getInstance().getDefaultPhone(Long.valueOf(matchedContacts.get(position).getId()));
                    if (item != null)
                        value = item.mNumber;
                    break;
                // An extra entry's own number wins; only when it is empty does the code fall back
                // to the snapshot's default phone, and then to "".
                case 1:
                    value = extraContacts.get(position - contactCount).number;
                    if (TextUtils.isEmpty(value)) {
                        PhoneItem item2 = ContactSnapshot.getInstance().getDefaultPhone(Long.valueOf(extraContacts.get(position - contactCount).id));
                        if (item2 != null)
                            value = item2.mNumber;
                        else
                            value = "";
                    }
                    break;
            }
        }
        return value;
    }


    public boolean getWantsAllOnMoveCalls() {
        return false;
    }


    /**
     * With zero rows, position 0 already counts as after the last row.
     */
    public boolean isAfterLast() {
        return position >= rowCount;
    }


    public boolean isBeforeFirst() {
        return position <= -1;
    }


    public boolean isClosed() {
        return closed;
    }


    public boolean isFirst() {
        return position == 0;
    }


    public boolean isLast() {
        return position == rowCount - 1;
    }


    public boolean isNull(int columnIndex) {
        return false;
    }


    public boolean move(int offset) {
        return seekTo(position + offset);
    }


    public boolean moveToFirst() {
        return seekTo(0);
    }


    public boolean moveToLast() {
        return seekTo(rowCount - 1);
    }


    public boolean moveToNext() {
        return seekTo(position + 1);
    }


    public boolean moveToPosition(int pos) {
        return seekTo(pos);
    }


    public boolean moveToPrevious() {
        return seekTo(position - 1);
    }

    /**
     * An out-of-range target leaves position and resultType unchanged and returns false, so
     * moveToNext on the last row stays there. Example: contactCount 3 and rowCount 5, so seekTo(3)
     * sets resultType 1 and reads extraContacts[0].
     */
    private boolean seekTo(int pos) {
        if (pos >= 0 && pos < rowCount) {
            position = pos;
            if (position < contactCount)
                resultType = 0;
            else
                resultType = 1;
            return true;
        }
        return false;
    }


    /**
     * Observers are never stored or notified, since the data is fixed at construction.
     */
    public void registerContentObserver(ContentObserver observer) {

    }


    public void registerDataSetObserver(DataSetObserver observer) {

    }


    /**
     * Always reports failure, because the results are never rebuilt after construction.
     */
    public boolean requery() {
        return false;
    }


    public Bundle respond(Bundle extras) {
        return null;
    }


    public void setNotificationUri(ContentResolver cr, Uri uri) {

    }

    @Override
    public void setExtras(Bundle extras) {

    }

    @Override
    public Uri getNotificationUri() {
        return null;
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {

    }


    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getType(int columnIndex) {
        return 0;
    }
}
