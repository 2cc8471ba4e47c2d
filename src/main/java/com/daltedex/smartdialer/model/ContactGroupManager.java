/*
 * Reads and edits contact groups and group memberships through the Android contacts provider, and
 * builds the account list that groups and contacts can belong to. Creating, deleting and renaming
 * groups and the group summary query go asynchronously through one GroupQueryHandler, each kind
 * under its own token. Their completions show toasts, update GroupOrderStore and notify the host's
 * observers. Membership changes are handed to background task objects that each receive this
 * manager, while insertContactsIntoGroup and deleteContactsFromGroup build the provider batches
 * for adding and removing membership rows. Group listings, per-contact lookups and counts query
 * the resolver synchronously on the calling thread. listAccounts merges platform accounts with SIM
 * and phone pseudo-accounts, and it runs a one-time probe, stored in preferences, to learn which
 * account the device gives to new raw contacts.
 */
package com.daltedex.smartdialer.model;

import android.content.pm.PackageManager;
import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.editperson.AccountInfo;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.thread.BlockingResult;
import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.GroupOrderStore;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ContactGroupManager extends BaseAppModel
{
	/**
	 * Columns for the asynchronous group summary query started by queryGroupSummary.
	 */
	public static final String[] groupProjection = new String[]{
			Groups._ID,
			Groups.TITLE,
			Groups.ACCOUNT_NAME,
			Groups.ACCOUNT_TYPE,
			Groups.SUMMARY_COUNT,
			Groups.SYSTEM_ID,
			Groups.GROUP_VISIBLE,
			Groups.NOTES
	};

	/**
	 * Phone columns that use the primary display name; contactProjectionAlt differs only in using
	 * the alternative display name column.
	 */
	public static final String[] contactProjection = new String[]{
			Phone._ID,
			Phone.DISPLAY_NAME,
			Phone.STARRED,
			Phone.TIMES_CONTACTED,
			Phone.CONTACT_PRESENCE,
			Phone.PHOTO_ID,
			Phone.LOOKUP_KEY
	};

	public static final String[] contactProjectionAlt = new String[]{
			Phone._ID,
			Phone.DISPLAY_NAME_ALTERNATIVE,
			Phone.STARRED,
			Phone.TIMES_CONTACTED,
			Phone.CONTACT_PRESENCE,
			Phone.PHOTO_ID,
			Phone.LOOKUP_KEY
	};

	/**
	 * Maps an account type to its label resource. listAccounts admits any account whose type is a
	 * key here, skipping every other filter.
	 */
	public static final HashMap<String, Integer> accountTypeLabels = new HashMap<String, Integer>();

	static
	{
		accountTypeLabels.put("com.twitter.android.auth.login", R.string.account_type_twitter);
		accountTypeLabels.put("com.htc.cs", R.string.account_type_htc_sense);
		accountTypeLabels.put("com.whatsapp", R.string.account_type_whatapp);
		accountTypeLabels.put("com.xiaomi", R.string.account_type_xiaomi);
		accountTypeLabels.put("com.google", R.string.account_type_google);
		accountTypeLabels.put("com.facebook.auth.login", R.string.account_type_facebook);
		accountTypeLabels.put("com.renren", R.string.account_type_renren);
		accountTypeLabels.put("exchange", R.string.account_type_exchange);
		accountTypeLabels.put("com.htc.android.mail.eas", R.string.account_type_exchange);
		accountTypeLabels.put("com.linkedin.android", R.string.account_type_linkedin);
		accountTypeLabels.put("com.aliyun.tyid", R.string.account_type_aliyun);
	}

	/**
	 * Index-aligned with systemGroupNameResIds: the name at index i is shown as the string at
	 * index i. Both arrays must keep the same length and order.
	 */
	private static String[] systemGroupNames = new String[]{
			"My Contacts",
			"Friends",
			"Family",
			"Coworkers"
	};

	private static int[] systemGroupNameResIds = new int[]{
			R.string.sys_group_name_my_contacts,
			R.string.sys_group_name_friends,
			R.string.sys_group_name_family,
			R.string.sys_group_name_coworkers
	};

	/**
	 * Titles starting with this prefix are matched by localizeGroupTitle against systemGroupNames
	 * after the prefix is cut off and the remainder is trimmed.
	 */
	private static String systemGroupPrefix = "System Group:";

	private static String starredLabel = "Starred in Android";

	/**
	 * Every asynchronous group operation goes through this handler. Calling cancelOperation with
	 * the same token drops a still-pending request of that kind before a new one is started.
	 */
	private GroupQueryHandler queryHandler = null;
	private String lenovoManufacturer = "lenovo";
	private String lenovoModel = "a600e";
	private String xiaomiManufacturer = "xiaomi";

	public ContactGroupManager(AppContext2 context)
	{
		super(context);
		ModelTask task = new ModelTask(this);
		BlockingResult blockingResult = new BlockingResult(task);
		// Blocks the constructing thread until the task has produced the handler, so queryHandler
		// is non-null before any group method can run.
		queryHandler = (GroupQueryHandler)blockingResult.awaitResult();
		if ((!DeviceUtil.isAccountAccessLimited()) && (!DeviceUtil.isAccountAccessDisabled())) {
			// Field initializers run before the constructor body, so accountsListener is already
			// set here. The false argument asks AccountManager not to call the listener
			// immediately, only on later account changes.
			AccountManager.get(AppContext2.getContext()).addOnAccountsUpdatedListener(accountsListener, new Handler(Looper.getMainLooper()), false);
		}
	}

	/**
	 * Immutable row from the groups summary URI. summCount is the provider's count of members for
	 * the group.
	 */
	public static class GroupSummary
	{
		public final long id;
		public final String title;
		public final String accountName;
		public final int summCount;

		public GroupSummary(long id, String title, String accountName, int summCount)
		{
			this.id = id;
			this.title = title;
			this.accountName = accountName;
			this.summCount = summCount;
		}
	}

	public static class LocalAccount
	{

		public String accountName;
		public String accountType;

		public LocalAccount(String accountName, String accountType)
		{
			this.accountName = accountName;
			this.accountType = accountType;
		}
	}

	static final class GroupQueryHandler extends AsyncQueryHandlerHost
	{
		public GroupQueryHandler(AppContext2 host)
		{
			super(host);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor)
		{
			// A null cursor is dropped, so the caller receives no delivery for that query at all.
			// Both query tokens are forwarded unchanged together with the caller's cookie.
			if (cursor != null) switch (token)
			{
			case 1007:
				host.deliverQueryResult(cursor, cookie);
				break;
			case 1008:
				host.deliverQueryResult(cursor, cookie);
				break;
				}
		}

		@Override
		protected void onDeleteComplete(int token, Object cookie, int result)
		{
			// Only a delete that removed at least one row reaches the base handler, the toast and
			// the observers.
			if (result != 0)
			{
				super.onDeleteComplete(token, cookie, result);
				switch (token)
				{
				case 1011:
					ToastUtil.show(AppContext2.getContext(), R.string.delete_group_success, 0);
					// The cookie is the boxed group id passed in by deleteGroup. The cast relies
					// on that cookie staying a Long.
					GroupOrderStore.removeGroup(AppContext2.getContext(), ((Long)cookie).longValue());
					host.notifyObservers(new ModelEvents.CommandResult(1104));
					break;
					}
			}
		}

		@Override
		protected void onInsertComplete(int token, Object cookie, Uri uri)
		{
			// A null URI means the insert failed; in that case nothing is shown and nothing is
			// stored.
			if (uri != null)
			{
				super.onInsertComplete(token, cookie, uri);
				switch (token)
				{
				case 1010:
					ToastUtil.show(AppContext2.getContext(), R.string.add_group_success, 0);
					// Records the new group, identified by its returned URI, in the user's saved
					// group order.
					GroupOrderStore.addGroup(AppContext2.getContext(), uri);
					host.notifyObservers(new ModelEvents.CommandResult(1103));
					break;
					}
			}
		}

		@Override
		protected void onUpdateComplete(int token, Object cookie, int result)
		{
			super.onUpdateComplete(token, cookie, result);
			// Unlike delete and insert, an update notifies observers even when it changed zero
			// rows.
			switch (token)
			{
			case 1012:
				host.notifyObservers(new ModelEvents.CommandResult(1105));
			}
		}
	}

	/**
	 * Registered by the constructor only when account access is neither limited nor disabled.
	 */
	private OnAccountsUpdateListener accountsListener = new AccountsUpdateWatcher(this);
	/**
	 * Each membership operation keeps its last task here, so a new call can clean up the previous
	 * task before starting its own.
	 */
	private CustomAsyncTask<Long, Void, Cursor> groupMembersTask = null;
	private CustomAsyncTask<Void, Void, Cursor> groupSummaryTask = null;
	// The model manager, under the names that the group code and its tasks use for it.
	final AppContext2 host = app, events = app, observable = app;

	private final ArrayList<Long> groupIds = new ArrayList<Long>();

	/** The user's order of the group ids, live; GroupOrderStore loads, edits and saves it. */
	public ArrayList<Long> getGroupIds()
	{
		return groupIds;
	}

	/** True when the app may not write contacts, so group and contact edits must go elsewhere. */
	public boolean isPermissionDenied()
	{
		return AppContext2.getContext().checkSelfPermission(Manifest.permission.WRITE_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED;
	}
	private CustomAsyncTask<Long, Void, Integer> addContactsTask = null;
	private CustomAsyncTask<Void, Integer, Integer> removeContactsTask = null;
	private CustomAsyncTask<Void, Integer, Integer> moveContactsTask = null;

	public LocalAccount getLocalPhoneAccount()
	{
		// Certain devices are matched by manufacturer (case-insensitive) and a model substring.
		// For these a fixed local account is returned. On all other devices the result is null,
		// which lets listAccounts run its phone-account probe.
		if ((Build.MANUFACTURER.equalsIgnoreCase(this.lenovoManufacturer)) && (Build.MODEL.toLowerCase(Locale.US).contains(this.lenovoModel)))
		{
			return new LocalAccount("PHONE", "com.android.localphone");
		}
		if (this.xiaomiManufacturer.equalsIgnoreCase(Build.MANUFACTURER))
		{
			return new LocalAccount("default", "com.android.contacts.default");
		}
		return null;
	}

	public String getXiaomiAccountName()
	{
		// Reads the accounts directly from AccountManager, unlike hasXiaomiAccount, which goes
		// through the filtering in listAccounts. Returns the first matching name, or null when
		// there is none.
		Account[] accs = AccountManager.get(AppContext2.getContext()).getAccounts();
		for (int i = 0; i < accs.length; i++)
		{
			if (accs[i].type.equals("com.xiaomi"))
			{
				return accs[i].name;
			}
		}
		return null;
	}

    public ArrayList<AccountInfo> listAccounts(boolean includeGroupWithEmptyAccountInfo)
    {
        Account[] accounts = AccountManager.get(AppContext2.getContext()).getAccounts();

        ArrayList<AccountInfo> rt = new ArrayList<AccountInfo>();

        //judge whether needs to guess phone account
        if ((!DeviceUtil.isAccountAccessLimited()) && (!DeviceUtil.isAccountAccessDisabled()) && (PrefUtil.getKeyBoolean("guess_phone_account", false)) && (getLocalPhoneAccount() == null) && (TextUtils.isEmpty(PrefUtil.getKeyString("guessed_phone_account_name", ""))) && (TextUtils.isEmpty(PrefUtil.getKeyString("guessed_phone_account_tpye", ""))) )
        {
            DebugLog.logDebug("Devon", "test phone account");
            ContentValues values = new ContentValues();
            // Inserts an empty raw contact without naming an account, so the provider fills in its
            // default account. That default is read back below.
            values.put("aggregation_mode", Integer.valueOf(0));//AGGREGATION_MODE_DEFAULT
            Uri rawContactUri = null;
            try
            {
                rawContactUri = host.getResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
            }
            catch (RuntimeException rtEx)
            {
                rawContactUri = null;
            }

            if (rawContactUri != null)
            {
                Cursor cursor = null;
                try
                {
                    cursor = AppContext2.getInstance().getResolver().query(rawContactUri, new String[] { "contact_id", "account_name", "account_type" }, null, null, null);

                    if ((cursor != null) && (cursor.moveToFirst()))
                    {
                        long contactId = cursor.getLong(0);
                        String accountName = cursor.getString(1);
                        String accountType = cursor.getString(2);
                        DebugLog.logVerbose("Devon","contactid %d phone account name %s & phone account type %s",
                                Long.valueOf(contactId), accountName, accountType);
                        // Stores the default account so that the filter below can hide it from the
                        // real account list.
                        PrefUtil.setKey("guessed_phone_account_name", accountName);
                        PrefUtil.setKey("guessed_phone_account_tpye", accountType);
                    }
                }
                catch (RuntimeException ex)
                {
                    ex.printStackTrace();
                }
                finally
                {
                    try
                    {
                        if ((cursor != null) && (!cursor.isClosed()))
                        {
                            cursor.close();
                        }
                    }
                    catch (RuntimeException ex2)
                    {
                        ex2.printStackTrace();
                    }
                }
                int cnt = 0;
                try
                {
                    // The probe contact is deleted again whether or not reading it back worked.
                    // Only the number of rows removed is logged.
                    cnt = host.getResolver().delete(rawContactUri, null, null);
                }
                catch (RuntimeException rtEx2)
                {
                    rtEx2.printStackTrace();
                }
                DebugLog.logVerbose("Devon",  "test phone account postprocess: delete test contact count %d", Integer.valueOf(cnt));
            }
            PrefUtil.setKey("guess_phone_account", false);
        }
        String guessedPhCAccountName = PrefUtil.getKeyString("guessed_phone_account_name", "");
        String guessedPhCAccountType = PrefUtil.getKeyString("guessed_phone_account_tpye", "");

        boolean haveAccount = false;
        if (accounts != null)
        {
            for (int i = 0; i < accounts.length; i++)
            {
                String accountType = accounts[i].type;
                String accountName = accounts[i].name;
                if (!TextUtils.isEmpty(accountType))
                {
                    // Records whether any account type contains either of these strings. Only the
                    // model-specific branch below uses this to decide on the phone entry.
                    if ((accountType.contains("com.google")) || (accountType.contains("exchange")))
                    {
                        haveAccount = true;
                    }


                    // An account is listed when its type has a label, or when its name and type
                    // are both non-empty and contain neither "sim" nor "phone" (case-insensitive).
                    // It must also not match the guessed phone account on both name and type, and
                    // its type must not be one of two excluded types.
                    if ((accountTypeLabels.get(accountType) != null) || ((!TextUtils.isEmpty(accountName)) && (!TextUtils.isEmpty(accountType)) && (!accountName.toLowerCase(Locale.US).contains("sim")) && (!accountType.toLowerCase(Locale.US).contains("sim")) &&
                                    (((!guessedPhCAccountName.equalsIgnoreCase(accountName)) || (!guessedPhCAccountType.equalsIgnoreCase(accountType))) &&
                                            (!accountName.toLowerCase(Locale.US).contains("phone")) &&
                                            (!accountType.toLowerCase(Locale.US).contains("phone")) && (!accountType.equals("com.tencent.mm.account")) && (!accountType.equals("com.sonyericsson.updatecenter.account.default")))))
                    {
                        AccountInfo ai = new AccountInfo(accountName, accountType);
                        // With includeGroupWithEmptyAccountInfo set, only accounts whose
                        // AccountInfo reports visible are kept; without it, every account that
                        // passed the filter is added.
                        if ((includeGroupWithEmptyAccountInfo) && (ai.isVisible()) || (!includeGroupWithEmptyAccountInfo))
                        {
                            rt.add(ai);
                        }
                    }
                }
            }
        }
        boolean isOneShown = PrefUtil.getKeyBoolean("show_sim_contact", true);
        boolean isTwoShown;
        if ((DualSimManager.getInstance().isDualSimPhone()) && (PrefUtil.getKeyBoolean("show_sim2_contact", true)))
        {
            isTwoShown = true;
        }
        else
        {
            isTwoShown = false;
        }
        // SIM entries are considered either when not filtering or when at least one SIM has its
        // "show" preference on. Without filtering, the preferences are ignored.
        if (((includeGroupWithEmptyAccountInfo) && ((isOneShown) || (isTwoShown))) || (!includeGroupWithEmptyAccountInfo))
        {
            int simStatus = DualSimManager.getInstance().getReadySim();
            // getReadySim is read as a bit mask: bit 0x1 is SIM one and 0x2 is SIM two, so 3 means
            // both are ready. Each entry is inserted at index 0, so SIM two ends up ahead of SIM
            // one.
            if (simStatus == 3)
            {
                if (((isOneShown) || (!includeGroupWithEmptyAccountInfo)) && ((simStatus & 0x1) > 0)) {
                    rt.add(0, new AccountInfo("dialer_sim_account_one", "dialer_sim_account_type"));
                }
                if (((isTwoShown) || (!includeGroupWithEmptyAccountInfo)) && ((simStatus & 0x2) > 0)) {
                    rt.add(0, new AccountInfo("dialer_sim_account_two", "dialer_sim_account_type"));
                }
            }
            else
            {
                // For any other non-zero status, at most one SIM entry is added, and SIM one is
                // checked first. For example, a status of 2 with SIM two shown adds only the SIM
                // two entry.
                if (simStatus != 0)
                {
                    if ((simStatus & 0x1) > 0) {
                        if ((isOneShown) || (!includeGroupWithEmptyAccountInfo)) {
                            rt.add(0, new AccountInfo("dialer_sim_account_one", "dialer_sim_account_type"));
                        }
                    } else if (((isTwoShown) || (!includeGroupWithEmptyAccountInfo)) && ((simStatus & 0x2) > 0)) {
                        rt.add(0, new AccountInfo("dialer_sim_account_two", "dialer_sim_account_type"));
                    }
                }
            }
        }
        // The phone pseudo-account, with an empty name, is inserted last at index 0 and so heads
        // the list. For example, with no filtering and status 3, the list is phone, SIM two, SIM
        // one, then the accounts.
        if (Build.MODEL.contains("Nexus 4"))
        {
            // On this model, the phone entry is added only when no account type matched the two
            // strings checked in the loop.
            if ((!haveAccount) && (
                    (includeGroupWithEmptyAccountInfo) && (PrefUtil.getKeyBoolean("show_phone_contact", true)) || (!includeGroupWithEmptyAccountInfo))) {
                rt.add(0, new AccountInfo("", "dialer_account_type_phone"));
            }
        }
        else
        {
            if (((includeGroupWithEmptyAccountInfo) && (PrefUtil.getKeyBoolean("show_phone_contact", true))) || (!includeGroupWithEmptyAccountInfo)) {
                rt.add(0, new AccountInfo("", "dialer_account_type_phone"));
            }
        }
        return rt;
	}

	public void queryGroupSummary(Object cookie)
	{
		// Cancels any pending summary query, so only the latest request delivers a cursor to the
		// host through onQueryComplete.
		queryHandler.cancelOperation(1008);
		queryHandler.startQuery(1008, cookie,
				Groups.CONTENT_SUMMARY_URI, groupProjection, "deleted=0", null, null);
	}

	/**
	 * Synchronous version of the summary query using the caller's columns. Returns null if the
	 * query throws, and the caller owns and must close the cursor it gets.
	 */
	public Cursor queryGroups(String[] projection)
	{
        Cursor c = null;
		try
		{
			c = host.getResolver().query(Groups.CONTENT_SUMMARY_URI, projection, "deleted=?", new String[]{"0"}, null);
		}
		catch (RuntimeException e) {}
		return c;
	}

    public void addGroup(String accountName, String accountType, String groupTitle)
    {
        // Cancels a pending insert before validating, so a rejected title still cancels an earlier
        // add that has not completed.
        queryHandler.cancelOperation(1010);
        if (TextUtils.isEmpty(groupTitle))
        {
            ToastUtil.show(AppContext2.getContext(), R.string.add_group_empty_name_error, 0);
            return;
        }
        Cursor cur = null;
        try
        {
            // Compares against all non-deleted group titles in every account, using exact,
            // case-sensitive equality. If this query throws SQLiteException, the check is skipped
            // and the insert still goes ahead.
            cur = host.getResolver().query(ContactsContract.Groups.CONTENT_URI, new String[]{"title", "_id"}, "deleted=0", null, null);
            if ((cur != null) && (cur.moveToFirst())) {
                do
                {
                    if (groupTitle.equals(cur.getString(0)))
                    {
                        cur.close();
                        cur = null;
                        ToastUtil.show(AppContext2.getContext(), R.string.add_group_duplicate_name_error, 0);
                        return;
                    }
                } while (cur.moveToNext());
            }
        }
        catch (SQLiteException e)
        {
            DebugLog.logInfo(AsyncQueryHandlerHost.class, "Exception on background database query thread", e);
            DebugLog.logException(e);
        }
        finally
        {
            try
            {
                if ((cur != null) && (!cur.isClosed())) {
                    cur.close();
                }
            }
            catch (RuntimeException ex2)
            {
                ex2.printStackTrace();
            }
        }
        ContentValues values = new ContentValues();
        values.put("title", groupTitle);
        values.put("group_visible", Integer.valueOf(1));
        // Account columns are written only when both name and type are given; otherwise the group
        // is inserted with no account values.
        if ((!TextUtils.isEmpty(accountName)) && (!TextUtils.isEmpty(accountType)))
        {
            values.put("account_name", accountName);
            values.put("account_type", accountType);
        }
        // The result arrives in onInsertComplete under token 1010, which shows the toast, saves
        // the group's order and notifies observers.
        queryHandler.startInsert(1010, null, Groups.CONTENT_URI, values);
    }

	public void deleteGroup(long groupId)
	{
		queryHandler.cancelOperation(1011);
		// The group id goes in as the cookie so that onDeleteComplete can remove it from
		// GroupOrderStore after a successful delete.
		queryHandler.startDelete(1011, Long.valueOf(groupId),
				Groups.CONTENT_URI, "_id=" + groupId, null);
	}

	public void renameGroup(long groupId, String newName)
	{
		// No empty-name or duplicate check is made here, unlike addGroup. Completion notifies
		// observers under token 1012.
		queryHandler.cancelOperation(1012);
		ContentValues values = new ContentValues();
		values.put(Groups.TITLE, newName);
		queryHandler.startUpdate(1012, null,
				Groups.CONTENT_URI, values, "_id=" + groupId, null);
	}

	public void addContactsToGroup(Long[] groupIds, long[] contactIds)
    {
		// Returns silently when either array is null or empty; no task is created in that case.
		if ((groupIds == null) || (groupIds.length == 0) || (contactIds == null) || (contactIds.length == 0)) {
			return;
	    }
        if (addContactsTask != null) {
            addContactsTask.cleanUpTask();
        }
        addContactsTask = new ContactSyncTask(this, groupIds, contactIds);
        // The group ids are passed both to the constructor and as the execute parameters.
        addContactsTask.execute(groupIds);
	}

    public void removeContactsFromGroup(Long[] groupIds, long[] contactIds)
    {
        if ((groupIds == null) || (groupIds.length == 0))
        {
            return;
        }

        if (removeContactsTask != null)
        {
            removeContactsTask.cleanUpTask();
        }

        // Only the group ids are checked here; the contact ids are passed to the task as given.
        removeContactsTask = new DeleteRecordsTask(this, groupIds, contactIds);
        removeContactsTask.execute(new Void[0]);
    }

	public void moveContactsToGroup(Long[] from, Long[] to, long[] contactIds)
    {
		// Both the source and target group arrays must be non-empty; otherwise nothing is started.
		if ((from == null) || (from.length == 0) || (to == null) || (to.length == 0)) {
			return;
	    }
        if (moveContactsTask != null) {
            moveContactsTask.cleanUpTask();
        }
        moveContactsTask = new DeleteAndUpdateRecordsTask(this, from, contactIds, to);
        moveContactsTask.execute(new Void[0]);
	}

    public List<GroupSummary> listGroups(boolean onlyVisible, boolean excludePlaceholder)
    {
        Cursor cur = null;
        // The flags combine as follows: onlyVisible adds "group_visible=1", excludePlaceholder
        // adds "deleted=0", and with both set the result is "group_visible=1 AND deleted=0".
        String selection = "";
        if (onlyVisible) {
            selection = selection + "group_visible=1";
        }
        if (excludePlaceholder) {
            if (selection.length() > 0) {
                selection = selection + " AND " + "deleted=0";
            } else {
                selection = selection + "deleted=0";
            }
        }
        List<GroupSummary> rt = new ArrayList<GroupSummary>();
        try
        {
            cur = host.getResolver().query(Groups.CONTENT_SUMMARY_URI, new String[] { "_id", "title", "account_name", "summ_count" }, selection, null, null);

            if ((cur != null) && (cur.moveToFirst())) {
                do
                {
                    // On SQLiteException, the groups read so far are returned and the error is
                    // only logged.
                    rt.add(new GroupSummary(cur.getLong(0), cur.getString(1), cur.getString(2), cur.getInt(3)));
                } while (cur.moveToNext());
            }
        }
        catch (SQLiteException ex)
        {
            DebugLog.logException(ex);
        }
        finally
        {
            try
            {
                if ((cur != null) && (!cur.isClosed())) {
                    cur.close();
                }
            }
            catch (RuntimeException ex2)
            {
                ex2.printStackTrace();
            }
        }
        return rt;
    }

	public List<GroupSummary> getGroupsOfContact(long contactId)
	{
        Cursor cur = null;
		List<GroupSummary> rt = new ArrayList<GroupSummary>();

		Set<Long> groupIds = new HashSet<Long>();
		try
		{
			String[] args = new String[2];
			args[0] = String.valueOf(contactId);
			args[1] = "vnd.android.cursor.item/group_membership";

			// Group membership data rows store the group id in data1. A set is used because
			// several raw contacts of one contact can belong to the same group.
			cur = host.getResolver().query(Data.CONTENT_URI, new String[]{"data1"}, "contact_id=? AND mimetype=?", args, null);

			if ((cur != null) && (cur.moveToFirst())) {
				do
				{
					groupIds.add(Long.valueOf(cur.getInt(0)));
				} while (cur.moveToNext());
			}
		}
		catch (SQLiteException ex)
		{
			DebugLog.logException(ex);
		}
		finally
		{
			if ((cur != null) && (!cur.isClosed())) {
				cur.close();
			}
		}
		// When the contact belongs to no group, the second query is skipped and an empty list is
		// returned.
		if (groupIds.size() != 0)
		{
		// The first placeholder is bound to "0", so each real id can append ",?". For example, ids
		// {5, 9} give "_id IN (?,?,?)" with arguments "0", "5" and "9".
		StringBuilder buf = new StringBuilder("_id IN (?");
		String[] args = new String[groupIds.size() + 1];
		int idx = 0;
		args[(idx++)] = String.valueOf(0);
		for (long id : groupIds)
		{
			buf.append(",?");
			args[(idx++)] = String.valueOf(id);
		}
			buf.append(")");
        cur = null;
        try
		{
			cur = host.getResolver().query(Groups.CONTENT_SUMMARY_URI,
					new String[]{"_id", "title", "account_name", "summ_count"}, buf.toString(), args, null);
			if (cur != null)
			{
				if (cur.moveToFirst())
				{
					do
					{
						rt.add(new GroupSummary(cur.getLong(0), cur.getString(1), cur.getString(2), cur.getInt(3)));
					} while (cur.moveToNext());
				}
			}
		}
		catch (SQLiteException ex)
		{
			DebugLog.logException(ex);
		}
		finally
		{
			try
			{
				if ((cur != null) && (!cur.isClosed())) {
					cur.close();
				}
			}
			catch (RuntimeException ex2)
			{
				ex2.printStackTrace();
			}
		}
		}
		return rt;
	}

    public int countUngroupedContacts()
    {
        int rt = 0;

        Set<Long> groupedContacts = new HashSet<Long>();
        Cursor cur = null;
        try
        {
            String[] args = new String[]{"vnd.android.cursor.item/group_membership"};

            // Collects the contact id of every membership row, across all groups, into a set of
            // grouped contacts.
            cur = host.getResolver().query(Data.CONTENT_URI, new String[] { "contact_id" }, "mimetype=?",
                    args, null);

            if ((cur != null) && (cur.moveToFirst())) {
                do
                {
                    groupedContacts.add(Long.valueOf(cur.getLong(0)));
                } while (cur.moveToNext());
                // Ungrouped is the snapshot's contact ids minus the grouped ones. For example,
                // snapshot {1, 2, 3, 4} minus grouped {2, 4, 7} leaves {1, 3}, giving 2. If there
                // are no membership rows at all, this branch is skipped and 0 is returned.
                Set<Long> rawIds = ContactSnapshot.getInstance().getContactIds();
                if (rawIds == null) {
                    return 0;
                }
                rawIds.removeAll(groupedContacts);
                rt = rawIds.size();
            }
        }
        catch (SQLiteException ex)
        {
            DebugLog.logException(ex);
        }
        finally
        {
            try
            {
                if ((cur != null) && (!cur.isClosed())) {
                    cur.close();
                }
            }
            catch (RuntimeException ex2)
            {
                ex2.printStackTrace();
            }
        }
        return rt;
    }

	public String localizeGroupTitle(String origTitle)
	{
		// Null is returned as null, and titles that are not recognized come back unchanged.
		String newTitle = origTitle;
		if (origTitle != null)
		{
			// The starred label is compared after trimming, but the prefix check below uses the
			// untrimmed title, so a leading space stops a system group from matching.
			if (origTitle.trim().equals(starredLabel))
			{
				newTitle = AppContext2.getContext().getString(R.string.starred_in_android);
			}
			else if (origTitle.startsWith(systemGroupPrefix))
			{
				// For example, "System Group: Friends" leaves "Friends", which matches index 1 and
				// returns the string at systemGroupNameResIds[1].
				String sysGroupName = origTitle.substring(systemGroupPrefix.length()).trim();
				for (int i = 0; i < systemGroupNames.length; i++) {
					if (systemGroupNames[i].equals(sysGroupName))
					{
						newTitle = AppContext2.getContext().getString(systemGroupNameResIds[i]);
						break;
					}
				}
			}
		}
		return newTitle;
	}

	final void insertContactsIntoGroup(Long[] groupIds, long[] contactIds)
    {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		Cursor rawContacts = null;
		try
		{
			StringBuilder buf = new StringBuilder();
			// Builds one placeholder per contact id, with no trailing comma. For example, three
			// ids give "contact_id IN(?,?,?)".
			buf.append("contact_id").append(" IN(");
			String[] args = new String[contactIds.length];
			int idx = 0;
			for (long contactId : contactIds)
			{
				if (idx == contactIds.length - 1) {
					buf.append("?");
				} else {
					buf.append("?,");
				}
				args[(idx++)] = String.valueOf(contactId);
			}
			buf.append(")");
			rawContacts = host.getResolver().query(RawContacts.CONTENT_URI, new String[]{"_id"}, buf.toString(), args, null);
			if ((rawContacts != null) && (rawContacts.moveToFirst()))
			{
				int j = 0;
                do
				{
					long rawContactId = rawContacts.getLong(0);
					// Adds one membership row for every raw contact and non-null group id pair.
					// For example, 3 raw contacts and 2 groups make 6 insert operations.
					for (Long groupId : groupIds) {
						if (groupId != null)
						{
							ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
							builder.withValue("mimetype", "vnd.android.cursor.item/group_membership");
							builder.withValue("data1", groupId);
							builder.withValue("raw_contact_id", Long.valueOf(rawContactId));
							operations.add(builder.build());
							// Applies and clears the batch every 400 operations. For example, 500
							// operations are applied as one batch of 400 and, after the loop, one
							// batch of 100.
							if (++j >= 400)
							{
								try
								{
									// A failed batch is only logged. Its operations are cleared
									// anyway and the loop goes on with the next raw contacts.
									host.getResolver().applyBatch("com.android.contacts", operations);
								}
								catch (RemoteException e)
								{
									DebugLog.logError(getClass(), "Failed to add contacts to group.");
									e.printStackTrace();
								}
								catch (OperationApplicationException e)
								{
									DebugLog.logError(getClass(), "Failed to add contacts to group.");
									e.printStackTrace();
								}
								operations.clear();
								j = 0;
							}
						}
					}
				} while (rawContacts.moveToNext());
			}
		}
		catch (RuntimeException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				if ((rawContacts != null) && (!rawContacts.isClosed())) {
					rawContacts.close();
				}
			}
			catch (RuntimeException ex2)
			{
				ex2.printStackTrace();
			}
		}
		try
		{
			// Applies whatever remains after the cursor is closed. This also runs when the query
			// threw, in which case the batch holds whatever was built before the exception.
			host.getResolver().applyBatch("com.android.contacts", operations);
		}
		catch (RemoteException e)
		{
			DebugLog.logError(getClass(), "Failed to add contacts to group.");
			e.printStackTrace();
		}
		catch (OperationApplicationException e)
		{
			DebugLog.logError(getClass(), "Failed to add contacts to group.");
			e.printStackTrace();
		}
	}

	final void deleteContactsFromGroup(Long[] from, long[] contactIds)
    {
		ArrayList<ContentProviderOperation> operations = new ArrayList();

		String inFrom = "";
		// from must hold at least one id: with none, cutting off the trailing ", " would be given
		// a negative end index.
		for (Long id : from) {
			inFrom = inFrom + id.longValue() + ", ";
		}
		inFrom = inFrom.substring(0, inFrom.length() - 2);

		String inContacts = "";
		if (contactIds.length > 0)
		{
			for (long id : contactIds) {
				inContacts = inContacts + id + ", ";
			}
			inContacts = inContacts.substring(0, inContacts.length() - 2);
		}
		ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(Data.CONTENT_URI);
		// Deletes in a single operation, matching by contact id, so membership rows of every raw
		// contact of those contacts are removed. For example, from {3, 8} and contacts {11} select
		// "contact_id IN (11) AND mimetype= '…group_membership' AND data1 IN (3, 8)".
		builder.withSelection("contact_id IN (" + inContacts + ") AND " + "mimetype" + "= '" + "vnd.android.cursor.item/group_membership" + "' AND " + "data1" + " IN (" + inFrom + ")", null);
		operations.add(builder.build());
		try
		{
			host.getResolver().applyBatch("com.android.contacts", operations);
		}
		catch (RemoteException e)
		{
			DebugLog.logError(getClass(), "Failed to remove contacts from group.");
			e.printStackTrace();
		}
		catch (OperationApplicationException e)
		{
			DebugLog.logError(getClass(), "Failed to remove contacts from group.");
			e.printStackTrace();
		}
	}

	public boolean hasXiaomiAccount()
	{
		// Goes through listAccounts(false), so calling this can also trigger the one-time probe.
		// The tested type is a key of accountTypeLabels, so an account of that type always passes
		// the filter there.
		ArrayList<AccountInfo> list = listAccounts(false);
		if (list != null)
		{
			Iterator iterator = list.iterator();
			while (iterator.hasNext())
			{
				AccountInfo account = (AccountInfo)iterator.next();
				if (account.getAccountType().equals("com.xiaomi")) {
					return true;
				}
			}
			return false;
		}
		return false;
	}
}
