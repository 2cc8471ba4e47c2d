/*
 * Runs a picker screen whose tabbed pages (call log, contacts, SMS, and a second contact list
 * loaded with another query type) let the user choose a contact or a phone number, which is handed
 * back to the caller as the activity result. getSlides decides which pages exist. Each page builds
 * its view once in getView and reloads its data in onResume through asynchronous model queries,
 * and their listeners fill the page adapters. Typing in a contact search box goes through
 * onHasInputStateChange and onInputTextChange, which throttle queryContactInfo calls. Matches come
 * back through the Observer update method, which swaps the page lists for an overlay search list.
 * mContactIds and mVoipContactIds, filled by the contact listeners, decide which search rows are
 * visible. A pick is delivered through returnResult, which finishes the activity. The picker
 * model's picking flag and the observer registration are set up in onCreate and undone in
 * onDestroy.
 */
package com.daltedex.smartdialer.todos;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.InterceptEventFrameLayout;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.assist.slideframework.SlideActivity;
import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelCalllog;
import com.daltedex.smartdialer.model.ModelContact.ContactEntry;
import com.daltedex.smartdialer.model.ModelContact.ContactQueryListener;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.adapter.ContactListAdapter;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;
import com.daltedex.smartdialer.model.ModelEvents.CommandResult;
import com.daltedex.smartdialer.model.ModelEvents.CursorResult;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.sms.QueryCallback;
import com.daltedex.smartdialer.sms.SmsItem;
import com.daltedex.smartdialer.utils.DateTextFormatter;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.QuickAlphabeticBarWithFavorite;
import com.daltedex.smartdialer.widget.TextViewWithExtra;
import com.daltedex.tttt.L;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so that AppContext2 can deliver contact search cursors to update. Results
 * addressed to other payloads are ignored there.
 */
public class TodoPicker extends SlideActivity implements Observer
{
    /**
     * Boolean intent extra. When true, onCreate asks the base class to start on the TAB_CONTACT
     * page.
     */
    public static final String START_CONTACT_SLID = "start_contact_slid";
    /**
     * Result extra holding the picked contact id. returnResult adds it only when the id resolves
     * to a contact in ContactSnapshot.
     */
    public static final String CONTACT_ID = "contactid";
    /**
     * Result extra holding the picked number. returnResult adds it only when the number is
     * non-empty.
     */
    public static final String SINGLE_NUMBER = "number";
    /**
     * Boolean intent extra that turns on number selection. It enables the multi-number dialog in
     * showMultiNum, the filter types in the contact listeners, and the number line in search rows.
     */
    public static final String SELECT_PHONE = "select_phone";
    /**
     * String-array intent extra that lists the pages in order. Each entry must equal an SLIDES
     * constant name exactly, because getSlides passes it to SLIDES.valueOf.
     */
    public static final String SLIDES_ARRAY = "slides_array";
    private static final String SLIDE_NAME_SMS = "sms";
    private static final String SLIDE_NAME_CONTACT = "contact";
    private static final String SLIDE_NAME_CALLLOG = "calllog";
    private static final String SLIDE_NAME_VOIP = "voip";

    /**
     * These tab indices match the default page order returned by getSlides: call log, contact,
     * SMS.
     */
    public static final int TAB_CALL_LOG = 0;
    public static final int TAB_CONTACT = 1;
    public static final int TAB_SMS = 2;
    public static final int TAB_VOIP_USER = 3;
    
    /**
     * Constant names are the lower-case strings that SLIDES_ARRAY entries must use. getSlides maps
     * each one to its page object.
     */
    private enum SLIDES {
        sms,
        contact,
        calllog,
        voip
    }

    /**
     * Overlay list for contact search results. update makes it visible when a cursor arrives, and
     * onHasInputStateChange hides it again once the search text is empty.
     */
    ListView mSearchListView;
    /**
     * Created lazily by the call log page. Its cursor comes from mCallLogListener and is released
     * in onDestroy.
     */
    TodoPickerCallLogAdapter mCalllogPickAdapter;
    
    View mCallLogRootView;
    ListView mCallLogListView;
    View mCallLogEmptyView;
    View mSmsRootView;
    private View mContactRootView;
    private View mVoipContactRootView;
    
    /**
     * Adapter for the contact page. mQueryListener fills it, and the click handler turns
     * header-adjusted positions into entries.
     */
    ContactListAdapter mContactDefaultAdapter;
    ListView mContactListView;
    View mContactListContainer;
    EditText mSearchBox;
    View mContactEmptyView;
    /**
     * Holds one row per favourite contact that has a default number. It sits inside the list
     * header built by prepareHeaderContainer.
     */
    LinearLayout mStarredContainer;
    TextView mStarredHeader;
    View mHeader;

    ListView mVoipContactListView;
    View mVoipContactListContainer;
    ContactListAdapter mVoipContactDefaultAdapter;
    EditText mVoipSearchBox;
    View mVoipContactEmptyView;
    LinearLayout mVoipStarredContainer;
    TextView mVoipStarredHeader;
    View mVoipHeader;

    QuickAlphabeticBarWithFavorite mFastScroller;
    QuickAlphabeticBarWithFavorite mVoipFastScroller;

    SmsAdapter mSmsAdapter;
    ListView mSmsListView;
    View mSmsEmptyView;
    /**
     * Ids of every contact added to the contact page list, meaning contacts that have a non-empty
     * default number. InnerQueryAdapter shows a search row only for ids found here or in
     * mVoipContactIds. The listeners only ever add to these sets.
     */
    HashSet<Long> mContactIds;
    HashSet<Long> mVoipContactIds;

    /**
     * Starts with no cursor. update supplies each search result cursor through changeCursor.
     */
    private InnerQueryAdapter mContactQueryAdapter;
    /**
     * Most recently scheduled delayed query. onInputTextChange cancels it before scheduling a new
     * one, so at most one trailing query is pending per call.
     */
    private ClearQueryLock clearQueryLock = null;

    /**
     * The handler is created with the activity, so the delayed ClearQueryLock runnables run on the
     * main thread, the same thread the text watchers use.
     */
    private final Handler queryHandler = new Handler();
    /**
     * Set to true after an immediate query. ClearQueryLock.run sets it back to false, and until
     * then new text only schedules a trailing query.
     */
    private boolean isLocked = false;
    /**
     * Last text seen by either search box watcher. Both watchers share it, and it decides whether
     * a change starts or ends a search or edits an ongoing one.
     */
    String mCurrentQuery;
    /**
     * Text of the last query actually sent. ClearQueryLock skips its query when its text equals
     * this.
     */
    private String mLastQuery = null;

    private ViewGroup mContainer;
    
    /**
     * Copied from the SELECT_PHONE extra in onCreate and read by every selection and display path
     * afterwards.
     */
    boolean mIsSelectPhone = false;

    /**
     * The layout is inflated before any findViewById call. The picking flag and the observer
     * registration set here are reversed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(SkinManager.getInstance().inflate3(this, R.layout.scr_todo_picker));
        
        Intent intent = getIntent();
        if (intent.getBooleanExtra(SELECT_PHONE, false)) {
            mIsSelectPhone = true;
        }
        
        // With a custom SLIDES_ARRAY, index TAB_CONTACT points at whatever page is second in that
        // array.
        if (getIntent().getBooleanExtra(START_CONTACT_SLID, false)) {
            setStartSlide(TAB_CONTACT);
        }
        
        AppContext2.getInstance().getPickerModel().setPicking(true);

        mContainer = findViewById(R.id.container);

        FuncBarSecondaryView secondContainer = findViewById(R.id.funcbar_secondary);
        secondContainer.findViewById(R.id.funcbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((InterceptEventFrameLayout)findViewById(R.id.root)).setTouchListener(new InterceptEventFrameLayout.TouchListener() {
            @Override
            public void onTouch(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mSearchBox != null && mSearchBox.isFocused()) {
                        Rect rect = new Rect();
                        mSearchBox.getGlobalVisibleRect(rect);
                        if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                            mSearchBox.clearFocus();
                        }
                    } else if (mVoipSearchBox != null && mVoipSearchBox.isFocused()) {
                        Rect rect = new Rect();
                        mVoipSearchBox.getGlobalVisibleRect(rect);
                        if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                            mVoipSearchBox.clearFocus();
                        }
                    }
                }
            }
        });
        
        // The search list shares one click rule for all rows. The row id comes from the cursor's
        // _id column, and a click is ignored if that id is missing from the snapshot.
        mContactQueryAdapter = new InnerQueryAdapter(this, null);
        mSearchListView = findViewById(R.id.todo_picker_search_list);
        mSearchListView.setAdapter(mContactQueryAdapter);
        mSearchListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
            	ContactItem contactItem = ContactSnapshot.getInstance().getContactById(id);
            	if(contactItem != null){
            		PhoneItem defaultPhone = contactItem.getDefaultPhone();
            		// Returns the contact's default number, or an empty string when it has none,
            		// so returnResult then adds only the contact id.
            		returnResult(id, (defaultPhone != null ? defaultPhone.mNumber : ""));
            	}
            }
        });
        
        // The id sets are created right after registration. They must exist before
        // InnerQueryAdapter.getItemViewType runs on the first search cursor.
        AppContext2.getInstance().registerObserver(this);
        mContactIds = new HashSet<Long>();
        mVoipContactIds = new HashSet<Long>();
    }
    
    /**
     * Picks the number to return for a contact in up to four steps. If the contact is unknown or
     * number selection is off, only the id is returned. If the contact has exactly one number,
     * that number is returned. If exactly one number is a mobile number, that one is returned.
     * Otherwise a dialog lists every number. For example, [landline, mobile A] returns mobile A
     * with no dialog, while [mobile A, mobile B] opens the dialog.
     */
    void showMultiNum(final long contactid) {
        ContactItem contact = ContactSnapshot.getInstance().getContactById(contactid);
        if (contact == null || !mIsSelectPhone) {
            returnResult(contactid, "");
            return;
        }
        if (contact.mNumbers.size() == 1) {
            returnResult(contactid, contact.mNumbers.get(0).mNumber);
            return;
        }

        // The dialog is built before the mobile count check, but it is only shown at the end,
        // after every row has been added.
        final ConfirmDialog dialog = new ConfirmDialog(this, 0);        
        dialog.setTitle(contact.mName);
        dialog.setContentView(R.layout.dlg_show_all_number);

        LinearLayout lV = dialog.getContainer().findViewById(R.id.mobile_list);
        LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Counts the mobile numbers and remembers the last one. That remembered number is used
        // only when the count is exactly 1.
        int mCount = 0;
        String lastMobileNumber = "";
        for (PhoneItem item : contact.mNumbers) {
            String contactNumber = item.mNumber;
            if (PhoneNumberValidator.isMobileNumber(contactNumber)) {
                lastMobileNumber = contactNumber;
                mCount++;
            }
        }

        // a single mobile number is picked without asking
        if (mCount == 1) {
            returnResult(contactid, lastMobileNumber);
            return;
        }

        ContentResolver cR = getContentResolver();
        
        int index = 0;
        for (PhoneItem item : contact.mNumbers) {
            final String numb = item.mNumber;
            View tempView = SkinManager.getInstance().inflate3(this, R.layout.dlg_show_all_number_item);
            tempView.setPadding(DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding),
                    0, DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding), 0);
            
            TextView number = tempView.findViewById(R.id.main);
            String mobile = PhoneNumberFormatUtil.formatPhoneNumber(numb, false);
            number.setText(mobile);
            // The primary number keeps the compound drawable from the item layout; every other
            // number has it removed.
            if (!item.isPrimary) {
                number.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            
            TextView typeView = tempView.findViewById(R.id.alt);
            PhoneNumber lNumber = new PhoneNumber(numb);
            int type = item.mType;
            String location = lNumber.getLocationAttr();
            // Looks up this number's data row for the contact to read the data3 column, which the
            // model combines with the item type to make the label. The number is passed as a
            // selection argument, and the contact id, a long, is concatenated into the selection.
            String telNumberCondition = "data1=?";
            String idCondition = "contact_id=" + contactid;
            
            Cursor cursor = null;
            String label = "";
            try {
                cursor = cR.query(ContactsContract.Data.CONTENT_URI, 
                        new String[] {
                            "data3"
                        }, Phone.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "'" + " AND " + 
                                idCondition + " AND " + telNumberCondition, new String[] {
                                    item.mNumber
                                }, null);
                // Only the first matching row is read. If nothing matches or the query throws
                // SQLiteException, the label stays empty.
                if (cursor != null && cursor.moveToFirst()) {
                    String customLabel = cursor.getString(0);
                    label = AppContext2.getInstance().getModelContact().getTypeLabel(ContactsContract.CommonDataKinds.Phone.class,
                            "getTypeLabelResource", type, customLabel);
                }
            } catch (SQLiteException ex) {
                DebugLog.logException(ex);
            } finally {
                // The cursor is closed on both the success path and the exception path.
                if(cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // When the number has a location attribute, the label and the location are combined
            // through the detail_phone_withlabel_type string. Otherwise the label is shown alone.
            if (!TextUtils.isEmpty(location)) {
                typeView.setText(getString(R.string.detail_phone_withlabel_type, label, location));
            } else {
                typeView.setText(label);
            }
            
            // The row click dismisses the dialog, swallowing any exception from dismiss, and then
            // returns this row's number, so the result is set even if the dismiss fails.
            tempView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                    returnResult(contactid, numb);
                }
            });

            lV.addView(tempView, lP);
            // Adds a divider between rows but not after the last row; three numbers give row,
            // divider, row, divider, row. lP is switched to 1-pixel-high params with side margins
            // for the divider, then reset to wrap-content params for the next row.
            if (index != contact.mNumbers.size() - 1) {
                lP = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, 1);
                lP.setMargins(DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding),
                        0, DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding), 0);
                lV.addView(SkinManager.getInstance().inflate3(this, R.layout.dlg_standard_container_divider), lP); 
                lP = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            index++;

        }
        
        dialog.show();
    }

    /**
     * Always sets RESULT_OK and finishes. The contact id is added only when the snapshot knows it,
     * and the number only when it is non-empty. For example, an SMS from an unknown sender, passed
     * in as id 0, yields just the number if id 0 has no snapshot entry.
     */
    void returnResult(long contactid, String number) {
        Intent result = new Intent();
        ContactItem contact = ContactSnapshot.getInstance().getContactById(contactid);
        if (contact != null) {
            result.putExtra(CONTACT_ID, contactid);
        }
        if (!TextUtils.isEmpty(number)) {
            result.putExtra(SINGLE_NUMBER, number);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears the picking flag and unregisters the observer. changeCursor(null) makes each
     * CursorAdapter close the cursor it held. Adapters whose page was never built are still null
     * and are skipped.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
        AppContext2.getInstance().getPickerModel().setPicking(false);
        AppContext2.getInstance().unregisterObserver(this);

        if (mCalllogPickAdapter != null) {
            mCalllogPickAdapter.changeCursor(null);
        }
        if (mContactQueryAdapter != null) {
            mContactQueryAdapter.changeCursor(null);
        }
    }
        
    /**
     * Uses mSearchBox, so it requires the contact page view to have been built.
     */
    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchBox.getApplicationWindowToken(), 0);
    }

    @Override
    protected int getTabType() {
        return 2;
    }

    @Override
    public int getTabbarBgRes() {
        return R.drawable.plugin_listitem_bg_n;
    }

    @Override
    public int getTabbarTextColorRes() {
        return R.color.todo_picker_tab_text_color;
    }

    @Override
    public int getTabbarIndicatorBgRes() {
        return R.drawable.todo_picker_tab_indicator;
    }

    /**
     * The call log page. Its view is inflated once, on the first getView, and every onResume asks
     * the call log model for a fresh cursor that mCallLogListener applies.
     */
    private SlidingPageBase mCallLogSlide = new SlidingPageBase() {

        @Override
        public View getView(Context context) {
            if (mCallLogRootView == null) {
                mCallLogRootView = SkinManager.getInstance().inflate3(TodoPicker.this, R.layout.todo_picker_call_log);
                mCallLogListView = mCallLogRootView.findViewById(R.id.todo_picker_list);
                mCallLogListView.setDivider(null);
                mCallLogListView.setCacheColorHint(0);
                mCalllogPickAdapter = new TodoPickerCallLogAdapter(TodoPicker.this, null, false);
                mCallLogListView.setAdapter(mCalllogPickAdapter);
                mCallLogListView.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // Only items that are SimpleContactResult produce a result. Their contact
                        // id and raw number are returned unchanged, without showMultiNum.
                        Object obj = mCalllogPickAdapter.getItem(position);
                        if (obj instanceof SimpleContactResult) {
                            long contactid = ((SimpleContactResult)obj).contactId;
                            String number = ((SimpleContactResult)obj).rawNumber;
                            returnResult(contactid, number);
                        }
                    }
                });
                mCallLogEmptyView = mCallLogRootView.findViewById(R.id.todo_picker_empty);
            }
            return mCallLogRootView;
        }

        @Override
        public String getCurrentSlideName() {
            return null;
        }

        @Override
        public String getTabText(Context context) {
            return context.getString(R.string.todo_picker_call_log);
        }

        @Override
        public void onResume() {
            AppContext2.getInstance().getModelCalllog().queryCalllogsAsync(1, -1, mCallLogListener);
        }
    };
    
    /**
     * The contact page. Its view is built once. Each onResume runs query type 0 with an empty key,
     * and mQueryListener rebuilds the list and favourites from the result.
     */
    private SlidingPageBase mContactSlide = new SlidingPageBase() {

        @Override
        public View getView(Context context) {
            if (mContactListContainer == null) {
                mContactListContainer = SkinManager.getInstance().inflate3(TodoPicker.this, R.layout.todo_picker_contact);
                mContactListView = mContactListContainer.findViewById(R.id.picker_list);
                mContactListView.setDivider(null);
                mContactListView.setCacheColorHint(0);
                mHeader = prepareHeaderContainer();
                // The header is added as not selectable, and before setAdapter, because older
                // platform versions reject header views added after an adapter is set.
                mContactListView.addHeaderView(mHeader, null, false);
                mContactDefaultAdapter = new ContactListAdapter(TodoPicker.this, mContactListView);
                mContactDefaultAdapter.setShowPhoto(false);
                mContactDefaultAdapter.setShowCheckBox(false);
                mContactListView.setAdapter(mContactDefaultAdapter);
                mFastScroller = mContactListContainer.findViewById(R.id.fast_scroller);
                mFastScroller.setAdapter(mContactDefaultAdapter);
                mFastScroller.setList(mContactListView);
                mFastScroller.showPositionView();
                mContactListView.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v,
                            int position, long id) {
                        // While the header is attached, position 0 is the header and list rows are
                        // shifted by one; with the header, tapping position 3 gives adapter item
                        // 2. After mQueryListener removes the header, positions map straight to
                        // adapter items.
                        if(mContactListView.getHeaderViewsCount() > 0) {
                            if(position > 0){
                                ContactEntry contact = mContactDefaultAdapter.getItem(position - 1);
                                showMultiNum(contact.id);
                            }
                        } else {
                            ContactEntry contact = mContactDefaultAdapter.getItem(position);
                            showMultiNum(contact.id);
                        }
                    }
                });
                mSearchBox = mContactListContainer.findViewById(R.id.searchbox);
                mSearchBox.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {
                     }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                            int count) {
                     }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Compares the new text with the previous one in mCurrentQuery. Going from
                        // empty to non-empty, or from non-empty to empty, calls
                        // onHasInputStateChange. Going from non-empty to non-empty calls
                        // onInputTextChange, and empty to empty does nothing. Typing "a" then "ab"
                        // calls onHasInputStateChange("a") and then onInputTextChange("ab").
                        String text = s.toString();
                        if (TextUtils.isEmpty(mCurrentQuery) && !TextUtils.isEmpty(text)) {
                            onHasInputStateChange(text);
                        } else if (!TextUtils.isEmpty(mCurrentQuery) && TextUtils.isEmpty(text)) {
                            onHasInputStateChange(text);
                        } else if (!TextUtils.isEmpty(mCurrentQuery) && !TextUtils.isEmpty(text)) {
                            onInputTextChange(text);
                        }
                        // The query is stored after dispatch so that the branches above still see
                        // the previous text. The picker model also gets every new text.
                        mCurrentQuery = text;
                        AppContext2.getInstance().getPickerModel().setQuery(text);
                    }
                });
                mContactListContainer.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting empty text fires the watcher above, which goes down the
                        // non-empty to empty branch and restores the page lists.
                        mSearchBox.setText("");
                    }
                });
                mContactEmptyView = mContactListContainer.findViewById(R.id.todo_picker_empty);
            }
            return mContactListContainer;
        }

        @Override
        public String getCurrentSlideName() {
            return null;
        }

        @Override
        public String getTabText(Context context) {
            return context.getString(R.string.todo_picker_contact);
        }

        @Override
        public void onResume() {
            AppContext2.getInstance().getModelContact().asyncQueryContacts(0, "", null, mQueryListener);
        }
        
        // Builds the list header: a favourites title and a vertical container that mQueryListener
        // fills with favourite rows.
        private View prepareHeaderContainer() {
            LinearLayout container = new LinearLayout(getActivity());
            container.setOrientation(LinearLayout.VERTICAL);
            int h = getActivity().getResources().getDimensionPixelOffset(R.dimen.contact_list_header_comp_height);
            LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, h);

             // Favorite container
            mStarredContainer = new LinearLayout(getActivity());
            mStarredContainer.setOrientation(LinearLayout.VERTICAL);
            // Touches that no favourite row takes are consumed by the container itself, so they
            // never reach the surrounding list.
            mStarredContainer.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mStarredHeader = new TextView(getActivity());
            mStarredHeader.setText(R.string.favorite_title);
            mStarredHeader.setTextColor(SkinManager.getInstance().getColor(R.color.starred_title_textcolor));
            mStarredHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.basic_text_size_6));
            mStarredHeader.setPadding(getActivity().getResources().getDimensionPixelOffset(R.dimen.listitem_header_textpaddingleft), 0, 0, 0);
            mStarredHeader.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.contact_pinhead_fav_bg));
            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getActivity().getResources().getDimensionPixelOffset(
                    R.dimen.listitem_header_height));
            headerParams.topMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.contact_list_header_vertical_margin);
            headerParams.leftMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.contact_list_padding);
            headerParams.rightMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.contact_list_more_padding);
            container.addView(mStarredHeader, headerParams);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(mStarredContainer, p);

            return container;
        }

    };
    
    /**
     * The second contact page. It mirrors the contact page, but onResume runs query type 15, and
     * in select-phone mode its adapter uses filter type 15.
     */
    private SlidingPageBase mVoipSlide = new SlidingPageBase() {

        @Override
        public View getView(Context context) {
            if (mVoipContactListContainer == null) {
                mVoipContactListContainer = SkinManager.getInstance().inflate3(TodoPicker.this, R.layout.todo_picker_contact);
                mVoipContactListView = mVoipContactListContainer.findViewById(R.id.picker_list);
                mVoipContactListView.setDivider(null);
                mVoipContactListView.setCacheColorHint(0);
                mVoipHeader = prepareHeaderContainer();
                mVoipContactListView.addHeaderView(mVoipHeader, null, false);
                mVoipContactDefaultAdapter = new ContactListAdapter(TodoPicker.this, mVoipContactListView);
                mVoipContactDefaultAdapter.setShowPhoto(false);
                mVoipContactDefaultAdapter.setShowCheckBox(false);
                mVoipContactListView.setAdapter(mVoipContactDefaultAdapter);
                mVoipFastScroller = mVoipContactListContainer.findViewById(R.id.fast_scroller);
                mVoipFastScroller.setAdapter(mVoipContactDefaultAdapter);
                mVoipFastScroller.setList(mVoipContactListView);
                mVoipFastScroller.showPositionView();
                // Uses the same header-offset rule as the contact page: subtract one from the
                // position while mVoipHeader is attached.
                mVoipContactListView.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v,
                            int position, long id) {
                        if(mVoipContactListView.getHeaderViewsCount() > 0) {
                            if(position > 0){
                                ContactEntry contact = mVoipContactDefaultAdapter.getItem(position - 1);
                                showMultiNum(contact.id);
                            }
                        } else {
                            ContactEntry contact = mVoipContactDefaultAdapter.getItem(position);
                            showMultiNum(contact.id);
                        }
                    }
                });
                mVoipSearchBox = mVoipContactListContainer.findViewById(R.id.searchbox);
                mVoipSearchBox.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {
                     }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                            int count) {
                     }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Shares mCurrentQuery with the contact page watcher, so the previous text
                        // can come from either search box.
                        String text = s.toString();
                        if (TextUtils.isEmpty(mCurrentQuery) && !TextUtils.isEmpty(text)) {
                            onHasInputStateChange(text);
                        } else if (!TextUtils.isEmpty(mCurrentQuery) && TextUtils.isEmpty(text)) {
                            onHasInputStateChange(text);
                        } else if (!TextUtils.isEmpty(mCurrentQuery) && !TextUtils.isEmpty(text)) {
                            onInputTextChange(text);
                        }
                        mCurrentQuery = text;
                        AppContext2.getInstance().getPickerModel().setQuery(text);
                    }
                });
                mVoipContactListContainer.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVoipSearchBox.setText("");
                    }
                });
                mVoipContactEmptyView = mVoipContactListContainer.findViewById(R.id.todo_picker_empty);
            }
            return mVoipContactListContainer;
        }

        @Override
        public String getCurrentSlideName() {
            return null;
        }

        @Override
        public String getTabText(Context context) {
            return context.getString(R.string.todo_picker_voip_contact);
        }

        @Override
        public void onResume() {
            AppContext2.getInstance().getModelContact().asyncQueryContacts(15, "", null, mVoipQueryListener);
        }
        
        // Rebuilds this page exactly as mQueryListener does for the contact page. The one
        // difference is that favourite rows here keep their alt view visible.
        private ContactQueryListener mVoipQueryListener = new ContactQueryListener() {

            @Override
            public void onContactQueryDone(int queryType, String key, ArrayList<ContactEntry> result) {
                if (result != null) {
                    mVoipContactDefaultAdapter.clear();
                    mVoipContactDefaultAdapter.setNotifyOnChange(false);
                    mVoipStarredContainer.removeAllViews();
                    if (mIsSelectPhone) {
                        mVoipContactDefaultAdapter.setFilterType(15);
                    }
                    View last = null;
                    for (ContactEntry entry : result) {
                        ContactItem contact = ContactSnapshot.getInstance().getContactById(entry.id);
                        PhoneItem defaultPhone = contact != null ? contact.getDefaultPhone() : null;
                        if (entry.isFavorite) {
                            if (contact != null && defaultPhone != null && !TextUtils.isEmpty(defaultPhone.mNumber)) {
                                last = L.getListitemContact(TodoPicker.this);
                                last.findViewById(R.id.listitem_header).setVisibility(View.GONE);
                                last.findViewById(R.id.photobadge_framelayout).setVisibility(View.GONE);
                                last.findViewById(R.id.check).setVisibility(View.GONE);
                                final long id = entry.id;
                                TextView name = last.findViewById(R.id.main);
                                name.setText(entry.name);
                                last.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        returnResult(id, "");
                                    }
                                });
                                mVoipStarredContainer.addView(last);
                            }
                        }
                        if (contact != null && defaultPhone != null && !TextUtils.isEmpty(defaultPhone.mNumber)) {
                            mVoipContactDefaultAdapter.add(entry);
                            mVoipContactIds.add(entry.id);
                        }
                    }
                    if (last != null) {
                        last.findViewById(R.id.listitem_divider).setVisibility(View.GONE);
                    } else {
                        mVoipContactListView.removeHeaderView(mVoipHeader);
                    }
                    mVoipContactDefaultAdapter.notifyDataSetChanged();
                }

                // The empty view depends on the accumulated id set, not on this result alone.
                if (result == null || mVoipContactIds.size() == 0) {
                    mVoipContactEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mVoipContactEmptyView.setVisibility(View.GONE);
                }  
            }

        };
        
        private View prepareHeaderContainer() {
            LinearLayout container = new LinearLayout(getActivity());
            container.setOrientation(LinearLayout.VERTICAL);
            int h = getActivity().getResources().getDimensionPixelOffset(R.dimen.contact_list_header_comp_height);
            LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, h);

            mVoipStarredContainer = new LinearLayout(getActivity());
            mVoipStarredContainer.setOrientation(LinearLayout.VERTICAL);
            mVoipStarredContainer.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mVoipStarredHeader = new TextView(getActivity());
            mVoipStarredHeader.setText(R.string.favorite_title);
            mVoipStarredHeader.setTextColor(SkinManager.getInstance().getColor(R.color.starred_title_textcolor));
            mVoipStarredHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.basic_text_size_6));
            mVoipStarredHeader.setPadding(getActivity().getResources().getDimensionPixelOffset(R.dimen.listitem_header_textpaddingleft), 0, 0, 0);
            mVoipStarredHeader.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.contact_pinhead_fav_bg));
            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getActivity().getResources().getDimensionPixelOffset(
                    R.dimen.listitem_header_height));
            headerParams.topMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.contact_list_header_vertical_margin);
            headerParams.leftMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.contact_list_padding);
            headerParams.rightMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.contact_list_more_padding);
            container.addView(mVoipStarredHeader, headerParams);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(mVoipStarredContainer, p);
            return container;
        }

    };

    /**
     * Fills the SMS page with one row per distinct number, keeping the first message seen for each
     * number in result order. For example, messages from numbers [x, y, x] give rows x, y. A null
     * or empty result only shows the empty view and leaves the adapter as it was.
     */
    QueryCallback mQuerySmsListener = new QueryCallback() {

        @Override
        public void onQueryDone(ArrayList<SmsItem> result) {
            if (result != null && result.size() > 0) {
                mSmsEmptyView.setVisibility(View.GONE);
                // Automatic notification is turned off before clear and add, so the list is
                // notified once, after the loop.
                mSmsAdapter.setNotifyOnChange(false);
                mSmsAdapter.clear();
                ArrayList<String> numberList = new ArrayList<String>(result.size());
                for (SmsItem sms : result) {
                    if (!numberList.contains(sms.number)) {
                        mSmsAdapter.add(sms);
                        numberList.add(sms.number);
                    }
                }
                mSmsAdapter.notifyDataSetChanged();
            } else {
                mSmsEmptyView.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * The SMS page. Its view is built once on the first getView.
     */
    private SlidingPageBase mSMSSlide = new SlidingPageBase() {

        @Override
        public View getView(Context context) {
            if (mSmsRootView == null) {
                mSmsRootView = SkinManager.getInstance().inflate3(TodoPicker.this, R.layout.todo_picker_sms);
                mSmsListView = mSmsRootView.findViewById(R.id.todo_picker_list);
                mSmsListView.setDivider(null);
                mSmsListView.setCacheColorHint(0);
                mSmsAdapter = new SmsAdapter(TodoPicker.this);
                mSmsListView.setAdapter(mSmsAdapter);
                mSmsListView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        SmsItem item = mSmsAdapter.getItem(position);
                        String contactNumber = item.number;
                        // Maps the sender number to the first contact id the snapshot knows for
                        // it, or 0 when there is none. returnResult then decides whether an id
                        // extra is added.
                        long[] contactIds = ContactSnapshot.getInstance().getContactIdsByNumber(contactNumber);
                        long contactId = (contactIds != null && contactIds.length > 0) ? contactIds[0] : 0;
                        returnResult(contactId, contactNumber);
                    }
                });
                mSmsEmptyView = mSmsRootView.findViewById(R.id.todo_picker_empty);
            }
            return mSmsRootView;
        }

        @Override
        public String getCurrentSlideName() {
            return null;
        }

        @Override
        public String getTabText(Context context) {
            return context.getString(R.string.todo_picker_sms);
        }

        @Override
        public void onResume() {
            AppContext2.getInstance().getModelSms().removeSmsCallback(mQuerySmsListener);
        }
    };

    /**
     * The resource id is 0 because getView inflates listitem_sms itself and never uses the
     * ArrayAdapter default view.
     */
    class SmsAdapter extends ArrayAdapter<SmsItem> {

        public SmsAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = SkinManager.getInstance().inflate3(getContext(), R.layout.listitem_sms);
                final TextView mBody = v.findViewById(R.id.body);
                // A pre-draw listener is attached once per newly inflated row, and recycled rows
                // keep it. Returning true lets the current frame draw.
                mBody.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // shorten the body to two lines ending with "..."
                        Layout layout = mBody.getLayout();
                        if (layout != null && layout.getLineCount() > 2) {
                            int end = layout.getLineEnd(1);
                            if (end > 3) {
                                CharSequence s = mBody.getText().subSequence(0, end - 3) + "...";
                                mBody.setText(s);
                            }
                        }
                        return true;
                    }
                });
            }

            SmsItem item = getItem(position);
            TextViewWithExtra mNumber = v.findViewById(R.id.title);
            mNumber.setColors(R.color.listitem_main_textcolor, R.color.listitem_main_textcolor);
            
            TextView mBody = v.findViewById(R.id.body);
            TextView mDate = v.findViewById(R.id.time);
            mBody.setText(item.body);
            // Shows the formatter's date text, falling back to its time text when the date text is
            // empty.
            DateTextFormatter dateTextFormatter = new DateTextFormatter(getContext(), item.date, 1);
            if(TextUtils.isEmpty(dateTextFormatter.dateText)) {
                mDate.setText(dateTextFormatter.timeText);
            } else {
                mDate.setText(dateTextFormatter.dateText);
            }
            
            String numberString = item.number;
            // The title shows the contact name only when the number maps to a non-zero id that the
            // snapshot resolves. Otherwise it shows the raw number.
            long[] contactIds = ContactSnapshot.getInstance().getContactIdsByNumber(item.number);
            if (contactIds != null && contactIds.length > 0 && contactIds[0] != 0) {
                ContactItem contact = ContactSnapshot.getInstance().getContactById(contactIds[0]);
                if (contact != null) {
                    numberString = contact.mName;
                }
            }
            mNumber.setTexts(numberString, null);

            View report = v.findViewById(R.id.report);
            report.setVisibility(View.GONE);
            View checkContain = v.findViewById(R.id.check_container);
            checkContain.setVisibility(View.GONE);
            return v;
        }
    }

    /**
     * Delayed runnable that releases the query lock and queries the latest text if it changed.
     */
    private class ClearQueryLock implements Runnable {
        private boolean isRunning = false;
        private final String mQuery;

        public ClearQueryLock(String query) {
            mQuery = query;
        }

        /**
         * Runs on the queryHandler thread after the 400 ms delay. It always releases the lock, but
         * it queries only when its captured text differs from the last text actually sent.
         */
        public void run() {
            isRunning = true;
            isLocked = false;
            if (!mQuery.equals(mLastQuery)) {
                AppContext2.getInstance().getModelContact().queryContactInfo(
                        mQuery,
                        true, TodoPicker.this);
                mLastQuery = mQuery;
            }
            isRunning = false;
        }

        public boolean isRunning() {
            return isRunning;
        }
    }

    /**
     * Throttles queries while text is being edited. The first change after a quiet period queries
     * at once and takes the lock, and later changes only push the trailing query back. For
     * example, after "a" was queried at 0 ms, typing "ab" at 100 ms reschedules the runnable for
     * 500 ms. At 500 ms it unlocks and queries "ab" because "ab" differs from "a".
     */
    final void onInputTextChange(String text) {
        // Scrolling the search list back to the top is posted so that it runs after the current
        // layout pass. An ArrayIndexOutOfBoundsException from setSelection is only logged.
        mSearchListView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mSearchListView.setSelection(0);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        DebugLog.logException(e);
                    }
                }
            });

        // Cancelling the previous runnable before creating a new one leaves only the newest text
        // pending.
        queryHandler.removeCallbacks(clearQueryLock);
        clearQueryLock = new ClearQueryLock(text);

        // when user is editing, query after 400ms delay.
        queryHandler.postDelayed(clearQueryLock, 400);    
        if(!isLocked && !clearQueryLock.isRunning()) {
            AppContext2.getInstance().getModelContact().queryContactInfo(
                    text,
                    true, this);
            mLastQuery = text;
            isLocked = true;
        }
    }

    /**
     * Handles the start and end of a search. Empty text hides the clear button, cancels any
     * pending query, shows the tab bar, restores every page list and fast scroller that exists,
     * and hides the search list. Non-empty text shows the clear button, schedules the trailing
     * query, and queries at once if unlocked, as onInputTextChange does.
     */
    final void onHasInputStateChange(String text) {
        // Looks up the clear button through the activity hierarchy, so it gets whichever view with
        // id clear is found first.
        Button clearButton = findViewById(R.id.clear);
        if(TextUtils.isEmpty(text)) {
            clearButton.setVisibility(View.GONE);
            queryHandler.removeCallbacks(clearQueryLock);
            mSlidingTabPage.showTabBar();
            if (mSmsListView != null) {
                mSmsListView.setVisibility(View.VISIBLE);
            }
            if (mContactListView != null) {
                mContactListView.setVisibility(View.VISIBLE);
            }
            if (mCallLogListView != null) {
                mCallLogListView.setVisibility(View.VISIBLE);
            }
            if (mFastScroller != null) {
                mFastScroller.setVisibility(View.VISIBLE);
            }
            mSearchListView.setVisibility(View.GONE);
            if (mVoipContactListView != null) {
                mVoipContactListView.setVisibility(View.VISIBLE);
            }
            if (mVoipFastScroller != null) {
                mVoipFastScroller.setVisibility(View.VISIBLE);
            }
        } else {
            clearButton.setVisibility(View.VISIBLE);
            // Unlike onInputTextChange, this branch does not cancel the earlier runnable before
            // replacing the field.
            clearQueryLock = new ClearQueryLock(text);
            // when user is editing, query after 400ms delay.
            queryHandler.postDelayed(clearQueryLock, 400);
            if(!isLocked && !clearQueryLock.isRunning()) {
                AppContext2.getInstance().getModelContact().queryContactInfo(
                        text,
                        true, this);
                mLastQuery = text;
                isLocked = true;
            }
        }
    }

    /**
     * Every observed notification is cast to CommandResult. Only type 1507 results whose payload
     * is this activity are acted on, so results for other requesters are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        final CommandResult result = (CommandResult)data;
        switch (result.type) {
            case 1507:
                if (((CursorResult) result).payload == this) {
                    // The page lists are made INVISIBLE rather than GONE, so they keep their
                    // layout space while the search list covers them. onHasInputStateChange makes
                    // them visible again.
                    mSlidingTabPage.hideTabBar();
                    if (mSmsListView != null) {
                        mSmsListView.setVisibility(View.INVISIBLE);
                    }
                    if (mContactListView != null) {
                        mContactListView.setVisibility(View.INVISIBLE);
                    }
                    if (mCallLogListView != null) {
                        mCallLogListView.setVisibility(View.INVISIBLE);
                    }
                    if (mFastScroller != null) {
                        mFastScroller.setVisibility(View.INVISIBLE);
                    }
                    mSearchListView.setVisibility(View.VISIBLE);
                    if (mVoipContactListView != null) {
                        mVoipContactListView.setVisibility(View.INVISIBLE);
                    }
                    if (mVoipFastScroller != null) {
                        mVoipFastScroller.setVisibility(View.INVISIBLE);
                    }
                    Cursor cursor = ((CursorResult) result).cursor;
                    // changeCursor closes the previous search cursor, so each result's cursor
                    // stays owned by the adapter until the next result or onDestroy.
                    mContactQueryAdapter.changeCursor(cursor);
                }
                break;
        }
    };

    /**
     * Rebuilds the contact page from a query result. Each entry whose snapshot contact has a
     * non-empty default number is added to the list and to mContactIds. Favourites among those
     * entries also get a row in the favourites header, and that row returns only the id. For
     * example, [A favourite with a number, B without a number, C] gives favourites A, list A and
     * C, and adds A and C to the ids.
     */
    ContactQueryListener mQueryListener = new ContactQueryListener() {

        @Override
        public void onContactQueryDone(int queryType, String key, ArrayList<ContactEntry> result) {
            if (result != null) {
                mContactDefaultAdapter.clear();
                // clear runs before notification is switched off, so only the clear notifies by
                // itself; the additions are published by the single notifyDataSetChanged below.
                mContactDefaultAdapter.setNotifyOnChange(false);
                mStarredContainer.removeAllViews();
                if (mIsSelectPhone) {
                    mContactDefaultAdapter.setFilterType(13);
                }
                View last = null;
                for (ContactEntry entry : result) {
                    ContactItem contact = ContactSnapshot.getInstance().getContactById(entry.id);
                    PhoneItem defaultPhone = contact != null ? contact.getDefaultPhone() : null;
                    if (entry.isFavorite) {
                        if (contact != null && defaultPhone != null && !TextUtils.isEmpty(defaultPhone.mNumber)) {
                            last = L.getListitemContact(TodoPicker.this);
                            last.findViewById(R.id.listitem_header).setVisibility(View.GONE);
                            last.findViewById(R.id.photobadge_framelayout).setVisibility(View.GONE);
                            last.findViewById(R.id.alt).setVisibility(View.GONE);
                            last.findViewById(R.id.check).setVisibility(View.GONE);
                            final long id = entry.id;
                            TextView name = last.findViewById(R.id.main);
                            name.setText(entry.name);
                            last.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    returnResult(id, "");
                                }
                            });
                            mStarredContainer.addView(last);
                        }
                    }
                    if (contact != null && defaultPhone != null && !TextUtils.isEmpty(defaultPhone.mNumber)) {
                        mContactDefaultAdapter.add(entry);
                        mContactIds.add(entry.id);
                    }
                }
                // The last favourite row hides its divider. If no favourite qualified, the header
                // is removed and is never added back, after which the click handler uses positions
                // directly.
                if (last != null) {
                    last.findViewById(R.id.listitem_divider).setVisibility(View.GONE);
                } else {
                    mContactListView.removeHeaderView(mHeader);
                }
                mContactDefaultAdapter.notifyDataSetChanged();
            }
            if (result == null || mContactIds.size() == 0) {
                mContactEmptyView.setVisibility(View.VISIBLE);
            } else {
                mContactEmptyView.setVisibility(View.GONE);
            }   
        }
    };
    
    /**
     * Search result adapter over the cursor from update. It uses column 0 as the contact id and
     * column 1 as the name. Rows whose id appears in neither id set are rendered as zero-size
     * placeholders.
     */
    private class InnerQueryAdapter extends CursorAdapter {
        public InnerQueryAdapter(Context context, Cursor c) {
            super(context, c, false);
        }

        /**
         * getView is replaced so that each row can be a real row or a placeholder. A recycled view
         * is reused only when its tag matches the row type, which keeps a placeholder from being
         * bound as a contact row and the reverse. Every view created here carries its type as its
         * tag.
         */
        @Override
        public View getView(int position, View contactListItem, ViewGroup parent) {
            Cursor c = getCursor();
            // The cursor is moved before getItemViewType, which moves it to the same position, so
            // newView and bindView see the right row.
            if (!c.moveToPosition(position)) {
                throw new IllegalStateException("couldn't move cursor to position " + position);
            }

            View v;
            int viewType = getItemViewType(position);
            if (contactListItem == null || (Integer) contactListItem.getTag() != viewType) {
                if (viewType == 0) {
                    v = new View(parent.getContext());
                    v.setLayoutParams(new AbsListView.LayoutParams(0, 0));
                    v.setTag(viewType);
                } else {
                    v = newView(parent.getContext(), getCursor(), parent);
                    v.setTag(viewType);
                    bindView(v, parent.getContext(), getCursor());
                }

            } else {
                if (viewType == 1) {
                    bindView(contactListItem, parent.getContext(), getCursor());
                }
                v = contactListItem;
            }
            return v;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Reuses the shared contact list item, hiding its check box, header, label line and
            // photo area.
            View v = L.getListitemContact(context);

            View checkBox = v.findViewById(R.id.check);
            checkBox.setVisibility(View.INVISIBLE);
            

            // No need to show a header
            View header = v.findViewById(R.id.listitem_header);
            header.setVisibility(View.GONE);
            View labelType = v.findViewById(R.id.alt);
            labelType.setVisibility(View.GONE);

            View headerHolder = v.findViewById(R.id.photobadge_framelayout);
            headerHolder.setVisibility(View.GONE);

            return v;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            long id = cursor.getLong(0);
            String name = cursor.getString(1);

            CheckedTextView text2 = view.findViewById(R.id.main);
            text2.setText(name);

            // In select-phone mode, shows the first mobile number together with its location
            // attribute. If no number is mobile, it shows the first number. For [landline,
            // mobile], the mobile number is shown.
            if(mIsSelectPhone) {
                ContactItem contactItem = ContactSnapshot.getInstance().getContactById(id);
                List<PhoneItem> mNumbers = contactItem.mNumbers;
                if (!mNumbers.isEmpty()) {
                    String number = mNumbers.get(0).mNumber;
                    for (PhoneItem item : mNumbers) {
                        if (PhoneNumberValidator.isMobileNumber(item.mNumber)) {
                            number = item.mNumber;
                            break;
                        }
                    }

                    PhoneNumber phoneNumber = new PhoneNumber(number);
                    String address = phoneNumber.getLocationAttr();

                    CheckedTextView alt = view.findViewById(R.id.alt);
                    alt.setText(String.format(Locale.US, "%1$s  %2$s", number, address));
                    alt.setVisibility(View.VISIBLE);
                }
            }                 
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 1 only for ids present in mContactIds or mVoipContactIds, that is, contacts
            // listed on a contact page with a non-empty default number. It returns 0 for all other
            // ids, and also when the cursor cannot move.
            Cursor c = getCursor();
            // only contacts shown in the contact lists get a visible row
            if (c.moveToPosition(position)
                    && (mContactIds.contains(getCursor().getLong(0)) || mVoipContactIds.contains(getCursor().getLong(0)))) {
                return 1;
            }
            return 0;
        }

    }

    /**
     * With SLIDES_ARRAY present, pages follow that array's order, and an entry that does not name
     * an SLIDES constant makes valueOf throw. Repeated names put the same page object in more than
     * one slot. Without the extra, the pages are call log, contact and SMS, and the second contact
     * page is not included.
     */
    @Override
    protected SlidingPageBase[] getSlides() {
        if (getIntent() != null) {
            String[] slideSets = getIntent().getStringArrayExtra(SLIDES_ARRAY);
            if (slideSets != null) {
                SlidingPageBase[] pages = new SlidingPageBase[slideSets.length];
                int index = 0;
                for (String slide : slideSets) {
                    switch (SLIDES.valueOf(slide)) {
                        case sms:
                            pages[index++] = mSMSSlide;
                            break;
                        case contact:
                            pages[index++] = mContactSlide;
                            break;
                        case calllog:
                            pages[index++] = mCallLogSlide;
                            break;
                        case voip:
                            pages[index++] = mVoipSlide;
                            break;
                    }
                }
                return pages;
            }
        }
        return new SlidingPageBase[] {
                mCallLogSlide, mContactSlide, mSMSSlide,
        };
    }

    @Override
    protected ViewGroup getSlideParent() {
        // Returns the container looked up in onCreate after setContentView; the field is null
        // before that.
        return mContainer;
    }

    /**
     * Only query completion is handled. Insert and delete completions are ignored.
     */
    ModelCalllog.CalllogOperationListener mCallLogListener = new ModelCalllog.CalllogOperationListener() {

        @Override
        public void onInsertComplete(long id) {
        }

        @Override
        public void onQueryComplete(Cursor cursor) {
            // A non-empty cursor replaces the adapter's cursor, and changeCursor closes the old
            // one. Otherwise the cursor is closed and the empty view is shown.
            if (cursor != null && cursor.getCount() > 0) {
                mCalllogPickAdapter.changeCursor(cursor);
                mCallLogEmptyView.setVisibility(View.GONE);
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                mCallLogEmptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDeleteComplete() {
        }
    };
    
}
