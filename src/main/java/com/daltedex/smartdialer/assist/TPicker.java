/*
 * Runs a picker screen for contacts, phone numbers, call-log entries, favorites or speed-dial
 * entries, chosen from the MIME type of a custom PICK intent. onCreate turns that type into
 * pickType, builds every adapter and attaches the one that fits, and onResume issues the matching
 * asynchronous query. Search text and search-mode changes arrive through update() from the shared
 * AppContext2 singleton and go to runSearch and switchSearchMode, which fire an immediate query
 * and also post a 400 ms DelayedQuery on one Handler, sharing queryPending, pendingQuery and
 * lastQuery. onDestroy undoes the registrations and resets the shared picker state so the next
 * picker starts clean.
 */
package com.daltedex.smartdialer.assist;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelCalllog;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.ModelEvents;
import com.daltedex.smartdialer.model.adapter.CalllogListAdapter;
import com.daltedex.smartdialer.model.adapter.ContactListAdapter;
import com.daltedex.smartdialer.model.adapter.ContactCursorAdapter;
import com.daltedex.smartdialer.model.adapter.ContactPickerAdapter;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.privacy.PrivateContactScreenStateReceiver;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.QuickAlphabeticBar;
import com.daltedex.common.R;

import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

public class TPicker extends TSkinActivity implements Observer
{
    /**
     * Returns one of the int constants at the bottom of the class as chosen in onCreate; it stays
     * 0 when the action is not ACTION_PICK or the type matches no string, and with 0 none of the
     * adapter branches in onCreate attach an adapter.
     */
    public int getPickType()
    {
        return pickType;
    }

    /**
     * Same list whose adapter switchSearchMode swaps between browse and search adapters; runSearch
     * posts its scroll-to-top task on it.
     */
    public ListView getListView()
    {
        return pickerList;
    }

    private FuncBarSecondaryView funcBar;

    /**
     * Read from the intent extra only inside the ACTION_PICK branch of onCreate; when true,
     * onTrimMemory finishes the screen once its UI is hidden or memory is fully trimmed, and a
     * screen-off receiver is registered.
     */
    private boolean finishWhenBackground;

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);

            // TRIM_MEMORY_UI_HIDDEN is reported when all of the app's UI has left the screen, so
            // the picker closes as soon as the user leaves it.
            if (level == TRIM_MEMORY_UI_HIDDEN || level == TRIM_MEMORY_COMPLETE)
            {
                if (finishWhenBackground)
                {
                    finish();
                }
            }
    }

    /**
     * Non-null only when finishWhenBackground was set; it listens for ACTION_SCREEN_OFF and is
     * built with this activity as its argument.
     */
    private PrivateContactScreenStateReceiver screenStateReceiver;

    /**
     * The receiver exists only for ACTION_PICK intents that set
     * extra_should_finish_when_in_background. finish() can be reached more than once, for example
     * from onTrimMemory and then back, and onDestroy unregisters it too; the field is not cleared,
     * so a repeated unregister throws and is absorbed here and there.
     */
    @Override
    public void finish()
    {
        super.finish();
        if (screenStateReceiver != null)
        {
            try
            {
                unregisterReceiver(screenStateReceiver);
            } catch (Exception e)
            {
            }
        }
    }

    @Override
    @TargetApi(9)
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        // Layout is inflated through the skin manager, so every findViewById below depends on
        // scr_picker providing those ids.
        setContentView(SkinManager.getInstance().inflate3(this, R.layout.scr_picker));
        // Marks the shared picker state as active; onDestroy sets it back to false and then calls
        // reset on the same state object.
        AppContext2.getInstance().getPickerState().setPicking(true);
        AppContext2.getInstance().registerObserver((Observer)this);

        EditText m_editSearchBox = (EditText) findViewById(R.id.searchbox);
        // Persisted flag set false here and true at the end of onDestroy, so it records whether
        // the last picker instance reached onDestroy.
        PrefUtil.setKey("has_tpicker_destroy", false);

        AppContext2.getInstance().setPickerMode(true);

        if(ACTION_PICK.equals(action))
        {
            // resolveType returns the explicit MIME type of the intent, or one derived from its
            // data URI, and it is compared with the PICK_TYPE_* strings. For example,
            // "pick_type_num_single" gives NUM_SINGLE, which is 1.
            String type = intent.resolveType(this);
            finishWhenBackground = intent.getBooleanExtra("extra_should_finish_when_in_background", false);
            if (PICK_TYPE_CONTACT_MULTIPLE.equals(type))
            {
                pickType = CONTACT_MULTIPLE;
            }
            else if (PICK_TYPE_NUM_MULTIPLE.equals(type))
            {
                pickType = NUM_MULTIPLE;
            }
            else if (PICK_TYPE_CALLLOG_MULTIPLE.equals(type))
            {
                pickType = CALLLOG_MULTIPLE;
            }
            else if (PICK_TYPE_NUM_SINGLE.equals(type))
            {
                pickType = NUM_SINGLE;
            }
            else if (PICK_TYPE_CONTACT_SINGLE.equals(type))
            {
                pickType = CONTACT_SINGLE;
            }
            else if (PICK_TYPE_CALLLOG_SINGLE.equals(type))
            {
                pickType = CALLLOG_SINGLE;
            }
            else if (PICK_TYPE_CALLLOG_SINGLE.equals(type))
            {
                pickType = CALLLOG_SINGLE;
            }
            else if (PICK_TYPE_ADD_FAVORITE_MULTIPLE.equals(type))
            {
                pickType = ADD_FAVORITE;
            }
            else if (PICK_TYPE_REMOVE_FAVORITE_MULTIPLE.equals(type))
            {
                pickType = REMOVE_FAVORITE;
            }
            else if (PICK_TYPE_WIDGET_SPEEDDIAL_MULTIPLE.equals(type))
            {
                pickType = WIDGET_SPEEDDIAL;
            }

            // Registration happens only inside the ACTION_PICK branch; finish and onDestroy both
            // try to unregister it.
            if (finishWhenBackground)
            {
                screenStateReceiver = new PrivateContactScreenStateReceiver(this);
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                registerReceiver(screenStateReceiver,filter);
            }
        }

        // Controller is bound to this activity here and detached in onDestroy, so its lifetime
        // matches the screen.
        pickerController = new PickerController(AppContext2.getInstance());
        pickerController.attachPicker(this);

        pickerList = (ListView) findViewById(R.id.picker_list);
        // setOverScrollMode needs API 9, hence the version check and the TargetApi(9) annotation
        // on onCreate.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD )
        {
            pickerList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        pickerList.setScrollingCacheEnabled(false);
        fastScroller = (QuickAlphabeticBar)findViewById(R.id.fast_scroller);

        // All adapters are created whatever the type, so later code can reference any of them
        // without null checks; the cursor adapters start with a null cursor that the query
        // callbacks fill in.
        contactAdapter = new ContactListAdapter(this, pickerList);
        contactAdapter.setShowPhoto(false);
        contactAdapter.setColorText(true);
        contactCursorAdapter = new ContactCursorAdapter(this, null, false);
        contactCursorAdapter.setShowPhoto(false);
        contactCursorAdapter.setColorText(true);

        numberAdapter = new ContactPickerAdapter(this, null, false);
        numberAdapter.setMode(pickType);

        calllogAdapter = new CalllogListAdapter(this, null, false);
        calllogAdapter.setMode(pickType);

        // Contact types browse with contactAdapter plus the alphabetic fast scroller.
        // switchSearchMode swaps in contactCursorAdapter for search results, so both adapters
        // share contactObserver. The REMOVE_FAVORITE type hides the search bar entirely.
        if (pickType == CONTACT_MULTIPLE || pickType == CONTACT_SINGLE || pickType == ADD_FAVORITE || pickType == REMOVE_FAVORITE)
        {
            contactAdapter.registerDataSetObserver(contactObserver);
            contactCursorAdapter.registerDataSetObserver(contactObserver);
            pickerList.setAdapter(contactAdapter);

            QuickAlphabeticBar fast_bar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
            fast_bar.setAdapter(contactAdapter);
            if(pickType == REMOVE_FAVORITE)
            {
                findViewById(R.id.searchbar).setVisibility(View.GONE);
            }
        } else if (pickType == NUM_MULTIPLE || pickType == NUM_SINGLE)
        {
            // Number types use one cursor adapter for both browse and search, so there is no
            // alphabetic bar.
            numberAdapter.registerDataSetObserver(contactObserver);
            pickerList.setAdapter(numberAdapter);
            fastScroller.setVisibility(View.GONE);
        } else if(pickType == CALLLOG_MULTIPLE || pickType == CALLLOG_SINGLE)
        {
            calllogAdapter.registerDataSetObserver(contactObserver);
            pickerList.setAdapter(calllogAdapter);
            fastScroller.setVisibility(View.GONE);
            // Call-log search matches on numbers through queryCalllogByNumberAsync, so the search
            // box gets a phone keypad.
            m_editSearchBox.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        else if(pickType == WIDGET_SPEEDDIAL)
        {
            // Speed-dial mode is the only one observed by favoriteObserver; onDestroy unregisters
            // it in the matching branch.
            contactAdapter.registerDataSetObserver(favoriteObserver);
            contactAdapter.setMode(11);
            pickerList.setAdapter(contactAdapter);
            fastScroller.setVisibility(View.GONE);
        }

        resources = this.getResources();
        funcBar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        titleView = (TextView) funcBar.findViewById(R.id.funcbar_title);

        // Clearing the box and, below, the shared search key to "" keeps a new picker from opening
        // with the search of an earlier one.
        m_editSearchBox.getText().clear();

        InterceptEventFrameLayout frameLayout = (InterceptEventFrameLayout)findViewById(R.id.root);
        InterceptEventFrameLayout.TouchListener touchListener = new TouchListenerImpl(this,m_editSearchBox);
        frameLayout.setTouchListener(touchListener);

        AppContext2.getInstance().getPickerState().setSearchKey("");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to the foreground. If a search is active, it repeats the query with
        // the stored key; otherwise it reloads the full list. In the contact search call, this
        // activity is the last argument, and update accepts only a cursor result whose payload is
        // that same object.
        if(pickType == CONTACT_MULTIPLE || pickType == CONTACT_SINGLE || pickType == ADD_FAVORITE)
        {
            if (AppContext2.getInstance().getSearchState().isActive()) {
                AppContext2.getInstance().getContactModel().queryContactInfo(AppContext2.getInstance().getPickerState().getSearchKey(), pickType != ADD_FAVORITE,
                        this);
            } else {
                // Presets are sent only for ADD_FAVORITE; every other contact type passes null.
                HashSet<Long> presets = null;
                if(pickType == ADD_FAVORITE)
                {
                    // Items already chosen by the caller are passed as a serializable
                    // HashSet<Long> of contact ids. It is null when the extra is absent, and the
                    // cast throws if the extra holds another type.
                    presets = (HashSet<Long>)getIntent().getSerializableExtra("extra_data");
                }
                DebugLog.logDebug("Morgan", "pick multiple contacts");
                AppContext2.getInstance().getContactModel().asyncQueryContacts(
                        pickType == ADD_FAVORITE ? 7 : 1, "", presets,
                        contactQueryCallback);
            }
        }
        else if(pickType == NUM_MULTIPLE || pickType == NUM_SINGLE)
        {
            if (AppContext2.getInstance().getSearchState().isActive()) {
                numberAdapter.setHideEmpty(true);
                AppContext2.getInstance().getContactModel().asyncQueryNumber(AppContext2.getInstance().getPickerState().getSearchKey(), numberQueryCallback, false, null, ContactPickerAdapter.PROJECTION);
            } else {
                numberAdapter.setHideEmpty(true);
                AppContext2.getInstance().getContactModel().asyncQueryNumber(null, numberQueryCallback, false, null, ContactPickerAdapter.PROJECTION);
            }
        }
        // calllog multiple and single
        else if (pickType == CALLLOG_MULTIPLE || pickType == CALLLOG_SINGLE)
        {
            if (AppContext2.getInstance().getSearchState().isActive()) {
                calllogAdapter.setHideEmpty(true);
                AppContext2.getInstance().getCalllogModel().queryCalllogByNumberAsync(AppContext2.getInstance().getPickerState().getSearchKey(), false, calllogCallback);
            } else {
                calllogAdapter.setHideEmpty(true);
                AppContext2.getInstance().getCalllogModel().queryCalllogsAsync(1, -1, calllogCallback);
            }
        }
        else if(pickType == REMOVE_FAVORITE)
        {
            AppContext2.getInstance().getContactModel().queryFavoriteAsContact(true, this);
        }
        else if(pickType == WIDGET_SPEEDDIAL)
        {
            // Contact snapshot reload is scheduled first when it is not ready, then the speed-dial
            // list is queried either way.
            if (!ContactSnapshot.getInstance().isContactsReady())
            {
                ContactSnapshot.getInstance().scheduleReloadTasks();
            }
            AppContext2.getInstance().getContactModel().asyncQueryContacts(11, "", null, contactQueryCallback);
        }

        // Title shows the empty-selection text only when the shared id set is empty; later changes
        // to the count arrive through update and rewrite the title.
        if(AppContext2.getInstance().getPickerState().getIdSet().size() == 0)
        {
            if (pickType == CALLLOG_MULTIPLE || pickType == CALLLOG_SINGLE)
                titleView.setText(R.string.picker_select_calllog_title);
            else
                titleView.setText(R.string.picker_text_indicate_zero);
        }
        else
        {
            DebugLog.logError(TPicker.class, "Mistake: numbers of picked.");
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        // Unregistering comes first; a receiver that finish already removed makes this throw, and
        // the empty catch absorbs that.
        if (screenStateReceiver != null)
        {
            try
            {
                unregisterReceiver(screenStateReceiver);
            } catch (Exception e)
            {
            }
        }
        AppContext2.getInstance().getPickerState().setPicking(false);
        // Each branch mirrors the one in onCreate: it unregisters the same observer it registered
        // and sets a null cursor on the adapters it attached.
        if(pickType == CONTACT_MULTIPLE || pickType == CONTACT_SINGLE || pickType == REMOVE_FAVORITE || pickType == ADD_FAVORITE)
        {
            ((QuickAlphabeticBar) findViewById(R.id.fast_scroller)).release();
            contactAdapter.unregisterDataSetObserver(contactObserver);
            contactCursorAdapter.unregisterDataSetObserver(contactObserver);
            contactCursorAdapter.changeCursor(null);
        }
        else if(pickType == NUM_MULTIPLE || pickType == NUM_SINGLE)
        {
            numberAdapter.unregisterDataSetObserver(contactObserver);
            numberAdapter.changeCursor(null);
        }
        else if(pickType == CALLLOG_MULTIPLE || pickType == CALLLOG_SINGLE)
        {
            calllogAdapter.unregisterDataSetObserver(contactObserver);
            calllogAdapter.changeCursor(null);
        }
        else if(pickType == WIDGET_SPEEDDIAL)
        {
            contactAdapter.unregisterDataSetObserver(favoriteObserver);
        }
        // Detaching the adapter before the activity goes away stops the list from holding on to
        // adapters that have just released their cursors.
        pickerList.setAdapter(null);
        AppContext2.getInstance().unregisterObserver((Observer)this);
        // Removes any DelayedQuery still waiting, so no query fires into torn-down adapters after
        // destroy.
        handler.removeCallbacks(pendingQuery);
        pickerController.detachPicker();
        // AppContext2 outlives this activity, so its picker cache and picker state are cleared
        // here; otherwise picked ids and the search key would carry into the next picker.
        AppContext2.getInstance().getPickerCache().clear();
        PrefUtil.setKey("has_tpicker_destroy", true);
        AppContext2.getInstance().getPickerState().reset();

        super.onDestroy();
    }

    public View getScreenRoot()
    {
        return findViewById(R.id.screen_root);
    }

    @Override
    public void onBackPressed()
    {
        // Speed-dial mode closes directly. The other types simulate a tap on the function bar's
        // back button, so Back follows the same handler as that button.
        if (pickType == WIDGET_SPEEDDIAL) {
            finish();
        } else {
            funcBar.findViewById(R.id.funcbar_back).performClick();
        }
    }

    /**
     * Trailing half of the search debounce. run() clears queryPending and queries again only when
     * the text differs from lastQuery, so a delayed run for text that was already queried at once
     * does nothing. For example, typing "a" queries "a" immediately and posts DelayedQuery("a").
     * If "ab" follows within 400 ms, "a" is cancelled and "ab" is posted without an immediate
     * query, because queryPending is true. After 400 ms, "ab" runs since it differs from lastQuery
     * "a".
     */
    private class DelayedQuery implements Runnable
    {
        public DelayedQuery(String query)
        {
            this.query = query;
        }
        @Override
        public void run()
        {
            running = true;
            queryPending = false;
            if (!query.equals(lastQuery))
            {
                if (pickType == CONTACT_MULTIPLE || pickType == CONTACT_SINGLE || pickType == ADD_FAVORITE
                        || pickType == REMOVE_FAVORITE)
                {
                    AppContext2.getInstance().getContactModel().queryContactInfo(query, pickType != ADD_FAVORITE, TPicker.this);
                }
                else if (pickType == NUM_MULTIPLE || pickType == NUM_SINGLE)
                {
                    numberAdapter.setHideEmpty(true);
                    AppContext2.getInstance().getContactModel().asyncQueryNumber(query, numberQueryCallback, false, null, ContactPickerAdapter.PROJECTION);
                }
                else if (pickType == CALLLOG_MULTIPLE || pickType == CALLLOG_SINGLE)
                {
                    calllogAdapter.setHideEmpty(true);
                    AppContext2.getInstance().getCalllogModel().queryCalllogByNumberAsync(query, false, calllogCallback);
                }
                else if(pickType == WIDGET_SPEEDDIAL)
                {
                    numberAdapter.setHideEmpty(true);
                    AppContext2.getInstance().getContactModel().asyncQueryNumber(query, numberQueryCallback, false, null, ContactPickerAdapter.PROJECTION);
                }
                lastQuery = query;
            }
            running = false;
        }

        /**
         * True only while run() is executing on the handler's thread; a freshly constructed
         * instance always reports false.
         */
        public boolean isRunning()
        {
            return running;
        }
        private boolean running = false;
        private final String query;
    }

    /**
     * Called from update with new search text. It scrolls the list to the top and replaces the
     * posted DelayedQuery with one for this text. It also queries at once when no query is
     * pending. Because pendingQuery was just constructed, isRunning is false here and queryPending
     * alone decides.
     */
    private void runSearch(String query)
    {
    	getListView().post(new ScrollToTopTask(this));
        handler.removeCallbacks(pendingQuery);
        pendingQuery = new DelayedQuery(query);
        handler.postDelayed(pendingQuery, 400);
        if (!queryPending && !pendingQuery.isRunning())
        {
            if (pickType == CONTACT_MULTIPLE || pickType == CONTACT_SINGLE || pickType == ADD_FAVORITE
                    || pickType == REMOVE_FAVORITE)
            {
                AppContext2.getInstance().getContactModel().queryContactInfo(query,pickType != ADD_FAVORITE, this);
            }
            else if (pickType == NUM_MULTIPLE || pickType == NUM_SINGLE)
            {
                numberAdapter.setHideEmpty(true);
                AppContext2.getInstance().getContactModel().asyncQueryNumber(query, numberQueryCallback, false, null, ContactPickerAdapter.PROJECTION);
            }
            else if (pickType == CALLLOG_MULTIPLE || pickType == CALLLOG_SINGLE)
            {
                calllogAdapter.setHideEmpty(true);
                AppContext2.getInstance().getCalllogModel().queryCalllogByNumberAsync(query, false, calllogCallback);
            }
            else if(pickType == WIDGET_SPEEDDIAL)
            {
                numberAdapter.setHideEmpty(true);
                AppContext2.getInstance().getContactModel().asyncQueryNumber(query, numberQueryCallback, false, null, ContactPickerAdapter.PROJECTION);
            }
            // Recording the text lets the DelayedQuery posted just above skip a second identical
            // query when it runs.
            lastQuery = query;
            queryPending = true;
        }
    }

    /**
     * Swaps the adapter and the clear button for search or browse mode. Entering search runs the
     * same immediate-plus-delayed query as runSearch with the stored search key. Leaving it
     * cancels the pending DelayedQuery and reloads the unfiltered list for the pick type.
     */
    private void switchSearchMode(boolean searchMode)
    {
    	Button clearButton = (Button) findViewById(R.id.clear);
        if(pickType == CONTACT_MULTIPLE || pickType == CONTACT_SINGLE || pickType == ADD_FAVORITE)
        {
            if(searchMode)
            {
                clearButton.setVisibility(View.VISIBLE);
                fastScroller.setVisibility(View.GONE);
                // Search results for contact types come back as a cursor, so the cursor adapter
                // replaces contactAdapter and the fast scroller is hidden.
                pickerList.setAdapter(contactCursorAdapter);
                handler.removeCallbacks(pendingQuery);
                String query = AppContext2.getInstance().getPickerState().getSearchKey();
                pendingQuery = new DelayedQuery(query);
                handler.postDelayed(pendingQuery, 400);
                if (!queryPending && !pendingQuery.isRunning())
                {
                    AppContext2.getInstance().getContactModel().queryContactInfo(query, pickType != ADD_FAVORITE, this);
                    lastQuery = query;
                    queryPending = true;
                }
            }
            else
            {
            	clearButton.setVisibility(View.GONE);
                fastScroller.setVisibility(View.VISIBLE);
                pickerList.setAdapter(contactAdapter);
                handler.removeCallbacks(pendingQuery);
                // Unlike onResume, this reload passes null presets even for ADD_FAVORITE.
                AppContext2.getInstance().getContactModel().asyncQueryContacts(
                        pickType == ADD_FAVORITE ? 7 : 1, "", null,
                        contactQueryCallback);
            }
        }
        else if(pickType == NUM_MULTIPLE || pickType == NUM_SINGLE)
        {
        	// Number types keep numberAdapter in both modes; only the query changes.
        	pickerList.setAdapter(numberAdapter);
            if (searchMode)
            {
            	clearButton.setVisibility(View.VISIBLE);
                //  when in search mode, do lazy go-query
                String query = AppContext2.getInstance().getPickerState().getSearchKey();
                pendingQuery = new DelayedQuery(query);
                handler.postDelayed(pendingQuery, 400);
                if (!queryPending && !pendingQuery.isRunning())
                {
                    numberAdapter.setHideEmpty(true);
                    AppContext2.getInstance().getContactModel().asyncQueryNumber(query, numberQueryCallback, false, null, ContactPickerAdapter.PROJECTION);
                    lastQuery = query;
                    queryPending = true;
                }
            }
            else
            {
            	clearButton.setVisibility(View.GONE);
                numberAdapter.setHideEmpty(true);
                handler.removeCallbacks(pendingQuery);
                AppContext2.getInstance().getContactModel().asyncQueryNumber(null, numberQueryCallback, false, null, ContactPickerAdapter.PROJECTION);
                // Resetting lastQuery to "" lets the next search run even if its text equals the
                // previous search's, because DelayedQuery compares against lastQuery.
                lastQuery = "";
            }
        }
        else if (pickType == CALLLOG_MULTIPLE || pickType == CALLLOG_SINGLE)
        {
            pickerList.setAdapter(calllogAdapter);
            if (!searchMode)
            {
            	clearButton.setVisibility(View.GONE);
                calllogAdapter.setHideEmpty(true);
                handler.removeCallbacks(pendingQuery);
                AppContext2.getInstance().getCalllogModel().queryCalllogsAsync(1, -1, calllogCallback);

            } else
            {
            	clearButton.setVisibility(View.VISIBLE);
                //  when in search mode, do lazy go-query
                String query = AppContext2.getInstance().getPickerState().getSearchKey();
                pendingQuery = new DelayedQuery(query);
                handler.postDelayed(pendingQuery, 400);
                if (!queryPending && !pendingQuery.isRunning())
                {
                    calllogAdapter.setHideEmpty(true);
                    AppContext2.getInstance().getCalllogModel().queryCalllogByNumberAsync(AppContext2.getInstance().getPickerState().getSearchKey(), false, calllogCallback);
                    lastQuery = query;
                    queryPending = true;
                }
            }
        }
        else if(pickType == WIDGET_SPEEDDIAL)
        {
            if (searchMode)
            {
                clearButton.setVisibility(View.VISIBLE);
                //  when in search mode, do lazy go-query
                pickerList.setAdapter(numberAdapter);
                String query = AppContext2.getInstance().getPickerState().getSearchKey();
                pendingQuery = new DelayedQuery(query);
                handler.postDelayed(pendingQuery, 400);
                if (!queryPending && !pendingQuery.isRunning())
                {
                    numberAdapter.setHideEmpty(true);
                    AppContext2.getInstance().getContactModel().asyncQueryNumber(query, numberQueryCallback, false, null, ContactPickerAdapter.PROJECTION);
                    lastQuery = query;
                    queryPending = true;
                }
            }
            else
            {
                clearButton.setVisibility(View.GONE);
                pickerList.setAdapter(contactAdapter);
                handler.removeCallbacks(pendingQuery);
                AppContext2.getInstance().getContactModel().asyncQueryContacts(11, "", null, contactQueryCallback);
            }
        }
    }

    @Override
    public void update(Observable observable, Object data)
    {
        // Every notification is cast to CommandResult and then, per type, to the subclass carrying
        // its value; data of any other class makes the first cast throw.
        ModelEvents.CommandResult result = (ModelEvents.CommandResult) data;
        switch (result.type)
        {
            case 1909:
                // New search text in a StringResult goes through the debounced runSearch.
                runSearch(((ModelEvents.StringResult) result).text);
                break;
            case 1507:
                // The payload check drops cursor results that other screens requested through the
                // same shared model.
                if(((ModelEvents.CursorResult) result).payload == this)
                {
                    Cursor cursor = ((ModelEvents.CursorResult) result).cursor;
                    if (pickType == CONTACT_MULTIPLE || pickType == CONTACT_SINGLE
                            || pickType == ADD_FAVORITE || pickType == REMOVE_FAVORITE)
                    {
                        // The column count tells the cursor's shape. Only a cursor with the
                        // ContactCursorAdapter.PROJECTION width is handed to the search adapter;
                        // one with the CONTACT_LIST_PROJECTION width is ignored here.
                        if (cursor.getColumnCount() == ContactCursorAdapter.PROJECTION.length)
                            contactCursorAdapter.changeCursor(cursor);
                        else if (cursor.getColumnCount() == ModelContact.CONTACT_LIST_PROJECTION.length)
                        {
                        }
                    }
                }
                break;
            case 1807:
                // A BooleanResult flag selects search mode when true and browse mode when false.
                switchSearchMode(((ModelEvents.BooleanResult) result).flag);
                break;
            case 1913:
                // Picked-item count from an IntResult: 0 uses the dedicated zero string, while 3,
                // for example, selects the plural template for 3 and formats 3 into it.
                int count = ((ModelEvents.IntResult) result).value;
                if ( count == 0 )
                    titleView.setText(R.string.picker_text_indicate_zero);
                else
                {
                    String template = resources.getQuantityText(R.plurals.picker_text_indicate_number, count).toString();
                    titleView.setText(String.format(template, count));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pick types returned by getPickType and passed to the number and call-log adapters through
     * setMode. None of them is 0, so the default field value matches no branch.
     */
    public static final int CONTACT_MULTIPLE = 4;
    public static final int NUM_MULTIPLE = 2;
    public static final int NUM_SINGLE = 1;
    public static final int CONTACT_SINGLE = 3;
    public static final int CALLLOG_MULTIPLE = 6;
    public static final int CALLLOG_SINGLE = 5;
    public static final int ADD_FAVORITE = 7;
    public static final int REMOVE_FAVORITE = 8;
    public static final int WIDGET_SPEEDDIAL = 9;

    /**
     * MIME type strings compared with intent.resolveType in onCreate to choose pickType.
     */
    public final static String PICK_TYPE_NUM_MULTIPLE = "pick_type_num_multiple";
    public final static String PICK_TYPE_CONTACT_MULTIPLE = "pick_type_contact_multiple";
    public final static String PICK_TYPE_CALLLOG_MULTIPLE = "pick_type_calllog_multiple";
    public final static String PICK_TYPE_NUM_SINGLE = "pick_type_num_single";
    public final static String PICK_TYPE_CONTACT_SINGLE = "pick_type_contact_single";
    public final static String PICK_TYPE_CALLLOG_SINGLE = "pick_type_calllog_single";

    public final static String PICK_TYPE_ADD_FAVORITE_MULTIPLE = "pick_type_add_favorite_multiple";
    public final static String PICK_TYPE_REMOVE_FAVORITE_MULTIPLE = "pick_type_remove_favorite_multiple";
    public final static String PICK_TYPE_WIDGET_SPEEDDIAL_MULTIPLE = "pick_type_widget_multiple";
    
    /**
     * Only intents with this action have their type read; with any other action, pickType stays 0.
     */
    public final static String ACTION_PICK = "com.daltedex.smartdialer.action.PICK";

    private Resources resources;

    private TextView titleView;

    ListView pickerList;
    QuickAlphabeticBar fastScroller;

    /**
     * Defaults to 0 unless onCreate matched a type, and is never changed after onCreate.
     */
    int pickType;

    ContactListAdapter contactAdapter;
    ContactPickerAdapter numberAdapter;
    CalllogListAdapter calllogAdapter;
    private ContactCursorAdapter contactCursorAdapter;

    private PickerController pickerController;
    /**
     * Listeners are built once per activity with a reference to it and reused for every query of
     * their kind.
     */
    private ModelContact.ContactQueryListener contactQueryCallback = new ContactQueryCallbackImpl(this);
    private ModelContact.CursorCallback numberQueryCallback = new NumberQueryCallbackImpl(this);
    /**
     * Set true when an immediate query fires and cleared by DelayedQuery.run. While it is true,
     * new search text only reschedules the delayed query.
     */
    boolean queryPending = false;
    /**
     * Created during construction, so it binds to the main thread's looper, where activities are
     * built, and DelayedQuery.run executes there.
     */
    private final Handler handler = new Handler();
    private DelayedQuery pendingQuery = null;
    /**
     * Starts null, so the first DelayedQuery always queries, because equals(null) is false.
     */
    private String lastQuery = null;


    private DataSetObserver contactObserver = new ContactObserverImpl(this);

    private DataSetObserver favoriteObserver = new FavoriteObserverImpl(this);

    private ModelCalllog.CalllogOperationListener calllogCallback = new CalllogCallbackImpl(this);
}
