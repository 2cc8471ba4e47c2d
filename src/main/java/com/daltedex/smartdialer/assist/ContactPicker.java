/*
 * Runs a multi-select contact list and applies one action, chosen by the action_id extra, to the
 * checked contacts: adding them to or removing them from the group given by a numeric subtype
 * extra, deleting them after a confirm dialog, texting them, or choosing a ringtone for them.
 * onCreate starts an asynchronous contact query and wires up the list, the OK button and a search
 * box. checkedItems, keyed by contact id, is the shared selection: the adapters read it to draw
 * check marks, and performAction reads it to collect ids. Typing runs ContactSearchWatcher, which
 * saves the full list once and issues a query tagged with itself. When AppContext2 reports the
 * matching result, the watcher swaps in a cursor adapter, and clearing the box restores the saved
 * list. onDestroy unhooks the watcher and closes the cursor.
 */
package com.daltedex.smartdialer.assist;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.adapter.ContactListAdapter;
import com.daltedex.smartdialer.model.ModelEvents.CommandResult;
import com.daltedex.smartdialer.model.ModelEvents.CursorResult;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.QuickAlphabeticBar;
import com.daltedex.tttt.L;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Holds the selection state for one pick session; the adapters and the search watcher are inner
 * classes, so they read checkedItems, listView and fastScroller directly.
 */
public class ContactPicker extends TSkinActivity {
    TextView okButton;
    ListView listView;
    QuickAlphabeticBar fastScroller;
    FuncBarSecondaryView funcBar;

    // copy of the full contact list, kept while a search is shown
    private ArrayList<ModelContact.ContactEntry> savedContacts;

    /**
     * Set to true only by the group add and remove branches of performAction; onDestroy maps it to
     * RESULT_OK or RESULT_CANCELED.
     */
    private boolean resultOk = false;
    /**
     * Resource id of the launching action, from the action_id extra; when the extra is absent it
     * is 0, which matches no case, so the title is left unchanged and OK does nothing.
     */
    private int actionId = 0;
    /**
     * Passed to IntentFactory.createSmsIntent when sendSms needs no number chooser.
     */
    String smsContent;
    /**
     * When set, onCreate replaces maintype and subtype, and search queries pass false instead of
     * true as the second queryContactInfo argument.
     */
    boolean reverse = false;
    /**
     * Maps each contact id to its checked flag, in the order the ids were first inserted; a key
     * may map to false, so performAction keeps only the true entries, and ContactPickAdapter shows
     * only rows whose id is a key.
     */
    LinkedHashMap<Long, Boolean> checkedItems = new LinkedHashMap<Long, Boolean>();

    /**
     * Formatted into the OK button label; onCreate formats it while it is still 0.
     */
    int selectedCount = 0;
    EditText searchInput;
    /**
     * Read from the format_number preference; when true, the watcher reformats typed text and
     * strips dashes and spaces before querying.
     */
    private boolean formatNumber;
    private View clearButton;
    private ContactSearchWatcher searchWatcher = new ContactSearchWatcher();
    /**
     * Created in confirmDelete and dismissed in DeleteContactTask.onDeleteDone, so the task relies
     * on confirmDelete having run first.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(SkinManager.getInst().inflate(this, R.layout.scr_contact_picker));
        funcBar = findViewById(R.id.funcbar_secondary);


        // Starts the session as cancelled; only performAction sets it back to true.
        resultOk = false;

        int maintype = getIntent().getIntExtra("maintype", 0);
        String subtype = getIntent().getStringExtra("subtype");
        reverse = getIntent().getBooleanExtra("reverse", false);

        // In reverse mode the type filters are replaced by fixed values, and the id set from
        // reverse_data is also passed to the query.
        if (reverse) {
            maintype = 7;
            subtype = "";
        }
        // An unchecked cast: the extra must be a HashSet, or absent, in which case null is passed
        // on.
        HashSet reverseContacts = (HashSet) getIntent().getSerializableExtra("reverse_data");

        // The result comes back through contactQueryListener; that field is initialised with the
        // other instance fields, before onCreate runs, so it is not null here.
        AppContext2.getInst().
                getContactModel().
                asyncQueryContacts(maintype, subtype, reverseContacts, contactQueryListener);

        actionId = getIntent().getIntExtra("action_id", 0);
        smsContent = getIntent().getStringExtra("sms_content");

        // Needs actionId, so it runs after that extra is read.
        updateTitle();

        okButton = findViewById(R.id.ok);
        String ok = getString(R.string.scr_contact_pick_ok, selectedCount);
        okButton.setText(ok);

        listView = findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemSelectedListener(new ContactPickerSelectionListener(this));
        listView.setOnItemClickListener(new ItemCheckListener(this));

        funcBar.findViewById(R.id.funcbar_back).setOnClickListener(new FinishClickListener(this));

        funcBar.findViewById(R.id.funcbar_right).setOnClickListener(new LoaderCallable(this));

        findViewById(R.id.ok).setOnClickListener(new OkClickListener(this));

        // Read before the text watcher is attached, because afterTextChanged branches on it.
        formatNumber = PrefUtil.getKeyBooleanRes("format_number", R.bool.pref_formatnumber_default);
        searchInput = findViewById(R.id.searchbar_input);
        ((InterceptEventFrameLayout) findViewById(R.id.root)).setTouchListener(new ObsoleteSyncRunnable(this));
        clearButton = findViewById(R.id.searchbar_clear);
        clearButton.setOnClickListener(new SmsDeleteRunnable(this));

        // Marks the shared search state active for the picker's lifetime; onDestroy turns it off
        // and removes the observer added next.
        AppContext2.getInst().getSearchState().setActive(true);
        AppContext2.getInst().addObserver(searchWatcher);
        searchInput.addTextChangedListener(searchWatcher);

        fastScroller = findViewById(R.id.fast_scroller);
        fastScroller.setList(listView);
        fastScroller.init();
    }

    /**
     * Receives the initial contact query that onCreate starts.
     */
    private ModelContact.ContactQueryListener contactQueryListener = new PickerQueryListener(this);

    /**
     * Picks a title string for actionId; the pick-button and add-member ids share the add title,
     * and an unknown id leaves the layout's title in place because title stays 0.
     */
    private void updateTitle() {
        int title = 0;
        switch (actionId) {
            case R.id.contact_tips_pick_button:
            case R.id.contact_action_add_member:
                title = R.string.scr_contact_action_add_memeber;
                break;
            case R.id.contact_action_remove_member:
                title = R.string.scr_contact_action_remove_memeber;
                break;
            case R.id.contact_action_delete_contact:
                title = R.string.scr_contact_action_delete_contact;
                break;
            case R.id.contact_action_send_message:
                title = R.string.scr_contact_action_send_message;
                break;
            case R.id.contact_action_set_ringtone:
                title = R.string.scr_contact_action_set_ringtone;
                break;
            default:
                break;
        }
        TextView titleText = funcBar.findViewById(R.id.funcbar_title);

        if (title > 0) {
            titleText.setText(title);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // performAction sets the result before finish(); the result has already been delivered here.
        if (resultOk) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }

        // Detaches the watcher from both the text box and AppContext2, so later query results are
        // no longer routed to this activity.
        searchInput.removeTextChangedListener(searchWatcher);
        AppContext2.getInst().deleteObserver(searchWatcher);
        AppContext2.getInst().getSearchState().setActive(false);
        // changeCursor(null) closes the cursor the adapter holds; the list may instead hold a
        // ContactSearchAdapter, which has no cursor and is skipped.
        if (listView.getAdapter() instanceof CursorAdapter) {
            ((CursorAdapter) listView.getAdapter()).changeCursor(null);
        }

        fastScroller.release();
        super.onDestroy();
    }

    /*
     * Ringtone picker
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the ringtone picker started by performAction; a chosen ringtone is
        // handled in a posted RingtonePickedRunnable, and the picker finishes whether or not one
        // was chosen.
        if (requestCode == 1) {
            if (data != null) {
                new Handler().post(new RingtonePickedRunnable(this, data));
            }

            finish();
        }
    }

    /**
     * Shows search results from a cursor, but only rows whose id is already a key in checkedItems
     * get a real row; all other rows become zero-size views.
     */
    private class ContactPickAdapter extends CursorAdapter {

        public ContactPickAdapter(Context context, Cursor c) {
            // Passing false turns off auto-requery; the watcher replaces cursors through
            // changeCursor instead.
            super(context, c, false);
        }


        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return L.getListitemContactPick(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Column 0 is used as the id key into checkedItems and is stored as the text view's
            // tag; column 1 becomes the row text.
            long rawContactId = cursor.getLong(0);
            String displayName = cursor.getString(1);
            CheckedTextView tv = view.findViewById(R.id.main);
            tv.setText(displayName);
            tv.setTag(rawContactId);
            // Unboxes the map value, so it must only run for ids that are keys, which getView
            // ensures by binding only type 1 rows.
            tv.setChecked(checkedItems.get(rawContactId));
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 means the row's id is in checkedItems; a position the cursor cannot reach
            // counts as type 0.
            return (getCursor().moveToPosition(position) && checkedItems.containsKey(getCursor().getLong(0))) ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Positions the shared cursor before newView and bindView read from it.
            if (!mCursor.moveToPosition(position)) {
                throw new IllegalStateException("couldn't move cursor to position " + position);
            }

            View v;
            int viewType = getItemViewType(position);
            // The adapter reports a single view type to the ListView, so a recycled view of either
            // kind can arrive here; the Integer tag on the root tells the kinds apart, and a
            // mismatch builds a fresh view.
            if (convertView == null || ((Integer) convertView.getTag()).intValue() != viewType) {
                if (viewType == 0) { // not checked
                    v = new View(parent.getContext());
                    // A 0x0 layout keeps the row in the adapter but gives it no space on screen.
                    v.setLayoutParams(new AbsListView.LayoutParams(0, 0));
                    v.setTag(Integer.valueOf(viewType));
                } else {
                    v = newView(parent.getContext(), mCursor, parent);
                    v.setTag(Integer.valueOf(viewType));
                    bindView(v, parent.getContext(), mCursor);
                }
            } else {
                v = convertView;
                // A reused checked row must be rebound because its cursor row has changed; a
                // hidden row carries no data.
                if (viewType == 1) { // checked, need rebind view
                    bindView(v, parent.getContext(), mCursor);
                }
            }
            return v;
        }
    }

    /**
     * Deletes contacts off the main thread, then dismisses the progress dialog and closes the
     * picker.
     */
    class DeleteContactTask extends CustomAsyncTask {

        @Override
        protected Object doInBackground(Object... arg) {
            // The cast only succeeds when the array handed in is a Long[] at runtime.
            return deleteContacts((Long[]) arg);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDeleteDone((Void) result);
        }

        protected Void deleteContacts(Long... phoneContactIds) {

            // Unboxes into the primitive array that the contact model takes; a null element would
            // throw here.
            long[] ids = new long[phoneContactIds.length];
            for (int i = 0; i < phoneContactIds.length; i++) {
                ids[i] = phoneContactIds[i];
            }

            AppContext2.getInst().getContactModel().deleteContact(ids);

            return null;
        }

        /**
         * Relies on progressDialog already existing; finish() closes the picker whatever was
         * deleted.
         */
        protected void onDeleteDone(Void v) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            finish();
        }

    }

    /**
     * Sectioned list adapter over ContactEntry items; its contents are what the search copies into
     * savedContacts and later restores.
     */
    class ContactSearchAdapter extends ContactListAdapter {

        public ContactSearchAdapter(Context context, ListView listView) {
            super(context, listView);
            setSectionEnabled(true);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = L.getListitemContactPick(getContext());
            }

            ModelContact.ContactEntry entry = getItem(position);
            String displayName = entry.name;
            long rawContactId = entry.id;
            CheckedTextView tv = convertView.findViewById(R.id.main);
            tv.setText(displayName);
            tv.setTag(rawContactId);
            Boolean checked = checkedItems.get(rawContactId);
            // An id that is not in checkedItems is shown unchecked.
            tv.setChecked(checked != null ? checked.booleanValue() : false);

            TextView header = convertView.findViewById(R.id.listitem_header);
            // A header shows only on the first row of its section: if sections start at 0 and 5,
            // rows 0 and 5 show a letter, and rows 1 to 4 hide the header's parent.
            int position_section = getSectionForPosition(position);
            if (getPositionForSection(position_section) == position) {
                header.setText(String.valueOf(getSections()[position_section]));
                ((View) header.getParent()).setVisibility(View.VISIBLE);
            } else {
                header.setText(null);
                ((View) header.getParent()).setVisibility(View.GONE);
            }

            View divider = convertView.findViewById(R.id.listitem_divider);
            // The row just before the next section's start hides its divider: if the next section
            // starts at 5, row 4 gets no divider.
            position_section++;
            if (position == getPositionForSection(position_section) - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Drives search from the text box and, as an Observer of AppContext2, receives query results;
     * it passes itself as the query payload so update can pick out its own results.
     */
    private class ContactSearchWatcher implements TextWatcher, Observer {

        /**
         * Guards against re-entry: it is set before the box text is replaced with the formatted
         * number, so the nested afterTextChanged runs the search branch instead of formatting
         * again.
         */
        private boolean searching = false;
        /**
         * Reused to build the query with dashes and spaces removed.
         */
        private StringBuffer digitBuffer = new StringBuffer();

        @Override
        public void update(Observable observable, Object data) {
            CommandResult result = (CommandResult) data;
            switch (result.type) {
                case 1507:
                    // Only result type 1507 whose payload is this watcher is handled, so results
                    // of queries started by other callers are ignored.
                    if (((CursorResult) result).payload == this) {

                        // Closes the previous cursor before the new adapter takes over; if the old
                        // adapter is a ContactSearchAdapter it is simply replaced.
                        if (listView.getAdapter() instanceof CursorAdapter) {
                            final CursorAdapter ca = (CursorAdapter) listView.getAdapter();
                            if (ca != null) {
                                ca.changeCursor(null);
                            }
                        }
                        Cursor c = ((CursorResult) result).cursor;
                        ContactPickAdapter adapter = new ContactPickAdapter(ContactPicker.this, c);
                        listView.setAdapter(adapter);

                        // The cursor adapter has no sections, so the fast scroller is detached
                        // from any adapter.
                        fastScroller.setAdapter(null);
                    }
                    break;
                default:
                    break;
            }
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // With formatting on, the first pass formats the text and either replaces it or, if
            // formatting yields nothing, treats the search as cleared; with formatting off, every
            // change goes straight to the search below, empty text included.
            if (!searching && formatNumber) {
                searching = true;

                String input = s.toString();
                final String formatNum = PhoneNumberFormatUtil.format(input, true);
                if (!TextUtils.isEmpty(formatNum)) {
                    // replacing the text calls this method again
                    s.replace(0, s.length(), formatNum);
                } else {
                    searching = false;
                    // search cleared: restore the saved full list
                    if (savedContacts != null) {
                        if (listView.getAdapter() instanceof CursorAdapter) {
                            final CursorAdapter ca = (CursorAdapter) listView.getAdapter();
                            if (ca != null) {
                                ca.changeCursor(null);
                            }
                        }
                        // A new ContactSearchAdapter is refilled from savedContacts with change
                        // notification off during the adds and notified once at the end;
                        // savedContacts is then cleared so the next search takes a fresh copy.
                        ContactSearchAdapter adapter = new ContactSearchAdapter(ContactPicker.this, listView);
                        adapter.setSectionEnabled(true);
                        fastScroller.setAdapter(adapter);
                        listView.setAdapter(adapter);
                        adapter.setNotifyOnChange(false);
                        for (ModelContact.ContactEntry entry : savedContacts) {
                            adapter.add(entry);
                        }
                        adapter.notifyDataSetChanged();
                        savedContacts = null;
                    }
                    // Returns to browsing mode: the clear button is hidden, the fast scroller is
                    // shown, and an empty query is issued with this watcher as payload.
                    clearButton.setVisibility(View.GONE);
                    fastScroller.setVisibility(View.VISIBLE);
                    AppContext2.getInst().getPickerModel().setQuery("");
                    AppContext2.getInst().getContactModel().queryContactInfo("", !reverse, this);
                }
                return;
            }

            // Reached on the nested call after formatting, or directly when formatting is off; it
            // resets the guard for the next edit.
            searching = false;
            String queryKey = s.toString();
            clearButton.setVisibility(View.VISIBLE);
            fastScroller.setVisibility(View.GONE);

            //so make a copy of contactEntrys here
            if (savedContacts == null && listView.getAdapter() instanceof ContactSearchAdapter) {
                ContactSearchAdapter adapter = (ContactSearchAdapter) listView.getAdapter();

                // The copy is taken only while savedContacts is null and the full-list adapter is
                // shown, so typing more characters keeps the first copy; entries are copied
                // because the adapter is replaced once results arrive.
                savedContacts = new ArrayList<>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    ModelContact.ContactEntry entry = adapter.getItem(i);
                    savedContacts.add(entry);
                }
            }

            if (formatNumber) {
                // Strips the separators that formatting adds, so typed text 12-34 5 is queried as
                // 12345.
                digitBuffer.delete(0, digitBuffer.length());
                for (int i = 0; i < queryKey.length(); i++) {
                    if (queryKey.charAt(i) != '-' && queryKey.charAt(i) != ' ') {
                        digitBuffer.append(queryKey.charAt(i));
                    }
                }
                // The picker model receives the same key as the contact query.
                AppContext2.getInst().getPickerModel().setQuery(digitBuffer.toString());
                AppContext2.getInst().getContactModel().queryContactInfo(
                        digitBuffer.toString(), !reverse,
                        this);
            } else {
                AppContext2.getInst().getPickerModel().setQuery(queryKey);
                // Without formatting, the raw text is the key; the second argument is true except
                // in reverse mode.
                AppContext2.getInst().getContactModel().queryContactInfo(queryKey, !reverse, this);
            }
        }
    }

    /**
     * Runs the picker's action: it gathers the ids mapped to true, in checkedItems order, and
     * dispatches on actionId.
     */
    void performAction(Context context) {

        ArrayList<Long> idSet = new ArrayList<Long>();
        for (Long id : checkedItems.keySet()) {
            Boolean isChecked = checkedItems.get(id);
            if (isChecked.booleanValue()) {
                idSet.add(id);
            }
        }

        long[] ids = new long[idSet.size()];

        for (int i = 0; i != ids.length; ++i) {
            ids[i] = idSet.get(i);
        }

        // Reads the subtype extra again, ignoring the value that reverse mode replaced in
        // onCreate; a missing or non-numeric value makes parseLong throw, which leaves contact
        // null.
        String contactName = getIntent().getStringExtra("subtype");
        Long contact = null;
        try {
            contact = Long.parseLong(contactName);
        } catch (NumberFormatException e) {
        }

        resultOk = false;

        switch (actionId) {
            case R.id.contact_tips_pick_button:
            case R.id.contact_action_add_member:
                // Without a numeric subtype nothing is added, yet the picker still reports
                // RESULT_OK.
                if (contact != null) {
                    AppContext2.getInst().getGroupModel().addContactsToGroup(new Long[]{contact}, ids);
                }
                resultOk = true;
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.contact_action_remove_member:
                if (contact != null) {
                    AppContext2.getInst().getGroupModel().removeContactsFromGroup(new Long[]{contact}, ids);
                }
                resultOk = true;
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.contact_action_delete_contact:
                // Deletion waits for the confirm dialog, and the picker stays open until the
                // delete task finishes it.
                confirmDelete(context, ids);
                break;
            case R.id.contact_action_send_message:
                sendSms(ids);
                break;
            case R.id.contact_action_set_ringtone: {
                // Request code 1 routes the chosen ringtone back to onActivityResult; the
                // contacts' current ringtone is offered as the preselected one.
                Intent contactRingtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                contactRingtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                contactRingtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true); // 是否显示默认铃声。
                contactRingtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false); // 是否显示无声。
                Uri existing_uri = getRingtoneUri(ids);
                // getRingtoneUri returns null when the selected contacts have different ringtones,
                // and then the default ringtone is preselected.
                contactRingtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (existing_uri == null) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) : existing_uri);
                startActivityForResult(contactRingtoneIntent, 1);
                break;
            }
            default:
                break;
        }
    }


    private void sendSms(long[] contactIds) {
        // Stays true only if no selected contact has a known number; in that case only a toast is
        // shown.
        boolean checkAll = true;
        ContactSnapshot contactSnapshot = ContactSnapshot.getInstance();
        for (long contactId : contactIds) {
            ContactItem item = contactSnapshot.getContactById(contactId);
            if (item != null && item.mNumbers.size() != 0) {
                checkAll = false;
                break;
            }
        }

        if (checkAll) {
            ToastUtil.show(ContactPicker.this, R.string.no_phone_in_contacts, Toast.LENGTH_SHORT);
        } else {
            ArrayList<String> phoneLabels = new ArrayList<String>();
            ArrayList<Boolean> defaultChecks = new ArrayList<Boolean>();
            ArrayList<String> phones = new ArrayList<String>();
            ArrayList<String> excludeNumbers = new ArrayList<String>();
            for (long contactId : contactIds) {
                ContactItem item = contactSnapshot.getContactById(contactId);
                if (item != null && item.mNumbers != null && item.mNumbers.size() != 0) {
                    // A contact with one number goes straight into excludeNumbers; a contact with
                    // several lists every number for a chooser dialog, adding one entry each to
                    // the parallel label, number and default-check lists.
                    if (item.mNumbers.size() == 1) {
                        //only one phone for this contact, then
                        excludeNumbers.add(item.mNumbers.get(0).mNumber);
                    } else {
                        //multi phones for this contact, then
                        int default_index = -1;
                        int i = 0;
                        boolean hasPrimary = false;
                        // Every primary number is checked; if there is none, the first number of
                        // type 2 is remembered, and failing that the contact's first number is
                        // used.
                        for (PhoneItem phone : item.mNumbers) {
                            Boolean isDefault = Boolean.FALSE;
                            if (phone.isPrimary) {
                                isDefault = Boolean.TRUE;
                                hasPrimary = true;
                                default_index = i;
                            } else if (phone.mType == 2 && default_index == -1) {
                                default_index = i;
                            }
                            phoneLabels.add(item.mName);
                            phones.add(phone.mNumber);
                            defaultChecks.add(isDefault);
                            i++;
                        }

                        // size - i is the index of this contact's first number in defaultChecks,
                        // since i counts its numbers: with 3 earlier entries and 2 numbers here,
                        // size is 5 and i is 2, so index 3 is checked; if the second number had
                        // type 2, default_index would be 1 and index 4 would be checked.
                        if (default_index == -1) {
                            int size = defaultChecks.size();
                            defaultChecks.set(size - i, Boolean.TRUE);
                        } else {
                            if (!hasPrimary) {
                                int size = defaultChecks.size();
                                defaultChecks.set(size - i + default_index, Boolean.TRUE);
                            }
                        }
                    }
                }
            }
            // When some contact has several numbers, a dialog lets the user choose; its confirm
            // listener receives the numbers, their check flags and excludeNumbers.
            if (phoneLabels.size() > 0) {
                ListView listview = new ListView(this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                listview.setLayoutParams(params);
                listview.setFadingEdgeLength(0);
                listview.setCacheColorHint(SkinManager.getInst().getColor(R.color.transparent));
                listview.setDividerHeight(0);
                PhoneSelectAdapter phoneSelectAdapter = new PhoneSelectAdapter(this, phoneLabels, defaultChecks, phones);
                listview.setAdapter(phoneSelectAdapter);
                final ConfirmDialog dlg = new ConfirmDialog(this, 2);
                dlg.setContentView(listview);
                dlg.setTitle(R.string.group_sms_select_title);
                dlg.setOnNegativeListener(new DismissClickListener(this, dlg));
                dlg.setOnPositiveListener(new ConfirmClickListener(this, dlg, phones, defaultChecks, excludeNumbers));

                dlg.show();
            } else {
                // No chooser is needed: the SMS intent gets the single numbers and smsContent, and
                // the picker closes.
                Intent intent = IntentFactory.createSmsIntent(ContactPicker.this, excludeNumbers, smsContent);
                IntentFactory.startActivity(intent, 0);
                finish();
            }
        }
    }

    // returns the ringtone shared by all given contacts, or null if they differ
    private Uri getRingtoneUri(long... checkedId) {
        // previous holds the ringtone value seen so far; first marks the first contact, whose
        // value is only recorded and not compared.
        String previous = null;
        boolean first = true;

        for (long cid : checkedId) {
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cid);
            Cursor cursor = null;
            String value;
            try {
                // Reads the contact's custom ringtone column; a missing row or a failed query
                // counts as no custom ringtone.
                cursor = getContentResolver().query(contactUri, new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null);
                if (cursor.moveToFirst()) {
                    value = cursor.getString(0);
                } else {
                    value = null;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                value = null;
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            // TextUtils.equals treats two nulls as equal, so contacts without custom ringtones
            // match, and the first mismatch ends the search with null.
            if (!first && !TextUtils.equals(previous, value)) {
                return null;
            }
            previous = value;
            first = false;
        }

        // A shared empty or absent value, and also an empty id array, yields the default ringtone.
        if (TextUtils.isEmpty(previous)) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }

        return Uri.parse(previous);
    }

    /**
     * Asks for confirmation with a plural message for the number of ids; the progress dialog is
     * built before the confirm listener is attached, because DeleteContactTask dismisses it when
     * done.
     */
    private void confirmDelete(final Context context, final long[] contactIds) {
        ConfirmDialog dlg = ConfirmDialog.create(
                context, 2,
                context.getString(R.string.dlg_standard_title),
                context.getResources().getQuantityString(R.plurals.contact_delete_hint, contactIds.length, Integer.valueOf(contactIds.length)));
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.deleting_contact_message));

        dlg.setOnPositiveListener(new StartLoadClickListener(this, contactIds, dlg));
        dlg.setOnNegativeListener(new CancelClickListener(this, dlg));
        dlg.show();
    }
}
