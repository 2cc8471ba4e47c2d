/*
 * Shows a searchable contact list while holding a phone number or email taken from the launching
 * Intent. onCreate reads either the add_info extra for the insert-or-edit action, or a tel or
 * mailto URI for the show-or-create action, which it turns into a JSON string in addInfo. The list
 * starts on contactAdapter and switches to searchAdapter when search mode turns on. The activity
 * observes AppContext2, and update dispatches model events: a cursor result for this activity
 * replaces the search cursor, a boolean result toggles search mode, and a string result schedules
 * a query. scheduleQuery and ContactQueryTask debounce queries through the shared queryPending and
 * lastQuery fields, and onDestroy undoes the registrations made in onCreate.
 */
package com.daltedex.smartdialer.assist;

import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.ModelEvents;
import com.daltedex.smartdialer.model.adapter.ContactListAdapter;
import com.daltedex.smartdialer.model.adapter.ContactCursorAdapter;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.QuickAlphabeticBar;
import com.daltedex.common.R;

import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInsertPicker extends TSkinActivity implements Observer {
    /**
     * Full contact list shown while search mode is off; it also backs the fast scroller.
     */
    ContactListAdapter contactAdapter;
    /**
     * Cursor-backed adapter shown in search mode; it starts without a cursor and receives one from
     * update.
     */
    private ContactCursorAdapter searchAdapter;

    public ListView getListView() {
        return listView;
    }

    ListView listView;
    EditText searchBox;
    boolean formatNumber;
    private String phoneNumber;
    private String email;
    /**
     * JSON text built from the Intent, for example tel:12345 gives {"phone":"12345"}; it stays
     * null when a show-or-create Intent carries no data.
     */
    String addInfo;
    private QuickAlphabeticBar fastScroller;
    private String showOrCreateAction = "com.android.contacts.action.SHOW_OR_CREATE_CONTACT";
    private ModelContact.ContactQueryListener contactQueryCallback = new PickerContactQueryListener(this);
    /**
     * Set when an immediate query fires and cleared once a ContactQueryTask runs, so at most one
     * immediate query happens between delayed runs.
     */
    private boolean queryPending = false;
    private final Handler handler = new Handler();
    /**
     * The single delayed query task; each new query removes it from the handler before posting a
     * replacement.
     */
    private ContactInsertPicker.ContactQueryTask pendingQuery = null;
    /**
     * Text of the most recent query sent to the contact model; a delayed task whose text matches
     * it does nothing.
     */
    private String lastQuery = null;
    private DataSetObserver adapterObserver = new PickerDataObserver(this);
    private TextWatcher searchWatcher = new PickerSearchWatcher(this);
    private AdapterView.OnItemClickListener itemClickListener = new InsertPickerItemClickListener(this);
    private AbsListView.OnScrollListener scrollListener = new PickerScrollListener(this);
    private View.OnClickListener clickListener = new InsertPickerClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(SkinManager.getInstance().inflate3(this, R.layout.scr_contact_insert_picker));

        // Both registrations are undone in onDestroy.
        AppContext2.getInstance().getSearchState().setActive(true);
        AppContext2.getInstance().registerObserver((Observer) this);

        if(intent.getAction().equals(Intent.ACTION_INSERT_OR_EDIT)) {
            this.addInfo = intent.getStringExtra("add_info");
        } else if(intent.getAction().equals(this.showOrCreateAction)) {
            Uri intentData = intent.getData();
            JSONObject info = new JSONObject();
            if(intentData != null) {
                // getSchemeSpecificPart returns what follows the scheme's colon, so tel:12345
                // yields 12345.
                if(intentData.getScheme().equals("tel")) {
                    this.phoneNumber = intentData.getSchemeSpecificPart();
                    try {
                        info.put("phone", this.phoneNumber);
                    } catch (JSONException e) {
                        DebugLog.logException(e);
                    }
                } else if(intentData.getScheme().equals("mailto")) {
                    this.email = intentData.getSchemeSpecificPart();
                    try {
                        info.put("email", this.email);
                    } catch (JSONException e) {
                        DebugLog.logException(e);
                    }
                }

                // A scheme other than tel or mailto leaves the object empty, giving "{}".
                this.addInfo = info.toString();
            }
        } else {
            // finish() does not end onCreate, so the views below are still set up before the
            // activity closes.
            this.finish();
        }

        this.listView = (ListView)this.findViewById(R.id.picker_list);
        this.listView.setDivider(null);
        this.listView.setDividerHeight(0);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setOnScrollListener(this.scrollListener);
        this.fastScroller = (QuickAlphabeticBar)this.findViewById(R.id.fast_scroller);
        this.contactAdapter = new ContactListAdapter(this, this.listView);
        this.contactAdapter.setEditMode(false);
        this.searchAdapter = new ContactCursorAdapter(this, null, false);
        this.searchAdapter.setColorText(false);
        // One observer watches both adapters, so data changes are reported whichever adapter the
        // list is showing.
        this.contactAdapter.registerDataSetObserver(this.adapterObserver);
        this.searchAdapter.registerDataSetObserver(this.adapterObserver);
        this.listView.setAdapter(this.contactAdapter);
        this.searchBox = (EditText)this.findViewById(R.id.searchbox);
        this.searchBox.addTextChangedListener(this.searchWatcher);
        InterceptEventFrameLayout root = (InterceptEventFrameLayout)this.findViewById(R.id.root);
        root.setTouchListener(new PickerTouchListener(this));
        // The formatting watcher is added after searchWatcher, so on each edit searchWatcher is
        // called first.
        this.formatNumber = PrefUtil.getKeyBooleanRes("format_number", R.bool.pref_formatnumber_default);
        if(this.formatNumber) {
            this.searchBox.addTextChangedListener(new ContactInsertPicker.PhoneFormatWatcher());
        }

        this.findViewById(R.id.clear).setOnClickListener(this.clickListener);
        FuncBarSecondaryView fbs = (FuncBarSecondaryView)this.findViewById(R.id.funcbar_secondary);
        fbs.findViewById(R.id.funcbar_back).setOnClickListener(this.clickListener);
        fbs.setTitleString(R.string.save_to_exist_contact);
        this.fastScroller.setAdapter(this.contactAdapter);
        this.fastScroller.setList(this.listView);
        this.fastScroller.init();
        // Starts from an empty box and an empty picker query, so the first onResume loads the full
        // list unless the input state is active.
        this.searchBox.getText().clear();
        AppContext2.getInstance().getPickerModel().setQuery("");
    }

    protected void onResume() {
        super.onResume();
        // While input is active, the search for the picker model's current query is repeated;
        // otherwise the full list is loaded again through contactQueryCallback.
        if(AppContext2.getInstance().getInputState().isActive()) {
            AppContext2.getInstance().getContactModel().queryContactInfo(AppContext2.getInstance().getPickerModel().getQuery(), false, this);
        } else {
            AppContext2.getInstance().getContactModel().asyncQueryContacts(7, "", (HashSet<Long>)null, this.contactQueryCallback);
        }

    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        AppContext2.getInstance().getSearchState().setActive(false);
        // Looks the bar up again by ID; this is the same view already held in the fastScroller
        // field.
        QuickAlphabeticBar fastScroller = (QuickAlphabeticBar)this.findViewById(R.id.fast_scroller);
        fastScroller.release();
        this.contactAdapter.unregisterDataSetObserver(this.adapterObserver);
        this.searchAdapter.unregisterDataSetObserver(this.adapterObserver);
        // Passing null drops the search cursor before the list loses its adapter.
        this.searchAdapter.changeCursor(null);
        this.listView.setAdapter(null);
        if(this.searchWatcher != null) {
            this.searchBox.removeTextChangedListener(this.searchWatcher);
            this.searchWatcher = null;
        }

        AppContext2.getInstance().unregisterObserver((Observer) this);
        super.onDestroy();
    }

    /**
     * Example: typing 1 and then 12 within 400 ms queries "1" at once and sets queryPending. The
     * second call replaces the delayed task, which after 400 ms clears queryPending and queries
     * "12" because lastQuery is "1". If no second key comes, the task for "1" finds lastQuery
     * equal and only clears queryPending.
     */
    private void scheduleQuery(String query) {
        this.getListView().post(new PickerSelectionRunnable(this));
        this.handler.removeCallbacks(this.pendingQuery);
        this.pendingQuery = new ContactInsertPicker.ContactQueryTask(query);
        this.handler.postDelayed(this.pendingQuery, 400L);
        // query at once for the first keystroke, the delayed task catches later ones
        if(!this.queryPending && !this.pendingQuery.isRunning()) {
            AppContext2.getInstance().getContactModel().queryContactInfo(query, false, this);
            this.lastQuery = query;
            this.queryPending = true;
        }

    }

    /**
     * Entering search mode runs the same immediate-plus-delayed query as scheduleQuery, using the
     * picker model's stored query; leaving it cancels the delayed query and reloads the full list.
     */
    private void setSearchMode(boolean searchMode) {
        Button clearBox = (Button)this.findViewById(R.id.clear);
        if(searchMode) {
            clearBox.setVisibility(View.VISIBLE);
            this.fastScroller.setVisibility(View.GONE);
            this.listView.setAdapter(this.searchAdapter);
            this.handler.removeCallbacks(this.pendingQuery);
            String query = AppContext2.getInstance().getPickerModel().getQuery();
            this.pendingQuery = new ContactInsertPicker.ContactQueryTask(query);
            this.handler.postDelayed(this.pendingQuery, 400L);
            if(!this.queryPending && !this.pendingQuery.isRunning()) {
                AppContext2.getInstance().getContactModel().queryContactInfo(query, false, this);
                this.lastQuery = query;
                this.queryPending = true;
            }
        } else {
            clearBox.setVisibility(View.GONE);
            this.fastScroller.setVisibility(View.VISIBLE);
            this.listView.setAdapter(this.contactAdapter);
            // Removing the task keeps a delayed search from running after the list has gone back
            // to the full contacts.
            this.handler.removeCallbacks(this.pendingQuery);
            AppContext2.getInstance().getContactModel().asyncQueryContacts(7, "", (HashSet<Long>)null, this.contactQueryCallback);
        }

    }

    /**
     * The event type decides which result class data is cast to, so each case must match the class
     * the model sends for that type.
     */
    public void update(Observable observable, Object data) {
        int type = ((ModelEvents.CommandResult)data).type;
        DebugLog.logDebug("DevUser", "ContactInsertPicker update");
        switch(type) {
            case 1507:
                // Only cursors requested with this activity as payload are taken; results meant
                // for other observers are left alone.
                if(((ModelEvents.CursorResult)data).payload == this) {
                    Cursor c = ((ModelEvents.CursorResult)data).cursor;
                    // A cursor whose column count differs from the length of
                    // ContactCursorAdapter.PROJECTION is closed here instead of being given to the
                    // adapter.
                    if(c.getColumnCount() == ContactCursorAdapter.PROJECTION.length) {
                        this.searchAdapter.changeCursor(c);
                        return;
                    }

                    c.close();
                }
                break;
            case 1807:
                // The boolean result switches search mode on or off.
                this.setSearchMode(((ModelEvents.BooleanResult)data).flag);
                break;
            case 1909:
                this.scheduleQuery(((ModelEvents.StringResult)data).text);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever result the launched activity returned, including its data, is passed back to
        // this picker's caller before it closes.
        this.setResult(resultCode, data);
        this.finish();
    }

    // Runs a delayed contact query unless the same text was queried last.
    private class ContactQueryTask implements Runnable {
        private boolean running = false;
        private final String query;

        public ContactQueryTask(String query) {
            this.query = query;
        }

        public void run() {
            this.running = true;
            // Clearing the flag lets the next keystroke query immediately again.
            ContactInsertPicker.this.queryPending = false;
            if(!this.query.equals(ContactInsertPicker.this.lastQuery)) {
                AppContext2.getInstance().getContactModel().queryContactInfo(this.query, false, ContactInsertPicker.this);
                ContactInsertPicker.this.lastQuery = this.query;
            }

            this.running = false;
        }

        public boolean isRunning() {
            return this.running;
        }
    }

    /**
     * Reformats the search text in place after each user edit using PhoneNumberFormatUtil.
     */
    private class PhoneFormatWatcher implements TextWatcher {
        private boolean skipNext = false;

        private PhoneFormatWatcher() {
        }

        public void afterTextChanged(Editable s) {
            // replacing the text triggers this callback again, which is skipped
            if(!this.skipNext) {
                this.skipNext = true;
                String formatted = PhoneNumberFormatUtil.format(s.toString(), true);
                s.replace(0, s.length(), formatted);
            } else {
                // Resetting the flag on the callback caused by replace means the next user edit is
                // formatted again.
                this.skipNext = false;
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
