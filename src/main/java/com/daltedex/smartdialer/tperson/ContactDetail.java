/*
 * Holds one contact's details as per-field lists of ContactDetailItem, keyed by resource id in
 * recordsByField so callers can reach a field either through its named list or through getRecords.
 * The constructor creates every list and registers it, so each named field and its map entry are
 * the same list object. reload fills the lists through ContactDetailBuilder, refreshes syncState,
 * then posts a DataLoadedNotifier to the app handler; save posts a DataChangedNotifier the same
 * way. Listeners hear about a change only later, when the handler runs the posted notifier, and
 * only if addListener has been called at least once.
 */
package com.daltedex.smartdialer.tperson;

import android.content.Context;
import android.util.SparseArray;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.tperson.ContactDetailBuilder.ContactDetailItem;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.List;

public class ContactDetail {
    public String title;
    public String subtitle;
    public String photoPath;

    public ArrayList<ContactDetailItem> numberRecords;
    public ArrayList<ContactDetailItem> emailRecords;
    public ArrayList<ContactDetailItem> weixinRecords;
    public ArrayList<ContactDetailItem> groupRecords;
    public ArrayList<ContactDetailItem> ringtoneRecords;
    public ArrayList<ContactDetailItem> blockcallRecords;
    public ArrayList<ContactDetailItem> postalRecords;
    public ArrayList<ContactDetailItem> websiteRecords;
    public ArrayList<ContactDetailItem> eventRecords;
    public ArrayList<ContactDetailItem> noteRecords;
    public ArrayList<ContactDetailItem> nnRecords;
    public ArrayList<ContactDetailItem> imRecords;


    /**
     * Fields summed by countRecords; every id here has a list stored in registerFields, so
     * getRecords never returns null for them.
     */
    public static final int[] secondaryDetailIds = {
            R.id.detail_event_id,
            R.id.detail_email_id,
            R.id.detail_postal_id,
            R.id.detail_blockcall_id,
            R.id.detail_ringtone_id,
            R.id.detail_group_id,
            R.id.detail_im_id,
            R.id.detail_note_id,
            R.id.detail_nn_id,
            R.id.detail_website_id,
    };


    /**
     * Lists every detail field id, including detail_sns_id, which registerFields gives no list in
     * recordsByField.
     */
    public static final int[] allDetailIds = {
            R.id.detail_number_id,
            R.id.detail_email_id,
            R.id.detail_weixin_id,
            R.id.detail_group_id,
            R.id.detail_ringtone_id,
            R.id.detail_blockcall_id,
            R.id.detail_sns_id,
            R.id.detail_postal_id,
            R.id.detail_website_id,
            R.id.detail_event_id,
            R.id.detail_note_id,
            R.id.detail_nn_id,
            R.id.detail_im_id,
    };

    public boolean isDirty;
    /**
     * Stays 0 until updateSyncState first decides; after that it is 1 for a contact absent from
     * the VoIP contact set and 2 for one present.
     */
    public int syncState;
    public long contactId;

    /**
     * Text of the item built in loadTitle; set only there.
     */
    private String cachedTitle;

    public SparseArray<ArrayList<ContactDetailItem>> recordsByField;

    /**
     * Null until the first addListener call; save and reload post notifiers only when it is
     * non-null.
     */
    List<ContactDetailListener> listeners;


    public ContactDetail(long id) {
        title = null;
        subtitle = null;
        photoPath = null;


        numberRecords = new ArrayList<ContactDetailItem>();
        emailRecords = new ArrayList<ContactDetailBuilder.ContactDetailItem>();
        weixinRecords = new ArrayList<ContactDetailBuilder.ContactDetailItem>();
        groupRecords = new ArrayList<ContactDetailBuilder.ContactDetailItem>();
        ringtoneRecords = new ArrayList<ContactDetailBuilder.ContactDetailItem>();
        blockcallRecords = new ArrayList<ContactDetailBuilder.ContactDetailItem>();
        postalRecords = new ArrayList<ContactDetailBuilder.ContactDetailItem>();
        websiteRecords = new ArrayList<ContactDetailBuilder.ContactDetailItem>();
        eventRecords = new ArrayList<ContactDetailBuilder.ContactDetailItem>();
        noteRecords = new ArrayList<ContactDetailBuilder.ContactDetailItem>();
        nnRecords = new ArrayList<ContactDetailBuilder.ContactDetailItem>();
        imRecords = new ArrayList<ContactDetailBuilder.ContactDetailItem>();

        isDirty = false;
        syncState = 0;

        recordsByField = new SparseArray<ArrayList<ContactDetailBuilder.ContactDetailItem>>();

        contactId = 0;
        cachedTitle = null;

        contactId = id;

        // Must come after the list creation above, since it stores these exact list objects in the
        // map.
        registerFields();
    }

    public long getContactId() {
        return contactId;
    }

    public void save(Context context) {
        // Only a positive id gets the weixin item; the listener post below happens either way.
        if (contactId > 0) {
            ContactDetailBuilder.addWeixinItem(this);
        }

        if (listeners != null) {
            AppContext2.getInstance().getHandler().post(new DataChangedNotifier(this));
        }
    }

    public void reload(Context context, boolean isCallProvider) {
        // A positive id loads that contact's details and then its title; otherwise loadContact
        // fills this object and the title step is skipped.
        if (contactId > 0) {
            ContactDetailBuilder.loadContactDetails(context, this, isCallProvider);
            loadTitle(context);
        } else {
            ContactDetailBuilder.loadContact(context, this);
        }

        // Runs on both paths, so syncState is current by the time the posted onDataLoaded calls
        // run.
        updateSyncState();

        if (listeners != null) {
            AppContext2.getInstance().getHandler().post(new DataLoadedNotifier(this));
        }
    }

    public int updateSyncState() {
        // When C2C mode is off or the VoIP contacts are not loaded yet, syncState keeps its last
        // value, so it can stay 0.
        if (VoipC2cUtils.isC2cModeOn()
                && ContactSnapshot.getInstance().isVoipLoaded()) {
            syncState = ContactSnapshot.getInstance().getVoipContactIds(false).contains(contactId)
                    ? 2 : 1;
        }

        return syncState;
    }

    public boolean isLocal() {
        return syncState == 1;
    }

    public int countRecords() {
        int cnt = 0;

        for (int listId : secondaryDetailIds) {
            cnt += getRecords(listId).size();
        }

        return cnt;
    }

    /**
     * SparseArray.get returns null for an id that registerFields did not store.
     */
    public ArrayList<ContactDetailItem> getRecords(int field) {
        return recordsByField.get(field);
    }


    public void loadTitle(Context context) {
        ContactDetailItem titleItem;

        titleItem = ContactDetailBuilder.buildRingtoneItem(context, contactId);
        cachedTitle = titleItem.text;

        // Clearing and refilling, rather than assigning a new list, keeps the ringtone entry in
        // recordsByField pointing at this same list, which ends up holding only the new item.
        ringtoneRecords.clear();
        ringtoneRecords.add(titleItem);
    }


    public interface ContactDetailListener {
        void onDataChanged(ContactDetail detail);

        void onDataLoaded(ContactDetail detail);
    }

    public void addListener(ContactDetailListener listener) {
        if (listeners == null) {
            // Created on first use; clearListeners later empties it but leaves it non-null, so
            // posts still happen and simply reach no one.
            listeners = new ArrayList<ContactDetailListener>(2);
        }

        listeners.add(listener);
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }


    private void registerFields() {
        recordsByField.put(R.id.detail_weixin_id, weixinRecords);

        recordsByField.put(R.id.detail_number_id, numberRecords);
        recordsByField.put(R.id.detail_email_id, emailRecords);
        recordsByField.put(R.id.detail_group_id, groupRecords);
        recordsByField.put(R.id.detail_ringtone_id, ringtoneRecords);
        recordsByField.put(R.id.detail_blockcall_id, blockcallRecords);
        recordsByField.put(R.id.detail_postal_id, postalRecords);
        recordsByField.put(R.id.detail_website_id, websiteRecords);
        recordsByField.put(R.id.detail_event_id, eventRecords);
        recordsByField.put(R.id.detail_note_id, noteRecords);
        recordsByField.put(R.id.detail_nn_id, nnRecords);
        recordsByField.put(R.id.detail_im_id, imRecords);
    }
}
