/*
 * Maintains cached sets of contact ids and answers list, filter, search and edit requests for the
 * dialer's contact screens. A CacheUpdateTask rebuilds the sets in a fixed order from
 * ContactSnapshot and the contacts provider. It starts with allContactIds because every later
 * loader filters against it, and it reports each finished set to registered ContactObserver
 * objects. ContactQueryTask, run on the HandlerExecutor, and NumberQueryTask turn those sets or
 * fresh provider queries into sorted ContactEntry lists or cursors. ContactQueryHandler runs
 * token-tagged provider queries, updates and deletes, and reacts to their completion with observer
 * notices, toasts or permission screens. Recent contacts live in a copy-on-write map guarded by
 * recentLock and mirrored to a private file.
 */
package com.daltedex.smartdialer.model;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.BaseTypes;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.adapter.ContactCursorAdapter;
import com.daltedex.smartdialer.model.ModelEvents.CommandResult;
import com.daltedex.smartdialer.model.ModelEvents.LongResult;
import com.daltedex.smartdialer.model.provider.ContactListCursor;
import com.daltedex.smartdialer.model.provider.ContactNumberSearchItem;
import com.daltedex.smartdialer.model.provider.ContactSearchItem;
import com.daltedex.smartdialer.model.provider.DialerProvider;
import com.daltedex.smartdialer.model.provider.ListWrapCursor;
import com.daltedex.smartdialer.model.provider.NumberEntry;
import com.daltedex.smartdialer.model.provider.NumberSearchItem;
import com.daltedex.smartdialer.model.provider.SearchResultItem;
import com.daltedex.smartdialer.model.provider.SimContactManager;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.RawContactRecord;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.permission.MiuiV5PermissionDenialActivity;
import com.daltedex.smartdialer.permission.MiuiV6PermissionDenialActivity;
import com.daltedex.smartdialer.permission.PermissionDenyActivity;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.thread.BlockingResult;
import com.daltedex.smartdialer.thread.TTask;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.utils.AppPrefs;
import com.daltedex.smartdialer.utils.BitmapUtil;
import com.daltedex.smartdialer.utils.ContactUtils;
import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.PinyinHelper;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StringUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.common.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cache loaders replace each cache field with a newly built object rather than editing it in
 * place. A query task that has already read a field therefore keeps working on a complete, older
 * set while a rebuild runs.
 */
public class ModelContact extends BaseAppModel {
    /**
     * Every ContactQueryTask created by asyncQueryContacts is posted to this executor instead of
     * running in the caller's call.
     */
    private HandlerExecutor executor = new HandlerExecutor("ModelContactExecutor");

    /**
     * getSIMDatabaseState tries this URI first. The SIM variant below is the fallback when
     * querying this one throws.
     */
    public static final Uri SIMCARD_CONTENT_URI_ADN_ICC = Uri.parse("content://icc/adn");
    public static final Uri SIMCARD_CONTENT_URI_ADN_SIM = Uri.parse("content://sim/adn");
    /**
     * Read only by getSIMFree, which takes the first column of the first row as its result.
     */
    public static final Uri SIMCARD_CONTENT_URI_ADN_FREE = Uri.parse("content://icc/freeadn");
    /**
     * Read by getSIMCapacity in the same way, using the first column of the first row.
     */
    public static final Uri SIMCARD_CONTENT_URI_ADN_CAPACITY = Uri.parse("content://icc/adncapacity");
    /**
     * Used whenever the display-name sort key is selected. The alternative projection below
     * differs only in holding DISPLAY_NAME_ALTERNATIVE at position 1, so code that reads by
     * position works with either.
     */
    public final static String[] CONTACT_LIST_PROJECTION = new String[] {
        Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID, Contacts.STARRED };

    /**
     * Chosen instead of the projection above whenever app.getSortKey() returns "sort_key_alt", so
     * the shown name follows the sort order.
     */
    public final static String[] CONTACT_LIST_PROJECTION_ALT = new String[] {
        Contacts._ID, Contacts.DISPLAY_NAME_ALTERNATIVE, Contacts.PHOTO_ID, Contacts.STARRED };

    /**
     * Sort key given to the entries prepended for the excluded ids in the TYPE_WEIXIN_CONTACT
     * query, so the list can tell them apart from ordinary letter sections.
     */
    public static final char WEIXIN_ADD_KEY = '%';

    /**
     * Static, so every ModelContact instance and any other code that calls getCityGroupLock
     * synchronises on the same monitor around the native city-group query.
     */
    private static Object cityGroupLock = new Object();

    /**
     * Created once in the constructor and used for every token-based provider call: queries,
     * starring, ringtones and deletes.
     */
    private ContactQueryHandler queryHandler = null;

    /**
     * One row of a contact list. It is built by buildContactsById, buildContactsFromCursor,
     * buildWidgetContacts, addContactResults and querySimContactInfo, and each of them fills a
     * different subset of fields.
     */
    public static class ContactEntry {
        public long id;
        public String name;
        /**
         * Section letter for the list: '#' for names that start with a digit or hold no letter or
         * digit, otherwise the pinyin initial of the first letter, or a marker set by
         * ContactQueryTask. A value of 0 means no builder set it.
         */
        public char sortKey = 0;
        public boolean hasPhoto;
        public boolean isFavorite;
        /**
         * Three bytes from buildHighlightBytes: start, length, and 0 for a name hit or 1 for an
         * extra-info hit. It is null when nothing matched.
         */
        public byte[] highlight;
        /**
         * Secondary text shown for search hits, such as the matched number or a labelled email,
         * note or address.
         */
        public String extraInfo;
        /**
         * Number to dial: the first mobile number when one exists, else the first number. It can
         * also be the specific matched number or widget number.
         */
        public String number;
    }

    /**
     * A non-static inner class, so each instance is tied to a ModelContact. getJobInfo fills
     * company and title, and getBasicInfo adds name and starred.
     */
    public class ContactDetail {
        public String name;
        public String company;
        public String title;
        public boolean starred;
    }

    /**
     * Results of getSIMDatabaseState. The same values are stored under the "sim_uri_format"
     * preference, where UNKNOWN means no probe has run yet.
     */
    public static final int UNKNOWN = -1;
    public static final int NOT_AVL = 0;
    public static final int SIM_CARD_OK = 1;
    public static final int ICC_CARD_OK = 2;
    public static final String Dialer_SIM_ACCOUNT_ONE = "dialer_sim_account_one";
    public static final String Dialer_SIM_ACCOUNT_TWO = "dialer_sim_account_two";
    public static final String Dialer_SIM_ACCOUNT_TYPE = "dialer_sim_account_type";
    public static final String Dialer_ACCOUNT_TYPE_PHONE = "dialer_account_type_phone";
    public static final String Dialer_ACCOUNT_TYPE_XIAOMI = "com.xiaomi";
    /**
     * Query and filter types. Each selects a branch in getFilterInfo and
     * ContactQueryTask.onExecute, and several double as the progress codes CacheUpdateTask sends
     * to observers.
     */
    public static final int TYPE_ALL_CONTACT = 0;
    public static final int TYPE_ALL_CONTACT_PICK = 1;
    public static final int TYPE_NOTE_CONTACT = 2;
    public static final int TYPE_CITY_CONTACT = 3;
    public static final int TYPE_CORP_CONTACT = 4;
    public static final int TYPE_SYSGROUP_CONTACT = 5;
    public static final int TYPE_RECENT_CONTACT = 6;
    public static final int TYPE_CONTACT_WITHOUT_SIM = 7;
    public static final int TYPE_CONTACT_SIM_ONE = 8;
    public static final int TYPE_CONTACT_SIM_TWO = 9;
    public static final int TYPE_WEIXIN_CONTACT = 10;
    public static final int TYPE_CONTACT_FOR_WIDGET = 11;
    public static final int TYPE_VOIP_CONTACT = 12;
    public static final int TYPE_CONTACT_WITH_PHONE = 13;
    public static final int TYPE_NON_VOIP_CONTACT = 14;
    public static final int TYPE_VOIP_CONTACT_WITH_ALT = 15;
    /**
     * Evaluated once when the class loads, so AppContext2's context must already exist by then.
     */
    private static final float photoDp = AppContext2.getContext().getResources().getDisplayMetrics().density * 72;
    /**
     * Key of the pseudo-group that loadSysGroups adds for visible contacts belonging to no listed
     * group.
     */
    public static final long SYS_GROUP_UNGROUP_ID = 0;

    public static final int PHONE_HEADER_TYPE_NONE = 0;
    public static final int PHONE_HEADER_TYPE_ALL = 1;
    public static final int PHONE_HEADER_TYPE_FREQUENT = 2;

    /**
     * Fallback size. The constructor replaces it with the provider's maximum display-photo
     * dimension when that query succeeds.
     */
    private int photoSize = 96;

    /**
     * Maps a city name to the ids of visible contacts in that city. Cities with no visible contact
     * are left out.
     */
    private HashMap<String, Long[]> cityGroups = new HashMap<String, Long[]>();

    /**
     * JSON-style summary built by loadCityGroups. It stays "" until a city load succeeds.
     */
    private String cityGroupInfo = "";

    /**
     * Maps a company display name to contact ids. Spellings that differ only in letter case share
     * one entry.
     */
    private HashMap<String, Long[]> companyGroups = new HashMap<String, Long[]>();

    /**
     * Maps a group row id to its group. After loadSysGroups has run it holds SYS_GROUP_UNGROUP_ID
     * as well.
     */
    private HashMap<Long, SysGroup> sysGroups = new HashMap<Long, SysGroup>();

    /**
     * Maps a contact id to its note text, for visible contacts with a non-empty note. When a
     * contact has several notes, the last row read wins.
     */
    private HashMap<Long, String> noteContents = new HashMap<Long, String>();

    /**
     * Visible contacts after the name and no-number filters. It is null until loadSystemContacts
     * runs, and every other cached set is filtered against it.
     */
    private Long[] allContactIds;

    /**
     * Null rather than an empty array when no visible contact has a note.
     */
    private Long[] noteContactIds;

    /**
     * Ids that are in both the snapshot's VOIP set and allContactIds. It is null until
     * cacheVoipContact first runs.
     */
    private Long[] voipContactIds;

    /**
     * Visible, non-VOIP contacts with at least one mobile number. cacheNonVoipContact needs
     * voipContactIds to be filled first.
     */
    private Long[] nonVoipContactIds;

    /**
     * Set when the first cache run completes and never cleared. It tells callers that every cached
     * set has been built at least once.
     */
    private boolean cacheReady = false;

    /**
     * The current or last cache run. updateCache starts a new run only when this is null or
     * FINISHED.
     */
    private CacheUpdateTask cacheTask;

    /**
     * Maps a contact id to the millisecond time it was added. Writers replace the whole map under
     * recentLock instead of changing it, so readers iterating an old reference are unaffected.
     */
    private HashMap<Long, Long> recentContacts = new HashMap<Long, Long>();

    /**
     * Guards both the replacement of recentContacts and the one-time file load. saveRecentContacts
     * runs after the lock is released.
     */
    private Object recentLock = new Object();

    /**
     * Notified from CacheUpdateTask's progress and completion callbacks. registerContentObserver
     * keeps duplicates out of the list.
     */
    private ArrayList<ContactObserver> observers = new ArrayList<ContactObserver>();

    /**
     * Set when updateCache is called while a run is in progress. finish clears it and starts
     * exactly one more run, so any number of requests made during a run collapse into one.
     */
    private boolean cacheDirty = false;

    /**
     * Once a load has set this flag, loadRecentContacts does not read the file again.
     */
    private boolean recentLoaded = false;

    /**
     * Private app file that holds recent contacts as consecutive pairs of longs, id first and then
     * time.
     */
    private final String recentFileName = "recent_contacts";

    /*
     * 根据联系人id返回联系人基本信息
     * */
    public ContactDetail getBasicInfo(long id) {
        if (id <= 0)
            return null;
        String name = "";
        boolean starred = false;

        ContentResolver resolver = AppContext2.getContext().getContentResolver();
        Uri URI_CONTACT = Contacts.CONTENT_URI;
        String[] NEEDED_COLUMN_CONTACT = {
                Contacts._ID,
                Contacts.DISPLAY_NAME,
                Contacts.HAS_PHONE_NUMBER,
                Contacts.STARRED
        };

        String[] NEEDED_COLUMN_CONTACT_ALT = {
                Contacts._ID,
                Contacts.DISPLAY_NAME_ALTERNATIVE,
                Contacts.HAS_PHONE_NUMBER,
                Contacts.STARRED
        };

        String[] selectionArgs = { String.valueOf(id) };
        String selection = Contacts._ID + "=?";

        // Column 1 holds the display name in either projection, so the read below works with both.
        // The projection used follows the app's sort key.
        String sortOrder = AppContext2.getInstance().getSortKey();
        Cursor cur = null;
        try {
            if (sortOrder.equals("sort_key_alt")) {
                cur = resolver.query(URI_CONTACT,
                        NEEDED_COLUMN_CONTACT_ALT,
                        selection, selectionArgs,
                        null);
            } else {
                cur = resolver.query(URI_CONTACT,
                        NEEDED_COLUMN_CONTACT,
                        selection, selectionArgs,
                        null);
            }
            if (cur != null && cur.moveToFirst()) {
                do {
                    name = cur.getString(1);
                    // Starred is stored as an integer, and any positive value counts as starred.
                    starred = (cur.getInt(3) > 0);
                } while (cur.moveToNext());
            }
        } catch (RuntimeException re) {
            re.printStackTrace();
        } finally {
            try {
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }
        ContactDetail detail = getJobInfo(id);
        ContactDetail contactDetail = new ContactDetail();
        contactDetail.name = name;
        contactDetail.company = detail.company;
        contactDetail.title = detail.title;
        contactDetail.starred = starred;
        return contactDetail;
    }

    /**
     * 通过关联的id返回contact的公司和头衔
     */
    public ContactDetail getJobInfo(long contactId) {
        ContentResolver cr = AppContext2.getContext().getContentResolver();
        Uri dataUri = Data.CONTENT_URI;

        String[] projection = new String[] {
                Organization.COMPANY, Organization.TITLE };

        String where = Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";
        String[] selectionArgs = new String[] { String.valueOf(contactId),
                Organization.CONTENT_ITEM_TYPE };
        Cursor cursor = null;
        String company = null;
        String title = null;
        try {
            cursor = cr.query(dataUri, projection, where, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    company = cursor.getString(cursor
                            .getColumnIndex(Organization.COMPANY));
                    title = cursor.getString(cursor
                            .getColumnIndex(Organization.TITLE));
                    // Stops at the first row with either field set, keeping both values from that
                    // row.
                    if (!TextUtils.isEmpty(company) || !TextUtils.isEmpty(title)) {
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (RuntimeException re) {
            re.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }
        ContactDetail contactDetail = new ContactDetail();
        contactDetail.company = company;
        contactDetail.title = title;
        return contactDetail;
    }

    @SuppressLint("NewApi")
    public ModelContact(final AppContext2 app) {
        super(app);
        // Built through BlockingResult, so the handler is created on the main thread whichever
        // thread builds the model.
        queryHandler = new BlockingResult<>(new ContactInfoCallable(this)).awaitResult();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Cursor cursor = null;
            try {
                // A single row and column is expected, and only the first row is read.
                cursor = app.getResolver().query(ContactsContract.DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI, new String[] { ContactsContract.DisplayPhoto.DISPLAY_MAX_DIM }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    photoSize = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (RuntimeException re) {
                    re.printStackTrace();
                }
            }
        }
    }

    /**
     * Background rebuild of every cached id set. doInBackground runs loadCaches, each progress
     * update calls reportProgress with one type code, and onPostExecute calls finish. The raw
     * Object signatures are cast back to the typed helpers.
     */
    private class CacheUpdateTask extends CustomAsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return loadCaches((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            finish((Void) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            reportProgress((Integer[]) values);
        }

        /**
         * The order matters. loadSystemContacts comes first because every later loader iterates
         * allContactIds, and cacheVoipContact comes before cacheNonVoipContact because the latter
         * subtracts voipContactIds. A cancel between steps skips every remaining step, and recent
         * contacts and system groups are loaded without a progress code.
         */
        protected Void loadCaches(Void... params) {
            if (!isCancelled()) {
                loadSystemContacts();
                publishProgress(new Integer[] { TYPE_ALL_CONTACT });
                if (!isCancelled()) {
                    loadRecentContacts();
                    if (!isCancelled()) {
                        loadNoteContacts();
                        publishProgress(new Integer[] { TYPE_NOTE_CONTACT });
                        if (!isCancelled()) {
                            cacheVoipContact();
                            publishProgress(new Integer[] { TYPE_VOIP_CONTACT });
                            // Both VOIP list variants read voipContactIds, so one build is
                            // announced under both codes.
                            publishProgress(new Integer[] { TYPE_VOIP_CONTACT_WITH_ALT });
                            if (!isCancelled()) {
                                cacheNonVoipContact();
                                publishProgress(new Integer[] { TYPE_NON_VOIP_CONTACT });
                                if (!isCancelled()) {
                                    loadCityGroups();
                                    publishProgress(new Integer[] { TYPE_CITY_CONTACT });
                                    if (!isCancelled()) {
                                        loadCompanyGroups();
                                        publishProgress(new Integer[] { TYPE_CORP_CONTACT });
                                        if (!isCancelled()) {
                                            loadSysGroups();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Passes the single code in values[0] to each observer, so screens can refresh the list
         * that has just become ready.
         */
        protected void reportProgress(Integer... values) {
            super.onProgressUpdate(values);
            for (ContactObserver ob : observers) {
                ob.onCacheProgress(values[0]);
            }
        }

        /**
         * Observers receive onCacheUpdated before cacheReady turns true. On the first run, an
         * observer that checks isCacheReady inside the callback therefore still sees false. A
         * request that arrived during the run (cacheDirty) starts one follow-up run here.
         */
        protected void finish(Void result) {
            super.onPostExecute(result);
            for (ContactObserver ob : observers) {
                ob.onCacheUpdated();
            }
            cacheReady = true;
            if (cacheDirty) {
                cacheDirty = false;
                cacheTask = (CacheUpdateTask) new CacheUpdateTask().execute(new Void[0]);
            }
        }
    }

    /**
     * Code that calls the native city-group query while holding this lock cannot overlap with
     * loadCityGroups.
     */
    public static Object getCityGroupLock() {
        return cityGroupLock;
    }

    /**
     * Keeps only the snapshot VOIP ids that are also in allContactIds, then writes the narrowed
     * set back to the snapshot. allContactIds is loaded here when the snapshot's VOIP task runs
     * before any cache run has filled it.
     */
    public void cacheVoipContact() {
        if (allContactIds == null)
            loadSystemContacts();
        HashSet<Long> voipIds = ContactSnapshot.getInstance().getVoipContactIds(true);
        HashSet<Long> contactIds = new HashSet<Long>();
        // Iterating allContactIds rather than the VOIP set drops VOIP ids of hidden or filtered
        // contacts. Example: all {1, 2, 3} and VOIP {2, 5} give {2}.
        for (Long id : allContactIds) {
            if (voipIds.contains(id))
                contactIds.add(id);
        }
        ContactSnapshot.getInstance().updateVoipFriends(contactIds);
        voipContactIds = contactIds.toArray(new Long[0]);
    }

    /**
     * Needs allContactIds and voipContactIds to be non-null, which loadCaches ensures by running
     * cacheVoipContact first. It starts from all visible ids minus the VOIP ids and keeps a
     * contact if any of its numbers, in formatted form, passes
     * PhoneNumberValidator.isMobileNumber. Example: all {1, 2, 3} and VOIP {2}; contact 1 has a
     * mobile and contact 3 only a landline, so the result is {1}.
     */
    public void cacheNonVoipContact() {
        HashSet<Long> contactIds = new HashSet<Long>();
        HashSet<Long> nonVoipIds = new HashSet<Long>();
        for (Long id : allContactIds) {
            nonVoipIds.add(id);
        }
        for (Long id : voipContactIds) {
            nonVoipIds.remove(id);
        }
        for (Long id : nonVoipIds) {
            ContactItem item = ContactSnapshot.getInstance().getContactById(id);
            if (item != null && item.mNumbers != null) {
                // The loop walks an array copy of the number list and stops at the first mobile
                // hit, so one mobile number is enough. Contacts missing from the snapshot or
                // without a number list are dropped.
                for (Object obj : item.mNumbers.toArray()) {
                    PhoneItem phoneItem = (PhoneItem) obj;
                    String number = phoneItem.getFormattedNumber();
                    if (PhoneNumberValidator.isMobileNumber(number)) {
                        contactIds.add(id);
                        break;
                    }
                }
            }
        }
        nonVoipContactIds = contactIds.toArray(new Long[contactIds.size()]);
    }

    /*
     * 非voip联系人数量
     */
    public int getNonVoipContactCount() {
        return (nonVoipContactIds != null) ? nonVoipContactIds.length : 0;
    }

    /**
     * Reads every non-empty Note data row in one query and keeps the rows belonging to
     * allContactIds, so it must run after loadSystemContacts. A failed query leaves noteContactIds
     * null and noteContents empty rather than keeping the previous values.
     */
    private void loadNoteContacts() {
        Cursor cursor = null;
        HashSet<Long> contactHashId = new HashSet<Long>();
        for (Long l : allContactIds) {
            contactHashId.add(l);
        }
        ContentResolver resolver = app.getResolver();
        HashMap<Long, String> result = new HashMap<Long, String>();
        try {
            // Filtering empty notes in SQL keeps contacts with a blank note out of the note
            // filter.
            String noteWhere = Data.MIMETYPE + "=? AND data1!= ''";
            String[] noteWhereParams = { Note.CONTENT_ITEM_TYPE };
            cursor = resolver.query(Data.CONTENT_URI, new String[] { Data.CONTACT_ID, Data.DATA1 }, noteWhere, noteWhereParams, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long contactId = cursor.getLong(0);
                    String note = cursor.getString(1);
                    if (contactHashId.contains(contactId))
                        result.put(contactId, note);
                } while (cursor.moveToNext());
            }
        } catch (RuntimeException re) {
            re.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }

        Long[] contacts;
        // An empty result is stored as null. getFilterInfo then reports 0, and the
        // TYPE_NOTE_CONTACT query delivers null results.
        if (result.keySet().size() <= 0) {
            contacts = null;
        } else {
            contacts = new Long[result.keySet().size()];
            Iterator<Long> iter = result.keySet().iterator();
            int i = 0;
            while (iter.hasNext()) {
                contacts[i++] = iter.next();
            }
        }
        // Both fields are swapped in only after the full result has been built.
        noteContactIds = contacts;
        noteContents = result;
    }

    /**
     * Builds the system-group filter in three passes. First it lists the groups from the group
     * provider. Next it reads every group-membership row to collect the visible members of each
     * known group. Last it gathers all visible contacts that joined no listed group into the
     * SYS_GROUP_UNGROUP_ID group. Both provider passes swallow errors, so a failed membership
     * query puts every visible contact into the ungrouped entry.
     */
    private void loadSysGroups() {
        ContentResolver resolver = app.getResolver();
        HashMap<Long, HashSet<Long>> groupContacts = new HashMap<Long, HashSet<Long>>();
        HashMap<Long, SysGroup> validGroups = new HashMap<Long, SysGroup>();
        Cursor cursor = null;

        HashSet<Long> contactHashId = new HashSet<Long>();
        for (Long l : allContactIds) {
            contactHashId.add(l);
        }
        try {
            cursor = AppContext2.getInstance().getGroupProvider().queryGroups(new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String groupName = cursor.getString(1);
                    long groupId = cursor.getLong(0);
                    SysGroup group = new SysGroup();
                    // Titles are stored as localizeGroupTitle returns them, not as read from the
                    // provider.
                    group.name = app.getGroupProvider().localizeGroupTitle(groupName);
                    validGroups.put(groupId, group);
                } while (cursor.moveToNext());
            }
        } catch (RuntimeException re) {
            DebugLog.logException(re);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (RuntimeException re) {
                    re.printStackTrace();
                }
            }
        }

        try {
            // The mimetype is written into the selection as a literal. For GroupMembership rows,
            // DATA1 holds the group row id, which the loop reads as groupId.
            String groupmebeWhere = Data.MIMETYPE + "='" + GroupMembership.CONTENT_ITEM_TYPE + "'";
            cursor = resolver.query(Data.CONTENT_URI, new String[] { Data.CONTACT_ID, Data.DATA1 }, groupmebeWhere, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Long contactId = cursor.getLong(0);
                    Long groupId = cursor.getLong(1);
                    // Memberships in groups the first pass did not list, and memberships of hidden
                    // or filtered contacts, are ignored.
                    if (validGroups.containsKey(groupId) && contactHashId.contains(contactId)) {
                        HashSet<Long> contactGroup = groupContacts.get(groupId);
                        if (contactGroup == null) {
                            HashSet<Long> contacts = new HashSet<Long>();
                            contacts.add(contactId);
                            groupContacts.put(groupId, contacts);
                        } else {
                            contactGroup.add(contactId);
                        }
                    }
                } while (cursor.moveToNext());

                // Only groups with at least one visible member get contactIds; the others keep
                // null, which getFilterInfo shows as 0 and ContactQueryTask skips. Removing each
                // group's members from contactHashId leaves only the ungrouped contacts. Example:
                // visible {1, 2, 3} with group 10 holding {1} gives group 10 {1} and ungrouped {2,
                // 3}.
                for (Long l : groupContacts.keySet()) {
                    HashSet<Long> groupContact = groupContacts.get(l);
                    SysGroup sysGroup = validGroups.get(l);
                    sysGroup.contactIds = groupContact.toArray(new Long[groupContact.size()]);
                    contactHashId.removeAll(groupContact);
                }
            }
        } catch (RuntimeException re) {
            re.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }

        // The ungrouped entry is added even when it is empty, and its name comes from resources
        // rather than from the provider.
        SysGroup unGroup = new SysGroup();
        unGroup.name = AppContext2.getContext().getString(R.string.ungrouped_name);
        unGroup.contactIds = contactHashId.toArray(new Long[0]);
        validGroups.put(SYS_GROUP_UNGROUP_ID, unGroup);
        sysGroups = validGroups;

        int groupCount = sysGroups.size();
        long now = System.currentTimeMillis();
        long lastTime = PrefUtil.getKeyLong("last_time_upload_system_group_count", 0);
        int saveCount = PrefUtil.getKeyInt("system_group_count", 0);
        // The saved group count and its timestamp change only when at least a day has passed since
        // the last save and the count differs. Otherwise the old values stay.
        if (now - lastTime >= 24 * 60 * 60 * 1000 && saveCount != groupCount) {
            PrefUtil.setKey("system_group_count", groupCount);
            PrefUtil.setKey("last_time_upload_system_group_count", now);
        }
    }

    /**
     * Asks the native engine for city groups, tags each with a province from the bundled
     * dictionary, and keeps only the visible members of each city. Any exception, including one
     * from the native call or the JSON lookup, is logged and leaves the previous cityGroups and
     * cityGroupInfo in place.
     */
    private void loadCityGroups() {
        HashSet<Long> contactHashId = new HashSet<Long>();
        for (Long l : allContactIds) {
            contactHashId.add(l);
        }
        try {
            TEngine.getInst().ensureAttr();
            HashMap<String, Long[]> result = new HashMap<String, Long[]>();
            ArrayList<SubGroup> cityGroups;
            // The native query runs under the shared static lock, so it cannot overlap another
            // caller that holds getCityGroupLock.
            synchronized (getCityGroupLock()) {
                cityGroups = TEngine.getInst().nativeQueryCityGroup(4);
            }

            JSONObject provinceMap = readCityProvinceMap();

            for (SubGroup tmpGroup : cityGroups) {
                // A city missing from the dictionary, or a dictionary that failed to load, leaves
                // province null.
                if (provinceMap != null && provinceMap.has(tmpGroup.name)) {
                    tmpGroup.province = provinceMap.getString(tmpGroup.name);
                }

                HashSet<Long> groupHashId = new HashSet<Long>();
                for (Long l : tmpGroup.ids) {
                    if (contactHashId.contains(l)) {
                        groupHashId.add(l);
                    }
                }
                // Cities whose members are all hidden are dropped from the filter map, though they
                // still appear in the summary string below.
                if (groupHashId.size() != 0) {
                    result.put(tmpGroup.name, groupHashId.toArray(new Long[0]));
                }
            }
            this.cityGroups = result;

            StringBuffer citygroupinfo = new StringBuffer();
            citygroupinfo.append("[");
            for (SubGroup tmpGroup : cityGroups) {
                String provinceName = "unknown";
                if (tmpGroup.province != null) {
                    provinceName = tmpGroup.province;
                }
                // The count is the engine's full id count for the city, not the visible subset.
                // Example: city "A" with 3 ids and no province adds {"city":"A",
                // "province":"unknown","count":3}, followed by a comma.
                citygroupinfo.append(String.format(Locale.US, "{\"city\":\"%s\", \"province\":\"%s\",\"count\":%d},",
                        tmpGroup.name, provinceName, tmpGroup.ids.length));
            }
            // Drops the trailing comma when at least one city was appended. With no cities the
            // result is "[]".
            if (citygroupinfo.length() > 1) {
                citygroupinfo.setLength(citygroupinfo.length() - 1);
            }
            citygroupinfo.append("]");
            cityGroupInfo = citygroupinfo.toString();
            DebugLog.logInfo("Marit", "citygroup: " + cityGroupInfo);
        } catch (Exception e) {
            if (e != null) {
                DebugLog.logError("ModelFilter", "query city exception " + e.getMessage());
            }
        }
    }

    public String getCityGroupInfo() {
        return cityGroupInfo;
    }

    /**
     * Reads the "city_province_dict" asset, joins its lines without separators, and parses the
     * text as one JSON object keyed by city name. Returns null for an empty asset, a read error or
     * invalid JSON.
     */
    private JSONObject readCityProvinceMap() {
        JSONObject jsonMap = null;

        try {
            InputStreamReader input = new InputStreamReader(AppContext2.getContext().getResources().getAssets().open("city_province_dict"));
            BufferedReader reader = new BufferedReader(input);
            StringBuffer sb = new StringBuffer();

            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            reader.close();
            input.close();

            if (sb.length() != 0) {
                jsonMap = new JSONObject(sb.toString());
            }
        } catch (IOException e) {
            DebugLog.logException(e);
        } catch (JSONException e) {
            DebugLog.logException(e);
        }

        return jsonMap;
    }

    @SuppressLint("DefaultLocale")
    private void loadCompanyGroups() {
        ContentResolver resolver = AppContext2.getInstance().getResolver();
        Uri uri = Data.CONTENT_URI;
        HashMap<String, Pair<StringBuilder, HashSet<Long>>> companyContacts = new HashMap<String, Pair<StringBuilder, HashSet<Long>>>();
        HashMap<String, Long[]> result = new HashMap<String, Long[]>();
        HashSet<Long> contactHashId = new HashSet<Long>();
        for (Long l : allContactIds) {
            contactHashId.add(l);
        }
        Cursor cursor = null;
        try {
            String where = Data.MIMETYPE + "=?";
            String[] params = { Organization.CONTENT_ITEM_TYPE };
            cursor = resolver.query(uri, new String[] { Data.CONTACT_ID, Data.DATA1 }, where, params, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String companyName = cursor.getString(1);
                    if (!TextUtils.isEmpty(companyName)) {
                        companyName = companyName.trim();
                        if (!TextUtils.isEmpty(companyName)) {
                            String companyKey = companyName.toLowerCase();
                            Pair<StringBuilder, HashSet<Long>> pair = companyContacts.get(companyKey);
                            // A group is created only when a visible member is found, so companies
                            // whose holders are all hidden never appear.
                            if (contactHashId.contains(cursor.getLong(0))) {
                                if (pair == null) {
                                    pair = new Pair<StringBuilder, HashSet<Long>>(new StringBuilder(companyName), new HashSet<Long>());
                                    companyContacts.put(companyKey, pair);
                                } else {
                                    // Keeps the smaller spelling. Uppercase letters sort before
                                    // lowercase ones, so capitalised forms win over all-lowercase
                                    // ones.
                                    if (pair.first.toString().compareTo(companyName) > 0) {
                                        pair.first.setLength(0);
                                        pair.first.append(companyName);
                                    }
                                }
                                pair.second.add(cursor.getLong(0));
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        }
        catch (SQLiteException se) {
            se.printStackTrace();
        }
        catch (RuntimeException re) {
            re.printStackTrace();
        }
        finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }
        // The result is keyed by the chosen display name, which is also the key ContactQueryTask
        // looks up for TYPE_CORP_CONTACT.
        for (String key : companyContacts.keySet()) {
            Pair<StringBuilder, HashSet<Long>> pair = companyContacts.get(key);
            String name = pair.first.toString();
            Long[] contacts = pair.second.toArray(new Long[pair.second.size()]);
            result.put(name, contacts);
        }
        companyGroups = result;
    }

    /**
     * contactIds is null for listed groups that have no visible members. Only the ungrouped entry
     * is sure to get an array.
     */
    private class SysGroup {
        public String name;
        public Long[] contactIds;
    }

    /**
     * The native city query fills name and ids. loadCityGroups adds province afterwards when the
     * dictionary knows the city.
     */
    public static class SubGroup {
        public String name;
        public long[] ids;
        public String province;
    }

    /**
     * Starts a rebuild when no run exists, or the last one is FINISHED, and the snapshot reports
     * its contacts ready. If a run is pending or running, the request is recorded in cacheDirty
     * for finish to replay. When the snapshot is not ready nothing is queued, so another call is
     * needed later.
     */
    public void updateCache() {
        // && binds tighter than ||, so the test is simply "null or FINISHED"; a PENDING task
        // counts as busy.
        if (cacheTask == null || cacheTask != null && cacheTask.getStatus() == AsyncTask.Status.FINISHED) {
            if (ContactSnapshot.getInstance().isContactsReady()) {
                cacheTask = (CacheUpdateTask) new CacheUpdateTask().execute(new Void[0]);
            } else {
                DebugLog.logDebug("Aldo", "ModelContact updateCache() : snapshot not ready");
            }
        } else {
            cacheDirty = true;
        }
    }

    /**
     * Every snapshot change goes through updateCache, so a burst of changes during a run yields
     * one extra run.
     */
    public void onContactSnapshotChanged() {
        DebugLog.logDebug("ModelContact", "begin update cache");
        updateCache();
    }

    /**
     * Builds allContactIds from the snapshot's visible contacts. The contact with one fixed name
     * is hidden by clearing its isVisible flag in the snapshot itself. When the
     * "contacts_without_number" preference is off, contacts without a phone are dropped. Other
     * code reading the snapshot's flag also stops seeing that contact after the first run.
     */
    private void loadSystemContacts() {
        HashSet<Long> allcontacts = ContactSnapshot.getInstance().getContactIds();
        // The preference says whether contacts without a number are shown, so filtering is its
        // negation; the default comes from resources.
        boolean shouldfilter = !PrefUtil.getKeyBooleanRes("contacts_without_number", R.bool.pref_contactswithoutnumber_default);
        HashSet<Long> filterContacts = new HashSet<Long>();
        for (Long l : allcontacts) {
            ContactItem item = ContactSnapshot.getInstance().getContactById(l);
            if (item != null && item.isVisible) {
                //过滤“wechat fet”联系人
                if (item.mName != null && item.mName.equals("wechat fet")) {
                    item.isVisible = false;
                    continue;
                }

                if (shouldfilter && !item.hasPhone()) {
                    continue;
                }

                filterContacts.add(l);
            }
        }
        // Assigned as a new array, so readers holding the old one are unaffected.
        allContactIds = filterContacts.toArray(new Long[0]);

        int contactCount = allContactIds.length;
        long now = System.currentTimeMillis();
        long lastTime = PrefUtil.getKeyLong("last_time_upload_contact_count", 0);
        int saveCount = PrefUtil.getKeyInt("system_contact_count", 0);
        // Same once-a-day rule as the group count: the stored count changes only if a day has
        // passed and the value differs.
        if (now - lastTime >= 24 * 60 * 60 * 1000 && saveCount != contactCount) {
            PrefUtil.setKey("system_contact_count", contactCount);
            PrefUtil.setKey("last_time_upload_contact_count", now);
        }
    }

    /**
     * Duplicates are ignored, so each observer hears each event once.
     */
    public void registerContentObserver(ContactObserver observer) {
        if (!observers.contains(observer))
            observers.add(observer);
    }

    public void unregisterContentObserver(ContactObserver observer) {
        observers.remove(observer);
    }

    /**
     * Either 96 or the provider maximum read in the constructor.
     */
    public int getPhotoSize() {
        return photoSize;
    }

    public boolean isCacheReady() {
        return cacheReady;
    }

    /**
     * Returns the filter rows for one type from the current caches. The all, note, recent, SIM,
     * WEIXIN and VOIP types give one row each; city, company and system groups give one row per
     * group; other types give an empty list. Keys are the type number, or the type, an underscore
     * and the group name or id (city "X" gives "3_X"). ContactQueryTask expects only the bare name
     * or id after the prefix.
     */
    public ArrayList<FilterInfo> getFilterInfo(int type) {

        FilterInfo info = null;
        ArrayList<FilterInfo> infos = new ArrayList<FilterInfo>();
        switch (type) {
        case TYPE_ALL_CONTACT:
            info = new FilterInfo();
            info.count = allContactIds == null ? 0 : allContactIds.length;
            info.title = AppContext2.getContext().getString(R.string.contact_filter_all_title);
            info.key = String.valueOf(TYPE_ALL_CONTACT);
            infos.add(info);
            break;
        case TYPE_NOTE_CONTACT:
            info = new FilterInfo();
            info.count = noteContactIds == null ? 0 : noteContactIds.length;
            info.title = AppContext2.getContext().getString(R.string.contact_filter_note_title);
            info.key = String.valueOf(TYPE_NOTE_CONTACT);
            infos.add(info);
            break;
        case TYPE_CITY_CONTACT:
            // HashMap iteration order is unspecified, so callers must sort group rows themselves
            // if order matters.
            for (String key : cityGroups.keySet()) {
                Long[] city_group = cityGroups.get(key);
                info = new FilterInfo();
                info.count = city_group.length;
                info.title = key;
                info.key = String.valueOf(TYPE_CITY_CONTACT) + "_" + key;
                infos.add(info);
            }
            break;
        case TYPE_CORP_CONTACT:
            for (String key : companyGroups.keySet()) {
                Long[] company_group = companyGroups.get(key);
                info = new FilterInfo();
                info.count = company_group.length;
                info.title = key;
                info.key = String.valueOf(TYPE_CORP_CONTACT) + "_" + key;
                infos.add(info);
            }
            break;

        case TYPE_SYSGROUP_CONTACT:
            for (Long key : sysGroups.keySet()) {
                info = new FilterInfo();
                info.count = sysGroups.get(key).contactIds == null ? 0 : sysGroups.get(key).contactIds.length;
                info.title = sysGroups.get(key).name;
                info.key = String.valueOf(TYPE_SYSGROUP_CONTACT) + "_" + key;
                info.groupId = key;
                infos.add(info);
            }
            break;
        // Only recent ids still in allContactIds are counted, matching what the
        // TYPE_RECENT_CONTACT query lists. Unlike that query, this count does not prune the stored
        // map.
        case TYPE_RECENT_CONTACT:

            info = new FilterInfo();

            ArrayList<Long> allIds = new ArrayList<Long>();
            if (allContactIds != null) {
                for (Long id : allContactIds) {
                    allIds.add(id);
                }
            }

            HashMap<Long, Long> validContacts = new HashMap<Long, Long>();
            for (Long contactId : recentContacts.keySet()) {
                if (allIds.contains(contactId)) {
                    validContacts.put(contactId, recentContacts.get(contactId));
                }
            }

            info.count = validContacts.size();
            info.title = AppContext2.getContext().getString(R.string.contact_filter_recent_contact);
            info.key = String.valueOf(TYPE_RECENT_CONTACT);
            infos.add(info);
            break;
        // The title uses the SIM's own name only when getReadySim returns 3, otherwise a generic
        // resource. The count is 0 unless slot 1 reports SIM_STATE_READY.
        case TYPE_CONTACT_SIM_ONE:
            DualSimManager simManager = DualSimManager.getInstance();
            Set<Long> sim1 = ContactSnapshot.getInstance().getSimContactIds(1);
            FilterInfo filter = new FilterInfo();
            if (simManager.getReadySim() == 3) {
                filter.title = simManager.getSimName(1);
            } else {
                filter.title = AppContext2.getContext().getString(R.string.contact_filer_sim_item_title);
            }
            filter.count = simManager.getSimState(1) == TelephonyManager.SIM_STATE_READY && sim1 != null ? sim1.size() : 0;
            filter.key = String.valueOf(TYPE_CONTACT_SIM_ONE);
            infos.add(filter);
            break;
        case TYPE_CONTACT_SIM_TWO:
            DualSimManager simManager2 = DualSimManager.getInstance();
            final Set<Long> sim2 = ContactSnapshot.getInstance().getSimContactIds(2);
            FilterInfo filter2 = new FilterInfo();
            // Slot 2 is counted only when it is ready, and its title comes from getSimName(2)
            // either way.
            filter2.count = simManager2.getSimState(2) == TelephonyManager.SIM_STATE_READY && sim2 != null ? sim2.size() : 0;
            filter2.title = simManager2.getSimName(2);
            filter2.key = String.valueOf(TYPE_CONTACT_SIM_TWO);
            infos.add(filter2);
            break;
        case TYPE_WEIXIN_CONTACT:

            FilterInfo weixinInfo = new FilterInfo();
            Set<Long> weixinIds = ContactSnapshot.getInstance().getWeixinContactIds();
            // The snapshot set is counted as returned; no visibility filtering applies here.
            weixinInfo.count = weixinIds.size();
            weixinInfo.title = AppContext2.getContext().getString(R.string.contact_filter_weixin_title);
            weixinInfo.key = String.valueOf(TYPE_WEIXIN_CONTACT);
            infos.add(weixinInfo);
            break;
        // Both VOIP variants share one row, keyed by TYPE_VOIP_CONTACT.
        case TYPE_VOIP_CONTACT:
        case TYPE_VOIP_CONTACT_WITH_ALT:
            FilterInfo voipInfo = new FilterInfo();
            voipInfo.count = voipContactIds == null ? 0 : voipContactIds.length;
            voipInfo.title = AppContext2.getContext().getString(R.string.contact_filter_voip_title);
            voipInfo.key = String.valueOf(TYPE_VOIP_CONTACT);
            infos.add(voipInfo);
            break;
        default:
            break;
        }
        return infos;
    }

    /**
     * The listener is called from the task's onCompleted. The results may be null when the
     * requested set is not cached.
     */
    public void asyncQueryContacts(int type, String key, HashSet<Long> exclude, ContactQueryListener listener) {
        executor.post(new ContactQueryTask(type, key, exclude, listener));
    }

    /**
     * Fallback list builder used when the snapshot is not ready. It reads id, name, starred and
     * photo id by column name, so the cursor must come from a projection holding the name column
     * that matches the current sort key. An empty or null cursor gives an empty list, and the
     * cursor is not closed here.
     */
    private ArrayList<ContactEntry> buildContactsFromCursor(Cursor cursor) {
        ArrayList<ContactEntry> result = new ArrayList<ContactEntry>();

        String colName = app.getSortKey().equals("sort_key_alt") ?
                Contacts.DISPLAY_NAME_ALTERNATIVE : Contacts.DISPLAY_NAME;
        if (cursor != null && cursor.moveToFirst()) {
            int nameIndex = cursor.getColumnIndex(colName);
            int favIndex = cursor.getColumnIndex(Contacts.STARRED);
            int photoIndex = cursor.getColumnIndex(Contacts.PHOTO_ID);
            int idIndex = cursor.getColumnIndex(Contacts._ID);

            do {
                ContactEntry item = new ContactEntry();

                String name = cursor.getString(nameIndex);
                int isFav = cursor.getInt(favIndex);
                long photoId = cursor.getLong(photoIndex);
                long contactId = cursor.getLong(idIndex);

                item.name = name;
                item.isFavorite = isFav > 0;
                item.hasPhoto = photoId > 0;
                item.id = contactId;

                // Skips leading characters that are neither letters nor digits. Examples: "  3abc"
                // reaches '3', a digit, so the key is '#'; "(Li)" reaches 'L' and takes its pinyin
                // initial; "***" runs out of characters and becomes '#'.
                if (!TextUtils.isEmpty(name)) {
                    int index = 0;
                    char firstChar = name.charAt(0);
                    while (true) {
                        if (!Character.isLetterOrDigit(firstChar)) {
                            index++;
                            if (index < name.length()) {
                                firstChar = name.charAt(index);
                                continue;
                            } else {
                                firstChar = '#';
                                break;
                            }
                        } else {
                            break;
                        }
                    }

                    if (Character.isDigit(firstChar)) {
                        item.sortKey = '#';
                    } else {
                        item.sortKey = PinyinHelper.toPinyinInitial(firstChar);
                    }
                } else {
                    item.sortKey = '#';
                }

                result.add(item);

            } while (cursor.moveToNext());
        }
        return result;
    }

    /*
     * 从数据库中query数据返回cursor
     * */
    private Cursor queryAllContacts() {
        ContentResolver resolver = app.getResolver();
        String selection = app.getContactSelection();
        String orderBy = app.getSortKey();
        Cursor cursor = null;
        if (orderBy.equals("sort_key_alt")) {
            cursor = resolver.query(Contacts.CONTENT_URI,
                    CONTACT_LIST_PROJECTION_ALT, selection,
                    null, orderBy);
        } else {
            cursor = resolver.query(Contacts.CONTENT_URI,
                    CONTACT_LIST_PROJECTION, selection,
                    null, orderBy);
        }
        return cursor;
    }

    /**
     * Turns ids into entries from the snapshot in the given order and leaves sorting to the
     * caller. Ids the snapshot does not know are skipped, and a null array returns null rather
     * than an empty list.
     */
    private ArrayList<ContactEntry> buildContactsById(Long[] allIds) {
        if (allIds == null)
            return null;
        ContactSnapshot snapshot = ContactSnapshot.getInstance();

        ArrayList<ContactEntry> result = new ArrayList<ContactEntry>();

        for (Long id : allIds) {
            ContactEntry info = new ContactEntry();

            ContactItem item = snapshot.getContactById(id);
            if (item != null) {
                String name = item.mName;
                List<PhoneItem> numbers = item.mNumbers;
                // Takes the first number, then replaces it with the first mobile number if there
                // is one. Example: [landline, mobile1, mobile2] gives mobile1. A contact with an
                // empty number list keeps number null.
                if (!numbers.isEmpty()) {
                    info.number = numbers.get(0).mNumber;
                    for (PhoneItem phone : numbers) {
                        String number = phone.mNumber;
                        if (PhoneNumberValidator.isMobileNumber(number)) {
                            info.number = number;
                            break;
                        }
                    }
                }

                // Uses the same section-key rule as buildContactsFromCursor.
                if (!TextUtils.isEmpty(name)) {
                    int index = 0;
                    char firstChar = name.charAt(0);
                    while (true) {
                        if (!Character.isLetterOrDigit(firstChar)) {
                            index++;
                            if (index < name.length()) {
                                firstChar = name.charAt(index);
                                continue;
                            } else {
                                firstChar = '#';
                                break;
                            }
                        } else {
                            break;
                        }
                    }

                    if (Character.isDigit(firstChar)) {
                        info.sortKey = '#';
                    } else {
                        info.sortKey = PinyinHelper.toPinyinInitial(firstChar);
                    }
                } else {
                    info.sortKey = '#';
                }

                info.name = item.mName;
                info.isFavorite = item.mStarred > 0;
                info.id = item.id;
                info.hasPhoto = item.hasPhoto();

                result.add(info);
            }
        }
        return result;
    }

    // 每个号码生成一个条目，小部件中已选的号码排在前面
    private ArrayList<ContactEntry> buildWidgetContacts(Long[] allIds) {
        if (allIds == null)
            return null;
        ContactSnapshot snapshot = ContactSnapshot.getInstance();
        // Widget keys are read only when the "widget_exist" flag is set. Otherwise every entry
        // goes to the sorted part.
        boolean isExist = AppPrefs.getBoolean("widget_exist", false);
        ArrayList<String> phoneId = new ArrayList<String>();
        if (isExist) {
            phoneId = AppContext2.getInstance().getWidgetContactKeys();
        }
        StringBuilder phone_id = new StringBuilder();
        ArrayList<ContactEntry> result = new ArrayList<ContactEntry>();
        ArrayList<ContactEntry> first = new ArrayList<ContactEntry>();
        ArrayList<ContactEntry> second = new ArrayList<ContactEntry>();
        for (Long id : allIds) {
            ContactItem item = snapshot.getContactById(id);
            if (item != null) {
                List<PhoneItem> numbers = item.mNumbers;
                List<String> usedNumber = new ArrayList<String>();
                int count = 0;
                // Repeated numbers within one contact are skipped, so each distinct number yields
                // one entry.
                while (count < numbers.size()) {
                    if (usedNumber.contains(numbers.get(count).mNumber)) {
                        count++;
                    } else {
                        usedNumber.add(numbers.get(count).mNumber);
                        String name = item.mName;
                        String number = numbers.get(count).mNumber;
                        ContactEntry info = new ContactEntry();
                        if (!TextUtils.isEmpty(name)) {
                            int index = 0;
                            char firstChar = name.charAt(0);
                            while (true) {
                                if (!Character.isLetterOrDigit(firstChar)) {
                                    index++;
                                    if (index < name.length()) {
                                        firstChar = name.charAt(index);
                                        continue;
                                    } else {
                                        firstChar = '#';
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }

                            if (Character.isDigit(firstChar)) {
                                info.sortKey = '#';
                            } else {
                                info.sortKey = PinyinHelper.toPinyinInitial(firstChar);
                            }
                        } else {
                            info.sortKey = '#';
                        }

                        info.name = item.mName;
                        info.isFavorite = item.mStarred > 0;
                        info.id = item.id;
                        info.hasPhoto = item.hasPhoto();
                        info.number = number;
                        phone_id.append(String.valueOf(id) + "_-_" + (item.mName != null ? item.mName : number) + "_-_" + number);
                        if (isExist && phoneId.contains(phone_id.toString().trim())
                                && second.size() < phoneId.size()) {
                            second.add(info);
                        } else {
                            first.add(info);
                        }
                        phone_id.setLength(0);
                        ++count;
                    }
                }
            }
        }
        // First-time setup: if the app holds no widget contacts yet and initialisation is pending,
        // the stored keys other than "empty" are copied into it and the pending flag is cleared.
        // Without an existing widget nothing changes.
        if (AppContext2.getInstance().getWidgetContacts().size() == 0 && AppContext2.getInstance().isWidgetInitPending()) {
            if (isExist) {
                for (int i = 0; i < phoneId.size(); ++i) {
                    if (!phoneId.get(i).equals("empty")) {
                        AppContext2.getInstance().addWidgetContact(phoneId.get(i));
                    }
                }
                AppContext2.getInstance().setWidgetInitPending(false);
            }
        }
        result.addAll(second);
        sortContacts(first);
        result.addAll(first);
        return result;
    }

    /**
     * One row of the filter list. key combines the type with a group name or id as built in
     * getFilterInfo, and groupId is set only for system groups.
     */
    public static class FilterInfo {
        public String title;
        public int count;
        public String key;
        public long groupId;
        public int status;
        /** Place of the group in the user's group order, for sorting the filter list. */
        public int order;
    }

    /**
     * Runs provider operations tagged with the *_TOKEN constants and routes their completion.
     * Query cursors go to the host with their cookie. Star updates raise an observer notice and a
     * toast. Deletes raise a count toast or send the user to a permission screen.
     */
    static final class ContactQueryHandler extends AsyncQueryHandlerHost {
        public ContactQueryHandler(AppContext2 host) {
            super(host);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null cursor is dropped without notifying the host, so the requester receives
            // nothing.
            if (cursor == null)
                return;
            switch (token) {
                case QUERY_DIALER_TOKEN:
                case QUERY_STARRED_TOKEN:
                    host.deliverQuery(cursor, cookie);
                    break;
                case QUERY_CONTACTINFO_TOKEN:
                    DebugLog.logInfo("todos", "query contact completed!!!!!!");
                    host.deliverQuery(cursor, cookie);
                    break;
                case QUERY_STARRED_CONTACT_TOKEN:
                    // Starred-contact results are wrapped by ListWrapCursor with 1 before
                    // delivery; the other tokens pass the cursor unchanged.
                    host.deliverQuery(ListWrapCursor.wrap(cursor, 1), cookie);
                    break;
                case QUERY_SIM_TOKEN:
                    host.deliverQuery(cursor, cookie);
                    break;
                default:
                    break;
            }
        }

        /**
         * Both star tokens report UPDATE_STARRED_TOKEN to observers and pick the toast from the
         * Boolean cookie, where true means added; a cookie of another type would fail the cast.
         * Only a positive row count triggers either. UPDATE_RINGTONE_TOKEN falls to the default
         * case and does nothing.
         */
        @Override
        protected void onUpdateComplete(int token, Object cookie, int res) {
            super.onUpdateComplete(token, cookie, res);
            switch (token) {
                case UPDATE_STARRED_TOKEN:
                    if (res > 0) {
                        host.notifyObservers(new CommandResult(UPDATE_STARRED_TOKEN));
                        if ((Boolean) cookie) {
                            ToastUtil.show(AppContext2.getContext(), R.string.contact_add_favorite_toast, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.show(AppContext2.getContext(), R.string.contact_cancel_favorite_toast, Toast.LENGTH_SHORT);
                        }
                    }
                    break;
                case TOGGLE_STARRED_TOKEN:
                    if (res > 0) {
                        host.notifyObservers(new CommandResult(UPDATE_STARRED_TOKEN));
                        if ((Boolean) cookie) {
                            ToastUtil.show(AppContext2.getContext(), R.string.contact_add_favorite_toast, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.show(AppContext2.getContext(), R.string.contact_cancel_favorite_toast, Toast.LENGTH_SHORT);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * allCount is the number of ids in the last multi-delete, and simCount is added to the
         * provider's count for the toast. Both are reset to 0 once the toast step has run, so only
         * the first completion of a batched delete reports a count.
         */
        private int simCount;
        private int allCount;

        /**
         * Worked example: allCount 5, result 3 and simCount 0 give count 3, which is less than 5,
         * so the toast shows the plural success text plus the SIM-failure line. A result of 7
         * would be clamped to 5 and show the success text alone.
         */
        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            super.onDeleteComplete(token, cookie, result);
            DebugLog.logDebug("ModelContact", "result = " + result + " allContactCount " + allCount + " simContactCount " + simCount);
            switch (token) {
                case DELETE_CONTACT_TOKEN:

                    if (allCount > 0) {
                        String tip = null;
                        int count = result + simCount;
                        if (count > allCount)
                            count = allCount;
                        if (count > 0 && count < allCount) {
                            String firstPart = AppContext2.getContext().getResources().getQuantityString(R.plurals.contact_delete_success_hint, count, count);
                            tip = String.format("%s\n%s", firstPart, AppContext2.getContext().getString(R.string.delete_mul_sim_contact_fail));
                        } else if (count > 0) {
                            tip = AppContext2.getContext().getResources().getQuantityString(R.plurals.contact_delete_success_hint, count, count);
                        }

                        if (!TextUtils.isEmpty(tip)) {
                            ToastUtil.show(AppContext2.getContext(), tip, Toast.LENGTH_LONG);
                        }
                        simCount = 0;
                        allCount = 0;
                    }
                    // A positive result notifies observers. Zero rows deleted is taken as a
                    // permission refusal and opens a guidance screen, chosen by device checks in
                    // this order: two version-specific denial activities, PermissionDenyActivity
                    // when a certain system package is installed, and otherwise IntentFactory's
                    // permission-manager intent.
                    if (result > 0) {
                        host.notifyObservers(new CommandResult(1102));
                    } else {
                        Intent intent = null;
                        if (DeviceUtil.isMiuiV6() || DeviceUtil.isMiuiV7() || DeviceUtil.isMiuiV8()) {
                            intent = new Intent(TPApplication.getAppContext(), MiuiV6PermissionDenialActivity.class);
                            intent.putExtra("extra_permission_denial_type", 2);
                        } else if (DeviceUtil.isMiuiV5()) {
                            intent = new Intent(TPApplication.getAppContext(), MiuiV5PermissionDenialActivity.class);
                            intent.putExtra("extra_permission_denial_type", 2);
                        } else if (PackageUtil.isPackageInstalled("com.huawei.systemmanager")) {
                            intent = new Intent(TPApplication.getAppContext(), PermissionDenyActivity.class);
                            intent.putExtra("extra_permission_denial_type", 2);
                        } else {
                            intent = IntentFactory.createPermissionManagerIntent();
                        }
                        if (intent != null) {
                            try {
                                // The activity is started from the application context, which
                                // requires FLAG_ACTIVITY_NEW_TASK. A missing activity is only
                                // logged.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                TPApplication.getAppContext().startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                DebugLog.logException(e);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * 返回所有与关键字相匹配的号码
     * */
    class NumberQueryTask extends CustomAsyncTask {

        /**
         * Set in the background step and read in onPostExecute, so one task instance serves one
         * request.
         */
        private CursorCallback callback;

        private NumberQueryTask() {
        }

        @Override
        protected Cursor doInBackground(Object... args) {
            return queryNumbers(args);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((Cursor) result);
        }

        Collator collator = Collator.getInstance(Locale.CHINA);

        /**
         * Orders by section key with a Chinese-locale collator, then by lower-cased name, so
         * entries sharing an initial are alphabetical within their section.
         */
        private Comparator<NumberEntry> resultComparator = new Comparator<NumberEntry>() {
            @Override
            public int compare(NumberEntry lhs, NumberEntry rhs) {

                int key = collator.compare(String.valueOf(lhs.sortKey), String.valueOf(rhs.sortKey));
                if (key == 0)
                    key = collator.compare(lhs.name.toLowerCase(), rhs.name.toLowerCase());
                return key;
            }
        };

        @SuppressWarnings("unchecked")
        protected Cursor queryNumbers(Object... args) {
            // Arguments are positional, in the order asyncQueryNumber builds them: 0 keyword
            // String or null, 1 CursorCallback, 2 Boolean group flag, 3 List<Long> of group
            // contact ids or null, 4 String[] handed to ContactListCursor.
            callback = (CursorCallback) args[1];
            List<Long> groupContacts;
            if (args[3] != null) {
                groupContacts = (List<Long>) args[3];
            } else {
                groupContacts = null;
            }

            // The group section is used only if the flag is set and the id list is non-empty.
            // Otherwise every row goes to the other section.
            boolean isGroup = ((Boolean) args[2]).booleanValue();
            if (isGroup && groupContacts != null && groupContacts.size() > 0) {
                isGroup = true;
            } else {
                isGroup = false;
            }
            String keyword = null;
            if (args[0] != null) {
                keyword = (String) args[0];
            }

            String[] ignoreKeys = (String[]) args[4];
            ContentResolver resolver = app.getResolver();

            ArrayList<NumberEntry> groupResults = new ArrayList<NumberEntry>();

            ArrayList<NumberEntry> outResults = new ArrayList<NumberEntry>();

            ArrayList<String> filterGroup = new ArrayList<String>();
            ArrayList<String> filterOut = new ArrayList<String>();

            Cursor cursor = null;
            try {
                String where = Phone.MIMETYPE + "=?";
                String[] params = { Phone.CONTENT_ITEM_TYPE };
                // With a keyword, a row matches when its number or display name contains the
                // keyword, which is bound once for each test.
                if (!TextUtils.isEmpty(keyword)) {
                    where += " AND (" + Phone.NUMBER + " LIKE '%' || ? || '%'" + " OR " + Data.DISPLAY_NAME + " LIKE '%' || ? || '%')";
                    params = new String[] { Phone.CONTENT_ITEM_TYPE, keyword, keyword };
                }

                cursor = resolver.query(Data.CONTENT_URI, new String[] { Phone._ID, Phone.NUMBER, Data.DISPLAY_NAME, Phone.CONTACT_ID }, where, params, Data.DISPLAY_NAME + " ASC");

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        long numberId = cursor.getLong(0);
                        String number = cursor.getString(1);
                        String name = cursor.getString(2);
                        long contactId = cursor.getLong(3);

                        if (TextUtils.isEmpty(number))
                            continue;

                        // Rows of contacts the snapshot treats as hidden are left out.
                        if (!ContactSnapshot.getInstance().isContactVisible(contactId))
                            continue;

                        NumberEntry entry = new NumberEntry(name, number, contactId, numberId);

                        // A missing name falls back to the number for both the section key and the
                        // dedup key. Example: no name and number "+123" skips '+', reaches '1',
                        // and files the row under '#'.
                        String pinyin = TextUtils.isEmpty(name) ? number : name;
                        int index = 0;
                        char firstChar = pinyin.charAt(0);
                        while (true) {
                            if (!Character.isLetterOrDigit(firstChar)) {
                                index++;
                                if (index < pinyin.length()) {
                                    firstChar = pinyin.charAt(index);
                                } else {
                                    firstChar = '#';
                                    break;
                                }
                            } else {
                                break;
                            }
                        }

                        if (Character.isDigit(firstChar)) {
                            entry.sortKey = '#';
                        } else {
                            entry.sortKey = PinyinHelper.toPinyinInitial(firstChar);
                        }

                        // Rows with the same contact, name and number collapse to one entry per
                        // section; the check is a linear search of the list.
                        String filterKey = contactId + "_" + pinyin + "_" + number;

                        if (isGroup && groupContacts.contains(contactId)) {
                            if (!filterGroup.contains(filterKey)) {
                                filterGroup.add(filterKey);
                                groupResults.add(entry);
                            }
                        } else {
                            if (!filterOut.contains(filterKey)) {
                                filterOut.add(filterKey);
                                outResults.add(entry);
                            }
                        }

                    } while (cursor.moveToNext());
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (RuntimeException re) {
                    re.printStackTrace();
                }
            }

            // SIM rows are added when slot 1 display is on (default true) or, on dual-SIM phones,
            // when slot 2 display is on. The slot filter is added only together with a keyword, so
            // with no keyword every SIM contact is read.
            boolean showSim = PrefUtil.getKeyBoolean("show_sim_contact", true);
            boolean showSim2 = DualSimManager.getInstance().isDualSimPhone() && PrefUtil.getKeyBoolean("show_sim2_contact", true);
            if (showSim || showSim2) {
                String where = null;
                String[] params = null;
                if (!TextUtils.isEmpty(keyword)) {
                    if (showSim & showSim2) {
                        where = "sim_contact_name LIKE '%' || ? || '%' OR sim_contact_number LIKE '%' || ? || '%'";
                        params = new String[] { keyword, keyword };
                    } else {
                        where = "( sim_contact_name LIKE '%' || ? || '%' OR sim_contact_number LIKE '%' || ? || '%' ) AND sim_card_index = ?";
                        // With only one slot shown, the slot number is the third argument: 1 when
                        // slot 1 is shown, else 2.
                        params = new String[] { keyword, keyword, showSim ? String.valueOf(1) : String.valueOf(2) };
                    }
                }
                try {
                    cursor = SimContactManager.getInstance().querySimContacts(new String[] { "sim_contact_name", "sim_contact_number", "_id" }, where, params, "sim_contact_name ASC");

                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            // SIM卡联系人使用负数id
                            long id = -cursor.getLong(2);
                            String name = cursor.getString(0);
                            String number = cursor.getString(1);
                            if (TextUtils.isEmpty(number))
                                continue;
                            // An unnamed SIM contact takes its number as its name, so the section
                            // scan below never gets an empty string.
                            if (TextUtils.isEmpty(name))
                                name = number;
                            NumberEntry entry = new NumberEntry(name, number, id, id);

                            int index = 0;
                            char firstChar = name.charAt(0);
                            while (true) {
                                if (!Character.isLetterOrDigit(firstChar)) {
                                    index++;
                                    if (index < name.length()) {
                                        firstChar = name.charAt(index);
                                    } else {
                                        firstChar = '#';
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }

                            if (Character.isDigit(firstChar)) {
                                entry.sortKey = '#';
                            } else {
                                entry.sortKey = PinyinHelper.toPinyinInitial(firstChar);
                            }

                            DebugLog.logDebug("Aldo", "item name is " + entry.name + " sort key is " + entry.sortKey);

                            // SIM keys use the negative id, so they never collide with provider
                            // rows that have the same name and number.
                            String filterKey = id + "_" + name + "_" + number;

                            if (isGroup && groupContacts.contains(id)) {
                                if (!filterGroup.contains(filterKey)) {
                                    filterGroup.add(filterKey);
                                    groupResults.add(entry);
                                }
                            } else {
                                if (!filterOut.contains(filterKey)) {
                                    filterOut.add(filterKey);
                                    outResults.add(entry);
                                }
                            }

                        } while (cursor.moveToNext());
                    }
                } catch (RuntimeException re) {
                    re.printStackTrace();
                } finally {
                    try {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    } catch (RuntimeException re) {
                        re.printStackTrace();
                    }
                }
            }

            // After sorting, the first entry of each section gets a separatorType (2 for the group
            // section, 1 for the rest), and the group section is placed first. Example: one group
            // match and two others give [G(2), O1(1), O2].
            Collections.sort(groupResults, resultComparator);
            Collections.sort(outResults, resultComparator);
            //在group里添加分段头部类型
            if (groupResults.size() > 0) {
                NumberEntry item = groupResults.get(0);
                item.separatorType = 2;
            }
            if (outResults.size() > 0) {
                NumberEntry item = outResults.get(0);
                item.separatorType = 1;
            }
            groupResults.addAll(outResults);
            // ignoreKeys is passed unchanged to ContactListCursor.
            return new ContactListCursor(groupResults, ignoreKeys);

        }

        /**
         * Delivers the cursor only if a callback was supplied; with a null callback it is not
         * delivered anywhere.
         */
        protected void deliverResult(Cursor cursor) {
            super.onPostExecute(cursor);
            if (callback != null)
                callback.onResult(cursor);
        }
    }

    /**
     * Orders recent-contact entries by their stored time, newest first, using only the sign of the
     * difference. Example: times 100 and 200 compare as 200 - 100 > 0, which returns 1, so the 200
     * entry comes first.
     */
    class ValueDescComparator implements Comparator<Map.Entry<Long, Long>> {

        ContactQueryTask task;

        public ValueDescComparator(ContactQueryTask task) {
            this.task = task;
        }

        @Override
        public int compare(Map.Entry<Long, Long> lhs, Map.Entry<Long, Long> rhs) {
            return rhs.getValue() - lhs.getValue() > 0 ? 1 : rhs.getValue() - lhs.getValue() == 0 ? 0 : -1;
        }
    }

    /**
     * Null-safe wrapper that sorts in place with the shared ContactEntryComparator.
     */
    private void sortContacts(ArrayList<ContactEntry> infos) {
        if (infos != null)
            Collections.sort(infos, comparator);
    }

    final Collator collator = Collator.getInstance(Locale.CHINA);
    Comparator<ContactEntry> comparator = new ContactEntryComparator(this);

    /*
     * 根据查找类型queryType返回查找联系人
     * */
    class ContactQueryTask extends TTask {

        private ContactQueryListener listener;
        private int queryType;
        private String queryKey;
        private HashSet<Long> excludeIds;
        private ArrayList<ContactEntry> results;
        private ArrayList<ContactEntry> favoriteResults;

        public ContactQueryTask(int queryType, String key, HashSet<Long> exclude, ContactQueryListener listener) {
            super(2, false);
            this.listener = listener;
            this.queryType = queryType;
            this.queryKey = key;
            this.excludeIds = exclude;
        }

        @Override
        protected void onExecute() {
            switch (queryType) {
                // 查找所有联系人，也查找所有联系人用于拨号盘使用
            case TYPE_ALL_CONTACT:
            case TYPE_ALL_CONTACT_PICK:
                if (ContactSnapshot.getInstance().isContactsReady()) {
                    if (allContactIds == null)
                        loadSystemContacts();
                    results = buildContactsById(allContactIds);
                } else {
                    Cursor cursor = queryAllContacts();
                    results = buildContactsFromCursor(cursor);
                }
                sortContacts(results);
                break;
                // 查找有便签的联系人
            case TYPE_NOTE_CONTACT:
                if (noteContactIds != null) {
                    results = buildContactsById(noteContactIds);
                    sortContacts(results);
                }
                break;
                // 查找在同一个城市里面的联系人
            case TYPE_CITY_CONTACT:
                // queryKey here is the bare city name, not the prefixed key from getFilterInfo.
                Long[] cityGroup = cityGroups.get(queryKey);
                if (cityGroup != null && ContactSnapshot.getInstance().isContactsReady()) {
                    results = buildContactsById(cityGroup);
                    sortContacts(results);
                }
                break;
                // 查找在同一个公司里面的联系人
            case TYPE_CORP_CONTACT:
                Long companyGroup[] = companyGroups.get(queryKey);
                if (companyGroup != null && ContactSnapshot.getInstance().isContactsReady()) {
                    results = buildContactsById(companyGroup);
                    sortContacts(results);
                }
                break;
                // 查找在同一个安卓系统分组的所有联系人
            case TYPE_SYSGROUP_CONTACT:
                // queryKey must be the group id in decimal, with "0" for the ungrouped entry; any
                // other text makes Long.parseLong throw.
                SysGroup group = sysGroups.get(Long.parseLong(queryKey));
                if (group != null && group.contactIds != null && ContactSnapshot.getInstance().isContactsReady()) {
                    results = buildContactsById(group.contactIds);
                    sortContacts(results);
                }
                break;
                // 查找最近联系人
            case TYPE_RECENT_CONTACT:
                // Recent ids that are no longer visible are removed from the stored recents, and
                // each removal rewrites the file. deleteRecentContact swaps in a new map, so this
                // loop keeps iterating the old key set. The result is ordered newest first and is
                // not re-sorted by name.
                if (recentContacts != null && allContactIds != null) {
                    ArrayList<Long> allIds = new ArrayList<Long>();
                    for (Long id : allContactIds) {
                        allIds.add(id);
                    }
                    HashMap<Long, Long> validContacts = new HashMap<Long, Long>();
                    for (Long contactId : recentContacts.keySet()) {
                        if (allIds.contains(contactId)) {
                            validContacts.put(contactId, recentContacts.get(contactId));
                        } else {
                            deleteRecentContact(contactId);
                        }
                    }

                    List<Map.Entry<Long, Long>> sortResult = new ArrayList<Map.Entry<Long, Long>>(validContacts.entrySet());
                    Collections.sort(sortResult, new ValueDescComparator(this));
                    Long[] contactIds = new Long[sortResult.size()];
                    for (int i = 0; i < sortResult.size(); i++) {
                        contactIds[i] = sortResult.get(i).getKey();
                    }
                    results = buildContactsById(contactIds);
                }
                break;
                // 查找不包括SIM卡的联系人
            case TYPE_CONTACT_WITHOUT_SIM:
                // Keeps only positive ids, which leaves out SIM contacts (they use negative ids),
                // and drops any id in excludeIds.
                if (ContactSnapshot.getInstance().isContactsReady()) {
                    if (allContactIds == null)
                        loadSystemContacts();
                    ArrayList<Long> allIds = new ArrayList<Long>();
                    for (long id : allContactIds) {
                        if (id > 0 && (excludeIds == null || !excludeIds.contains(id)))
                            allIds.add(id);
                    }
                    results = buildContactsById(allIds.toArray(new Long[0]));
                    sortContacts(results);
                }
                break;
            case TYPE_CONTACT_SIM_ONE:
                // Only ids that still have a SIM record are listed.
                Set<Long> sim1 = ContactSnapshot.getInstance().getSimContactIds(1);
                if (sim1 != null) {
                    ArrayList<Long> simOne = new ArrayList<Long>();
                    for (Long id : sim1) {
                        if (ContactSnapshot.getInstance().getSimContact(id) != null)
                            simOne.add(id);
                    }
                    results = buildContactsById(simOne.toArray(new Long[0]));
                    sortContacts(results);
                }
                break;
            case TYPE_CONTACT_SIM_TWO:
                Set<Long> sim2 = ContactSnapshot.getInstance().getSimContactIds(2);
                if (sim2 != null) {
                    ArrayList<Long> simTwo = new ArrayList<Long>();
                    for (Long id : sim2) {
                        if (ContactSnapshot.getInstance().getSimContact(id) != null)
                            simTwo.add(id);
                    }
                    results = buildContactsById(simTwo.toArray(new Long[0]));
                    sortContacts(results);
                }
                break;
            // Runs only when the snapshot set is non-empty. The excluded ids are built, sorted,
            // marked with WEIXIN_ADD_KEY and inserted at the head. Walking backwards while
            // inserting at index 0 keeps their sorted order: temp [A, B] inserts B, then A, giving
            // [A, B, rest].
            case TYPE_WEIXIN_CONTACT:
                Set<Long> weixinIds = ContactSnapshot.getInstance().getWeixinContactIds();
                if (weixinIds.size() > 0) {
                    results = buildContactsById(weixinIds.toArray(new Long[0]));
                    sortContacts(results);

                    if (excludeIds != null && excludeIds.size() > 0) {
                        ArrayList<ContactEntry> temp = buildContactsById(excludeIds.toArray(new Long[0]));
                        sortContacts(temp);
                        for (int j = temp.size() - 1; j >= 0; j--) {
                            ContactEntry entry = temp.get(j);
                            results.add(0, entry);
                            entry.sortKey = WEIXIN_ADD_KEY;
                        }
                    }
                }
                break;
            case TYPE_CONTACT_FOR_WIDGET:
                if (ContactSnapshot.getInstance().isContactsReady()) {
                    if (allContactIds == null)
                        loadSystemContacts();
                    results = buildWidgetContacts(allContactIds);
                }
                break;
            // Favourites are built from the snapshot's whole favourite set, marked with a fixed
            // section character and placed ahead of the sorted VOIP list without being sorted
            // themselves. A favourite that is also a VOIP contact appears in both parts.
            case TYPE_VOIP_CONTACT_WITH_ALT:
            case TYPE_VOIP_CONTACT:
                if (voipContactIds != null) {
                    results = buildContactsById(voipContactIds);
                    sortContacts(results);
                    Set<Long> favoriteIds = ContactSnapshot.getInstance().getFavoriteContactIds();
                    if (favoriteIds != null && !favoriteIds.isEmpty()) {
                        favoriteResults = buildContactsById(favoriteIds.toArray(new Long[favoriteIds.size()]));
                        for (ContactEntry contact : favoriteResults) {
                            contact.sortKey = '\u2661';
                        }
                    }
                    if (favoriteResults != null && !favoriteResults.isEmpty()) {
                        results.addAll(0, favoriteResults);
                    }
                }
                break;
            case TYPE_NON_VOIP_CONTACT:
                if (nonVoipContactIds != null) {
                    results = buildContactsById(nonVoipContactIds);
                    sortContacts(results);
                }
                break;
            default:
                break;
            }
        }

        @Override
        protected void onCompleted() {
            if (listener != null) {
                listener.onContactQueryDone(queryType, queryKey, results);
                listener = null;
            }
        }
    }

    /**
     * Schedules QueryMethodCompareRunnable on the app handler to run 5000 ms later.
     */
    public void compareQueryContactMethods() {
        AppContext2.getInstance().getHandler().postDelayed(new QueryMethodCompareRunnable(this), 5000L);
    }

    /**
     * Cancels any pending contact-info query, so only the cursor for the latest key reaches the
     * host. Whether SIM contacts are included is chosen by the selection name passed to
     * DialerProvider, and the key is its only argument.
     */
    public void queryContactInfo(String key, boolean showSim, Object cookie) {
        DebugLog.logInfo("todos", key + " " + showSim);
        queryHandler.cancelOperation(QUERY_CONTACTINFO_TOKEN);
        queryHandler.startQuery(QUERY_CONTACTINFO_TOKEN, cookie, DialerProvider.contentUri,
                ContactCursorAdapter.PROJECTION,
                showSim ? "qwerty_query" : "qwerty_query_without_sim", new String[] { key }, null);
    }

    /**
     * Reads name and number from the given URI. A newer call cancels a pending one under
     * QUERY_SIM_TOKEN.
     */
    public void fetchSIMList(Uri uri, Object cookie) {
        String[] params = { "name", "number" };
        queryHandler.cancelOperation(QUERY_SIM_TOKEN);
        queryHandler.startQuery(QUERY_SIM_TOKEN, cookie, uri, params, null, null, null);
    }

    /**
     * The array order must match what queryNumbers reads by position: keyword, callback, group
     * flag, group ids, ignore keys. Each call starts its own task.
     */
    public void asyncQueryNumber(String queryKey, CursorCallback callback, boolean isGroup, List<Long> groupContacts, String[] ignoreKeys) {
        new NumberQueryTask().execute(new Object[] { queryKey, callback, isGroup, groupContacts, ignoreKeys });
    }

    /**
     * showSim selects starred = 1 when true and starred = 0 when false. The cursor comes back
     * wrapped by ListWrapCursor through onQueryComplete.
     */
    public void queryFavoriteAsContact(boolean showSim, Object cookie) {
        queryHandler.cancelOperation(QUERY_STARRED_CONTACT_TOKEN);
        String starred = showSim ? "1" : "0";
        String selection = app.getContactSelection() + " AND " + Contacts.STARRED + " = " + starred;
        String orderBy = app.getSortKey();
        if (orderBy.equals("sort_key_alt")) {
            queryHandler.startQuery(QUERY_STARRED_CONTACT_TOKEN, cookie, Contacts.CONTENT_URI, CONTACT_LIST_PROJECTION_ALT,
                    selection, null, orderBy);
        } else {
            queryHandler.startQuery(QUERY_STARRED_CONTACT_TOKEN, cookie, Contacts.CONTENT_URI, CONTACT_LIST_PROJECTION,
                    selection, null, orderBy);
        }
    }

    /**
     * Maps every phone number, in the international form produced by PhoneNumber, to its contact
     * id. Numbers that normalise to the same form keep only the last row's contact, so two
     * contacts sharing a number yield one entry. Returns an empty map on failure.
     */
    public static Map<String, Long> scanAllContactNumbers() {
        ContentResolver resolver = AppContext2.getInstance().getResolver();
        Uri uri = Data.CONTENT_URI;
        String[] projection = { Phone.NUMBER, Phone.CONTACT_ID };
        Map<String, Long> listmap = new HashMap<String, Long>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection,
                    Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "'",
                    null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String number = cursor.getString(0);
                    listmap.put(new PhoneNumber(number).getInternational(), cursor.getLong(1));
                } while (cursor.moveToNext());
            }
        } catch (RuntimeException re) {
            DebugLog.logException(re);
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }
        return listmap;
    }

    /** Every phone number of the contacts, once each, in international form. */
    public ArrayList<String> getAllNumbers() {
        return new ArrayList<String>(scanAllContactNumbers().keySet());
    }

    /**
     * Builds an IN clause with one placeholder per id, ANDed with the app's selection. Example:
     * ids {4, 9} give "_id IN (?,?) AND <selection>" with the args ["4", "9"]. Null or empty input
     * queries id 0 instead of building an empty IN list. Returns null if the query throws, and the
     * caller closes the cursor.
     */
    public Cursor queryContact(Long[] ids) {
        StringBuilder sb = new StringBuilder();

        ContentResolver resolver = app.getResolver();
        String cursorString = null;
        String sortOrder = null;
        Cursor cursor = null;
        String[] selectionArgs = null;
        if (ids != null && ids.length > 0) {
            selectionArgs = new String[ids.length];
            sb.append(Contacts._ID).append(" IN (");
            for (int i = 0; i < ids.length; ++i) {
                if (i == ids.length - 1)
                    sb.append("?");
                else
                    sb.append("?,");
                selectionArgs[i] = String.valueOf(ids[i]);
            }
            sb.append(")");

            String temp = sb.toString();
            temp += " AND ";
            temp += app.getContactSelection();

            cursorString = temp;
        } else {
            String temp = Contacts._ID + " IN " + "(?)";
            temp += " AND ";
            temp += app.getContactSelection();
            cursorString = temp;
            selectionArgs = new String[] { "0" };
        }

        sortOrder = app.getSortKey();
        try {
            if (sortOrder.equals("sort_key_alt")) {
                cursor = resolver.query(Contacts.CONTENT_URI, CONTACT_LIST_PROJECTION_ALT,
                        cursorString, selectionArgs,
                        sortOrder);
            } else {
                cursor = resolver.query(Contacts.CONTENT_URI, CONTACT_LIST_PROJECTION,
                        cursorString, selectionArgs,
                        sortOrder);
            }
        } catch (RuntimeException re) {
            re.printStackTrace();
        }
        return cursor;
    }

    public static final int ID_COLUMN_INDEX = 0;
    public static final int DISPLAY_NAME_COLUMN_INDEX = 1;
    public static final int SORT_KEY_COLUMN_INDEX = 2;
    public static final int STARRED_COLUMN_INDEX = 3;
    public static final int CREATE_TIME_COLUMN_INDEX = 4;
    public static final int NOTE_CONTENT_COLUMN_INDEX = 5;

    /**
     * Records the count for the completion toast and drops every id from the recents, rewriting
     * the file once per id. If a permission check is required and fails, it sends the user to the
     * system contacts app instead of deleting.
     */
    public void deleteContact(long... contacts) {
        if (contacts == null || contacts.length == 0)
            return;

        queryHandler.allCount = contacts.length;

        ArrayList<Long> contactIds = new ArrayList<Long>();
        for (long id : contacts) {
            contactIds.add(id);
            deleteRecentContact(id);
        }

        boolean permissionDenied = DeviceUtil.isPermissionCheckRequired() ? AppContext2.getInstance().getGroupProvider().isPermissionDenied() : false;
        if (permissionDenied) {
            guideToSystemContact(contactIds, TPApplication.getAppContext().getString(R.string.delete_contact_denied));

        } else {
            if (contactIds.size() > 0) {
                // Cancels earlier pending deletes once, before the batches are queued.
                queryHandler.cancelOperation(DELETE_CONTACT_TOKEN);
                ArrayList<StringBuilder> deleteQueryArgs = new ArrayList<StringBuilder>();
                StringBuilder deleteSelection = new StringBuilder();
                // Each batch starts with a 0 so that every id can be appended with a leading
                // comma. Because loopCount is checked after it is incremented, the first batch
                // takes 999 ids and later ones take 1000: 2500 ids make batches of 999, 1000 and
                // 501. Each batch is a separate startDelete with the same token, and each
                // completion runs onDeleteComplete.
                deleteSelection.append(RawContacts.CONTACT_ID + " IN (0");
                int loopCount = 0;
                for (int i = 0; i < contactIds.size(); ++i) {
                    ++loopCount;
                    if (loopCount >= 1000) {
                        deleteQueryArgs.add(deleteSelection.append(")"));
                        deleteSelection = new StringBuilder();
                        deleteSelection.append(RawContacts.CONTACT_ID + " IN (0");
                        loopCount = 0;
                    }

                    deleteSelection.append("," + contactIds.get(i));
                }
                deleteQueryArgs.add(deleteSelection.append(")"));
                if (deleteQueryArgs.size() > 0) {
                    for (StringBuilder query : deleteQueryArgs) {
                        ArrayList<Long> list = new ArrayList<Long>();
                        list.addAll(contactIds);
                        queryHandler.startDelete(DELETE_CONTACT_TOKEN, null, RawContacts.CONTENT_URI, query.toString(), null);
                    }
                }
            }
        }
    }

    /**
     * Single delete. allCount is not set here, so the count toast is skipped unless a value is
     * left from a multi-delete. The recents entry is removed and the removal is announced on a new
     * thread whether or not the delete was allowed.
     */
    public void deleteContact(long contact) {
        boolean permissionDenied = DeviceUtil.isPermissionCheckRequired() ? AppContext2.getInstance().getGroupProvider().isPermissionDenied() : false;
        String whereString = RawContacts.CONTACT_ID + " = " + contact;

        if (permissionDenied) {
            ArrayList<Long> contactIds = new ArrayList<Long>();
            contactIds.add(contact);

            guideToSystemContact(contactIds, TPApplication.getAppContext().getString(R.string.delete_contact_denied));

        } else {
            queryHandler.cancelOperation(DELETE_CONTACT_TOKEN);
            queryHandler.startDelete(DELETE_CONTACT_TOKEN, null, RawContacts.CONTENT_URI, whereString, null);
        }

        deleteRecentContact(contact);
        notifyContactRemoved(contact, null);
    }

    /**
     * Runs SyncContactRunnable on a new thread with no phone number.
     */
    private void notifyContactRemoved(long id, String phone) {
        new Thread(new SyncContactRunnable(this, id, phone)).start();
    }

    /**
     * A positive id counts as deleted only when the provider returns a cursor with zero rows. A
     * null cursor, a failed query or id 0 give false. A negative id is a SIM contact and counts as
     * deleted once the snapshot no longer has it.
     */
    public boolean isContactDeleted(long contactId) {
        boolean isDeleted = false;
        if (contactId != 0 && contactId >= 0) {
            ContentResolver resolver = app.getResolver();
            Uri uri = Contacts.CONTENT_URI;
            String[] projection = { Contacts._ID };
            Cursor cursor = null;
            try {
                String selection = Contacts._ID + "=?";
                String[] args = new String[] { String.valueOf(contactId) };

                cursor = resolver.query(uri, projection, selection, args, null);

                if (cursor != null && cursor.getCount() == 0)
                    isDeleted = true;
            } catch (RuntimeException re) {
                re.printStackTrace();
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (RuntimeException re) {
                    re.printStackTrace();
                }
            }
        } else if (contactId < 0) {
            // SIM卡联系人在快照中查找
            ContactItem item = ContactSnapshot.getInstance().getContactById(contactId);
            if (item == null)
                return true;
            else
                return false;
        }
        return isDeleted;
    }

    /**
     * Counts the rows matching the app's selection. Returns 0 when the query fails or returns
     * null.
     */
    public int getTotalContactCount() {
        ContentResolver resolver = app.getResolver();
        Uri uri = Contacts.CONTENT_URI;
        String[] projection = { Contacts._ID };
        String selection = app.getContactSelection();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, selection, null, null);
            final int count = (cursor != null) ? cursor.getCount() : 0;
            return count;
        } catch (RuntimeException re) {
            re.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public Bitmap getRawContactPhoto(long rawContactId, boolean fullSize) {
        Bitmap photo = null;
        Cursor cursor = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (fullSize) {
                Uri photoUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);
                photoUri = Uri.withAppendedPath(photoUri, "display_photo");
                AssetFileDescriptor fd = null;
                try {
                    fd = app.getResolver().openAssetFileDescriptor(photoUri, "r");
                    if (fd != null) {
                        try {
                            // The descriptor is closed in finally even though the bitmap is
                            // returned from inside the try.
                            return BitmapFactory.decodeStream(fd.createInputStream());
                        } finally {
                            fd.close();
                        }
                    }
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                }
            }
            try {
                String[] args = new String[] { String.valueOf(rawContactId), Photo.CONTENT_ITEM_TYPE };
                cursor = app.getResolver().query(Data.CONTENT_URI, new String[] { Photo.PHOTO }, "raw_contact_id=? AND mimetype=?", args, null);
                if (cursor != null && cursor.moveToFirst()) {
                    byte[] photoBlob = cursor.getBlob(0);
                    // The cursor is closed before decoding so it is not held during the decode.
                    // Setting it to null stops finally from closing it again.
                    if (photoBlob != null) {
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                        photo = BitmapFactory.decodeByteArray(photoBlob, 0, photoBlob.length);
                    }
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (RuntimeException re) {
                    re.printStackTrace();
                }
            }
        } else {
            try {
                String[] args = new String[] { String.valueOf(rawContactId), Photo.CONTENT_ITEM_TYPE };
                cursor = app.getResolver().query(Data.CONTENT_URI, new String[] { Photo.PHOTO }, "raw_contact_id=? AND mimetype=?", args, null);
                if (cursor != null && cursor.moveToFirst()) {
                    byte[] photoBlob = cursor.getBlob(0);
                    if (photoBlob != null) {
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                        photo = BitmapFactory.decodeByteArray(photoBlob, 0, photoBlob.length);
                    }
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (RuntimeException re) {
                    re.printStackTrace();
                }
            }
        }
        return photo;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void saveRawContactPhoto(long rawContactId, Bitmap photo) {

        if (photo == null)
            return;
        byte[] photoBytes = BitmapUtil.toPngBytes(photo);

        // Looked up on every version, but read only by the pre-API-14 branch below.
        long photoDataId = 0;
        Cursor cursor = null;
        try {
            String[] args = new String[] { Photo.CONTENT_ITEM_TYPE, String.valueOf(rawContactId) };
            cursor = app.getResolver().query(Data.CONTENT_URI, new String[] { Data._ID }, Data.MIMETYPE + "=? AND raw_contact_id=?", args, null);
            if (cursor != null && cursor.moveToFirst()) {
                photoDataId = cursor.getLong(0);
            }
        } catch (RuntimeException re) {
            re.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Uri photoUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);
            photoUri = Uri.withAppendedPath(photoUri, "display_photo");
            AssetFileDescriptor file = null;
            OutputStream output = null;
            try {
                file = AppContext2.getInstance().getResolver().openAssetFileDescriptor(photoUri, "rw");
                output = file.createOutputStream();
                output.write(photoBytes);
                output.close();
                file.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                    }
                }

                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException e) {
                    }
                }
            }

        } else {
            if (photoDataId > 0) {
                DebugLog.logDebug("Aldo", "saveRawContactPhoto : update photo for raw contact " + rawContactId);
                ContentValues values = new ContentValues();
                values.put(Photo.PHOTO, photoBytes);
                values.put(Data.IS_SUPER_PRIMARY, 1);
                app.getResolver().update(Data.CONTENT_URI, values, Data._ID + "=?", new String[] { String.valueOf(photoDataId) });

            } else {
                DebugLog.logDebug("Aldo", "saveRawContactPhoto : insert photo for raw contact " + rawContactId);
                ContentValues values = new ContentValues();
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                values.put(Photo.PHOTO, photoBytes);
                // Marked super-primary, the provider's flag for the contact's default row of this
                // data kind.
                values.put(Data.IS_SUPER_PRIMARY, 1);
                app.getResolver().insert(Data.CONTENT_URI, values);
            }
        }
    }

    /*
     * 返回联系人的电子邮件
     * */
    public String getGroupEmails(long[] ids) {
        if (ids == null || ids.length == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        String selection = Data.MIMETYPE + "=? AND " + Data.CONTACT_ID + " IN (";
        String[] selectionArgs = new String[ids.length + 1];
        selectionArgs[0] = Email.CONTENT_ITEM_TYPE;
        for (int i = 0; i < ids.length; ++i) {
            if (i == ids.length - 1) {
                selection += "?";
            } else {
                selection += "?,";
            }
            selectionArgs[i + 1] = String.valueOf(ids[i]);
        }
        selection += ")";
        Cursor cursor = null;
        try {
            cursor = app.getResolver().query(Data.CONTENT_URI, new String[] { Email.DATA,
                    Email.TYPE, Data.IS_SUPER_PRIMARY }, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String email = cursor.getString(0);
                    if (email != null) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(email);
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException se) {
            DebugLog.logException(se);
            sb.setLength(0);
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Returns the first super-primary email if there is one, otherwise the last row read. Example:
     * rows a (0), b (1), c (0) give b; rows a (0), c (0) give c. Returns "" when the contact has
     * no email or the query fails before any row is read.
     */
    public String getDefaultEmail(long contactId) {
        Cursor cursor = null;
        String email = "";
        try {
            String[] selectionArgs = { Email.CONTENT_ITEM_TYPE, String.valueOf(contactId) };
            cursor = app.getResolver().query(Data.CONTENT_URI,
                    new String[] { Email.DATA, Email.TYPE, Data.IS_SUPER_PRIMARY },
                    Data.MIMETYPE + "=? AND " + Data.CONTACT_ID + "=?",
                    selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    email = cursor.getString(0);
                    boolean isPrimary = cursor.getInt(2) == 1;
                    if (isPrimary)
                        break;
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException se) {
            DebugLog.logException(se);
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }
        return email;
    }

    /**
     * These tokens tag ContactQueryHandler operations, so each completion can be routed and
     * cancelOperation can drop the pending work of one kind.
     */
    public static final int QUERY_DIALER_TOKEN = 1401;
    public static final int UPDATE_CONTACT_TOKEN = 1402;
    public static final int DELETE_CONTACT_TOKEN = 1403;
    public static final int QUERY_STARRED_TOKEN = 1404;
    public static final int UPDATE_STARRED_TOKEN = 1405;
    public static final int UPDATE_RINGTONE_TOKEN = 1406;
    public static final int TOGGLE_STARRED_TOKEN = 1407;
    public static final int QUERY_CONTACTINFO_TOKEN = 1408;
    public static final int QUERY_STARRED_CONTACT_TOKEN = 1409;
    public static final int QUERY_SIM_TOKEN = 1410;
    public static final int ADD_CONTACT_TOKEN = 1411;
    public static final int ON_CONTACT_DELETED = 1415;

    /**
     * 根据名字、号码和账户信息添加到系统联系人
     * @param name
     * @param phone
     * @param accountName
     * @param accountType
     */
    public void addContactWithNumber(String name, String phone, String accountName, String accountType) {
        if (name == null) {
            name = "";
        }
        if (phone == null) {
            phone = "";
        }
        if (accountName == null) {
            accountName = "";
        }

        if (accountType == null) {
            accountType = "";
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI);
        builder.withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DEFAULT);
        if (!accountType.equals(Dialer_ACCOUNT_TYPE_PHONE)) {
            builder.withValue(RawContacts.ACCOUNT_NAME, accountName);
            builder.withValue(RawContacts.ACCOUNT_TYPE, accountType);
        }
        operations.add(builder.build());

        if (!TextUtils.isEmpty(name)) {
            ContentProviderOperation.Builder builder2 = ContentProviderOperation.newInsert(Data.CONTENT_URI);
            // Back reference 0 fills RAW_CONTACT_ID with the id produced by the first operation in
            // the batch.
            builder2.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0);
            builder2.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            builder2.withValue(StructuredName.GIVEN_NAME, name);
            operations.add(builder2.build());
        }

        if (!TextUtils.isEmpty(phone)) {
            ContentProviderOperation.Builder builder2 = ContentProviderOperation.newInsert(Data.CONTENT_URI);
            builder2.withValueBackReference(Phone.RAW_CONTACT_ID, 0);
            builder2.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            builder2.withValue(Phone.NUMBER, phone);
            builder2.withValue(Phone.TYPE, Phone.TYPE_OTHER);
            // The added number is flagged both primary and super-primary, and its type is
            // TYPE_OTHER.
            builder2.withValue(Data.IS_PRIMARY, 1);
            builder2.withValue(Data.IS_SUPER_PRIMARY, 1);
            operations.add(builder2.build());
        }

        try {
            ContentResolver resolver = AppContext2.getContext().getContentResolver();
            ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, operations);

            if (results != null && results.length > 0 && results[0].uri != null) {
                long firstId = ContentUris.parseId(results[0].uri);
                app.notifyObservers(new LongResult(ADD_CONTACT_TOKEN, firstId));
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Writes the starred flag for all ids in one update, with the ids written into the selection
     * (3 and 8 give "_id IN (3,8)"). The Boolean cookie later picks the toast in onUpdateComplete,
     * and a pending star update is cancelled first.
     */
    public void setStarred(boolean starred, long... ids) {
        if (ids == null || ids.length == 0)
            return;
        queryHandler.cancelOperation(UPDATE_STARRED_TOKEN);
        Object cookie = starred;
        String selection = Contacts._ID + " IN (";
        for (int i = 0; i < ids.length; ++i) {
            if (i > 0)
                selection += ",";
            selection += ids[i];
        }
        selection += ")";
        ContentValues values = new ContentValues(1);
        values.put(Contacts.STARRED, starred);
        queryHandler.startUpdate(UPDATE_STARRED_TOKEN, cookie, Contacts.CONTENT_URI, values, selection, null);
    }

    public interface ContactObserver {
        public void onCacheUpdated();

        public void onCacheProgress(int type);
    }

    public interface CursorCallback {
        public void onResult(Cursor cursor);
    }

    public interface ContactQueryListener {
        public void onContactQueryDone(int type, String queryKey, ArrayList<ContactEntry> data);
    }

    /**
     * Calls the static method cls.methodName(int) by reflection to get a string resource for type.
     * The resource text is used when type is absent from types (which must be sorted for
     * binarySearch) and the resource id is non-zero; otherwise typeLabel is kept. Any reflection
     * error gives "". Only the first character is returned, so "Mobile" becomes "M".
     */
    public String getAbbreviateTypeLabel(Class<?> cls, String methodName, int type, String typeLabel, int... types) {
        String label = typeLabel;
        try {
            Method method = cls.getMethod(methodName, int.class);
            int resId = (Integer) method.invoke(null, type);
            boolean isIncluded = Arrays.binarySearch(types, type) < 0;
            if (isIncluded && resId != 0) {
                label = AppContext2.getContext().getString(resId);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            label = "";
        }

        int length = label.length();
        if (length > 1)
            label = label.substring(0, 1);

        return label;
    }

    /**
     * Returns the raw contact ids of a contact; ids of zero or less give an empty array. An SQLite
     * error adds 0 to whatever was already read, so callers can see 0 among the ids.
     */
    public static Long[] getRawContactIdByContactId(long contactId) {
        HashSet<Long> set = new HashSet<Long>();
        Cursor cursor = null;
        if (contactId > 0) {
            try {
                cursor = AppContext2.getInstance().getResolver().query(RawContacts.CONTENT_URI,
                        new String[] { RawContacts._ID },
                        RawContacts.CONTACT_ID + "=?",
                        new String[] { String.valueOf(contactId) }, null);

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        long rawId = cursor.getLong(0);
                        set.add(rawId);

                    } while (cursor.moveToNext());
                }
            } catch (SQLiteException se) {
                set.add(0l);
                DebugLog.logException(se);
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (RuntimeException re) {
                    re.printStackTrace();
                }
            }
        }
        return set.toArray(new Long[set.size()]);
    }

    /**
     * TYPE_CUSTOM returns typeLabel, and -1 maps to a fixed resource string. Other types
     * resolve as in getAbbreviateTypeLabel, with "" on failure.
     */
    public String getTypeLabel(Class<?> cls, String methodName, int type, String typeLabel, int... types) {
        String label = "";
        if (type == BaseTypes.TYPE_CUSTOM) {
            label = (typeLabel == null ? "" : typeLabel);
        } else if (type == -1) {
            label = AppContext2.getContext().getString(R.string.edit_person_content_type_vpmn);
        } else {
            try {
                Method method = cls.getMethod(methodName, int.class);
                if (method != null) {
                    int resId = (Integer) method.invoke(null, type);
                    // types must be sorted for binarySearch. A type found in it, or a zero
                    // resource id, falls back to typeLabel, which may be null.
                    boolean isIncluded = Arrays.binarySearch(types, type) < 0;
                    if (isIncluded && resId != 0) {
                        label = AppContext2.getContext().getString(resId);
                    } else {
                        label = typeLabel;
                    }
                }
                else {
                    label = "";
                }
            } catch (Exception e) {
                label = "";
            }
        }
        return label;
    }

    /**
     * Uses the same lookup as getTypeLabel but is keyed on IM protocols, and it has no special
     * case for -1.
     */
    public String getImTypeLabel(Class<?> cls, String methodName, int type, String typeLabel, int... types) {
        String label = "";
        // PROTOCOL_CUSTOM returns typeLabel.
        if (type == Im.PROTOCOL_CUSTOM) {
            label = (typeLabel == null ? "" : typeLabel);
        } else {
            try {
                Method method = cls.getMethod(methodName, int.class);
                if (method != null) {
                    int resId = (Integer) method.invoke(null, type);
                    boolean isIncluded = Arrays.binarySearch(types, type) < 0;
                    if (isIncluded && resId != 0) {
                        label = AppContext2.getContext().getString(resId);
                    } else {
                        label = typeLabel;
                    }
                }
                else {
                    label = "";
                }
            } catch (Exception e) {
                label = "";
            }
        }
        return label;
    }

    /*
     * 更新笔记
     */
    public boolean updateNote(ContentResolver resolver, long contactId, String note, long rawContactId) {

        int ret = -1;
        boolean success = false;

        ContentValues values = new ContentValues(1);
        values.put(Note.DATA1, note);

        if (rawContactId > 0) {
            try {
                String where = Data.MIMETYPE + "=? AND " + Data._ID + "=?";
                String[] whereParams = { Note.CONTENT_ITEM_TYPE,
                        String.valueOf(rawContactId) };
                ret = resolver.update(Data.CONTENT_URI, values, where,
                        whereParams);

            } catch (SQLiteException se) {
                DebugLog.logException(se);
            }
            success = ret > 0;
        } else {
            Cursor cursor = null;
            try {
                String where = Data.CONTACT_ID + "=?";
                String[] whereParams = { String.valueOf(contactId) };
                cursor = resolver.query(Data.CONTENT_URI,
                        new String[] { Data.RAW_CONTACT_ID }, where,
                        whereParams, null);

                if (cursor != null && cursor.moveToFirst()) {

                    values.put(Data.RAW_CONTACT_ID, cursor.getLong(0));
                    values.put(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
                    resolver.insert(Data.CONTENT_URI, values);
                    success = true;
                }
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (RuntimeException re) {
                    re.printStackTrace();
                }
            }
        }
        return success;
    }

    /*
     * 更新number-primary
     * Primary设置
     * */
    private int updatePrimary(Context context, long contactId, String phone, int primary) {
        ContentResolver resolver = context.getContentResolver();

        ContentValues values = new ContentValues(0);
        values.put(Data.IS_SUPER_PRIMARY, primary);

        int ret = 0;
        try {
            PhoneItem phoneItem = ContactSnapshot.getInstance().getPhoneItem(contactId, phone);

            if (phoneItem != null) {
                long id = phoneItem.id;
                ret = resolver.update(
                        ContentUris.withAppendedId(Data.CONTENT_URI, id), values, null,
                        null);
            }

        } catch (SQLiteException se) {
            DebugLog.logException(se);
        }

        return ret;
    }

    public int updateNumberPrimary(Context context, long contactId, String phone) {
        return updatePrimary(context, contactId, phone, 1);
    }

    public int cancelNumberPrimary(Context context, long contactId, String phone) {
        return updatePrimary(context, contactId, phone, 0);
    }

    /*
     * 获取联系人铃声
     * */
    public Uri getRingtone(Context context, long contactId) {

        Uri ringtoneUri = null;
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    uri, new String[] { Contacts.CUSTOM_RINGTONE }, null, null,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                String ringtoneStr = cursor.getString(0);
                ringtoneUri = TextUtils.isEmpty(ringtoneStr) ?
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) :
                        Uri.parse(ringtoneStr);
            }
        } catch (RuntimeException re) {
            re.printStackTrace();
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }

        return ringtoneUri;
    }

    /**
     * Sets the same ringtone on every id in one update, with the ids written into the selection. A
     * pending ringtone update is cancelled first, and onUpdateComplete takes no action for this
     * token.
     */
    public void updateRingtone(Uri ringtone, Long... ids) {
        if (ids == null || ids.length == 0 || ringtone == null)
            return;
        queryHandler.cancelOperation(UPDATE_RINGTONE_TOKEN);
        String selection = Contacts._ID + " IN (";
        for (int i = 0; i < ids.length; ++i) {
            if (i > 0)
                selection += ",";
            selection += ids[i];
        }
        selection += ")";

        ContentValues values = new ContentValues();
        values.put(Contacts.CUSTOM_RINGTONE, ringtone.toString());
        queryHandler.startUpdate(UPDATE_RINGTONE_TOKEN, null, Contacts.CONTENT_URI, values, selection, null);
    }

    /**
     * True only when SEND_TO_VOICEMAIL reads 1; a missing row or an error gives false.
     */
    public boolean getVoiceMail(Context context, long contactId) {

        boolean ret = false;

        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { Contacts.SEND_TO_VOICEMAIL },
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getInt(0) == 1;
            }
        } catch (RuntimeException re) {
            re.printStackTrace();
        } finally {

            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }
        return ret;
    }

    /*
     * 返回SIM卡容量
     * */
    public int getSIMCapacity(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            int ret = 0;
            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(
                        SIMCARD_CONTENT_URI_ADN_CAPACITY,
                        new String[] { "number" }, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    ret = cursor.getInt(0);
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (RuntimeException re) {
                    re.printStackTrace();
                }
            }
            return ret;
        }
        return 0;
    }

    /*
     * 获取SIM卡空闲大小
     * */
    public int getSIMFree(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            int ret = 0;
            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(
                        SIMCARD_CONTENT_URI_ADN_FREE,
                        new String[] { "number" }, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    ret = cursor.getInt(0);
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (RuntimeException re) {
                    re.printStackTrace();
                }
            }
            return ret;
        }
        return 0;
    }

    public static class UnsupportedSimUri extends RuntimeException {

        private static final long serialVersionUID = 2349845210652595283L;

    }

    /*
     * 判断SIM卡信息是否可读
     * */
    public int getSIMDatabaseState() {
        int readType = NOT_AVL;
        if (DualSimManager.getInstance().getSimState() == TelephonyManager.SIM_STATE_READY) {
            int uriIndex = PrefUtil.getKeyInt("sim_uri_format", UNKNOWN);
            Cursor cursor = null;
            if (uriIndex == UNKNOWN) {
                try {
                    cursor = app.getResolver().query(
                            SIMCARD_CONTENT_URI_ADN_ICC,
                            new String[] { "name", "number" }, null, null,
                            "number LIMIT 1");
                    // Reaching this line means the ICC query did not throw, which is all the probe
                    // checks.
                    uriIndex = ICC_CARD_OK;
                    PrefUtil.setKey("sim_uri_format", uriIndex);
                    readType = ICC_CARD_OK;
                } catch (RuntimeException re) {
                    re.printStackTrace();
                } finally {
                    try {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    } catch (RuntimeException re) {
                        re.printStackTrace();
                    }
                }

                if (uriIndex == UNKNOWN) {
                    boolean fail = false;
                    try {
                        cursor = app.getResolver().query(
                                SIMCARD_CONTENT_URI_ADN_SIM,
                                new String[] { "name", "number" }, null,
                                null, "number LIMIT 1");
                        uriIndex = SIM_CARD_OK;
                        PrefUtil.setKey("sim_uri_format", uriIndex);
                        readType = SIM_CARD_OK;
                    } catch (RuntimeException re) {
                        fail = true;
                        re.printStackTrace();
                    } finally {
                        try {
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                        } catch (RuntimeException re) {
                            re.printStackTrace();
                        }
                    }

                    if (fail) {
                        readType = NOT_AVL;
                        uriIndex = NOT_AVL;
                        PrefUtil.setKey("sim_uri_format", uriIndex);
                    }

                }
            } else {
                readType = uriIndex;
            }

        } else {
            readType = NOT_AVL;
        }
        return readType;
    }

    /*
     * 添加到最近联系人缓存集合里面
     * */
    public void addRecentContact(HashSet<Long> contacts) {
        synchronized (recentLock) {
            HashMap<Long, Long> newContacts = recentContacts == null ? new HashMap<Long, Long>() : new HashMap<Long, Long>(recentContacts);
            for (Long id : contacts) {
                newContacts.put(id, System.currentTimeMillis());
            }
            recentContacts = newContacts;
        }
        saveRecentContacts();
    }

    /*
     * 从联系人缓存集合删除最近联系人
     * */
    public void deleteRecentContact(Long id) {
        // Copies and swaps even when the id is absent, and rewrites the file in every case.
        synchronized (recentLock) {
            HashMap<Long, Long> newContacts = new HashMap<Long, Long>(recentContacts);
            if (newContacts.containsKey(id)) {
                newContacts.remove(id);
            }
            recentContacts = newContacts;
        }
        saveRecentContacts();
    }

    public HashMap<Long, Long> getRecentAddContact() {
        return recentContacts;
    }

    public HashMap<Long, String> getNoteContent() {
        return noteContents;
    }

    /**
     * Writes each entry as two longs, id then time, overwriting the file; no end marker is
     * written. Write errors are ignored.
     */
    private void saveRecentContacts() {
        DataOutputStream dos = null;
        try {
            dos = new DataOutputStream(AppContext2.getContext().openFileOutput(recentFileName, Context.MODE_PRIVATE));
            if (dos != null) {
                for (Long id : recentContacts.keySet()) {
                    Long time = recentContacts.get(id);
                    if (time != null) {
                        dos.writeLong(id);
                        dos.writeLong(time);
                    }
                }
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Runs under recentLock until a load sets recentLoaded. It reads id/time pairs until an id of
     * 0 is read, and only that case sets recentLoaded. Reaching end of file ends the loop through
     * the caught IOException, leaving recentLoaded false, and whatever pairs were read still
     * replace recentContacts.
     */
    private void loadRecentContacts() {
        synchronized (recentLock) {
            if (!recentLoaded) {
                DataInputStream dis = null;
                HashMap<Long, Long> recents = new HashMap<Long, Long>();
                try {
                    dis = new DataInputStream(AppContext2.getContext().openFileInput(recentFileName));
                    long id;
                    long time;
                    while (true) {
                        id = dis.readLong();
                        if (id != 0) {
                            time = dis.readLong();
                            recents.put(id, time);
                        } else {
                            break;
                        }
                    }

                    recentLoaded = true;
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                } finally {
                    if (dis != null) {
                        try {
                            dis.close();
                        } catch (IOException e) {
                        }
                    }
                }
                recentContacts = recents;
            }
        }
    }

    /**
     * Returns null for unknown ids, including every id before loadSysGroups first runs.
     */
    public String getSysGroupName(Long groupId) {
        SysGroup group = sysGroups.get(groupId);
        return group == null ? null : group.name;
    }

    /*
     * 计算高亮位置：名字命中时末位为0，附加信息命中时末位为1
     * */
    private byte[] buildHighlightBytes(ContactEntry contact, String key) {
        String name = contact.name;
        String info = contact.extraInfo;
        byte[] result = null;
        if (!TextUtils.isEmpty(name)) {
            int index = name.indexOf(key);
            if (index < 0)
                index = name.toLowerCase(Locale.US).indexOf(key.toLowerCase(Locale.US));
            if (index >= 0) {
                result = new byte[] { (byte) index, (byte) key.length(), 0 };
            } else if (!TextUtils.isEmpty(info)) {
                index = info.indexOf(key);
                if (index < 0)
                    index = info.toLowerCase(Locale.US).indexOf(key.toLowerCase(Locale.US));
                if (index >= 0) {
                    result = new byte[] { (byte) index, (byte) key.length(), 1 };
                }
            }
        }
        return result;
    }

    /**
     * Example: with diffLanguage, data1 gives "(data1 = ? OR LOWER(data1) GLOB ?)", which takes
     * two arguments instead of one. queryContactAllInfo supplies them in that order.
     */
    private String buildMatchClause(String fieldName, boolean diffLanguage) {
        String clause = "LOWER(" + fieldName + ") GLOB ?";
        if (diffLanguage) {
            clause = "(" + fieldName + " = ? OR " + clause + ")";
        }
        return clause;
    }

    /**
     * Turns a search cursor into entries, at most once per contact id across calls that share
     * existContactIds. The cursor must have at least one row, since the first row is read without
     * checking moveToFirst, and it is closed at the end. Name and number hits are inserted at the
     * front in arrival order, and other hits are appended. A continue inside this do-while still
     * runs moveToNext, so skipped rows do not stall the loop.
     */
    public void addContactResults(Set<Long> existContactIds, String key, boolean testNumber, ArrayList<ContactEntry> contacts, Cursor cursor, int typeIndex, int idIndex, int nameIndex, int... searchIndex) {
        cursor.moveToFirst();
        StringBuffer sb = new StringBuffer();
        int highlightIndex = 0;
        do {
            long contactId = cursor.getLong(idIndex);
            //判断是否在集合里面有同样的contactId
            if (!existContactIds.contains(contactId)) {
                if (!ContactSnapshot.getInstance().isContactVisible(contactId))
                    continue;
                ContactEntry entry = new ContactEntry();
                entry.id = contactId;
                ContactItem item = ContactSnapshot.getInstance().getContactById(contactId);
                // With testNumber, contacts without a snapshot entry or without a default phone
                // are skipped.
                if (testNumber) {
                    if (item == null)
                        continue;
                    if (item.getDefaultPhone() == null)
                        continue;
                }
                if (nameIndex >= 0)
                    entry.name = cursor.getString(nameIndex);
                else
                    entry.name = "";
                sb.delete(0, sb.length());
                String preValue = "";
                for (int index : searchIndex) {
                    String value = cursor.getString(index);
                    // 跳过与上一个值重复的内容
                    if (!TextUtils.isEmpty(value) && (TextUtils.isEmpty(preValue) || !value.endsWith(preValue))) {
                        // Only values containing the key are joined, separated by spaces. Example
                        // of the skip above: a previous value "5550100" followed by "+15550100"
                        // ends the same way, so the second is not used.
                        if (value.contains(key)) {
                            if (sb.length() > 0)
                                sb.append(" ");
                            sb.append(index >= 0 ? StringUtil.nullToEmpty(value) : "");
                        }
                        preValue = value;
                    }
                }

                boolean isNumber = false;
                cursor.getString(typeIndex);
                // A name hit keeps the default phone as the number and counts as a front-of-list
                // hit.
                if (typeIndex != 0 && StructuredName.CONTENT_ITEM_TYPE.equals(cursor.getString(typeIndex))) {
                    if (item != null && item.getDefaultPhone() != null)
                        entry.number = item.getDefaultPhone().mNumber;
                    else
                        entry.extraInfo = "";
                    isNumber = true;
                } else if (typeIndex != 0 && Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(typeIndex))) {
                    // A phone hit must reduce, through extractDigitsMatch, to a string that still
                    // contains the key and exactly equals one of the contact's stored numbers;
                    // otherwise the row is skipped.
                    if (TextUtils.isEmpty(sb.toString()))
                        continue;
                    String realNumber = extractDigitsMatch(sb.toString(), key);
                    if (realNumber == null)
                        continue;

                    Iterator<PhoneItem> phones = item.mNumbers.iterator();
                    boolean noPhone = true;
                    while (phones.hasNext()) {
                        PhoneItem phone = phones.next();
                        if (phone.mNumber != null) {
                            if (phone.mNumber.equals(realNumber)) {
                                noPhone = false;
                                break;
                            }
                        }
                    }

                    if (noPhone)
                        continue;

                    entry.number = realNumber;
                    entry.extraInfo = realNumber;
                    isNumber = true;

                } else {
                    if (item != null && item.getDefaultPhone() != null)
                        entry.number = item.getDefaultPhone().mNumber;
                    // Other mimetypes prefix the joined text with a localised section label, as
                    // "label: text". Unknown types use the text alone.
                    if (!TextUtils.isEmpty(sb.toString())) {
                        if ("vnd.android.cursor.item/email_v2".equals(cursor.getString(typeIndex))) {
                            entry.extraInfo = String.format("%s: %s", AppContext2.getContext().getString(R.string.edit_person_section_email), sb.toString());
                        } else if ("vnd.android.cursor.item/contact_event".equals(cursor.getString(typeIndex))) {
                            entry.extraInfo = String.format("%s: %s", AppContext2.getContext().getString(R.string.edit_person_section_event), sb.toString());
                        } else if ("vnd.android.cursor.item/im".equals(cursor.getString(typeIndex))) {
                            entry.extraInfo = String.format("%s: %s", AppContext2.getContext().getString(R.string.edit_person_section_im), sb.toString());
                        } else if ("vnd.android.cursor.item/nickname".equals(cursor.getString(typeIndex))) {
                            entry.extraInfo = String.format("%s: %s", AppContext2.getContext().getString(R.string.edit_person_section_nickname), sb.toString());
                        } else if ("vnd.android.cursor.item/note".equals(cursor.getString(typeIndex))) {
                            entry.extraInfo = String.format("%s: %s", AppContext2.getContext().getString(R.string.edit_person_section_note), sb.toString());
                        } else if ("vnd.android.cursor.item/organization".equals(cursor.getString(typeIndex))) {
                            entry.extraInfo = String.format("%s: %s", AppContext2.getContext().getString(R.string.super_search_result_corp_or_title), sb.toString());
                        } else if ("vnd.android.cursor.item/postal-address_v2".equals(cursor.getString(typeIndex))) {
                            entry.extraInfo = String.format("%s: %s", AppContext2.getContext().getString(R.string.edit_person_section_address), sb.toString());
                        } else if ("vnd.android.cursor.item/website".equals(cursor.getString(typeIndex))) {
                            entry.extraInfo = String.format("%s: %s", AppContext2.getContext().getString(R.string.edit_person_section_web), sb.toString());
                        } else {
                            entry.extraInfo = sb.toString();
                        }
                    }
                }
                // Computed after name and extraInfo are set, because buildHighlightBytes reads
                // both.
                entry.highlight = buildHighlightBytes(entry, key);
                if (isNumber) {
                    contacts.add(highlightIndex, entry);
                    highlightIndex++;
                } else {
                    contacts.add(entry);
                }
                existContactIds.add(contactId);
            }
        } while (cursor.moveToNext());

        cursor.close();
    }

    /**
     * Adds the SIM contacts, on any slot, whose name or number holds the key and that are not in
     * existIds yet; each added id goes into existIds. The number is the entry's extra info.
     */
    public void querySimContactInfo(Set<Long> existIds, String key, ArrayList<ContactEntry> contacts) {
        ContactSnapshot snapshot = ContactSnapshot.getInstance();
        String lowerKey = key.toLowerCase(Locale.US);
        // Scans slots 0, 1 and 2. A null set for any slot returns at once, so later slots are not
        // read.
        for (int slot = 0; slot <= 2; slot++) {
            Set<Long> ids = snapshot.getSimContactIds(slot);
            if (ids == null)
                return;
            for (Long id : ids) {
                RawContactRecord record = snapshot.getSimContact(id);
                if (record == null || existIds.contains(id))
                    continue;
                // Names match ignoring case, while numbers must contain the key exactly as typed.
                boolean nameHit = record.name != null && record.name.toLowerCase(Locale.US).contains(lowerKey);
                boolean numberHit = record.number != null && record.number.contains(key);
                if (nameHit || numberHit) {
                    ContactEntry entry = new ContactEntry();
                    entry.id = id;
                    entry.name = record.displayName;
                    entry.number = record.number;
                    entry.extraInfo = record.number;
                    contacts.add(entry);
                    existIds.add(id);
                }
            }
        }
    }

    /**
     * Searches ten data kinds of contacts with positive ids for the key in DATA1 or DATA4. Returns
     * the cursor ordered by times contacted, or null if the query throws.
     */
    public Cursor queryContactAllInfo(String key, String altkey, Set<Long> existIds, ArrayList<ContactEntry> contacts) {
        Cursor cursor = null;
        try {
            boolean diffLan = !key.equals(altkey);
            Uri uri = Data.CONTENT_URI;
            String cursorString = "contact_id>0 AND mimetype IN ('vnd.android.cursor.item/email_v2', 'vnd.android.cursor.item/contact_event', 'vnd.android.cursor.item/im', 'vnd.android.cursor.item/nickname', 'vnd.android.cursor.item/note', 'vnd.android.cursor.item/organization', 'vnd.android.cursor.item/phone_v2', 'vnd.android.cursor.item/name', 'vnd.android.cursor.item/postal-address_v2', 'vnd.android.cursor.item/website') AND (" + buildMatchClause(Data.DATA1, diffLan) + " OR " + buildMatchClause(Data.DATA4, diffLan) + ")";
            String[] selectionArgs = null;
            int keyLength = key.length();
            // Patterns by key shape. One non-Chinese character matches as a prefix ("a*"). A
            // longer key that isNonNumericText rejects matches its characters in order with gaps
            // ("123" gives "*1*2*3*"). Anything else matches as a substring ("*key*").
            if (keyLength == 1 && !ContactUtils.isChineseChar(key.charAt(0))) {
                // When key and altkey differ, each field takes a pair of arguments: the key
                // pattern goes to the equality test and the altkey pattern to GLOB, matching the
                // order buildMatchClause uses.
                if (diffLan) {
                    selectionArgs = new String[] { key + "*", altkey + "*", key + "*", altkey + "*" };
                } else {
                    selectionArgs = new String[] { key + "*", key + "*" };
                }
            } else if (keyLength > 1 && !ContactUtils.isNonNumericText(key)) {
                if (diffLan) {
                    StringBuilder builder = new StringBuilder();
                    char[] chars = key.toCharArray();
                    for (char ch : chars)
                        builder.append(ch).append("*");
                    StringBuilder altBuilder = new StringBuilder();
                    char[] altChars = altkey.toCharArray();
                    for (char ch : altChars)
                        altBuilder.append(ch).append("*");
                    selectionArgs = new String[] { "*" + builder.toString(), "*" + altBuilder.toString(), "*" + builder.toString(), "*" + altBuilder.toString() };
                } else {
                    StringBuilder builder = new StringBuilder();
                    char[] chars = key.toCharArray();
                    for (char ch : chars)
                        builder.append(ch).append("*");
                    selectionArgs = new String[] { "*" + builder.toString(), "*" + builder.toString() };
                }
            } else {
                if (diffLan) {
                    selectionArgs = new String[] { "*" + key + "*", "*" + altkey + "*", "*" + key + "*", "*" + altkey + "*" };
                } else {
                    selectionArgs = new String[] { "*" + key + "*", "*" + key + "*" };
                }
            }

            // The column order is fixed: contact id, display name (the alternative form when
            // sorting by sort_key_alt), number, DATA4, mimetype.
            String sortOrder = AppContext2.getInstance().getSortKey();
            if (sortOrder.equals("sort_key_alt")) {
                cursor = AppContext2.getInstance().getResolver().query(uri,
                        new String[] { Data.CONTACT_ID, Contacts.DISPLAY_NAME_ALTERNATIVE,
                                Phone.NUMBER, Data.DATA4, Data.MIMETYPE },
                        cursorString,
                        selectionArgs,
                        Contacts.TIMES_CONTACTED + " DESC");
            } else {
                cursor = AppContext2.getInstance().getResolver().query(uri,
                        new String[] { Data.CONTACT_ID, Contacts.DISPLAY_NAME,
                                Phone.NUMBER, Data.DATA4, Data.MIMETYPE },
                        cursorString,
                        selectionArgs,
                        Contacts.TIMES_CONTACTED + " DESC");
            }

        } catch (RuntimeException re) {
            re.printStackTrace();
        }
        return cursor;
    }

    /**
     * Keeps the first character as it is and only the digits after it, then requires the key
     * inside the result. Example: "+1 (555) 010" gives "+1555010", which is returned for key
     * "555"; key "999" gives null. find must be non-empty.
     */
    private String extractDigitsMatch(String find, String key) {
        StringBuilder sb = new StringBuilder();
        sb.append(find.charAt(0));
        for (int i = 1; i < find.length(); ++i) {
            char c = find.charAt(i);
            if (Character.isDigit(c))
                sb.append(c);
        }
        if (sb.indexOf(key) == -1)
            return null;
        return sb.toString();
    }

    /**
     * Adds the visible contacts, not processed yet, whose name holds the key (case ignored), one
     * row for the default number each: SIM contacts (negative ids) to simItems, the others to
     * matchedItems with their number key in systemNumbersKey. Each added id becomes processed.
     */
    public void matchContacts(String key,
            final ArrayList<SearchResultItem> matchedItems,
            final ArrayList<SearchResultItem> simItems,
            final HashSet<String> systemNumbersKey,
            Set<Long> processed) {
        ContactSnapshot snapshot = ContactSnapshot.getInstance();
        String lowerKey = key.toLowerCase(Locale.US);
        for (Long contactId : snapshot.getContactIds()) {
            if (processed.contains(contactId) || !snapshot.isContactVisible(contactId))
                continue;
            ContactItem contact = snapshot.getContactById(contactId);
            if (contact == null || contact.mName == null || !contact.mName.toLowerCase(Locale.US).contains(lowerKey))
                continue;
            PhoneItem phone = contact.getDefaultPhone();
            ContactSearchItem item = new ContactSearchItem(contactId, contact.mName,
                    phone != null ? phone.mNumber : "", "");
            // Positive ids are system contacts; the rest are SIM contacts under this model's
            // negative-id rule.
            if (contactId > 0) {
                systemNumbersKey.add(ContactUtils.getNumberKey(item));
                matchedItems.add(item);
            } else {
                simItems.add(item);
            }
            processed.add(contactId);
        }
    }

    /**
     * Checks, number by number with calculateHitInfo, each visible snapshot contact not in
     * existedContactIds. Every hit goes to matchedNumbers. SIM hits also go to simcardNumbers,
     * while system hits add their number key and raise the count. The count is checked only before
     * each contact, so the contact that crosses 50 system hits still adds all its numbers, and SIM
     * hits never stop the scan.
     */
    public void queryPhoneNumber(String key,
            Set<Long> existedContactIds,
            final ArrayList<SearchResultItem> simcardNumbers,
            final ArrayList<SearchResultItem> matchedNumbers,
            final HashSet<String> systemNumbersKey) {
        HashSet<Long> allContactIds = ContactSnapshot.getInstance().getContactIds();
        // removeAll acts on the set returned by getContactIds, so the excluded ids drop out of the
        // candidates.
        allContactIds.removeAll(existedContactIds);

        int count = 0;
        Iterator<Long> iterator = allContactIds.iterator();
        while (iterator.hasNext()) {
            long contactId = iterator.next();
            if (count >= 50)
                break;
            ContactItem contact = ContactSnapshot.getInstance().getContactById(contactId);
            if (!ContactSnapshot.getInstance().isContactVisible(contactId))
                continue;
            if (contact == null)
                continue;

            for (PhoneItem phone : contact.mNumbers) {
                ContactNumberSearchItem number = new ContactNumberSearchItem(contactId, contact.mName, phone.mNumber, phone.getPhoneType());
                if (number.calculateHitInfo(key, true)) {
                    if (contactId > 0) {
                        systemNumbersKey.add(ContactUtils.getNumberKey(number));
                        ++count;
                    } else {
                        simcardNumbers.add(number);
                    }
                    matchedNumbers.add(number);
                }
            }
        }
    }

    /*
     * 引导用户到系统联系人界面
     * */
    public void guideToSystemContact(ArrayList<Long> idList, String denymess) {
        if (idList == null || idList.size() == 0)
            return;
        Context context = TPApplication.getAppContext();
        Intent i = null;
        if (idList.size() == 1)
            i = IntentFactory.createContactDetailIntent(idList.get(0));
        else
            i = IntentFactory.createPeopleIntent();
        if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (!TextUtils.isEmpty(denymess)) {
                AppContext2.getInstance().getHandler().post(new DisplayMessageRunnable(this, context, denymess));
            }
            try {
                context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                DebugLog.logException(e);
            }
        }
    }
}
