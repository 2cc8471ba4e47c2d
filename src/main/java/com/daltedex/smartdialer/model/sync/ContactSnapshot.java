/*
 * Keeps a process-wide, in-memory picture of the device's contacts and their phone numbers, along
 * with SIM entries, private-contact groups, WeChat links, VoIP friends and bundled caller-id
 * entries, and feeds the TEngine index from it. The work runs as TTask subclasses posted to one
 * HandlerExecutor. The loading tasks build fresh maps and then swap them into the shared fields,
 * and readers check flags such as contactsLoaded and simReady before using those fields. Order of
 * posting matters: ContactLoadTask publishes the maps that the SIM, indexing, visibility, WeChat
 * and VoIP tasks read, and ContactUpdateTask and RawContactVisibilityTask leave a ChangeSet that
 * SyncFinishTask hands to the main thread. Number lookups filter by each ContactItem's isVisible
 * flag and try regular contacts (positive ids) before SIM contacts, which carry negative ids.
 */
package com.daltedex.smartdialer.model.sync;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics.AnalyticsLogger;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.editperson.AccountInfo;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.model.cursor.CachedEntityCursor;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;
import com.daltedex.smartdialer.model.provider.SimContactManager;
import com.daltedex.smartdialer.privacy.PrivacyManager;
import com.daltedex.smartdialer.privacy.PrivateContactProvider;
import com.daltedex.smartdialer.privacy.PrivateEntry;
import com.daltedex.smartdialer.privacy.PhoneEntry;
import com.daltedex.smartdialer.supersearch.LocalCallerIdItem;
import com.daltedex.smartdialer.telephony.DualSimConst;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.thread.TTask;
import com.daltedex.smartdialer.tools.SwipeActionHelper;
import com.daltedex.smartdialer.utils.AppPrefs;
import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StringUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.wechat.SyncStatus;
import com.daltedex.smartdialer.wechat.WeChatUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactSnapshot
{
	/**
	 * Application context, used for every content resolver query and for file and asset access;
	 * getInstance passes AppContext2.getContext().
	 */
	private Context context;
	
	/**
	 * Lazily created singleton. It is volatile so that the double-checked locking in getInstance
	 * hands other threads a fully constructed object.
	 */
	private static volatile ContactSnapshot instance;
	/**
	 * Lets callers test for the singleton without creating it, because getInstance would construct
	 * one and start all the initial loading tasks.
	 */
	public static boolean hasInstance() {
		return instance != null;
	}
	public static ContactSnapshot getInstance() {
		if (instance == null) {
			synchronized (ContactSnapshot.class) {
				if (instance == null) {
					instance = new ContactSnapshot(AppContext2.getContext());
				}
			}
		}
		
		return instance;
	}
	/**
	 * Construction starts background loading at once through scheduleInitialTasks. Until those
	 * tasks publish their maps, lookups return empty sets, zero counts or null. The query-method
	 * comparison runs on every construction while the contact_query_compare preference is false;
	 * this class never sets that preference.
	 */
	protected ContactSnapshot(Context context) {
		this.context = context;
		contactsLoaded = false;
		simReady = false;
        weixinLoaded = false;
        voipLoaded = false;
		taskRunner = new HandlerExecutor("ContactSnapshot");
		engine = TEngine.getInst();
        // Created before scheduleInitialTasks because the delayed CallerIdTask writes into it, and
        // this field has no initializer.
        callerIdNumbers = new HashMap<Long, String>();
		
		scheduleInitialTasks();
        if(!PrefUtil.getKeyBoolean("contact_query_compare", false)) {
            AppContext2.getInstance().getModelContact().compareQueryContactMethods();
        }
	}
	
	public boolean isContactsReady() {
		return isReady(false);
	}
	
	/**
	 * Passing true also waits for SimContactTask, which merges the SIM entries (negative ids) into
	 * the contact maps.
	 */
	public boolean isReady(boolean requireSim) {
		return contactsLoaded && (!requireSim || simReady);
	}

    /**
     * Returns null both before the first ContactLoadTask publishes and for unknown ids. Once
     * SimContactTask has run, SIM contacts are found here by their negative ids.
     */
    public ContactItem getContactById(long contactId) {
		return !contactsLoaded ? null : contactsById.get(contactId);
	}

	/**
	 * Names are not unique keys. When two contacts share a name, the one indexed last by a loading
	 * task holds the entry.
	 */
	public ContactItem getContactByName(String name) {
		if (TextUtils.isEmpty(name) || !contactsLoaded)
			return null;

		return contactsByName.get(name);
	}
    /**
     * Accepts only 11-digit numbers starting 13, 14, 15, 17 or 18, with or without a +86 prefix,
     * and returns them in +86 form. For example, "13812345678" becomes "+8613812345678",
     * "+8613812345678" is returned unchanged, and "12345678901" gives null because its second
     * digit is outside the allowed set.
     */
    private String normalizeNumber(String number) {
        String result = PhoneNumberFormatUtil.removeUnsearchableChars(number);

        if (result.matches("^(\\+861[34578])\\d{9}$")) {
            return result;
        } else if (result.matches("^(1[34578])\\d{9}$")) {
            result = "+86" + result;
        } else {
            return null;
        }
        return result;
    }

    /**
     * Builds the set only once SIM contacts are merged as well (isReady(true)), so SIM numbers are
     * included. Numbers that normalizeNumber rejects are dropped, and repeats collapse in the set.
     */
    public HashSet<String> getNormalizedNumbers() {
        HashSet<String> result;
        if (!isReady(true)) {
            result = new HashSet<String>();
        } else {

            Collection<PhoneItem> phones = phonesById.values();
            result = new HashSet<String>();
            String n;
            for (PhoneItem phone : phones) {
                n = normalizeNumber(phone.mNumber);
                if (n != null)
                    result.add(n);
            }
        }
        return result;
    }

    public boolean isVoipLoaded() {
        return voipLoaded;
    }

    /**
     * Before VoipContactTask finishes, this returns a new empty set. With isVisibility false it
     * returns the field itself, so a caller that changes the result changes voipContactIds. With
     * true it builds a new set holding only ids whose contact is currently visible.
     */
    public HashSet<Long> getVoipContactIds(boolean isVisibility) {
        HashSet<Long> visibilitiesVoipIds;
        if (!voipLoaded) {
            visibilitiesVoipIds = new HashSet<Long>();
        } else {
            if (!isVisibility) {
                visibilitiesVoipIds = voipContactIds;
            } else {
                visibilitiesVoipIds = new HashSet<Long>();
                if(voipContactIds != null){
                    Iterator<Long> iter =voipContactIds.iterator();
                    if (iter != null) {
                        while (iter.hasNext()) {
                            long id = iter.next();
                            if (isContactVisible(id) == true) {
                                visibilitiesVoipIds.add(id);
                            }
                        }
                    }
                }else{
                    visibilitiesVoipIds = new HashSet<Long>();
                }
            }
        }
        return visibilitiesVoipIds;
    }

    /**
     * Marker for "no match". It holds a single 0 id rather than being zero-length, so callers test
     * ids[0] == 0 (as VoipContactTask does) instead of checking the length.
     */
    public static final long EMPTY_IDS[] = new long[]{0};

	/**
	 * First does an exact key lookup in contactIdsByNumber, whose keys are PhoneItem normalized
	 * numbers. Only when that misses does it fall back to the engine's native query. The ids are
	 * then filtered through isContactVisible, so before contacts load every id is dropped and
	 * EMPTY_IDS comes back. The order of the result follows HashSet iteration.
	 */
	public long[] getContactIdsByNumber(String number)
	{
		if (TextUtils.isEmpty(number))
			return EMPTY_IDS;

		HashSet<Long> allIds = new HashSet<Long>();

		HashSet<Long> contactIds = null;
		if(contactIdsByNumber != null)
			contactIds = contactIdsByNumber.get(number);
		if (contactIds != null) {
			allIds.addAll(contactIds);
		} else {
        	// Reached both when the number is not indexed and when contactIdsByNumber has not been
        	// built yet.
        	long[] InternationalIds = TEngine.getInst().nativeQueryNumber(number, 7);
			if(InternationalIds != null){
				for(long x : InternationalIds) allIds.add(x);
			}
		}

        if(allIds.size()==0) return EMPTY_IDS;


		HashSet<Long> visibleIds = new HashSet<Long>();
		for (Long id : allIds) {
			if (isContactVisible(id)) {
				visibleIds.add(id);
			}
		}
        if(visibleIds.size()==0) return EMPTY_IDS;

        long[] ids = new long[visibleIds.size()];
        int i = 0;
        for (Long id: visibleIds) {
        	ids[i] = id;
        	i++;
        }

		return ids;
	}

	/** The ids of the starred contacts; empty until the contacts are loaded. */
	public Set<Long> getFavoriteContactIds()
	{
		// Any nonzero mStarred value counts as starred.
		HashSet<Long> ids = new HashSet<Long>();
		if (contactsLoaded) {
			for (ContactItem contact : contactsById.values()) {
				if (contact.mStarred != 0) {
					ids.add(contact.id);
				}
			}
		}
		return ids;
	}

	public HashSet<Long> getContactIds()
	{
		// Returns a new set on each call, so changes made by the caller do not reach contactsById.
		return !contactsLoaded ? new HashSet<Long>() : new HashSet<Long>(contactsById.keySet());
	}

	public int getContactCount()
	{
		return !contactsLoaded ? 0 : contactsById.size();
	}

	/**
	 * Keys are the negative fake ids that SimContactTask derives from SimContactManager row ids.
	 */
	public RawContactRecord getSimContact(long contactId)
	{
		return !simReady ? null : simContactsById.get(contactId);
	}

	/**
	 * Returns null before SimContactTask has published. For a slot with no entries it creates an
	 * empty set and stores it in simIdsBySlot, so later callers receive the same set object.
	 */
	public Set<Long> getSimContactIds(int simId)
	{
		if (!simReady)
			return null;

		HashSet<Long> ids = simIdsBySlot.get(simId);
		if (ids == null) {
			ids = new HashSet<Long>();
			simIdsBySlot.put(simId, ids);
		}

		return ids;
	}

	/**
	 * Unknown ids, and every id before contacts load, count as hidden.
	 */
	public boolean isContactVisible(long contactId)
	{
		ContactItem contact = getContactById(contactId);
		return contact == null ? false : contact.isVisible;
	}

	/**
	 * privateNumbers holds both the raw and the normalized form of each private number
	 * (PrivateContactTask adds both), so either form matches. Matching is exact string equality.
	 */
	public boolean isPrivateNumber(String phoneNumber)
	{
		return privateNumbers.contains(phoneNumber);
	}

	/**
	 * Copies the groups out of the SparseArray in key order into a new list, then sorts that list
	 * with NameComparator, so callers get a fresh list on each call.
	 */
	public List<PrivateEntry> getPrivateGroups()
	{
		List<PrivateEntry> groups = new ArrayList<PrivateEntry>(privateGroups.size());
		for (int i = 0; i < privateGroups.size(); i++) {
			int key = privateGroups.keyAt(i);
			groups.add(privateGroups.get(key));
		}
		Collections.sort(groups, new NameComparator(this));
		return groups;
	}
	public int getPrivateGroupCount()
	{
		return !contactsLoaded ? 0 : privateGroups.size();
	}

	/**
	 * Ids of zero or below return false straight away, so SIM contacts (negative ids) are never
	 * reported. Each phone is checked in raw and normalized form against privateNumbers.
	 */
	public boolean hasPrivateNumber(long contactId)
	{
		if (contactId <= 0)
			return false;

		ContactItem contact = getContactById(contactId);
		if (contact == null)
			return false;

		for (PhoneItem phone : contact.mNumbers) {
			if (isPrivateNumber(phone.mNumber) || isPrivateNumber(phone.mNormalizedNumber))
				return true;
		}
		return false;
	}

	public boolean isPrivateLoaded()
	{
		return privateLoaded;
	}

	public PrivateEntry getPrivateGroup(int groupId)
	{
		return privateGroups.get(groupId);
	}

	/**
	 * Linear scan over every group and entry. The first group holding the number in either raw or
	 * normalized form is returned.
	 */
	public PrivateEntry findPrivateGroup(String phoneNumber)
	{
		for (int i = 0; i < privateGroups.size(); i++) {
			int key = privateGroups.keyAt(i);
			PrivateEntry group = privateGroups.get(key);
			for (PhoneEntry entry : group.items) {
				if (entry.number.equals(phoneNumber) || entry.normalizedNumber.equals(phoneNumber))
					return group;
			}
		}
		return null;
	}

	/**
	 * Nothing is removed while the set is empty, which also skips the loop before private data has
	 * loaded.
	 */
	public void removePrivateNumbers(List<String> phoneNumbers)
	{
		if (privateNumbers.size() == 0)
			return;

		for (String number : phoneNumbers) {
			privateNumbers.remove(number);
		}
	}
	/**
	 * Both the raw and the normalized form of each entry are removed, mirroring how
	 * PrivateContactTask added them.
	 */
	public void removePrivateEntries(List<PhoneEntry> entries)
	{
		if (privateNumbers.size() == 0)
			return;

		List<String> numbers = new ArrayList<String>(entries.size());
		for (PhoneEntry entry : entries) {
			numbers.add(entry.number);
			numbers.add(entry.normalizedNumber);
		}
		removePrivateNumbers(numbers);
	}

	public void addPrivateNumbers(List<String> phoneNumbers)
	{
		for (String number : phoneNumbers) {
			privateNumbers.add(number);
		}
	}
	/**
	 * Adds both forms of each entry, keeping privateNumbers consistent with what
	 * PrivateContactTask builds.
	 */
	public void addPrivateEntries(List<PhoneEntry> entries)
	{
		List<String> numbers = new ArrayList<String>(entries.size());
		for (PhoneEntry entry : entries) {
			numbers.add(entry.number);
			numbers.add(entry.normalizedNumber);
		}
		addPrivateNumbers(numbers);
	}

	/**
	 * Maps each incoming number to its private group through PrivacyManager and adds its count to
	 * that group's running total. Numbers with no group are ignored. The totals are persisted
	 * after every call. Example: group 3 stored with 2, and numbers {"5550100": 1} mapping to
	 * group 3, gives a stored total of 3.
	 */
	public void addMissedCalls(Map<String, Integer> numbers)
	{
		// Loads the persisted counts first, so the new calls add to saved totals instead of
		// replacing them.
		if (!privateLoaded)
			loadMissedCalls();

		for (String key : numbers.keySet()) {
			PrivateEntry group = PrivacyManager.getPrivateContact(key);
			if (group == null)
				continue;

			int groupId = group.index;
			// -1 marks a group with no stored count. A stored 0 takes the same branch as a missing
			// entry and is overwritten with the new count.
			int n = missedCallCounts.get(groupId, -1);
			if (n > 0)
				missedCallCounts.put(groupId, n + numbers.get(key));
			else
				missedCallCounts.put(groupId, numbers.get(key));
		}
		saveMissedCalls();
	}
	/**
	 * Writes key,value pairs as one comma-joined string with the trailing comma trimmed. For
	 * example {3: 2, 5: 1} is stored as "3,2,5,1", and an empty map is stored as "".
	 */
	private void saveMissedCalls()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < missedCallCounts.size(); i++) {
			int key = missedCallCounts.keyAt(i);
			int value = missedCallCounts.get(key);
			sb.append(key).append(",").append(value).append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		PrefUtil.setKey("private_contact_missed_calls", sb.toString());
	}
	/**
	 * Reads pairs back from the "k,v,k,v" string produced by saveMissedCalls and puts them into
	 * missedCallCounts, overwriting any count already held for the same group.
	 */
	private void loadMissedCalls()
	{
		String data = PrefUtil.getKeyString("private_contact_missed_calls", "");
		String[] numbers = data.split(",");
		// An empty preference splits into a single empty string, so length < 2 ends the load
		// without parsing.
		if (numbers.length < 2)
			return;

		for (int i = 0; i < numbers.length; i += 2) {
			// A trailing key with no value is ignored.
			if (i + 1 >= numbers.length)
				break;

			missedCallCounts.put(Integer.valueOf(numbers[i]), Integer.valueOf(numbers[i + 1]));
		}
	}
	/**
	 * Any groupId of zero or below clears every group.
	 */
	public void clearMissedCalls(int groupId)
	{
		if (groupId > 0)
			missedCallCounts.delete(groupId);
		else
			missedCallCounts.clear();
		saveMissedCalls();
	}
	public int getMissedCallTotal()
	{
		int total = 0;
		for (int i = 0; i < missedCallCounts.size(); i++) {
			total += missedCallCounts.get(missedCallCounts.keyAt(i));
		}
		return total;
	}
	/**
	 * Returns -1, not 0, for a group with no stored count.
	 */
	public int getMissedCallCount(int groupId)
	{
		return missedCallCounts.get(groupId, -1);
	}

    /**
     * Matches the exact raw number string stored on the phone. The normalized form is not
     * compared.
     */
    public PhoneItem getPhoneItem(long contactId ,String phoneNumber){
        if(phoneNumber == null)
            return null;
        if (!contactsLoaded)
            return null;

        ContactItem contact = contactsById.get(contactId);
        if (contact == null) {
            return null;
        }
        List<PhoneItem> numbers = contact.mNumbers;
        if (numbers == null || numbers.size() == 0)
            return null;

        for (PhoneItem phone : numbers) {
            if(phoneNumber.equals(phone.mNumber)){
                return phone;
            }
        }

        return null;
    }
	/**
	 * Order matters: ContactLoadTask publishes the maps that every later task reads,
	 * ContactedTimesTask sets scores before AddContactsTask hands the contacts to the engine, and
	 * visibility is computed before the VoIP lookups that filter on it.
	 */
	private void scheduleInitialTasks()
	{
		taskRunner.post(new ContactLoadTask());
		taskRunner.post(new SimContactTask());
		taskRunner.post(new ContactedTimesTask(false));
		taskRunner.post(new AddContactsTask());
		taskRunner.post(new RawContactVisibilityTask());
		taskRunner.post(new PrivateContactTask());
		taskRunner.post(new WeixinMappingTask(PrefUtil.getKeyBoolean("weixin_should_notify", false)));
		taskRunner.post(new VoipContactTask());
		taskRunner.post(new NotifyTask());
		// Number indexing and caller-id loading wait 5000 ms; a second NotifyTask is posted with
		// the same delay.
		taskRunner.postDelayed(new AddNumbersTask(), 5 * 1000);
		taskRunner.postDelayed(new NotifyTask(), 5 * 1000);
		taskRunner.postDelayed(new CallerIdTask(), 5 * 1000);
	}
	/**
	 * Reruns the full load in the same order as scheduleInitialTasks. It posts no delays and does
	 * not reload private contacts or caller-id entries.
	 */
	public void scheduleReloadTasks()
	{
		taskRunner.post(new ContactLoadTask());
		taskRunner.post(new SimContactTask());
		taskRunner.post(new ContactedTimesTask(false));
		taskRunner.post(new AddContactsTask());
		taskRunner.post(new RawContactVisibilityTask());
		taskRunner.post(new WeixinMappingTask(PrefUtil.getKeyBoolean("weixin_should_notify", false)));
		taskRunner.post(new VoipContactTask());
		taskRunner.post(new NotifyTask());
		taskRunner.post(new AddNumbersTask());
		taskRunner.post(new NotifyTask());
	}

    /**
     * Uses the incremental ContactUpdateTask instead of a full reload, then rebuilds SIM, WeChat,
     * VoIP and visibility data. SyncFinishTask comes last so that the ChangeSet left by the
     * earlier tasks is handed to the main thread in one go.
     */
    public void scheduleAfterSync() {
    	taskRunner.post(new ContactUpdateTask());
    	taskRunner.post(new SimContactTask());
		taskRunner.post(new WeixinMappingTask(PrefUtil.getKeyBoolean("weixin_should_notify", false)));
        taskRunner.post(new VoipContactTask());
        taskRunner.post(new RawContactVisibilityTask());
        taskRunner.post(new SyncFinishTask());
    }

	public void scheduleVoipLoad() {
		taskRunner.post(new VoipContactTask());
	}

	public void schedulePrivateLoad() {
		taskRunner.post(new PrivateContactTask());
	}

	/**
	 * SyncFinishTask follows so that the ChangeSet the visibility task leaves in
	 * pendingSyncChanges is delivered.
	 */
	public void scheduleVisibilityUpdate() {
		taskRunner.post(new RawContactVisibilityTask());
		taskRunner.post(new SyncFinishTask());
	}

	/**
	 * Passes true, so changed scores are also written to the engine with updateContact.
	 */
	public void scheduleContactedTimes() {
		taskRunner.post(new ContactedTimesTask(true));
	}


    /**
     * Sends the numbers to any receiver of the c2c user-list action, as a string ArrayList under
     * the "arraylist" extra.
     */
    private void broadcastC2cUserList(HashSet<String> set) {
        ArrayList<String> list = new ArrayList<String>(set);

        Intent intent = new Intent("com.smartdialer.voip.action.update_c2c_userlist_currently");
        intent.putStringArrayListExtra("arraylist", list);
        AppContext2.getContext().sendBroadcast(intent);
    }

	/**
	 * In this class a SyncStatus for WeChat stores the contact id in rowId, the number in key and
	 * the linked partner contact id in expireTime. dirty marks rows loaded from WeChat data. A
	 * WeChat contact is withheld when it has no link and no phone, or when it is linked to another
	 * contact; these are the same rules hideMergedContacts applies.
	 */
	public SyncStatus getWeixinContact(long id)
	{
        if (!WeChatUtils.isWeChatInstalled())
            return null;

		if (!weixinLoaded)
			return null;

		SyncStatus status = weixinContactsById.get(id);
        ContactItem contact = getContactById(id);
        if (status == null || contact == null)
            return null;

        if (status.dirty && status.expireTime == 0 && !contact.hasPhone()) {
            return null;
        }

        if (status.dirty && status.expireTime != 0) {
            return null;
        }

		return status;
	}

	/**
	 * Applies the same filters as getWeixinContact to every loaded entry. It holds lock while
	 * iterating, the same lock mergeWeixinContacts takes while scanning its working map.
	 */
	public Set<Long> getWeixinContactIds() {
        if (!(WeChatUtils.isWeChatInstalled() && weixinLoaded)) {
            return new HashSet<Long>();
        }
        Set<Long> ids = new HashSet<Long>();
        synchronized (lock) {
            for (long id : weixinContactsById.keySet()) {
                SyncStatus status = weixinContactsById.get(id);
                ContactItem contact = getContactById(id);
                if (status == null || contact == null)
                    continue;
                if (status.dirty && status.expireTime == 0 && !contact.hasPhone()) {
                    continue;
                }

                if (status.dirty && status.expireTime != 0) {
                    continue;
                }

                ids.add(id);
            }
        }

        return ids;
	}

	public PhoneItem getDefaultPhone(Long id)
	{
		// The Long is unboxed for getContactById, so a null id throws NullPointerException.
		ContactItem contact = this.getContactById(id);
		if (contact == null)
			return null;
		return contact.getDefaultPhone();
	}
	public interface ChangeListener {
		public void onChanged();
	}
	/**
	 * Receives the ids that notifyWeixinAdded reports as newly linked.
	 */
	public interface AddedIdsListener {
		public void onAdded(long[] addedIds);
	}
	public interface ReadyCallback {
		public void onReady();
	}
	
	/**
	 * Changes collected by ContactUpdateTask and RawContactVisibilityTask; SyncFinishTask takes
	 * the value and resets it to null.
	 */
	private ChangeSet pendingSyncChanges;
	/**
	 * Contact id to item. Positive keys come from the Contacts provider; negative keys are SIM
	 * contacts added by SimContactTask.
	 */
	private HashMap<Long, ContactItem> contactsById;
	private HashMap<Long, PhoneItem> phonesById;
	private HashMap<String, ContactItem> contactsByName;
	/**
	 * Normalized number to the ids of every contact holding it, including SIM contacts.
	 */
	private HashMap<String, HashSet<Long>> contactIdsByNumber;
	private HashMap<Long, RawContactRecord> simContactsById;
	/**
	 * SIM slot to the fake ids of the SIM contacts in that slot.
	 */
	private HashMap<Integer, HashSet<Long>> simIdsBySlot;
    private HashMap<Long, SyncStatus> weixinContactsById;
	private boolean contactsLoaded;
	private boolean simReady;
    private boolean weixinLoaded;
    private HashSet<Long> voipContactIds;
    private boolean voipLoaded;//VOIP contacts load flag
	/**
	 * Source of ids for caller-id entries. The first entry gets -100000 and each later one the
	 * next lower value.
	 */
	private long fakeIdCounter = -100000;
    /**
     * Both maps are used as id sets; each value is defaultValue (0).
     */
    private ConcurrentHashMap<Long, Integer> newVoipFriends = new ConcurrentHashMap<Long, Integer>();
    private ConcurrentHashMap<Long, Integer> previousVoipFriends = new ConcurrentHashMap<Long, Integer>();
    private Integer defaultValue = 0;

	private HashSet<AddedIdsListener> addedIdsListeners = new HashSet<AddedIdsListener>();

	/**
	 * Raw and normalized private numbers; replaced as a whole by PrivateContactTask and edited by
	 * the add and remove methods.
	 */
	private Set<String> privateNumbers = new HashSet<String>();

	/**
	 * Private groups keyed by their provider _id.
	 */
	private SparseArray<PrivateEntry> privateGroups = new SparseArray<PrivateEntry>();
	private boolean privateLoaded;
    private HashMap<Long,String> callerIdNumbers;

	private HandlerExecutor taskRunner;
	private final TEngine engine;
	/**
	 * Guards iteration of weixinContactsById in getWeixinContactIds and the scan in
	 * mergeWeixinContacts.
	 */
	private Object lock = new Object();

	List<ChangeListener> changeListeners = new ArrayList<ContactSnapshot.ChangeListener>();
	/**
	 * Missed-call count per private group id, persisted under "private_contact_missed_calls".
	 */
	private SparseIntArray missedCallCounts = new SparseIntArray();

	private final Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
	/**
	 * ContactUpdateTask reads the data cursor through these names. They point at the same
	 * positions as idIndex through typeIndex in dataProjection.
	 */
	private final int idColumn = 0, contactIdColumn = 1, numberColumn = 2, typeColumn = 3;
	private final Uri dataUri = ContactsContract.Data.CONTENT_URI;
	private final String[] dataProjection = {
			Phone._ID, Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE, Phone.IS_SUPER_PRIMARY, Phone.MIMETYPE
	};
	/**
	 * Column positions in dataProjection, in declaration order.
	 */
	private final int idIndex = 0, contactIdIndex = 1, numberIndex = 2, typeIndex = 3,
			primaryIndex = 4, mimetypeIndex = 5;
	private final String phoneMimetypeSelection = Phone.MIMETYPE + "=?";
	private final String[] phoneMimetypeArgs = new String[] { Phone.CONTENT_ITEM_TYPE };
	/**
	 * Selects contacts that have at least one phone number ("1" means true).
	 */
	private final String hasPhoneSelection = Data.HAS_PHONE_NUMBER + "=?";
	private final String[] hasPhoneArgs = new String[] { "1" }; // True

	/**
	 * Static, so the timing events are logged at most once per process, however many loads run.
	 */
	private static boolean performanceReported = false;
	private static boolean indexPerformanceReported = false;

    /**
     * previous_voip_friend keeps every id ever seen and never drops one; new_voip_friend holds ids
     * added since the last clear. For example previous {1,2}, new {2} and ids {2,3} give new {2,3}
     * and previous {1,2,3}. Id 1 is only dropped from new, where it was already absent.
     */
    public void updateVoipFriends(HashSet<Long> ids){
        previousVoipFriends = loadVoipFriends("previous_voip_friend");
        newVoipFriends = loadVoipFriends("new_voip_friend");
        //remove contacts
        for(Long id : previousVoipFriends.keySet()){
            if(!ids.contains(id)){
                newVoipFriends.remove(id);
            }
        }
        //add contacts
        for(Long id : ids){
            if(!previousVoipFriends.containsKey(id)){
                newVoipFriends.put(id,defaultValue);
                previousVoipFriends.put(id,defaultValue);
            }
        }
        saveVoipFriends(newVoipFriends,"new_voip_friend");
        saveVoipFriends(previousVoipFriends,"previous_voip_friend");
    }
    /**
     * Returns the live key-set view of the ConcurrentHashMap, so removals through it change
     * newVoipFriends.
     */
    public Set<Long> getNewVoipFriends(){
        return newVoipFriends.keySet();
    }
    public void clearNewVoipFriends(){
        clearPref("new_voip_friend");
        newVoipFriends.clear();
    }

    /**
     * Writes the ids comma-separated with a trailing comma, for example "4,9,".
     */
    public void saveVoipFriends(ConcurrentHashMap<Long, Integer> voipFriends,String type){
        Iterator iter = voipFriends.keySet().iterator();
        StringBuilder id = new StringBuilder();
        while (iter.hasNext()){
            id.append(String.valueOf((Long)iter.next()) + ",");
        }
        PrefUtil.setKey(type, id.toString());
    }

    /**
     * Empty pieces, such as the one after the trailing comma, are skipped. Every id is given
     * defaultValue.
     */
    public ConcurrentHashMap<Long, Integer> loadVoipFriends(String type){
        String voipIDStr = PrefUtil.getKeyString(type,"");
        ConcurrentHashMap<Long, Integer> voipFriends = new ConcurrentHashMap<Long, Integer>();
        if(!TextUtils.isEmpty(voipIDStr)){
            String[] ids = voipIDStr.split(",");
            for(int i=0;i<ids.length;i++){
                if(TextUtils.isEmpty(ids[i])){
                    continue;
                }
                voipFriends.put(Long.valueOf(ids[i]),defaultValue);
            }
        }
        return voipFriends;
    }

    public void clearPref(String type){
        PrefUtil.setKey(type,"");
    }

    /**
     * Full reload from the Contacts provider. It builds new contact, phone, name and number-index
     * maps, removes stale entries from the engine, and then swaps the maps in. The result holds
     * only contacts that have a phone number and no SIM contacts.
     */
    private class ContactLoadTask extends TTask {
		private HashMap<Long, ContactItem> contactsCopy = new HashMap<Long, ContactItem>();
		private HashMap<Long, PhoneItem> phonesCopy = new HashMap<Long, PhoneItem>();
		private HashMap<String, ContactItem> namesCopy = new HashMap<String, ContactItem>();
		/**
		 * This field shadows the outer int numberIndex, which is why the cursor reads below use
		 * ContactSnapshot.this.numberIndex.
		 */
		private HashMap<String, HashSet<Long>> numberIndex = new HashMap<String, HashSet<Long>>();

		public ContactLoadTask() {
			super(1, true);
		}

		@Override
		protected void onExecute() {
			if (checkForCancel())
				return;

			ContentResolver resolver = context.getContentResolver();
			long start = System.currentTimeMillis();

            Cursor cursor = null;
			try {
                // Both projections are read by position: 0 id, 1 name, 2 photo id, 3 starred.
                if("sort_key_alt".equals(AppContext2.getInstance().getSortKey())){
                    cursor = resolver.query(contactUri, ModelContact.CONTACT_LIST_PROJECTION_ALT, hasPhoneSelection, hasPhoneArgs, null);
                }else{
                    cursor = resolver.query(contactUri, ModelContact.CONTACT_LIST_PROJECTION, hasPhoneSelection, hasPhoneArgs, null);
                }
				if (cursor != null && cursor.moveToFirst()) {
					do {
                        long id = cursor.getLong(0);
                        // An id already seen in this cursor is skipped, so the first row for each
                        // contact is kept.
                        ContactItem contact = contactsCopy.get(id);
                        if (contact == null) {
                            String name = cursor.getString(1);
                            int starred = cursor.getInt(3);
                            contact = new ContactItem(id, name, 0, starred);

                            // Visibility is carried over from the previous snapshot, so contacts
                            // keep their state until RawContactVisibilityTask runs again; new
                            // contacts get the ContactItem default.
                            if (ContactSnapshot.this.contactsById != null) {
                                ContactItem oriContact = ContactSnapshot.this.contactsById.get(id);
                                if (oriContact != null) {
                                    contact.isVisible = oriContact.isVisible;
                                }
                            }
                            long photoId = cursor.getLong(2);
                            contact.setPhotoId(photoId);
                            contactsCopy.put(id, contact);
                            // A later contact with the same name replaces the earlier one in the
                            // name map.
                            namesCopy.put(name, contact);
                        }
					} while (cursor.moveToNext());
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}

			cursor = null;
			// When the "contact_snapshot_slow" preference is set, the provider is queried without
			// a selection and the phone mimetype is filtered in Java instead; both branches build
			// the same maps.
			if (!PrefUtil.getKeyBoolean("contact_snapshot_slow", false)) {
				try {
					cursor = resolver.query(dataUri, dataProjection, phoneMimetypeSelection, phoneMimetypeArgs, null);
					if (cursor != null && cursor.moveToFirst()) {
						do {
							String number = cursor.getString(ContactSnapshot.this.numberIndex);
							// Inside do-while, continue jumps to moveToNext, so the row is
							// skipped, not the loop ended.
							if (TextUtils.isEmpty(number))
								continue;

							long contactId = cursor.getLong(contactIdIndex);
							ContactItem contact = contactsCopy.get(contactId);
							// Phones of contacts missing from the first query (for example, ones
							// without HAS_PHONE_NUMBER) are dropped.
							if (contact == null)
								continue;

							long phoneId = cursor.getLong(idIndex);
							int type = cursor.getInt(typeIndex);
							boolean isPrimary = cursor.getInt(primaryIndex) > 0;
							PhoneItem phone = new PhoneItem(contact, phoneId, number, type, isPrimary);
							contact.addPhone(phone);

							// The index is keyed by the PhoneItem's normalized form, so lookups in
							// getContactIdsByNumber must use that same form.
							String normalizedNumber = phone.mNormalizedNumber;
							HashSet<Long> contactIds = numberIndex.get(normalizedNumber);
							if (contactIds == null) {
								contactIds = new HashSet<Long>();
								contactIds.add(contactId);
								numberIndex.put(normalizedNumber, contactIds);
							} else {
								contactIds.add(contactId);
							}

							phonesCopy.put(phoneId, phone);
						} while (cursor.moveToNext());
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						try {
							cursor.close();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				try {
					cursor = resolver.query(dataUri, dataProjection, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						do {
							String number = cursor.getString(ContactSnapshot.this.numberIndex);
							if (TextUtils.isEmpty(number))
								continue;

							String mimeType = cursor.getString(mimetypeIndex);
							if (!Phone.CONTENT_ITEM_TYPE.equals(mimeType))
								continue;

							long contactId = cursor.getLong(contactIdIndex);
							ContactItem contact = contactsCopy.get(contactId);
							if (contact == null)
								continue;

							long phoneId = cursor.getLong(idIndex);
							int type = cursor.getInt(typeIndex);
							boolean isPrimary = cursor.getInt(primaryIndex) > 0;
							PhoneItem phone = new PhoneItem(contact, phoneId, number, type, isPrimary);
							contact.addPhone(phone);

							String normalizedNumber = phone.mNormalizedNumber;
							HashSet<Long> contactIds = numberIndex.get(normalizedNumber);
							if (contactIds == null) {
								contactIds = new HashSet<Long>();
								contactIds.add(contactId);
								numberIndex.put(normalizedNumber, contactIds);
							} else {
								contactIds.add(contactId);
							}

							phonesCopy.put(phoneId, phone);
						} while (cursor.moveToNext());
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						try {
							cursor.close();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// Numbers and contacts gone from the phone since the last load leave the engine, which
			// AddContactsTask and AddNumbersTask only add to.
			if (ContactSnapshot.this.contactsById != null) {
				for (PhoneItem phone : ContactSnapshot.this.phonesById.values()) {
					PhoneItem now = phonesCopy.get(phone.id);
					// A number that now belongs to a different contact is also deleted under its
					// old contact id; the later AddNumbersTask adds it again under the new one.
					if (now == null || now.contact.id != phone.contact.id)
						engine.deleteNumber(phone.contact.id, phone.id, phone.mNormalizedNumber);
				}
				// Negative SIM ids from an earlier SimContactTask are never in the freshly loaded
				// map, so they are deleted from the engine here as well.
				for (Long id : ContactSnapshot.this.contactsById.keySet()) {
					if (!contactsCopy.containsKey(id))
						engine.deleteContact(id);
				}
			}

			// The fields are replaced one at a time with no lock. The new maps contain no SIM
			// contacts until SimContactTask runs again.
			ContactSnapshot.this.contactsById = contactsCopy;
			ContactSnapshot.this.phonesById = phonesCopy;
			ContactSnapshot.this.contactsByName = namesCopy;
			ContactSnapshot.this.contactIdsByNumber = numberIndex;
			ContactSnapshot.this.contactsLoaded = true;

			if (!performanceReported) {
				performanceReported = true;
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("read_contacts_time", System.currentTimeMillis() - start);
				data.put("contacts_count", contactsCopy.size());
				data.put("device", DualSimConst.getDeviceName());
				StatsLogger.logEvent("path_search_performance", data);
			}
		}
	}

	/**
	 * Hands every contact in the current snapshot to the engine in one call; this relies on
	 * ContactLoadTask having run first.
	 */
	private class AddContactsTask extends TTask {
		public AddContactsTask() {
			super(4, true);
		}

		@Override
		protected void onExecute() {
			if (checkForCancel())
				return;

			Collection<ContactItem> contacts = contactsById.values();
			ContactItem[] contactArray = contacts.toArray(new ContactItem[contacts.size()]);
			engine.addContactList(contactArray);

			// Logged once per process, and only when AnalyticsLogger.startTime has been set.
			if (!indexPerformanceReported && AnalyticsLogger.startTime > 0) {
				indexPerformanceReported = true;
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("index_contacts_time", System.currentTimeMillis() - AnalyticsLogger.startTime);
				data.put("contacts_count", contacts.size());
				data.put("device", DualSimConst.getDeviceName());
				StatsLogger.logEvent("path_search_performance", data);
			}
		}
	}

	/**
	 * Hands every phone in the current snapshot to the engine in one call, SIM phones included if
	 * SimContactTask has already run.
	 */
	private class AddNumbersTask extends TTask {
		public AddNumbersTask() {
			super(13, true);
		}

		@Override
		protected void onExecute() {
			if (checkForCancel())
				return;

			long start = System.currentTimeMillis();
			Collection<PhoneItem> numbers = phonesById.values();
			PhoneItem[] numberArray = numbers.toArray(new PhoneItem[numbers.size()]);
			engine.addNumberList(numberArray);
		}
	}

    /**
     * Resolves the cached C2C user numbers to visible contact ids through getContactIdsByNumber,
     * so the result depends on visibility as set by the time this runs.
     */
    private class VoipContactTask extends TTask {
        private HashSet<Long> mergedVoipIds;

        public VoipContactTask() {
            super(12, true);
            mergedVoipIds = new HashSet<Long>();

        }

        @Override
        protected void onExecute() {
            if (checkForCancel())
                return;

            long start = System.currentTimeMillis();
            // Each number goes through getContactIdsByNumber, which may fall back to the engine's
            // native query when the number is not indexed.
            HashSet<String> voipNumbers = AppContext2.getInstance().getNumberCache().getC2CUsers();

            long[] ids;
            for (String number : voipNumbers) {

                ids = getContactIdsByNumber(number);
                if (ids == null || ids.length <= 0) continue;

                // voipNumbers is from local cache, some of them are invalid for given number
                // length of ids is zero or ids[0] is zero in that case
                if (ids[0] == 0) {
                    continue;
                }

                for (long id : ids) {
                    mergedVoipIds.add(id);
                }
            }

            // The set is assigned before voipLoaded is raised; the two ModelContact caches are
            // then rebuilt from it.
            voipContactIds = mergedVoipIds;
            voipLoaded = true;
            AppContext2.getInstance().getModelContact().cacheVoipContact();
            AppContext2.getInstance().getModelContact().cacheNonVoipContact();

        }

    }

	/**
	 * Merges SIM card entries into the contact maps as fake contacts with negative ids.
	 * SimContactManager keeps a local table of SIM rows whose row ids give stable fake ids: table
	 * row 7 becomes contact -7.
	 */
	private class SimContactTask extends TTask {
		private HashMap<Long, ContactItem> simContactsCopy;
		private HashMap<Long, PhoneItem> simPhonesCopy;
		private HashMap<String, ContactItem> simNamesCopy;
		private HashMap<String, HashSet<Long>> simNumberIndexCopy;

		private final String[] simProjection = new String[] {
				"_id",
				"sim_contact_name",
				"sim_contact_number",
				"sim_card_index",
		};
		/**
		 * These names shadow the outer column indexes, so inside this task numberIndex is column 2
		 * of simProjection.
		 */
		private final int idIndex = 0, nameIndex = 1, numberIndex = 2, cardIndex = 3;
		private HashMap<Long, RawContactRecord> simContactMap = new HashMap<Long, RawContactRecord>();
		private HashMap<Integer, HashSet<Long>> simIdsBySlotCopy = new HashMap<Integer, HashSet<Long>>();

		@SuppressLint("UseSparseArrays")
		public SimContactTask() {
			super(2, true);
		}

		/**
		 * Copies the published maps (the id sets are deep-copied, the ContactItem objects are
		 * shared) and strips every negative-id entry from the previous run.
		 */
		private void snapshotSimMaps() {
			simContactsCopy = new HashMap<Long, ContactItem>(contactsById);
			simPhonesCopy = new HashMap<Long, PhoneItem>(phonesById);
			simNamesCopy = new HashMap<String, ContactItem>(contactsByName);
			simNumberIndexCopy = new HashMap<String, HashSet<Long>>();
			for (Map.Entry<String, HashSet<Long>> entry : contactIdsByNumber.entrySet()) {
				simNumberIndexCopy.put(entry.getKey(), new HashSet<Long>(entry.getValue()));
			}
			// SIM entries from the previous run are dropped; onExecute adds back the current ones.
			for (Map.Entry<Long, ContactItem> entry : contactsById.entrySet()) {
				long oldId = entry.getKey();
				if (oldId >= 0)
					continue;
				ContactItem old = entry.getValue();
				simContactsCopy.remove(oldId);
				simPhonesCopy.remove(oldId);
				if (old == null)
					continue;
				// The name entry is removed only if it still points at this SIM item, so a regular
				// contact with the same name keeps its entry.
				if (simNamesCopy.get(old.mName) == old)
					simNamesCopy.remove(old.mName);
				for (PhoneItem phone : old.mNumbers) {
					HashSet<Long> ids = simNumberIndexCopy.get(phone.mNormalizedNumber);
					if (ids != null) {
						ids.remove(oldId);
						if (ids.isEmpty())
							simNumberIndexCopy.remove(phone.mNormalizedNumber);
					}
				}
			}

			// The preference defaults to true and is set to false right after, so the SIM URI is
			// refreshed once until something sets it again.
			if (PrefUtil.getKeyBoolean("dual_sim_uri_should_update", true)) {
				DualSimManager.getInstance().refreshSimUri();
				PrefUtil.setKey("dual_sim_uri_should_update", false);
			}
		}

		@Override
		protected void onExecute() {
			if (checkForCancel())
				return;

			long start = System.currentTimeMillis();
			snapshotSimMaps();
			// The preference is true only until its first read. On that run readSimContacts copies
			// every SIM row into the local table, and reconciliation is skipped.
			boolean freshStart =
					PrefUtil.getKeyBoolean("first_time_create_sim_contact_database", true);
			if (freshStart)
				PrefUtil.setKey("first_time_create_sim_contact_database", false);

			// 3 asks for both slots as a bitmask (1 for slot 1, 2 for slot 2); readSimContacts
			// narrows it to the ready SIMs.
			HashMap<String, SimContactEntry> simContacts = readSimContacts(freshStart, 3);

			HashMap<String, ArrayList<Long>> numberIds = loadSimNumberIds(simContacts, false);
			// On later runs the local table is brought in line with the SIM, and numberIds is
			// adjusted in place to match.
			if (!freshStart) {
				reconcileSimContacts(simContacts, numberIds);
			}

			// Each local row id becomes one fake contact, so a name and number that appear twice
			// on a SIM yields two contacts.
			for (String number : numberIds.keySet()) {
				SimContactEntry entry = simContacts.get(number);
				if (entry == null)
					continue;

				ArrayList<Long> ids = numberIds.get(number);
				for (long id : ids) {
					long fakeId = -id;
					RawContactRecord record = new RawContactRecord(fakeId, entry.name, entry.number, entry.simIndex);
					simContactMap.put(fakeId, record);
					// Grouped under record.type, the key that getSimContactIds looks up by slot.
					HashSet<Long> simIds = simIdsBySlotCopy.get(record.type);
					if (simIds == null) {
						simIds = new HashSet<Long>();
						simIdsBySlotCopy.put(record.type, simIds);
					}
					simIds.add(fakeId);

					// Build simulated contact items for sim contacts
					ContactItem item = new ContactItem(fakeId, record.name, 0, 0);
					// Keeps the isVisible of the fake contact from the previous run;
					// RawContactVisibilityTask later applies the per-slot preferences.
					if (ContactSnapshot.this.contactsById != null) {
                        ContactItem oriItem = ContactSnapshot.this.contactsById.get(fakeId);
                        if (oriItem != null) {
                            item.isVisible = oriItem.isVisible;
                        }
                    }

					simContactsCopy.put(fakeId, item);
                    // A SIM contact with an empty number gets no PhoneItem. The PhoneItem reuses
                    // the fake id, so phonesById and contactsById share the key.
                    if (!TextUtils.isEmpty(entry.number)) {
                        PhoneItem phone = new PhoneItem(item, fakeId, entry.number, Phone.TYPE_MOBILE, false);
                        item.addPhone(phone);

                        HashSet<Long> contactIds = simNumberIndexCopy.get(phone.mNormalizedNumber);
                        if (contactIds == null) {
                            contactIds = new HashSet<Long>();
                            simNumberIndexCopy.put(phone.mNormalizedNumber, contactIds);
                        }
                        contactIds.add(fakeId);

                        simPhonesCopy.put(phone.id, phone);
                    }

					// A SIM contact replaces any contact of the same name in the name map.
					simNamesCopy.put(item.mName, item);
				}
			}

			ContactSnapshot.this.contactsById = simContactsCopy;
			ContactSnapshot.this.phonesById = simPhonesCopy;
			ContactSnapshot.this.contactsByName = simNamesCopy;
			ContactSnapshot.this.contactIdsByNumber = simNumberIndexCopy;
			ContactSnapshot.this.simContactsById = simContactMap;
			ContactSnapshot.this.simIdsBySlot = simIdsBySlotCopy;
			ContactSnapshot.this.simReady = true;
			// Also records readiness in AppPrefs.
			AppPrefs.putBoolean("IS_SIM_READY", simReady);

			// Logged only when SIM contacts exist and more than 86,400,000 ms (24 hours) have
			// passed since the last logged time.
			if (simContactMap.size() > 0) {
				long interval = 24 * 60 * 60 * 1000;
				long lastUpload = PrefUtil.getKeyLong("upload_sim_contact_time", 0);
				long now = System.currentTimeMillis();
				if (now - lastUpload > interval) {
					StatsLogger.logEvent("path_sim_contacts", "has_sim_contacts", simContactMap.size());
					PrefUtil.setKey("upload_sim_contact_time", now);
				}
			}
		}

		/**
		 * Reads each ready SIM slot's provider and groups its rows by simKey, counting repeats.
		 * Rows with an empty number are skipped. When overwrite is set, every kept row is also
		 * bulk-inserted into the local table, including repeats.
		 */
		private HashMap<String, SimContactEntry> readSimContacts(boolean overwrite, int targets) {
			HashMap<String, SimContactEntry> entries = new HashMap<String, SimContactEntry>();
            DualSimManager dualSim = DualSimManager.getInstance();
            // Example: targets 3 and a ready mask of 2 give 2, so only slot 2 is read.
            int readyTargets = targets & dualSim.getReadySim();
			ContentResolver resolver = context.getContentResolver();
			ArrayList<ContentValues> allSimContacts = new ArrayList<ContentValues>();

            ArrayList<Pair<Uri, Integer>> targetSimUris = new ArrayList<Pair<Uri,Integer>>();
            if ((readyTargets & 1) > 0) {
                Uri uri = dualSim.getSimUri(1);
                targetSimUris.add(new Pair<Uri, Integer>(uri, 1));
            }
            if ((readyTargets & 2) > 0) {
                Uri uri = dualSim.getSimUri(2);
                targetSimUris.add(new Pair<Uri, Integer>(uri, 2));
            }
            for (Pair<Uri, Integer> target : targetSimUris) {
                Uri simUri = target.first;
                int slot = target.second;
                if (simUri != null) {
                    Cursor cursor = null;
                    try {
                        // The column positions are looked up by the names "name" and "number"; a
                        // query failure is logged and that slot is skipped.
                        cursor = resolver.query(simUri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int nameIndex = cursor.getColumnIndex("name");
                            int numberIndex = cursor.getColumnIndex("number");
                            do {
                                String name = cursor.getString(nameIndex);
                                String number = cursor.getString(numberIndex);
                                // The key includes the slot, so the same contact on both SIMs
                                // yields two entries.
                                String key = simKey(name, number, slot);
                                if (!TextUtils.isEmpty(number)) {
                                    SimContactEntry entry = entries.get(key);
                                    if (entry == null) {
                                        entry = new SimContactEntry(name, number, 1, slot);
                                        entries.put(key, entry);
                                    } else {
                                        entry.count++;
                                    }

                                    if (overwrite) {
                                        ContentValues values = new ContentValues();
                                        values.put("sim_contact_name", name);
                                        values.put("sim_contact_number", number);
                                        values.put("sim_card_index", slot);
                                        allSimContacts.add(values);
                                    }
                                }
                            } while (cursor.moveToNext());
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
			if (allSimContacts.size() > 0) {
				try {
					SimContactManager.getInstance().insertSimContacts(allSimContacts);
				} catch (SQLiteException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}

			return entries;
		}
		
		/**
		 * Joins the parts with underscores; "Ann", "5550100" and slot 1 give "Ann_5550100_1". A
		 * null name is written as "null" by string concatenation.
		 */
		private final String simKey(String name, String number, int slot) {
			return name + "_" + number + "_" + slot;
		}

		/**
		 * Reads every row of the local table and groups row ids by the same key that
		 * readSimContacts builds.
		 */
		private HashMap<String, ArrayList<Long>> loadSimNumberIds(HashMap<String, SimContactEntry> simContacts, boolean all) {
			HashMap<String, ArrayList<Long>> numberIds = new HashMap<String, ArrayList<Long>>();
			Cursor cursor = null;

			try {
				cursor = SimContactManager.getInstance().querySimContacts(simProjection, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						long id = cursor.getLong(idIndex);
						String key = simKey(cursor.getString(nameIndex), cursor.getString(numberIndex), cursor.getInt(cardIndex));

						ArrayList<Long> ids = numberIds.get(key);
						if (ids == null) {
							ids = new ArrayList<Long>();
							ids.add(id);
							numberIds.put(key, ids);
						} else {
							ids.add(id);
						}
					} while (cursor.moveToNext());
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
			return numberIds;
		}

		/**
		 * Makes the local table hold exactly entry.count rows for each key on the SIM. Deletes are
		 * collected and run in one call at the end; inserts happen one at a time.
		 */
		private void reconcileSimContacts(HashMap<String, SimContactEntry> simContacts, HashMap<String, ArrayList<Long>> numberIds)
		{
			// Selections of stored rows to delete
			ArrayList<Pair<String, String[]>> deleteSelections = new ArrayList<Pair<String, String[]>>();

			// Ids of stored rows whose entries are no longer on the SIM
			ArrayList<Long> batchIds = new ArrayList<Long>();
			// Keys stored locally but no longer on the SIM lose all their rows and leave
			// numberIds.
			HashSet<String> missingNumberSet = new HashSet<String>(numberIds.keySet());
			missingNumberSet.removeAll(simContacts.keySet());
			for (String number : missingNumberSet) {
				batchIds.addAll(numberIds.get(number));
				numberIds.remove(number);
			}

			int batchCount = batchIds.size();
			if (batchCount > 0) {
				StringBuilder idSelection = new StringBuilder();
				idSelection.append("_id IN (");
				for (int i = 0; i < batchCount; i++) {
					idSelection.append(batchIds.get(i));
					if (i == batchCount - 1)
						idSelection.append(')');
					else
						idSelection.append(',');
				}
				deleteSelections.add(new Pair<String, String[]>(idSelection.toString(), null));
			}

			for (Map.Entry<String, SimContactEntry> e : simContacts.entrySet()) {
				ArrayList<Long> ids = numberIds.get(e.getKey());
				if (ids == null) {
					ids = new ArrayList<Long>();
					numberIds.put(e.getKey(), ids);
				}

				SimContactEntry entry = e.getValue();
				// Surplus rows are taken from the tail of the list. For example, count 2 with ids
				// [7, 9, 12] deletes 12 and keeps [7, 9].
				if (ids.size() > entry.count) {
					long[] extraIds = new long[ids.size() - entry.count];
					for (int i = 0; i < extraIds.length; i++) {
						extraIds[i] = ids.remove(ids.size() - 1);
					}
					StringBuilder idSelection = new StringBuilder();
					idSelection.append("_id IN (");
					for (int i = 0; i < extraIds.length; i++) {
						idSelection.append(extraIds[i]);
						if (i == extraIds.length - 1)
							idSelection.append(')');
						else
							idSelection.append(',');
					}
					deleteSelections.add(new Pair<String, String[]>(idSelection.toString(), null));
				} else if (ids.size() < entry.count) {
					int deficitCount = entry.count - ids.size();
					ContentValues insertValues = new ContentValues();
					insertValues.put("sim_contact_name", entry.name);
					insertValues.put("sim_contact_number", entry.number);
					insertValues.put("sim_card_index", entry.simIndex);
					for (int i = 0; i < deficitCount; i++) {
						try {
							long id = SimContactManager.getInstance().insertSimContact(insertValues);
							ids.add(id);
						} catch (RuntimeException ex) {
							ex.printStackTrace();
						}
					}
				}
			}

			try {
				SimContactManager.getInstance().deleteSimContacts(deleteSelections);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Scores each contact from its merged call-log summary and stores the score on the shared
	 * ContactItem objects in place.
	 */
	private class ContactedTimesTask extends TTask {
		private boolean persistToDb;
		
		public ContactedTimesTask(boolean persistToDb) {
			super(9, true);
			this.persistToDb = persistToDb;
		}

		@Override
		protected void onExecute() {
			if (checkForCancel())
				return;

			long start = System.currentTimeMillis();
			HashMap<Long, SimpleContactResult> counts = loadContactedCounts();
			long now = System.currentTimeMillis();
			// Contacts with no call-log summary score 0, so an earlier nonzero score is reset.
			for (ContactItem contact : contactsById.values()) {
				int times = 0;
				SimpleContactResult summary = counts.get(contact.id);
				if (summary != null) {
					times = computeContactedScore(now, summary);
				}
				if (contact.mContactedTimes != times) {
					contact.mContactedTimes = times;
					// With false only the in-memory items change. With true each changed score is
					// also sent to the engine; scheduleContactedTimes is the caller that passes
					// true.
					if (persistToDb)
						engine.updateContact(contact.id, times);
				}
			}
		}
		
		/**
		 * One summary per contact id; a later row for the same id replaces an earlier one, and
		 * rows with contactId 0 are skipped.
		 */
		private HashMap<Long, SimpleContactResult> loadContactedCounts() {
			HashMap<Long, SimpleContactResult> counts = new HashMap<Long, SimpleContactResult>();

			CachedEntityCursor cursor = null;
			try {
				cursor = AppContext2.getInstance().getCalllogModel().queryAllCalllogs();
				if (cursor != null && cursor.moveToFirst()) {
					do {
						SimpleContactResult summary = cursor.readMergedSummary();
						if (summary.contactId != 0) {
							counts.put(summary.contactId, summary);	
						}
					} while (cursor.moveToNext());
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
			return counts;
		}

		/**
		 * Elapsed days are counted as (now - firstSeenTime) / 86,400,000 and halved with integer
		 * division. For example, 10 days gives 30 - 5 = 25, plus sortOrder 3 × 10, so 55. 60 days
		 * gives 30 - 30 = 0, which is not above 0, so the score is min(sortOrder, 30).
		 */
		private int computeContactedScore(long now, SimpleContactResult summary) {
			// Recent contacts score 30 minus half the elapsed days plus ten per contact;
			// older ones score their contact count, capped at 30.
            int score = 30 - (int)((now - summary.firstSeenTime)/ 1000 / 60 / 60 / 24 / 2);

            if(score > 0) {
                score = score + summary.sortOrder * 10;
            } else {
                score = summary.sortOrder < 30 ? summary.sortOrder : 30;
            }

            return score;
		}
	}
	/**
	 * Loads private groups and their numbers from PrivateContactProvider into new structures,
	 * swaps them in, then reloads missed-call counts and notifies the change listeners on the main
	 * thread.
	 */
	class PrivateContactTask extends TTask {
		final ContactSnapshot owner = ContactSnapshot.this;
		private Set<String> privateNumberSet = new HashSet<String>();
		private SparseArray<PrivateEntry> privateGroupMap = new SparseArray<PrivateEntry>();

		public PrivateContactTask() {
			super(15, true);
		}

		@Override
		protected void onExecute() {
			if (checkForCancel())
				return;

			long start = System.currentTimeMillis();
			ContentResolver resolver = context.getContentResolver();

			Cursor cursor = null;
			try {
				cursor = resolver.query(PrivateContactProvider.CONTACT_URI, null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						// Columns are looked up by name: _id, name and toast_name.
						int groupId = cursor.getInt(cursor.getColumnIndex("_id"));
						PrivateEntry group = new PrivateEntry();
						group.index = groupId;
						group.name = cursor.getString(cursor.getColumnIndex("name"));
						group.note = cursor.getString(cursor.getColumnIndex("toast_name"));
						privateGroupMap.put(groupId, group);
					} while (cursor.moveToNext());
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}

			String selection = "mime_type=?";
			String[] selectionArgs = { Phone.CONTENT_ITEM_TYPE };
			String[] projection = { "private_contact_id",
					ContactsContract.Data.DATA1, ContactsContract.Data.DATA2 };
			cursor = null;
			try {
				cursor = resolver.query(PrivateContactProvider.NUMBER_URI, projection, selection, selectionArgs, null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						int groupId = cursor.getInt(cursor.getColumnIndex("private_contact_id"));
						// Numbers whose group was not loaded by the first query are skipped.
						PrivateEntry group = privateGroupMap.get(groupId);
						if (group == null)
							continue;

						String number = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
						int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2));
						PhoneEntry entry = new PhoneEntry(number, type);
						group.addItem(entry);

						// Both forms are stored so that isPrivateNumber matches either.
						privateNumberSet.add(number);
						privateNumberSet.add(entry.normalizedNumber);
					} while (cursor.moveToNext());
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}

			// Replaced as a whole, so numbers added with addPrivateNumbers before this point are
			// lost unless the provider also holds them.
			privateNumbers = privateNumberSet;
			privateGroups = privateGroupMap;
			privateLoaded = true;

			loadMissedCalls();

			// PendingSyncRunnable is posted only when at least one change listener is registered.
			if (changeListeners != null && changeListeners.size() > 0) {
	            AppContext2.getInstance().getMainHandler().post(new PendingSyncRunnable(this));
	        }
		}
	}

	/**
	 * Loads the bundled caller-id entries into the engine under fake negative ids. When the
	 * "contacts_without_number" preference is set, it then starts the after-sync tasks.
	 */
	private class CallerIdTask extends TTask {

		public CallerIdTask() {
			super(14, false);
		}

		@Override
		protected void onExecute() {
			loadCallerIdContacts();
		}

		@Override
		protected void onCompleted() {
			super.onCompleted();

			// ContactLoadTask only reads contacts with a phone number, while ContactUpdateTask
			// (posted by scheduleAfterSync) queries all contacts, so this pulls in contacts
			// without numbers.
			if (PrefUtil.getKeyBooleanRes("contacts_without_number", R.bool.pref_contactswithoutnumber_default)) {
				ContactSnapshot.getInstance().scheduleAfterSync();
			}
		}

		/**
		 * Copies the asset of the same name into the app files directory, where getFileStreamPath
		 * puts it; IO errors are logged and leave the file as far as it was written.
		 */
		private void copyCallerIdFile() {
			InputStream in = null;
			FileOutputStream fout = null;
			
			File file = context.getFileStreamPath("callerid_contact.json");
			try {
				file.createNewFile();
				in = context.getAssets().open("callerid_contact.json");
				fout = new FileOutputStream(file);
				FileUtil.copyStream(in, fout);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fout != null) {
					try {
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Reads one JSON object per line with "phone", "name" and "hotpoint". A malformed line
		 * ends the loop at the catch, but entries parsed before it are still sent to the engine.
		 */
		private void loadCallerIdContacts() {
			File file;
			file = new File(AppContext2.getContext().getFilesDir(), "callerid_contact.json");
			if(!file.exists()) {
				copyCallerIdFile();
				file = new File(AppContext2.getContext().getFilesDir(), "callerid_contact.json");
			}
			HashMap<Long, LocalCallerIdItem> contactmap = new HashMap<Long, LocalCallerIdItem>();

			BufferedReader input = null;
			try {
				input = new BufferedReader(new FileReader(file));
				String line = null;
				while (( line = input.readLine()) != null){
					JSONObject obj = new JSONObject(line);
					String number = obj.optString("phone");
					String name = obj.optString("name");
					int hotpoint = obj.optInt("hotpoint");
					// Ids come from the shared counter, so the first entry gets -100000 and the
					// next -100001.
					long id = fakeIdCounter;
					fakeIdCounter--;

					// record the mapping from id to number, name
                    callerIdNumbers.put(id, String.format("%s~%s", name, number));

					LocalCallerIdItem item = new LocalCallerIdItem(id, name, number, mapHotpoint(hotpoint));
					contactmap.put(id, item);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finally {
				if(input!=null){
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			Collection<LocalCallerIdItem> contacts = contactmap.values();
			LocalCallerIdItem[] contactArray = contacts.toArray(new LocalCallerIdItem[contacts.size()]);
			engine.addCalleridContactList(contactArray);
		}
	
		// The hot point is passed through unchanged.
		private int mapHotpoint(int hotpoint) {
			return hotpoint;
		}
	}

    /**
     * Posts a SyncStateRunnable to the main handler, moving notification off the task thread.
     */
    class NotifyTask extends TTask {
        final ContactSnapshot owner = ContactSnapshot.this;
    	
    	public NotifyTask() {
    		super(6, false);
    	}
    	
        @Override
        protected void onExecute() {
            AppContext2 context = AppContext2.getInstance();
            context.getMainHandler().post(new SyncStateRunnable(this, context));
        }
    }
    
    /**
     * Posts a SnapshotRunnable to the main thread only when an earlier task left pending changes.
     */
    class SyncFinishTask extends TTask {
    	ChangeSet pendingSync;
		public SyncFinishTask() {
			super(8, true);
		}

		@Override
		protected void onExecute() {
			if (checkForCancel())
				return;
			
	    	// The field is read and cleared in one step, so each ChangeSet is delivered at most
	    	// once.
	    	pendingSync = pendingSyncChanges;
    		pendingSyncChanges = null;
    		if (pendingSync != null) {
    			AppContext2.getInstance().getMainHandler().post(new SnapshotRunnable(this));
    		}
		}
    }
    
    /**
     * Incremental update after a sync: works on copies of the current maps, applies per-contact
     * and per-phone differences against the provider, keeps the engine in step with each change,
     * then swaps the copies in. SIM contacts (negative ids) are left untouched.
     */
    private class ContactUpdateTask extends TTask {
    	private HashMap<Long, ContactItem> contactsCopy;
    	private HashMap<String, ContactItem> namesCopy;
    	private HashMap<String, HashSet<Long>> numberIndexCopy;
    	private HashMap<Long, PhoneItem> phonesCopy;
    	private ChangeSet syncChanges;
    	private HashSet<Long> addedIds, removedIds, changedIds;
    	
    	/**
    	 * The id sets are deep-copied, but ContactItem and PhoneItem objects are shared with the
    	 * published maps, so field edits on them show before the swap.
    	 */
    	private void snapshotState() {
    		contactsCopy = new HashMap<Long, ContactItem>(ContactSnapshot.this.contactsById);
	    	namesCopy = new HashMap<String, ContactItem>(ContactSnapshot.this.contactsByName);
	    	numberIndexCopy = new HashMap<String, HashSet<Long>>();
	    	for (Map.Entry<String, HashSet<Long>> entry : ContactSnapshot.this.contactIdsByNumber.entrySet()) {
	    		numberIndexCopy.put(entry.getKey(), new HashSet<Long>(entry.getValue()));
	    	}

	    	phonesCopy = new HashMap<Long, PhoneItem>(ContactSnapshot.this.phonesById);

	    	// Starts from any changes not yet delivered, so SyncFinishTask sees both earlier and
	    	// new changes.
	    	syncChanges = new ChangeSet(ContactSnapshot.this.pendingSyncChanges);
    		addedIds = new HashSet<Long>();
    		removedIds = new HashSet<Long>();
    		changedIds = new HashSet<Long>();
    	}

		public ContactUpdateTask() {
			super(7, true);
		}

		@Override
		protected void onExecute() {
			if (checkForCancel())
				return;
			
			snapshotState();

	    	applyContactChanges();

    		// contactsLoaded is not changed here; this task only updates maps that already exist.
    		ContactSnapshot.this.pendingSyncChanges = syncChanges;
    		ContactSnapshot.this.contactsById = contactsCopy;
    		ContactSnapshot.this.phonesById = phonesCopy;
    		ContactSnapshot.this.contactsByName = namesCopy;
    		ContactSnapshot.this.contactIdsByNumber = numberIndexCopy;
		}

    	/**
    	 * Contacts are handled first so that new contacts exist in contactsCopy before their
    	 * phones are read. Phones are then matched by phone id, and anything not seen is removed.
    	 */
    	private void applyContactChanges() {
    		ContentResolver resolver = context.getContentResolver();

    		Cursor cursor = null;
    		// No HAS_PHONE_NUMBER selection, so contacts without numbers are added too.
    		if(AppContext2.getInstance().getSortKey().equals("sort_key_alt")){
    			cursor = resolver.query(contactUri, ModelContact.CONTACT_LIST_PROJECTION_ALT, null, null, null);
    		}else{
                cursor = resolver.query(contactUri, ModelContact.CONTACT_LIST_PROJECTION, null, null, null);
    		}
			// Every id not seen in the cursor stays here and is removed afterwards.
			HashSet<Long> idsToDelete = new HashSet<Long>(contactsCopy.keySet());
			if (cursor != null && cursor.moveToFirst()) {
				do {
					try{
					long id = cursor.getLong(0);
					String name = cursor.getString(1);
					int starred = cursor.getInt(3);
					long photoId = cursor.getLong(2);
					ContactItem contact = contactsCopy.get(id);
					if(contact == null){
						addContact(id, name, starred, photoId);
						addedIds.add(id);
					}else{
						// Compares names with nulls allowed on either side.
						if((contact.mName != null && !contact.mName.equals(name)) || contact.mName == null && name != null){
							updateName(id, name);
						}
						if(contact.mStarred != starred){
							updateStarred(id, starred);
						}
						if(contact.getPhotoId() != photoId){
							updatePhotoId(id, photoId);
						}
						idsToDelete.remove(id);
					}
					}catch(RuntimeException e){
						DebugLog.logException(e);
					}
				} while (cursor.moveToNext());
				// Only positive ids are removed, so SIM contacts survive.
				if (!idsToDelete.isEmpty()) {
					for(long id : idsToDelete){
						if(id > 0){
							removeContact(id);
							removedIds.add(id);
						}
					}
				}
			}else{
				// A null or empty cursor removes every regular contact.
				for(long id : idsToDelete){
					if(id > 0){
						removedIds.add(id);
						removeContact(id);
					}
				}
			}
			if(cursor != null)
				cursor.close();
			cursor = resolver.query(dataUri, dataProjection, phoneMimetypeSelection, phoneMimetypeArgs, null);
			// Phone ids not seen in the cursor stay here and are removed at the end.
			HashSet<Long> phonesToDelete = new HashSet<Long>(phonesCopy.keySet());
            HashSet<String> numbers = new HashSet<String>();
			if(cursor != null && cursor.moveToFirst()){
				do{
					try{
					String number;
					long contactId, phoneId;
					ContactItem contact;
					PhoneItem phone;
					long idTemp = cursor.getLong(contactIdColumn);
					ContactItem contactTemp = contactsCopy.get(idTemp);
					// Phones whose contact is unknown are skipped and stay in phonesToDelete.
					if(contactTemp != null){
					number = cursor.getString(numberColumn);
					int typeTemp = cursor.getInt(typeColumn);
					boolean primary = cursor.getInt(primaryIndex) != 0;
					contactId = cursor.getLong(contactIdColumn);
					phoneId = cursor.getLong(idColumn);
					contact = contactsCopy.get(contactId);
					// A phone id not in the snapshot is new. An empty number is skipped, and a new
					// phone marks its contact as changed unless the contact itself was just added.
					if(!phonesToDelete.contains(phoneId)){
						if (TextUtils.isEmpty(number))
							continue;
						phone = new PhoneItem(contact, phoneId, number, typeTemp, primary);
						if(!addedIds.contains(idTemp))changedIds.add(idTemp);
						addPhone(contact, phone);
                        number = normalizeNumber(number);
                        if(number != null)
                            numbers.add(number);
					}else{
						phone = phonesCopy.get(phoneId);
						ContactItem phoneContact = phone.contact;
						//check if this phone has a new contact;
						if(phoneContact != null && phoneContact.id != contact.id){
							if(!addedIds.contains(idTemp))changedIds.add(idTemp);
							ContactItem phoneParent = contactsCopy.get(phone.contact.id);
							removePhone(phoneParent, phone);
							phone = new PhoneItem(contact, phoneId, number, typeTemp, primary);
							addPhone(contact, phone);
                            number = normalizeNumber(number);
                            if(number != null)
                                numbers.add(number);
						}else{
							// Look for the phone among the contact's numbers
							boolean hasPhones = false;
							// Same contact: a changed number re-adds the phone (or drops it if the
							// number is now empty), otherwise the type and primary flag are
							// updated in place.
							for(PhoneItem item : contact.mNumbers){
								if(item.id == phoneId){
									hasPhones = true;
									//check if this phone's number has changed;
									if((item.mNumber != null && !item.mNumber.equals(number))||(item.mNumber == null && number != null)){
										if(!addedIds.contains(idTemp))changedIds.add(idTemp);
										removePhone(contact,phone);
										if(!TextUtils.isEmpty(number)){
											phone = new PhoneItem(contact, phoneId, number, typeTemp, primary);
											addPhone(contact, phone);
                                            number = normalizeNumber(number);
                                            if(number != null)
                                                numbers.add(number);
										}
									}else{
										//check if this phone's type has changed;
										if(phone.mType != typeTemp)
											updatePhoneType(phone, typeTemp);
										//check if this phone's isPrimary number has changed;
										if(phone.isPrimary != primary){
											updatePhonePrimary(phone, primary);
										}
									}
									break;
								}
							}
						}
						// Reached for every phone already in the snapshot, whether or not it
						// changed.
						phonesToDelete.remove(phoneId);
					}}
					}catch(RuntimeException e){
						DebugLog.logException(e);
					}
				}while(cursor.moveToNext());
			}
			if(cursor != null)
				cursor.close();

            // Only numbers that pass normalizeNumber are broadcast, and only when C2C mode is on.
            if (numbers != null && numbers.size() > 0 && SwipeActionHelper.isC2cModeEnabled()) {
                broadcastC2cUserList(numbers);
            }

            // Remove phones that no longer exist
			if(!phonesToDelete.isEmpty()){
				// Phones of contacts removed above were already dropped from phonesCopy by
				// removeContact, so they come back null and are skipped; negative SIM phone ids
				// are kept.
				for(long phoneId : phonesToDelete){
					if(phoneId > 0){
						PhoneItem phone = phonesCopy.get(phoneId);
						if(phone != null && phone.contact != null){
							removePhone(phone.contact, phone);
							changedIds.add(phone.contact.id);
						}
					}
				}
			}
		}

        private void updatePhoneType(PhoneItem phone, int type){
			phone.mType = type;
			syncChanges.markChanged();
		}

    	/**
    	 * The contact's cached default phone is reset because the primary flag may decide which
    	 * phone is the default.
    	 */
    	private void updatePhonePrimary(PhoneItem phone, boolean primary){
			phone.isPrimary = primary;
			phone.contact.resetDefaultPhone();
			syncChanges.markChanged();
		}

    	/**
    	 * When a contact gains its first phone, the engine is told through updateContact(id, true)
    	 * before the number is added.
    	 */
    	private void addPhone(ContactItem contact, PhoneItem phone) {
    		if (contact.mNumbers.isEmpty())
    			engine.updateContact(contact.id, true);
    		contact.addPhone(phone);
    		phonesCopy.put(phone.id, phone);
    		engine.addNumber(phone);

    		String normalizedNumber = phone.mNormalizedNumber;
    		HashSet<Long> contactIds = numberIndexCopy.get(normalizedNumber);
    		if (contactIds == null) {
    			contactIds = new HashSet<Long>();
    			numberIndexCopy.put(normalizedNumber, contactIds);
    		}
    		contactIds.add(contact.id);
    		syncChanges.markChanged();
    	}

    	/**
    	 * When the last phone goes, the engine is told through updateContact(id, false). The
    	 * number also leaves the index set and the C2C user cache.
    	 */
    	private void removePhone(ContactItem contact, PhoneItem phone) {
    		contact.mNumbers.remove(phone);
    		if(!contact.hasPhone())
    			engine.updateContact(contact.id, false);
    		phonesCopy.remove(phone.id);
    		String normalizedNumber = phone.mNormalizedNumber;
    		engine.deleteNumber(contact.id, phone.id, normalizedNumber);

    		HashSet<Long> contactIds = numberIndexCopy.get(normalizedNumber);
    		if (contactIds != null) {
    			contactIds.remove(contact.id);
    			if (contactIds.isEmpty())
                    numberIndexCopy.remove(normalizedNumber);
            }
    		contact.resetDefaultPhone();
    		syncChanges.markChanged();

            AppContext2.getInstance().getNumberCache().removeC2CUser(normalizedNumber);
    	}

    	private void updatePhotoId(long id, long photoId) {
    		ContactItem contact = contactsCopy.get(id);
    		if (contact != null) {
    			contact.setPhotoId(photoId);
    			syncChanges.markChanged();
    		}
    	}

    	private void updateStarred(long id, int starred) {
    		ContactItem contact = contactsCopy.get(id);
    		if (contact != null) {
    			contact.mStarred = starred;
    		}
    	}

    	/**
    	 * The old name entry is removed whichever contact it pointed at, then remapped to this
    	 * contact.
    	 */
    	private void updateName(long id, String name) {
    		ContactItem contact = contactsCopy.get(id);
    		if (contact != null) {
                namesCopy.remove(contact.mName);
                contact.mName = name;
                namesCopy.put(name, contact);
                engine.updateContact(id, name);
                syncChanges.markChanged();
    		}
    	}

    	/**
    	 * Removes the contact's phones from phonesCopy and the engine as well, so the final phone
    	 * sweep will not find them.
    	 */
    	private void removeContact(long id) {
    		ContactItem contact = contactsCopy.get(id);
    		if (contact != null) {
    			contactsCopy.remove(id);
    			
    			namesCopy.remove(contact.mName);
    			for (PhoneItem phone : contact.mNumbers) {
    				String normalizedNumber = phone.mNormalizedNumber;
    				HashSet<Long> contactIds = numberIndexCopy.get(normalizedNumber);
    	    		if (contactIds != null) {
    	    			contactIds.remove(id);
    	    		}
    				if(contactIds == null || contactIds.isEmpty())
    					numberIndexCopy.remove(normalizedNumber);
    				phonesCopy.remove(phone.id);
    				engine.deleteNumber(id, phone.id, normalizedNumber);
    			}
        		engine.deleteContact(id);

    			syncChanges.markChanged();
    		}
    	}

    	/**
    	 * New contacts start visible; RawContactVisibilityTask, posted later in scheduleAfterSync,
    	 * recomputes that.
    	 */
    	private void addContact(long id, String name, int starred, long photoId) {
    		ContactItem contact = new ContactItem(id, name, 0, starred);
    		contact.setPhotoId(photoId);
    		contact.isVisible = true;

    		contactsCopy.put(id, contact);
    		namesCopy.put(contact.mName, contact);
    		engine.addContactandIndex(contact);

    		syncChanges.addAddedId(id);
    	}

    }

    /**
     * Recomputes each contact's isVisible from the accounts of its raw contacts, flags contacts
     * stored in SIM-like accounts, may guess the device's phone account, and applies the per-slot
     * SIM preferences.
     */
    private class RawContactVisibilityTask extends TTask {
		private ChangeSet visibilityChanges;

		private final Uri rawContactUri = RawContacts.CONTENT_URI;
		private final String[] rawContactProjection = new String[] {
				RawContacts.CONTACT_ID, RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE
		};
		private final int contactIdIndex = 0, accountNameIndex = 1, accountTypeIndex = 2;

		public RawContactVisibilityTask() {
			super(3, true);
		}

		@Override
		protected void onExecute() {
			if (checkForCancel())
				return;

			long start = System.currentTimeMillis();
			// Builds on any changes not yet delivered and stores the result back in
			// pendingSyncChanges at the end.
			visibilityChanges = new ChangeSet(pendingSyncChanges);
			HashMap<String, Boolean> accountVisibilities = new HashMap<String, Boolean>();
			for (AccountInfo account : AppContext2.getInstance().getAccountManager().listAccounts(false)) {
				accountVisibilities.put(account.getKey(), account.isVisible());
			}
			// A phone account is guessed only when the account manager reports no local phone
			// account and no guess has been saved yet.
			boolean guessNeedsUpdate =
					AppContext2.getInstance().getAccountManager().getLocalPhoneAccount() == null
					&& TextUtils.isEmpty(PrefUtil.getKeyString("guessed_phone_account_name", ""))
					&& TextUtils.isEmpty(PrefUtil.getKeyString("guessed_phone_account_tpye", ""));
			// Visibility given to raw contacts in accounts not known to the account manager and
			// not detected as SIM accounts.
			boolean sinkPhoneAccount =
					PrefUtil.getKeyBooleanRes("show_phone_contact",
							R.bool.phone_account_default_visibility);


			HashMap<Long, Boolean> updateMap = new HashMap<Long, Boolean>();
			Cursor cursor = null;
			ContentResolver resolver = context.getContentResolver();

			try {
				cursor = resolver.query(rawContactUri, rawContactProjection, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					HashSet<Long> handledIds = new HashSet<Long>();

					// Ids are '_'-separated; pieces that are not numbers are skipped.
					String fakeIds = PrefUtil.getKeyString("wechat_fake_contact_id", "");
					List<Long> fakeIdList = new ArrayList<Long>();
					try {
						for (String fakeId : fakeIds.split("_")) {
							try {
								fakeIdList.add(Long.parseLong(fakeId));
							} catch (NumberFormatException e) {
								// Ignore it
							}
						}
					} catch (Exception e) {
						// ignore it
					}

					String guessedAccountName = "", guessedAccountType = "";
					// Caches the SIM test per account type or name string; types and names share
					// one map.
					HashMap<String, Boolean> typeCheckCache = new HashMap<String, Boolean>();
					do {
						long contactId = cursor.getLong(contactIdIndex);
						ContactItem contact = getContactById(contactId);
						if(contactId == 0 || contact == null)
							continue;

                        // Fake WeChat contacts stay hidden
						if (fakeIdList.contains(contactId)) {
							contact.isVisible = false;
							updateMap.put(contactId, contact.isVisible);
						} else {

	                        String accountName = cursor.getString(accountNameIndex);
	                        String accountType = cursor.getString(accountTypeIndex);

	                        Boolean visible = accountVisibilities.get(AccountInfo.buildKey(accountName, accountType));
	                        // A contact's first raw contact resets it to hidden, and each raw
	                        // contact then ORs in its account's visibility. For example, raw
	                        // contacts in a hidden and a visible account give false, then false,
	                        // then true, so the contact is visible.
	                        if (handledIds.contains(contactId) == false) {
	                            contact.isVisible = false;
	                            updateMap.put(contactId, contact.isVisible);
	                            handledIds.add(contactId);
	                        }

	                        if (visible != null) {
	                            if (contact != null) {
	                                contact.isVisible |= visible;
	                                updateMap.put(contactId, contact.isVisible);
	                            }
	                        } else {
	                            // Unknown account: detect SIM accounts by type or name
	                            boolean isSim = false;
	                            // An account is SIM-like when its type contains "sim" in any case
	                            // or is the RUIM type, or failing that when its name contains
	                            // "sim".
	                            Boolean simTypeCheck = typeCheckCache.get(accountType);
	                            if (simTypeCheck != null)
	                                isSim = simTypeCheck.booleanValue();
	                            else if (!TextUtils.isEmpty(accountType)) {
	                                isSim = accountType.toLowerCase(Locale.ENGLISH).contains("sim")
	                                        || accountType.equals("com.android.contacts.ruim");
	                                typeCheckCache.put(accountType, isSim);
	                            }

	                            if (!isSim) {
	                                Boolean simNameCheck = typeCheckCache.get(accountName);
	                                if (simNameCheck != null)
	                                    isSim = simNameCheck.booleanValue();
	                                else if (!TextUtils.isEmpty(accountName)) {
	                                    DebugLog.logDebug(getClass(), "account name to lower case");
	                                    isSim = accountName.toLowerCase(Locale.ENGLISH).contains("sim");
	                                    typeCheckCache.put(accountName, isSim);
	                                }
	                            }

	                            // SIM-like accounts set isSystemSim and add no visibility; other
	                            // unknown accounts OR in sinkPhoneAccount.
	                            if (isSim && !"cz.psencik.simple.sync".equals(accountType)) {
	                                contact.isSystemSim = true;
	                            } else {
	                                if (contact != null) {
	                                    contact.isVisible |= sinkPhoneAccount;
	                                    updateMap.put(contactId, contact.isVisible);
	                                }

	                                if (TextUtils.isEmpty(accountName) && TextUtils.isEmpty(accountType))
	                                    continue;

	                                if (!guessNeedsUpdate || "com.tencent.mm.account".equals(accountType))
	                                    continue;

	                                if (!TextUtils.isEmpty(accountName)
	                                        && accountName.equals("dialer_account_type_phone")) {
	                                    continue;
	                                }
	                                if (!TextUtils.isEmpty(accountType)
	                                        && accountType.equals("dialer_account_type_phone")) {
	                                    continue;
	                                }

	                                // The first eligible account seen becomes the guess and is
	                                // saved.
	                                if (TextUtils.isEmpty(guessedAccountType) && TextUtils.isEmpty(guessedAccountName)) {
	                                    PrefUtil.setKey("guessed_phone_account_name", accountName);
	                                    PrefUtil.setKey("guessed_phone_account_tpye", accountType);
	                                    guessedAccountType = accountType;
	                                    guessedAccountName = accountName;
	                                    continue;
	                                }

	                                boolean sameName = accountName == null && guessedAccountName == null
	                                        || guessedAccountName != null && guessedAccountName.equals(accountName);
	                                boolean sameType = accountType == null && guessedAccountType == null
	                                        || guessedAccountType != null && guessedAccountType.equals(accountType);
	                                // A later, different account replaces the guess when its name
	                                // (case-insensitive) or type (case-sensitive) contains
	                                // "phone".
	                                if ((!sameName || !sameType)
	                                        && ((!TextUtils.isEmpty(accountName) && accountName.toLowerCase(Locale.ENGLISH).contains("phone"))
	                                        || (!TextUtils.isEmpty(accountType) && accountType.contains("phone")))) {
	                                    PrefUtil.setKey("guessed_phone_account_name", accountName);
	                                    PrefUtil.setKey("guessed_phone_account_tpye", accountType);
	                                    guessedAccountType = accountType;
	                                    guessedAccountName = accountName;
	                                }
	                            }
	                        }
						}
					} while (cursor.moveToNext());
					// Sends each recorded visibility to the engine after the cursor is read.
					for (Long id : updateMap.keySet()) {
						boolean visible = updateMap.get(id);
						TEngine.getInst().updateContactVisibility(id, visible);
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}

			// SIM contact visibility follows the per-slot preferences
            Set<Long> simIds = getSimContactIds(1);
            // These flags change only the in-memory items; they are not added to updateMap, so
            // updateContactVisibility is not called for SIM ids here.
            for (long id : simIds) {
                ContactItem contact = ContactSnapshot.this.getContactById(id);
                if (contact == null)
                    continue;

                contact.isVisible = PrefUtil.getKeyBoolean("show_sim_contact" , true);
            }

            // Slot 2 follows its own preference, and only on dual-SIM phones.
            if (DualSimManager.getInstance().isDualSimPhone()) {
                simIds = getSimContactIds(2);
                for (long id : simIds) {
                    ContactItem contact = ContactSnapshot.this.getContactById(id);
                    if (contact == null)
                        continue;

                    contact.isVisible = PrefUtil.getKeyBoolean("show_sim2_contact" , true);
                }
            }

			visibilityChanges.markChanged();
			pendingSyncChanges = visibilityChanges;
		}
    }

	/**
	 * Builds the map from WeChat contact ids to SyncStatus, links WeChat-only contacts to phone
	 * contacts sharing their number, hides linked ones, deletes the recorded fake WeChat contacts,
	 * and publishes the result.
	 */
	private class WeixinMappingTask extends TTask {
		private final Uri weixinUri = ContactsContract.Data.CONTENT_URI;
		private final String[] weixinProjection = new String[] {
			ContactsContract.Data._ID, ContactsContract.Data.CONTACT_ID,
			ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.Data.MIMETYPE
		};
		private final int idIndex = 0, contactIdIndex = 1, numberIndex = 2, mimetypeIndex = 3;
        /**
         * Matches the two WeChat data mimetypes named in the selection arguments.
         */
        private final String weixinSelection = ContactsContract.Data.MIMETYPE + " IN (?, ?)";
        private final String[] weixinSelectionArgs = new String[] {
                "vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile",
                "vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline"};
		private HashMap<Long, SyncStatus> weixinContacts = new HashMap<Long, SyncStatus>();
		private boolean mergeEnabled;

		public WeixinMappingTask(boolean mergeEnabled) {
			super(5, true);
			this.mergeEnabled = mergeEnabled;
		}

		@Override
		public void onExecute() {
			if (checkForCancel())
				return;

			long startTime = System.currentTimeMillis();
            boolean hasAccount = WeChatUtils.hasAccount();
            boolean installed = WeChatUtils.isWeChatInstalled();

            // The map stays empty unless WeChat is installed and an account exists, in which case
            // readers get no WeChat contacts.
            if (hasAccount && installed) {
                DebugLog.logError(WeixinMappingTask.class, "weixin step 1");
                loadWeixinContacts();
                mergeWeixinContacts();
                hideMergedContacts();
            }

            // Deletes the recorded fake contacts in one batch. If no row is deleted, further
            // attempts are turned off through "allowed_delete_system_contact"; otherwise the id
            // list is cleared.
            String fakeIds = PrefUtil.getKeyString("wechat_fake_contact_id", "");
            if (!DeviceUtil.isRestrictedDevice() && !TextUtils.isEmpty(fakeIds)
                    && PrefUtil.getKeyBoolean("allowed_delete_system_contact", true)) {
                int success = 0;
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                try {
                    for (String fakeId : fakeIds.split("_")) {
                        try {
                            long id = Long.parseLong(fakeId);
                            ops.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(
                                    Contacts.CONTENT_URI, id)).build());
                        } catch (NumberFormatException e) {
                            // Ignore it
                        }
                    }
                    if (ops.size() > 0) {
                        ContentProviderResult[] result = AppContext2.getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                        if (result != null) {
                            for (ContentProviderResult r : result) {
                                if (r.count > 0)
                                    ++success;
                            }
                        }
                        if (success == 0) {
                            PrefUtil.setKey("allowed_delete_system_contact", false);
                        } else {
                            PrefUtil.setKey("wechat_fake_contact_id", "");
                        }
                    }
                } catch (Exception e) {
                    // something going wrong while delete system contact, just give up
                }
            }

            weixinContactsById = weixinContacts;
            weixinLoaded = true;

            // Runs before saveWeixinContactIds so that the added-ids diff compares against the
            // previous save.
            if (mergeEnabled && hasAccount && installed)
                notifyWeixinAdded();

			saveWeixinContactIds();
		}
		
		/**
		 * Creates a dirty SyncStatus for each contact that has a WeChat data row and exists in
		 * contactsById, then records the data row id of each mimetype on it.
		 */
		private void loadWeixinContacts() {
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = null;
			try {
				cursor = resolver.query(weixinUri, weixinProjection, weixinSelection, weixinSelectionArgs, null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						// lastSyncTime and lastModified receive data row ids here, not times.
						long strangerId = cursor.getInt(idIndex);
						long contactId = cursor.getInt(contactIdIndex);
						String number = cursor.getString(numberIndex);
						String mimetype = cursor.getString(mimetypeIndex);
						
						SyncStatus status = weixinContacts.get(contactId);
						if (status == null && contactsById.get(contactId) != null) {
							status = new SyncStatus();
							status.rowId = contactId;
							status.dirty = true;
							// key takes the Phone.NUMBER column of the WeChat data row.
							status.key = number;
							weixinContacts.put(contactId, status);
						}
						
						if (status != null) {
							if ("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile".equals(mimetype))
								status.lastSyncTime = strangerId;
							else if ("vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline".equals(mimetype))
								status.lastModified = strangerId;
						}
					} while (cursor.moveToNext());
				}
				else
                    DebugLog.logError(WeixinMappingTask.class, "weixin contact 0");
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		/**
		 * Three cases for each dirty (WeChat) status, based on whether its contact has a phone and
		 * whether a partner status exists. New partner statuses and removals are gathered and
		 * applied after the loop.
		 */
		private void mergeWeixinContacts() {
			ArrayList<SyncStatus> addedTemps = new ArrayList<SyncStatus>();
			ArrayList<Long> removedIds = new ArrayList<Long>();
			// Ids already linked to a WeChat contact; a phone contact can be claimed by only one.
			ArrayList<Long> holdContactIds = new ArrayList<Long>();

            synchronized(lock) {
                for (long id : weixinContacts.keySet()) {
                    SyncStatus status = weixinContacts.get(id);
                    if(status!=null && status.dirty==false && status.expireTime!=0){
                        holdContactIds.add(id);
                    }
                }
            }
			// pendingWeixinIds are treated as already claimed.
			holdContactIds.addAll(pendingWeixinIds);
			for (long id : weixinContacts.keySet()) {
				SyncStatus status = weixinContacts.get(id);
				if (status == null || status.dirty == false)
					continue;
				// expireTime holds the id of the partner contact; 0 means unlinked.
				long contactId = status.expireTime;
				String number = status.key;
				ContactItem contact = contactsById.get(id);
				SyncStatus matchStatus = weixinContacts.get(contactId);
				// Case 1: a WeChat contact with no phone and no partner is linked to the first
				// contact sharing the number in international form that exists, is not a system
				// SIM contact, and is not already claimed.
				if(contact.hasPhone()==false && matchStatus==null){
					String normalizedNumber = new PhoneNumber(number).getInternational();
					HashSet<Long> contactIds = contactIdsByNumber.get(normalizedNumber);
					long matchCid = 0;
					if (contactIds != null) {
						Iterator<Long> iter = contactIds.iterator();
						while(iter.hasNext()) {
							long cid = iter.next();
							ContactItem match = contactsById.get(cid);
							if(match == null || match.isSystemSim == true || holdContactIds.contains(cid)==true){
								continue;
							}
							matchCid = cid;
							break;
						}
					}
					
					if(matchCid == 0){
						DebugLog.logWarning("Lingfeng", "no contact has the same number with this weixin contact %d", id);
						continue;
					}
					
					// The link is recorded both ways: the partner gets a non-dirty status pointing
					// back through expireTime, and the WeChat status points at the partner.
					SyncStatus matchTemp = new SyncStatus();
					matchTemp.rowId = matchCid;
					matchTemp.dirty = false;
					matchTemp.lastSyncTime = status.lastSyncTime;
					matchTemp.lastModified = status.lastModified;
					matchTemp.expireTime = id;
					matchTemp.key = number;
					
					status.expireTime = matchCid;
					holdContactIds.add(matchCid);
					addedTemps.add(matchTemp);
				}else if (contact.hasPhone() == false && matchStatus != null) {
					// update wechat contact;
					String normalizedNumber = new PhoneNumber(number).getInternational();
					// Case 2: a linked WeChat contact with no phone is checked against its current
					// partner. If the partner no longer holds the number, it is relinked to
					// another candidate, or unlinked when none is found.
					HashSet<Long> contactIds = contactIdsByNumber.get(normalizedNumber);
					
					boolean needUpdate = false;
					long contactIdTemp = 0;
					if (contactIds != null) {
						// A partner that still holds the number keeps its link and needUpdate
						// stays false.
						if (!contactIds.contains(contactId)) {
							Iterator<Long> iter = contactIds.iterator();
							while (iter.hasNext()) {
								long cid = iter.next();
								ContactItem match = contactsById.get(cid);
								if (match == null || match.isSystemSim == true
										|| holdContactIds.contains(cid) == true) {
									continue;
								}
								contactIdTemp = cid;
								break;
							}
							needUpdate = true;
						}
					} else {
						needUpdate = true;
					}

					if (needUpdate && contactIdTemp != 0) {
						DebugLog.logVerbose("Lingfeng", 
								"weixin contact id is %d, re-merge with contact %d, normalized number is %s",
								id, contactIdTemp, normalizedNumber);
						SyncStatus matchTemp = new SyncStatus();
						matchTemp.rowId = contactIdTemp;
						matchTemp.dirty = false;
						matchTemp.lastSyncTime = status.lastSyncTime;
						matchTemp.lastModified = status.lastModified;
						matchTemp.expireTime = id;
						matchTemp.key = number;

						status.expireTime = contactIdTemp;
						holdContactIds.add(contactIdTemp);
						addedTemps.add(matchTemp);
						removedIds.add(contactId);
						holdContactIds.remove(contactId);
					} else if (needUpdate && contactIdTemp == 0) {
						// No candidate left: the WeChat status is unlinked and the old partner's
						// status is dropped.
						status.expireTime = 0;
						DebugLog.logVerbose("Lingfeng", "remove merge contact id %d cause it not has same number %s with %d",
								contactId, normalizedNumber, id);
						removedIds.add(contactId);
						holdContactIds.remove(contactId);
					}
				}else if(contact.hasPhone()==true){
					// Case 3: a WeChat contact that now has a phone is unlinked, and a partner
					// pointing back to it is dropped.
					if(matchStatus!=null&&matchStatus.expireTime==id){
						removedIds.add(matchStatus.rowId);
						holdContactIds.remove(matchStatus.rowId);
					}
					status.expireTime = 0;
				}
			}
			// Additions are applied before removals, so an id in both lists ends up removed.
			for(SyncStatus contactTemp : addedTemps){
				weixinContacts.put(contactTemp.rowId,contactTemp);
			}
			for(long contactId : removedIds){
				weixinContacts.remove(contactId);
			}
		}
		
		/**
		 * Hides exactly the contacts that getWeixinContact and getWeixinContactIds filter out.
		 */
		private void hideMergedContacts() {
			for (long id : weixinContacts.keySet()) {
				SyncStatus status = weixinContacts.get(id);
				ContactItem contact = getContactById(id);
				if (status == null || contact == null)
					continue;
				if (status.dirty && status.expireTime == 0 && !contact.hasPhone()) {
					contact.isVisible = false;
				}

				if (status.dirty && status.expireTime != 0) {
					contact.isVisible = false;
				}
			}
		}
	}
    /**
     * Stores each number once per contact id holding it, '_'-joined with a trailing '_'. For
     * example, number N with ids [4, 9] is stored as "N_N_".
     */
    public void saveWeixinContactIds() {
        HashMap<String, ArrayList<Long>> mapping = buildWeixinNumberMap();
        StringBuffer ids = new StringBuffer();
        for (String number : mapping.keySet()) {
            ArrayList<Long> contactIds = mapping.get(number);
            if (contactIds == null) {
                DebugLog.logWarning("Lingfeng", "number %s mapped ids is null", number);
                continue;
            }
            int count = contactIds.size();
            for (int i = 0; i < count; i++) {
                ids.append(number);
                ids.append('_');
            }
        }

        PrefUtil.setKey("weixin_contact_ids", ids.toString());
    }

    /**
     * Starts from the current number-to-ids map and removes one id per saved occurrence of each
     * number. What remains are the extra ids per number since the last save. For example, saved
     * "N_" and current N → [4, 9] removes index 0 and reports [9]. An empty cache reports every
     * current id.
     */
    private HashMap<String, ArrayList<Long>> getWeixinChanges() {
        HashMap<String, ArrayList<Long>> original = new HashMap<String, ArrayList<Long>>();

        String oldCache = PrefUtil.getKeyString("weixin_contact_ids", "");
        if (TextUtils.isEmpty(oldCache)) {
            // Fresh start
            original = buildWeixinNumberMap();
        } else {
            original = buildWeixinNumberMap();
            String[] splitted = oldCache.split("_");
            if (splitted != null) {
                for (String number : splitted) {
                    if (original.containsKey(number)) {
                        ArrayList<Long> contactIds = original.get(number);
                        if (contactIds != null) {
                            if (contactIds.size() <= 1)
                                original.remove(number);
                            else
                                contactIds.remove(0);
                        } else {
                            original.remove(number);
                        }
                    }
                }
            }
        }


        return original;
    }

    /**
     * Groups the visible WeChat ids by their SyncStatus key; entries with an empty key are
     * skipped.
     */
    private HashMap<String, ArrayList<Long>> buildWeixinNumberMap() {
        HashMap<String, ArrayList<Long>> map = new HashMap<String, ArrayList<Long>>();
        Set<Long> contactIds = getWeixinContactIds();
        for (Long id : contactIds) {
            SyncStatus status = weixinContactsById.get(id);
            if (status == null)
                continue;
            String number = status.key;
            if (TextUtils.isEmpty(number))
                continue;

            ArrayList<Long> stats = map.get(number);
            if (stats == null) {
                stats = new ArrayList<Long>();
                map.put(number, stats);
            }
            if (stats.contains(id)) {
                DebugLog.logError("Lingfeng", "ContactSnapshot getWeixinNumberMapping : This should never happen");
                continue;
            }
            stats.add(id);
        }
        return map;
    }

    /**
     * Flattens the diff from getWeixinChanges into a long array and passes it to every
     * AddedIdsListener; nothing is sent when the diff is empty.
     */
    public void notifyWeixinAdded() {
        HashMap<String, ArrayList<Long>> changes = getWeixinChanges();
        ArrayList<Long> addedIds = new ArrayList<Long>();
        int count = 0;
        for (String number : changes.keySet()) {
            ArrayList<Long> ids = changes.get(number);
            if (ids == null) {
                DebugLog.logWarning("Lingfeng", "ContactSnapshot onWeixinSyncFinished : number %s added contact ids is null", number);
                continue;
            }
            addedIds.addAll(ids);
            count += ids.size();
        }

        DebugLog.logVerbose(getClass(), "added weixin contacts count is %d", count);

        if (addedIds.size() == 0)
            return;

        DebugLog.logDebug("Lingfeng", "notify weixin add in scheduleWeixinNotify");
        long[] addedArray = new long[addedIds.size()];
        int index = 0;
        for (Long id : addedIds) {
            addedArray[index] = id;
            ++index;
        }
        notifyAddedContacts(addedArray);
    }

	/**
	 * Runs on whatever thread calls it, which in this class is the task thread of
	 * WeixinMappingTask.
	 */
	private void notifyAddedContacts(long[] addedIds) {
		if (addedIdsListeners == null || addedIdsListeners.size() <= 0)
			return;

		for (ContactSnapshot.AddedIdsListener listener : addedIdsListeners) {
			if (listener != null)
				listener.onAdded(addedIds);
		}
	}

	public void addAddedIdsListener(AddedIdsListener addedIdsListener) {
		addedIdsListeners.add(addedIdsListener);
	}
	
	public void removeAddedIdsListener(AddedIdsListener addedIdsListener) {
		addedIdsListeners.remove(addedIdsListener);
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		changeListeners.remove(listener);
	}

    /**
     * Rebuilds an item from the "name~number" string stored by CallerIdTask, with hotpoint 0.
     */
    public LocalCallerIdItem getCallerIdItem(long id) {
        if (!contactsLoaded)
            return null;

        String info = callerIdNumbers.get(id);
        String[] result = info.split("~");
        LocalCallerIdItem contact = new LocalCallerIdItem(id, result[0], result[1], 0);
        return contact;
    }

    public HashSet<Long> getCallerIdIds() {
        return new HashSet<Long>(callerIdNumbers.keySet());
    }

	/**
	 * count is how many rows on the SIM share the same name, number and slot.
	 */
	private class SimContactEntry {
		private String name, number;
		private int count, simIndex;

		private SimContactEntry(String name, String number, int count, int simIndex) {
			this.name = name;
			this.number = number;
			this.count = count;
			this.simIndex = simIndex;
		}
	}

	private ArrayList<Long> pendingWeixinIds = new ArrayList<Long>();
	ArrayList<ReadyCallback> readyCallbacks = new ArrayList<ReadyCallback>();

	public void addReadyCallback(ReadyCallback callback) {
		readyCallbacks.add(callback);
	}

	/**
	 * Returns null rather than EMPTY_IDS while contacts are loading, so callers can tell "not
	 * loaded yet" from "no match"; the callback is stored in readyCallbacks.
	 */
	public final long[] getContactIdsOrDefer(String number, ReadyCallback resumeCallback) {
		if (contactsLoaded) {
			return getContactIdsByNumber(number);
		} else {
            readyCallbacks.add(resumeCallback);
            return null;
		}
	}

    /**
     * Tries the last-called contact first, then the contact with the given name, then the
     * number-only lookups; each step requires the contact to be visible.
     */
    public final ContactItem findContactByPhoneAndName(String number, String internationalNumber, String name) {
        ContactItem contact = this.findCurrentContact(number, internationalNumber, name);
        if (contact == null) {
            contact = this.findContactByName(number, internationalNumber, name);
            if (contact == null) {
                contact = this.findContactByNumberAndName(number, internationalNumber);
            }
        }
        return contact;
    }

	/**
	 * Passes the international form as the first argument and the raw number as the second.
	 */
	public final ContactItem findContactByNumber(String number) {
        PhoneNumber phone = new PhoneNumber(number, true);

        return this.findContactByNumberAndName(phone.getInternational(), number);
    }
	
	/**
	 * Three stages: an exact phone match, then matchLocalNumber, then a suffix match of at least
	 * 11 digits. The later stages look ids up with internationalNumber.
	 */
	public final ContactItem findContactByNumberAndName(String number, String internationalNumber) {
		ContactItem contact = this.findContactByNumberOnly(number, internationalNumber);
		if (contact == null) {
            contact = findContactByLocalNumber(internationalNumber);
			if (contact == null) {
				contact = findContactBySuffix(internationalNumber, 11);
			}
		}

		return contact;
	}

	/**
	 * Checks whether the last-called contact holds the number; an empty name skips the name check.
	 */
	private ContactItem findCurrentContact(String number, String internationalNumber, String name) {
		long id = AppContext2.getInstance().getCalllogModel().getLastCalledContact();
		if (id != 0 && this.isContactVisible(id)) {
			ContactItem contact = this.getContactById(id);
			if (contact != null && contact.hasPhone(number, internationalNumber)) {
                if (StringUtil.isEmpty(name) || name.equals(contact.mName)) {
                    return contact;
                }
			}
		}
		return null;
	}
	
	private ContactItem findContactByName(String number, String internationalNumber, String name) {
		ContactItem contact = this.getContactByName(name);
		if (contact != null && this.isContactVisible(contact.id)) {
            if (contact.hasPhone(number, internationalNumber)) {
                return contact;
            }
        }
		return null;
	}
	
	private final ContactItem findContactByNumberOnly(String number, String internationalNumber) {
		long[] ids = this.getContactIdsByNumber(number);
		// EMPTY_IDS is not empty, but its single 0 id fails both the id > 0 and id < 0 tests
		// below, so the method still returns null.
		if (ids == null || ids.length == 0)
			return null;
	
		// At first, look for user defined contacts
		for (long id : ids) {
			// Regular contacts (positive ids) are tried before SIM contacts (negative ids), so a
			// number on both resolves to the regular contact.
			if (id > 0 && this.isContactVisible(id)) {
				ContactItem contact = this.getContactById(id);
				if (contact.hasPhone(number, internationalNumber))
					return contact;
			}
		}

		// Finally, look for sim contacts
		for (long id : ids) {
			if (id < 0 && this.isContactVisible(id)) {
				ContactItem contact = this.getContactById(id);
				if (contact.hasPhone(number, internationalNumber))
					return contact;
			}
		}

		return null;
	}
	
	/**
	 * Same positive-then-negative order as findContactByNumberOnly, but each contact is tested
	 * with matchLocalNumber.
	 */
	private final ContactItem findContactByLocalNumber(String number) {
		long[] ids = this.getContactIdsByNumber(number);
		if (ids == null || ids.length == 0)
			return null;
		
		// At first, look for user defined contacts
		for (long id : ids) {		
			if (id > 0 && this.isContactVisible(id)) {
				ContactItem contact = this.getContactById(id);
				if (contact.matchLocalNumber(number))
					return contact;
			}
		}
		

		// Finally, look for sim contacts
		for (long id : ids) {
			if (id < 0 && this.isContactVisible(id)) {
				ContactItem contact = this.getContactById(id);
				if (contact.matchLocalNumber(number))
					return contact;
			}
		}
		
		return null;
	}
	
	/**
	 * Same order again, testing matchSuffix with minLength digits.
	 */
	private final ContactItem findContactBySuffix(String number, int minLength) {
		long[] ids = this.getContactIdsByNumber(number);
		if (ids == null || ids.length == 0)
			return null;

		// At first, look for user defined contacts
		for (long id : ids) {		
			if (id > 0 && this.isContactVisible(id)) {
				ContactItem contact = this.getContactById(id);
				if (contact.matchSuffix(number, minLength))
					return contact;
			}
		}
		
		// Finally, look for sim contacts
		for (long id : ids) {
			if (id < 0 && this.isContactVisible(id)) {
				ContactItem contact = this.getContactById(id);
				if (contact.matchSuffix(number, minLength))
					return contact;
			}
		}
		return null;
	}

}
