/*
 * Lets the user pick a phone number from their contacts, either one number or several depending on
 * the pick_multipe_number extra. It returns the picks and the contact id to the caller, or stores
 * the pick in a widget preference slot when launched from a widget. The activity observes the
 * shared model, whose events update the title count, run searches and switch search mode on or
 * off. Searches go through queryNumber: one query runs at once, and later keystrokes are delayed
 * 400 ms through a DelayedQuery on the handler. ContactFrequencyLoader counts call log entries per
 * contact in the background, fills contactedIds with the top contacts, and then reruns the current
 * query with them.
 */
package com.daltedex.smartdialer.assist;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.adapter.ContactPickerAdapter;
import com.daltedex.smartdialer.model.ModelEvents.BooleanResult;
import com.daltedex.smartdialer.model.ModelEvents.CommandResult;
import com.daltedex.smartdialer.model.ModelEvents.IntResult;
import com.daltedex.smartdialer.model.ModelEvents.StringResult;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.AppPrefs;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.QuickAlphabeticBar;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Registered as an Observer of the model in onCreate. It is unregistered in onDestroy only when
 * the app is not closing.
 */
public class NumberPicker extends TSkinActivity implements Observer {
    boolean multiPick = false;
    /**
     * finishWithPicks returns this list under the pickedNumbers extra; in widget mode only its
     * first entry is stored.
     */
    ArrayList<String> pickedNumbers = new ArrayList<String>();
    com.daltedex.smartdialer.model.AppContext2 model;
    ContactPickerAdapter adapter;
    EditText searchBox;
    TextView titleView;
    /**
     * finishWithPicks returns this id to the caller, and in widget mode uses it to look up the
     * contact name.
     */
    long contactId;
    
    private ContactFrequencyLoader frequencyLoader = new ContactFrequencyLoader();
    /**
     * ContactFrequencyLoader fills this with at most five contact ids, and every asyncQueryNumber
     * call in this class passes it along.
     */
    private ArrayList<Long> contactedIds = new ArrayList<Long>();
    private FuncBarSecondaryView funcBar;
    private ListView listView;
    boolean formatNumber;
    private com.daltedex.smartdialer.model.ModelContact.CursorCallback queryCallback = new CursorCallbackListener(this);
    
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        final Intent intent = getIntent();
        
        model = com.daltedex.smartdialer.model.AppContext2.getInstance();

        setContentView(SkinManager.getInstance().inflate3(this, R.layout.scr_picker));
        
        model.getSearchPanel().setActive(true);
        model.register((Observer)this);        
        
        // Multi-pick changes the list choice mode, the adapter mode (2 instead of 1) and how the
        // title is filled.
        multiPick = intent.getBooleanExtra("pick_multipe_number", false);
        res = getResources();

        final QuickAlphabeticBar mAlphabeticBar = findViewById(R.id.fast_scroller);
        mAlphabeticBar.setVisibility(View.GONE);
        
        findViewById(R.id.clear).setOnClickListener(clickListener);
        funcBar = findViewById(R.id.funcbar_secondary);
        funcBar.findViewById(R.id.funcbar_right).setVisibility(View.INVISIBLE);
        funcBar.findViewById(R.id.funcbar_back).setOnClickListener(clickListener);
        titleView = funcBar.findViewById(R.id.funcbar_title);
        
        listView = findViewById(R.id.picker_list);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        }
        listView.setScrollingCacheEnabled(false);

        int asyncQueryMode;
        if (multiPick) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            titleView.setVisibility(View.VISIBLE);
            asyncQueryMode = 2;
        } else {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            titleView.setVisibility(View.VISIBLE);
            // Single-pick keeps this fixed title; in multi-pick the title is set in onResume and
            // by event 1913 instead.
            titleView.setText(R.string.choose_a_contact);
            asyncQueryMode = 1;
        }
        
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);

        adapter = new ContactPickerAdapter(this, null, false);
        adapter.setMode(asyncQueryMode);
        adapter.setShowCheckBox(false);
        listView.setAdapter(adapter);
        
        searchBox =  findViewById(R.id.searchbox);
        searchBox.addTextChangedListener(searchWatcher);
        searchBox.getText().clear();
        
        final InterceptEventFrameLayout root = findViewById(R.id.root);
        root.setTouchListener(new FocusClearTouchListener(this));
        
        // Added after searchWatcher, so it is notified second for each edit of the search box.
        formatNumber = PrefUtil.getKeyBooleanRes("format_number", R.bool.pref_formatnumber_default);
        if (formatNumber) {
            searchBox.addTextChangedListener(new PhoneNumberFormatter());
        }
        // Stays false while the picker is alive; onDestroy sets it to true on both of its paths.
        PrefUtil.setKey("has_number_picker_destroy", false);
        fromWidget = intent.getBooleanExtra("from_widget", false);
        // The intent type is reused as the preference key of the widget slot to fill;
        // finishWithPicks falls back to WIDGET_SLOT_0 when it is null.
        widgetSlot = intent.getType();
        model.getPickerModel().setQuery("");
        // The loader's completion issues the first contact query, using the empty query set just
        // above.
        restartFrequencyLoad();
    }

    /**
     * An AsyncTask runs only once, so each restart creates a new loader. cancel(false) does not
     * interrupt an unfinished loader; it stops at its next isCancelled check.
     */
    private void restartFrequencyLoad() {
        if (frequencyLoader.getStatus() != AsyncTask.Status.FINISHED) {
            frequencyLoader.cancel(false);
        }
        frequencyLoader = (ContactFrequencyLoader) new ContactFrequencyLoader().execute(new Void[0]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int pickCount = pickedNumbers.size();
        if (multiPick) {
            // In multi-pick mode with nothing picked yet, the title shows the zero-count text.
            if (pickCount == 0) {
                titleView.setText(R.string.picker_text_indicate_zero);
            } else {
                DebugLog.e(TPicker.class, "Mistake: numbers of picked.");
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    boolean fromWidget;
    private String widgetSlot;
    @Override
    public void onBackPressed() {
        // Reports a cancelled pick; when opened from a widget, it also closes the startup screen.
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
        if(fromWidget){
            TStartup.closeStartup();
        }
    }

    
    @Override
    protected void onDestroy() {

        // Picker model state is reset only for multi-pick.
        if (multiPick) {
            AppContext2.getInstance().getPickerModel().reset();
        }
        model.getSearchPanel().setActive(false);
        // When the whole app is closing, only the super call, the destroy flag and the clearing of
        // cached items run. The cursor, the observer registration, the loader and any queued query
        // are left untouched.
        if (AppContext2.getInstance().isClosing()) {
            super.onDestroy();
            PrefUtil.setKey("has_number_picker_destroy", true);
            AppContext2.getInstance().getCachedItems().clear();
        } else {
            super.onDestroy();
            // Dropping the cursor and removing the queued DelayedQuery keep later callbacks from
            // touching the adapter after destroy.
            adapter.changeCursor(null);
            listView.setAdapter(null);
            model.unregister((Observer)this);
            frequencyLoader.cancel(false);
            handler.removeCallbacks(pendingQuery);
            if (searchWatcher!=null){
                this.searchBox.removeTextChangedListener(searchWatcher);
                searchWatcher = null;
            }
            PrefUtil.setKey("has_number_picker_destroy", true);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The event type decides which CommandResult subclass data is cast to. 1913 carries an
        // IntResult count for the title, 1909 a StringResult with search text, and 1807 a
        // BooleanResult that switches search mode.
        switch (((CommandResult)data).type) {      
            case 1913: {
                int n = ((IntResult)data).value;
                if (n == 0) {
                    titleView.setText(R.string.picker_text_indicate_zero);
                } else {
                    // The plural form is chosen by n and then formatted with n, so n = 3 gives the
                    // plural text for 3 with 3 filled in.
                    String s = res.getQuantityText(R.plurals.picker_text_indicate_number, n).toString();
                    titleView.setText(String.format(s, n));
                }
                break;
            }
            case 1909: {
                queryNumber(((StringResult)data).text);
                break;
            }
            
            case 1807: {
                final boolean active = ((BooleanResult)data).flag;
                setSearchActive(active);
                break;
            }
        }
    }
    
    Resources res;
    
    public ListView getListView() {
        return listView;
    }
    
    /**
     * Created on the activity's thread, so DelayedQuery runs there too and can touch the adapter
     * directly.
     */
    private final Handler handler = new Handler();
    private DelayedQuery pendingQuery = null;
    /**
     * Text of the last query issued; DelayedQuery compares against it to skip issuing the same
     * search twice.
     */
    private String lastQuery = null;
    /**
     * Set after an immediate query and cleared when the next DelayedQuery runs, so keystrokes in
     * between only reschedule the delayed query.
     */
    private boolean queryPending = false;
    
    /**
     * Debounced search posted 400 ms after a keystroke; each new keystroke removes it and posts a
     * replacement.
     */
    private class DelayedQuery implements Runnable {
        private final String query;
        private boolean running = false;
        public DelayedQuery(String query) {
            this.query = query;
        }
        
        @Override
        public void run() {
            running = true;
            queryPending = false;
            // If the text equals the last issued query, the adapter and model are left as they
            // are.
            if (!query.equals(lastQuery)) {
                adapter.setHideEmpty(true);
                adapter.setHideHeader(true);
                model.getContactModel().asyncQueryNumber(query, 
                        queryCallback, true, 
                        contactedIds, ContactPickerAdapter.PROJECTION);
                lastQuery = query;
            }
            running = false;
        }
        
        public boolean isRunning() {
            return running;
        }
    }
    
    /**
     * Debounces searching. Typing "1" then "2" within 400 ms: "1" is queried at once (lastQuery
     * "1", queryPending true). "2" removes the delayed "1" and schedules "12", and 400 ms later
     * "12" is queried because it differs from lastQuery.
     */
    private void queryNumber(String query) {
        getListView().post(new SelectFirstItemRunnable(this));

        handler.removeCallbacks(pendingQuery);
        pendingQuery = new DelayedQuery(query);
        handler.postDelayed(pendingQuery, 400);
        if (queryPending) {
            // Do nothing, delayed query will be triggered automatically
        } else if (pendingQuery.isRunning()) {
            // Do nothing, the delayed query is running
        } else {
            adapter.setHideEmpty(true);
            adapter.setHideHeader(true);
            model.getContactModel().asyncQueryNumber(query, 
                    queryCallback, true, 
                    contactedIds, ContactPickerAdapter.PROJECTION);
            lastQuery = query;
            queryPending = true;
        }
    }
    
    /**
     * Re-attaches the adapter and switches between search mode and the full list.
     */
    private void setSearchActive(boolean active) {
        final Button button = findViewById(R.id.clear);
        listView.setAdapter(adapter);
        if (active) {
            button.setVisibility(View.VISIBLE);
            // Entering search mode searches for the text the picker model holds, using the same
            // immediate-plus-delayed scheme as queryNumber.
            final String query = model.getPickerModel().getQuery();
            pendingQuery = new DelayedQuery(query);
            handler.postDelayed(pendingQuery, 400);
            if (queryPending) {
                // Do nothing, delayed query will be triggered automatically
            } else if (pendingQuery.isRunning()) {
                // Do nothing, the delayed query is running
            } else {
                adapter.setHideEmpty(true);
                adapter.setHideHeader(true);
                model.getContactModel().asyncQueryNumber(query, 
                        queryCallback, true, 
                        contactedIds, ContactPickerAdapter.PROJECTION);
                lastQuery = query;
                queryPending = true;
            }
        } else {
            // Leaving search mode hides the clear button, shows section headers, drops any queued
            // search and queries with a null text.
            button.setVisibility(View.GONE);
            adapter.setHideEmpty(true);
            adapter.setHideHeader(false);
            handler.removeCallbacks(pendingQuery);
            model.getContactModel().asyncQueryNumber(null, 
                    queryCallback, true, 
                    contactedIds, ContactPickerAdapter.PROJECTION);
        }
    }
        
    private AdapterView.OnItemClickListener itemClickListener = new NumberPickerItemClickListener(this);
    
    private AbsListView.OnScrollListener scrollListener = new NumberPickerScrollListener(this);
    
    private TextWatcher searchWatcher = new PhoneNumberTextWatcher(this);
    private View.OnClickListener clickListener = new NumberPickerClickListener(this);
    
    /**
     * Pairs a contact id with its total call log count, so the contacts can be sorted by
     * frequency.
     */
    class ContactCount {
        public ContactCount(long id, int c) {
            contactId = id;
            count = c;
        }
        public long contactId;
        public int count;
    }
    
    private Comparator<ContactCount> frequencyComparator = new DescendingItemComparator(this);

    /**
     * Rewrites the search box with the formatted number after each edit. The replace call
     * re-enters afterTextChanged, and the applying flag makes that nested call only reset the flag
     * instead of formatting again.
     */
    private class PhoneNumberFormatter implements TextWatcher {
        private boolean applying = false;
        
        @Override
        public void afterTextChanged(Editable s) {
            if (!applying) {
                applying = true;
                // format the searchBox content according to the user input
                String formattedNumber = PhoneNumberFormatUtil.formatPhoneNumber(s.toString(), true);
                s.replace(0, s.length(), formattedNumber);
            } else {
                applying = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) { }
    }

    @SuppressWarnings("rawtypes")
    private class ContactFrequencyLoader extends CustomAsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return loadFrequencies((Void[]) params);
        }

        @SuppressLint("UseSparseArrays")
        protected Void loadFrequencies(Void... params) {
            ContactSnapshot snap = ContactSnapshot.getInstance();
            try {
                HashMap<String, Integer> countByNumber = new HashMap<String, Integer>();
                HashMap<Long, Integer> countByContact = new HashMap();
                Cursor cursor = null;
                try {
                    // Reads only the number column of the call log chosen by DualSimManager, with
                    // no filter or ordering.
                    cursor = getContentResolver().query(DualSimManager.getInstance().getCallLogUri(),
                            new String[] { CallLog.Calls.NUMBER },
                            null, null, null);
                    if ( cursor.moveToFirst()) {
                        do {
                            if (isCancelled())
                                return null;
                            // Counts rows per exact number string, so differently written forms of
                            // one number are counted apart.
                            String number = cursor.getString(0);
                            if (countByNumber.containsKey(number))
                                countByNumber.put(number, countByNumber.get(number) + 1);
                            else
                                countByNumber.put(number, 1);
                        } while(cursor.moveToNext());
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    try{
                        if (cursor !=null && !cursor.isClosed())
                            cursor.close();
                    }catch(RuntimeException e){
                        e.printStackTrace();
                    }
                }
                
                // Combine by contact
                if (!isCancelled()) {
                    for (String number : countByNumber.keySet()) {
                        // Each number is credited only to the first contact id found for it;
                        // numbers with no id or an id of zero or less are skipped. For example,
                        // numbers with 3 and 2 calls that both map to contact 7 give contact 7 a
                        // count of 5.
                        long[] contactIDs = snap.getContactIdsByNumber(number);
                        if (contactIDs == null || contactIDs.length == 0 || contactIDs[0] <= 0)
                            continue;
                        
                        Long id = contactIDs[0];
                        if (countByContact.containsKey(id)) {
                            int t = countByContact.get(id);
                            countByContact.put(id, countByNumber.get(number) + t);
                        } else {
                            countByContact.put(id, countByNumber.get(number));
                        }
                    }
                    
                    if (!isCancelled()) {
                        // Collect counts per contact
                        ArrayList<ContactCount> frequencies = new ArrayList<ContactCount>();
                        for (Long id : countByContact.keySet())
                            frequencies.add(new ContactCount(id, countByContact.get(id)));
                        
                        if (!isCancelled()) {
                            // Sorted with frequencyComparator; the first five entries after
                            // sorting become contactedIds.
                            Collections.sort(frequencies, frequencyComparator);
                            // Take top 5
                            for (int i = 0; i < 5 && i < frequencies.size(); ++i) {
                                ContactCount o = frequencies.get(i);
                                contactedIds.add((Long) o.contactId);
                            }
                            DebugLog.e("NumberPicker", "contacted times save done");
                        }
                    }
                }
            } catch (Exception e) {
            }                
            return null;
        }
        
        /**
         * Runs after the background work and reissues the contact query now that contactedIds is
         * filled. It uses the picker query while input is active, or a null query with headers
         * shown otherwise.
         */
        protected void onFrequenciesLoaded(Void result) {
            super.onPostExecute(result);
            if (model.getInputState().isActive()) {
                adapter.setHideEmpty(true);
                adapter.setHideHeader(true);
                model.getContactModel().asyncQueryNumber(model.getPickerModel().getQuery(), 
                        queryCallback, true, 
                        contactedIds, ContactPickerAdapter.PROJECTION);
            } else {                
                adapter.setHideEmpty(true);
                adapter.setHideHeader(false);
                model.getContactModel().asyncQueryNumber(null, 
                        queryCallback,  true, 
                        contactedIds, ContactPickerAdapter.PROJECTION);
            }
        }
    
        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            onFrequenciesLoaded((Void) result);
        }
    };

    /**
     * Builds the result intent with the picked numbers. When launched from a widget with at least
     * one pick, it also saves the pick to a widget slot and closes the startup screen. On every
     * path the contact id is then added to the same intent, which is set as the result again.
     */
    final void finishWithPicks() {
        final Intent intent = new Intent();
        intent.putStringArrayListExtra("com.daltedex.smartdialer.assist.NumberPicker.pickedNumbers", pickedNumbers);
        if(fromWidget ) {
            if (pickedNumbers.size() > 0) {
                ContactItem contact = ContactSnapshot.getInstance().getContactById(contactId);
                // Stored value is id, name and first number joined by "_-_"; contact 42 named Ann
                // picking 555 gives "42_-_Ann_-_555", and a missing name leaves an empty middle
                // part.
                StringBuffer stringBuffer = new StringBuffer(String.valueOf(contactId));
                stringBuffer.append("_-_");

                String name = "";
                if (null != contact && null != contact.mName) {
                    name = contact.mName;
                }
                stringBuffer.append(name);
                stringBuffer.append("_-_");
                stringBuffer.append(pickedNumbers.get(0));

                StringBuilder slotNew = new StringBuilder();
                // Checks slots WIDGET_SLOT_0 to WIDGET_SLOT_3 and resets to "empty" any slot
                // already holding the same value, so one contact entry is not shown in two slots.
                for (int i = 0; i < 4; i++) {
                    String slot = "WIDGET_SLOT_" + i;
                    slotNew.append(slot);
                    if (AppPrefs.getString(slotNew.toString(), "empty").equals(stringBuffer.toString())) {
                        AppPrefs.putString(slotNew.toString(), "empty");
                    }
                    slotNew.setLength(0);
                }
                AppPrefs.putString(widgetSlot != null ? widgetSlot : "WIDGET_SLOT_0", stringBuffer.toString());
                if (!AppPrefs.getBoolean("widget_exist", false)) {
                    AppPrefs.putBoolean("widget_exist", true);
                }
                setResult(RESULT_OK, intent);
                finish();
                TStartup.closeStartup();
            }
        }
        intent.putExtra("com.daltedex.smartdialer.assist.NumberPicker.contactid", contactId);
        setResult(RESULT_OK, intent);
        finish();
    }
}
