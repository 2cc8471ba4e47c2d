package com.daltedex.smartdialer.todos;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.telephony.PhoneNumberFormatter;
import com.daltedex.smartdialer.utils.DateTextFormatter;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.WindowManagerLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TodoItem implements Serializable{

    /**
     * Values stored in mType; they decide click dispatch in onContentClicked and the icon and
     * background chosen by the getIcon methods.
     */
    public static final int TYPE_EDIT = 0;
    public static final int TYPE_SETTING = 1;
    public static final int TYPE_EXPRESS = 2;
    public static final int TYPE_MONEY = 3;

    public static final int TYPE_BIRTHDAY = 4;
    public static final int TYPE_FESTIVALS = 5;
    public static final int TYPE_SAMPLE_START = 6;
    public static final int TYPE_CALL_NOTE = 7;
    public static final int TYPE_CONTACT_GUIDE = 8;
    public static final int TYPE_WEBSEARCH = 9;
    public static final int TYPE_MISS_CALL = 10;
    public static final int TYPE_FLIGHT = 11;
    public static final int TYPE_FEEDBACK = 12;

    public static final String TODO_URI = "todo:";

    /**
     * Built lazily by getActions and not serialized, so a deserialized item rebuilds its call and
     * SMS buttons on first use.
     */
    private transient IButtonAction[] mActions;

    /**
     * Set by onContentClicked(View) or rememberBindingView; never serialized.
     */
    transient View mBindingView;
    transient String mHeaderTime;
    /**
     * Persisted, unlike the row flags below; getSectionDate falls back to today when it is null.
     */
    private String mSectionDate;
    /**
     * Position flags are set by whoever lays out the list, and they reset to false after
     * deserialization.
     */
    private transient boolean mIsSectionLastItem = false;
    private transient boolean mIsLastItem = false;
    private transient boolean mIsFirstItem = false;
    private transient boolean mIsHeaderItem = false;
    private static final long serialVersionUID = 1L;
    /**
     * Defaults to 0, which is TYPE_EDIT, when a factory or constructor leaves it unset.
     */
    int mType;
    /**
     * Primary identity for equals and hashCode; getIconRes also checks it for the balance icon.
     */
    String mKey;
    /**
     * Defaults to construction time; it is also sent as the item id extra when the edit screen
     * opens.
     */
    long mCreateTime = new Date().getTime();
    String mTitle;
    String mContent;
    String mPhotoUrl;
    String mFeatureId;

    /**
     * Both ranges hold {start, length}, as getContentSpaned's second insert at start + length + 2
     * shows.
     */
    int[] mTitleHightlightRange;
    int[] mHightlightRange;
    int mIconResBg;
    int mIcon;
    long mContactId;
    String mPhoneNumber;
    /**
     * Edit items replace this default with the edit drawable.
     */
    int mIndicatorDrawableRes = R.drawable.more_white;
    String mIndicatorText;
    transient int mId;
    long mDate;
    long mAlarmTime;
    /**
     * Needed for toasts, the alarm dialog and the call-note guide; handlers that toast call
     * getString on it, so it must be set before they run.
     */
    transient Context mActivityContext;
    transient String mThinsCount;

    /**
     * The second argument is stored as mPhoneNumber and the third as the displayed mContent; the
     * highlight range applies to mContent.
     */
    public static TodoItem getEditItem(long contactId, String content, String indicatorText, int[] hightlightRange) {
        TodoItem item = new TodoItem();
        item.mContactId = contactId;
        item.mPhoneNumber = content;
        item.mContent = indicatorText;
        item.mHightlightRange = hightlightRange;
        item.mIndicatorDrawableRes = R.drawable.todo_edit;
        item.mType = TodoItem.TYPE_EDIT;
        return item;
    }

    /**
     * mType is left at its default of TYPE_EDIT, so tapping the content of such an item opens the
     * edit screen.
     */
    public static TodoItem getNormalItem(long contactId, String title, String content, int[] hightlightRange) {
        TodoItem item = new TodoItem();
        item.mContactId = contactId;
        item.mContent = content;
        item.mHightlightRange = hightlightRange;

        item.mTitle = title;
        return item;
    }

    /**
     * Both mCreateTime and mDate take the note's date, so the comparator and any %T title
     * expansion use it.
     */
    public static TodoItem getPreviousCallNoteItem(long contactId, String phoneNumber, String callNote, long date) {
        TodoItem item = new TodoItem();

        item.mCreateTime = date;
        item.mContactId = contactId;
        item.mPhoneNumber = phoneNumber;

        item.mType = TodoItem.TYPE_EDIT;

        item.mContent = callNote;
        item.mDate = date;

        Context context = AppContext2.getContext();
        // The title is built as prefix + "%s" + suffix, with the placeholder filled below by the
        // contact name or, failing that, the number.
        item.mTitle = context.getString(R.string.todo_call_note_content_prefix)
                + "%s" + context.getString(R.string.todo_call_note_content_suffix);

        Spanned highlight = null;
        ContactItem contact = ContactSnapshot.getInstance().getContactById(contactId);
        if(contact != null) {
            String name = contact.mName;
            highlight = TodoUtils.getSpanString(name, new int[] {0, name.length()});
        } else if (!TextUtils.isEmpty(phoneNumber)) {
            highlight = TodoUtils.getSpanString(phoneNumber, new int[] {0, phoneNumber.length()});
        }

        // String.replace turns the Spanned into plain text, so the span is dropped here; only its
        // text and length are kept to compute the range.
        String title = item.mTitle;
        if((contact != null || (!TextUtils.isEmpty(phoneNumber))) && title.contains("%s")) {
            title = title.replace("%s", highlight);
        }


        // With a 9-character prefix and the name "Ann", index is 9 and the range becomes {9, 3};
        // with neither contact nor number, mTitle keeps the literal "%s" and no range.
        if(highlight != null) {
            int index = title.indexOf(highlight.toString());
            item.mTitleHightlightRange = new int[] { index, highlight.length()};
            item.mTitle = title;
        }

        return item;
    }

    /**
     * Items without an explicit section date are grouped under today.
     */
    public String getSectionDate() {
        return mSectionDate == null ? TodoItemsManager.getTodayString() : mSectionDate;
    }

    public boolean shouldBeDeleted() {
        return  false;
    }

    public void setSectionDate(String date) {
        mSectionDate = date;
    }

    public void setActivityContext(Context context) {
        mActivityContext = context;


    }

    /**
     * Returns null when there is neither a contact id nor a number, so the caller shows no
     * buttons.
     */
    protected IButtonAction[] getActions() {
        if(mContactId == 0 && TextUtils.isEmpty(mPhoneNumber)) {
            return null;
        }
        if(mActions != null) {
            return mActions;
        }
        mActions = new IButtonAction[] {
            new IButtonAction() {

                @Override
                public void onClick() {
                    // Three cases: the number is missing, which gives a toast; a known contact has
                    // a default phone, so its numbers are shown; otherwise the raw mPhoneNumber is
                    // dialed.
                    ContactItem contact = ContactSnapshot.getInstance().getContactById(mContactId);
                    if((contact != null && contact.getDefaultPhone() == null)  ||
                       ( contact == null && TextUtils.isEmpty(mPhoneNumber))){
                        ToastUtil.show(mActivityContext, mActivityContext.getString(R.string.todo_empty_number_prompt),
                                Toast.LENGTH_LONG);
                    } else if (contact != null && contact.getDefaultPhone() != null) {
                        CallDialer.showContactNumbers(mContactId, false, mActivityContext);
                    } else {
                        // The raw number is dialed on the default SIM slot, with call flags
                        // derived from the number itself.
                        new CallDialer.CallDialerBuilder(mActivityContext, mPhoneNumber, PhoneNumberFormatter.getCallFlags(mPhoneNumber, true))
                            .setCallType(DualSimManager.getInstance().getDefaultSlot())
                            .build().startPipeline();
                    }
                }

                @Override
                public String getString() {
                    return AppContext2.getContext().getString(R.string.todo_call);
                }

            }, new IButtonAction() {

                @Override
                public void onClick() {
                    // Same three-way choice as the call button, but showContactNumbers gets true
                    // and the raw-number case opens an SMS composer instead of dialing.
                    ContactItem contact = ContactSnapshot.getInstance().getContactById(mContactId);
                    if((contact != null && contact.getDefaultPhone() == null)  ||
                       ( contact == null && TextUtils.isEmpty(mPhoneNumber))){
                        ToastUtil.show(mActivityContext, mActivityContext.getString(R.string.todo_empty_number_prompt),
                                Toast.LENGTH_LONG);
                        DebugLog.logInfo("todos", "empty contact!!!!!!");
                    } else if (contact != null && contact.getDefaultPhone() != null) {
                        CallDialer.showContactNumbers(mContactId, true, mActivityContext);
                    } else {
                        // The composer opens with a single recipient and an empty body.
                        List<String> recipients = new ArrayList<String>(1);
                        recipients.add(mPhoneNumber);

                        Intent smsIntent = IntentFactory.createSmsIntent(AppContext2.getContext(), recipients, "");
                        AppContext2.getContext().startActivity(smsIntent);
                    }
                }

                @Override
                public String getString() {
                    return AppContext2.getContext().getString(R.string.todo_sms);
                }

            }
        };
        return mActions;
    }

    /**
     * A header row only carries its time text and the header flag; every other field keeps its
     * default.
     */
    public static TodoItem getHeaderItem(String timeString) {
        TodoItem item = new TodoItem();
        item.mHeaderTime = timeString;
        item.mIsHeaderItem = true;
        return item;
    }



    /**
     * mKey feeds the hash. Without a key, a non-empty feature id is used, otherwise each instance
     * hashes by identity.
     */
    @Override
    public int hashCode() {
        if(mKey == null) {
            return TextUtils.isEmpty(mFeatureId) ? super.hashCode() : mFeatureId.hashCode();
        }
        return mKey.hashCode();
    }

    /**
     * Two items are equal if they share a non-null key or a non-empty feature id; otherwise only
     * the same instance is equal.
     */
    @Override
    public boolean equals(Object o) {
        if(o == null || !(o instanceof TodoItem)) {
            return false;
        }
        if(mKey != null && mKey.equals(((TodoItem)o).mKey)) {
            return true;
        }
        if(!TextUtils.isEmpty(mFeatureId) && mFeatureId.equals(((TodoItem)o).mFeatureId)) {
            return true;
        }
        return super.equals(o);
    }


    /**
     * If the item names a contact id whose contact is gone, a toast is shown; if neither contact
     * nor number is present, nothing happens.
     */
    protected void onIconClicked() {
        ContactItem contact = ContactSnapshot.getInstance().getContactById(mContactId);
        if(mContactId != 0 && contact == null) {
            ToastUtil.show(mActivityContext, mActivityContext.getString(R.string.todo_empty_number_prompt),
                    Toast.LENGTH_LONG);
        } else if(contact != null || !TextUtils.isEmpty(mPhoneNumber)){
            enterContactDetail();
        }

    }

    protected void onAlarmClicked() {
        if(mActivityContext != null) {
            ((TodoActivity) mActivityContext).showAlarmSettingDialog(this);
        }
    }

    /**
     * Remembers the tapped view, then dispatches through the no-argument overload, which
     * subclasses may override.
     */
    protected void onContentClicked(View content) {
        this.mBindingView = content;
        onContentClicked();
    }

    /**
     * Types not listed here open contact detail only when mContactId is nonzero; otherwise the tap
     * does nothing.
     */
    protected void onContentClicked() {
        if(mType == TYPE_EDIT || mType == TYPE_SAMPLE_START || mType == TYPE_CALL_NOTE) {
            enterEditItem();
        } else if(mType == TYPE_CONTACT_GUIDE) {
            showCallNoteGuide();
        }else if(mContactId != 0){
            enterContactDetail();
        }
    }

    protected void onTimeHeaderClicked() {
        DebugLog.logInfo("todos", "onTimeHeaderClicked");
    }


    /**
     * Returns null for an empty title; a literal %T stays in place when mDate is 0 or less.
     */
    Spanned getTitleSpaned() {
        if(TextUtils.isEmpty(mTitle)) {
            return null;
        } else if(mTitle.contains("%T") && mDate > 0) {
            String dateString =  new DateTextFormatter(AppContext2.getContext(), mDate, 0).getDisplayText();
            final String title = mTitle.replace("%T", dateString);
            // shift the highlight by the length difference between "%T" and the date text
            if(mTitleHightlightRange != null && mTitle.indexOf("%T") < mTitleHightlightRange[0] ) {
                return TodoUtils.getSpanString(title, new int[] {mTitleHightlightRange[0] + dateString.length() - 2, mTitleHightlightRange[1]});
            } else {
                return TodoUtils.getSpanString(title, mTitleHightlightRange);
            }
        } else {
            return TodoUtils.getSpanString(mTitle, mTitleHightlightRange);

        }

    }

    /**
     * Pads the highlighted part with two spaces on each side, which moves the range start by 2.
     */
    Spanned getContentSpaned() {
        if(mHightlightRange != null ) {
            int[] range = new int[] {mHightlightRange[0] + 2, mHightlightRange[1]};
            StringBuilder temp = new StringBuilder(mContent);
            temp.insert(mHightlightRange[0], "  ");
            // The second insert point adds 2 for the first insert; "Call Bob now" with {5, 3}
            // becomes "Call   Bob   now" with range {7, 3}.
            temp.insert(mHightlightRange[0] + mHightlightRange[1] + 2, "  ");
            return TodoUtils.getSpanString(temp.toString(), range);
        } else {
            return TodoUtils.getSpanString(mContent, mHightlightRange);
        }
    }

    public TodoItem() {
    }

    public void rememberBindingView(View view) {
        mBindingView = view;
    }

    public View getBindingView() {
        return mBindingView;
    }

    public void markSectionLastItem() {
        mIsSectionLastItem = true;
    }

    public void markLastItem() {
        mIsLastItem = true;
    }

    /**
     * Clears only the section-last flag; mIsLastItem stays as it was set.
     */
    public void notLastItem() {
        mIsSectionLastItem = false;
    }

    public void markFirstItem() {
        mIsFirstItem = true;
    }

    public void notFirstItem() {
        mIsFirstItem = false;
    }

    public boolean isSectionLastItem() {
        return mIsSectionLastItem;
    }

    public boolean isLastItem() {
        return mIsLastItem;
    }

    public boolean isFirstItem() {
        return mIsFirstItem;
    }

    public boolean isHeaderItem() {
        return mIsHeaderItem;
    }

    /**
     * A known contact opens by id alone; without one, the stored number is passed so an unsaved
     * number still gets a detail view.
     */
    private void enterContactDetail() {
        ContactItem contact = ContactSnapshot.getInstance().getContactById(mContactId);
        if(contact != null) {
            AppContext2.getContext().startActivity(IntentFactory.createViewDetailIntent(AppContext2.getContext(), mContactId, null, null));
        } else if(!TextUtils.isEmpty(mPhoneNumber)) {
            AppContext2.getContext().startActivity(IntentFactory.createViewDetailIntent(AppContext2.getContext(), mContactId, mPhoneNumber, null));
        }

    }

    /**
     * Starts the activity from the application context, which Android only allows with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void enterEditItem() {
        Intent intent = new Intent("com.daltedex.smartdialer.CREATE_NEW_TODO");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_todo_item_id", mCreateTime);
        intent.putExtra("type", mType);
        // Sample items prefill the editor with the guide text.
        if(mType == TYPE_SAMPLE_START ) {
            intent.putExtra("content", AppContext2.getContext().getString(R.string.todo_sample_guide_prefix));
        }
        AppContext2.getContext().startActivity(intent);
    }

    public void loadExtraContent() {
    }

    /**
     * Notification icons; TYPE_EDIT, TYPE_SETTING and any other unlisted type fall to the notes
     * icon.
     */
    public int getNotiIconRes() {
        switch(mType) {

            case TYPE_EXPRESS: return R.drawable.todo_express2;
            case TYPE_MONEY: return R.drawable.todo_money2;
            case TYPE_BIRTHDAY: return R.drawable.todo_birth2;
            case TYPE_FESTIVALS: return R.drawable.todo_festival2;
            case TYPE_CALL_NOTE: return R.drawable.todo_call_note2;
            case TYPE_WEBSEARCH: return R.drawable.todo_websearch2;
            case TYPE_FLIGHT: return R.drawable.todo_flight2;
            case TYPE_FEEDBACK : return R.drawable.icon_dialer;
            default: return R.drawable.todo_notes2;
        }
    }

    public int getIconRes() {
        switch(mType) {
            case TYPE_SETTING : return R.drawable.todo_setting;
            case TYPE_CONTACT_GUIDE : return R.drawable.todo_call_note;
            case TYPE_EXPRESS: return R.drawable.todo_express;
            case TYPE_MONEY: return R.drawable.todo_money;
            case TYPE_BIRTHDAY: return R.drawable.todo_birth;
            case TYPE_FESTIVALS: return R.drawable.todo_festival;
            case TYPE_CALL_NOTE: return R.drawable.todo_call_note;
            // Web-search items whose key contains "BALANCE_TODO" share the money icon; all others
            // use the express icon.
            case TYPE_WEBSEARCH: {
                if(!TextUtils.isEmpty(mKey) && mKey.contains("BALANCE_TODO")) {
                    return R.drawable.todo_money;
                } else {
                    return R.drawable.todo_express;
                }
            }
            case TYPE_FLIGHT: return R.drawable.todo_flight;
            default: return R.drawable.todo_notes;
        }
    }

    public int getIconBgRes() {
        switch(mType) {
            case TYPE_MONEY: return R.color.todo_bg_yellow;
            case TYPE_SETTING : return R.color.todo_bg_green;
            case TYPE_CALL_NOTE : return R.color.todo_bg_green;
            case TYPE_CONTACT_GUIDE : return R.color.todo_bg_green;
            case TYPE_EXPRESS: return R.color.todo_bg_purple;
            case TYPE_BIRTHDAY: return R.color.todo_bg_orange;
            case TYPE_FESTIVALS: return R.color.todo_bg_pink;
            case TYPE_WEBSEARCH: return R.color.todo_bg_purple;
            case TYPE_FLIGHT: return R.color.todo_bg_purple;
            default: return R.color.todo_bg_blue;
        }
    }

    /**
     * Adds a full-screen translucent overlay through the WindowManager; it does nothing without an
     * activity context.
     */
    private void showCallNoteGuide() {
        if(mActivityContext != null) {

            final WindowManager windowManager = (WindowManager) mActivityContext.getSystemService(Context.WINDOW_SERVICE);

            final WindowManagerLayout layout = new WindowManagerLayout(mActivityContext);
            layout.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-up of Back removes the overlay, so the key-down does not close
                    // it early.
                    if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        windowManager.removeView(layout);
                        return true;
                    }
                    return false;
                }
            });
            View view = SkinManager.getInstance().inflate3(mActivityContext, R.layout.todo_call_note_guide);

            view.findViewById(R.id.todo_guide_delete).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        windowManager.removeView(layout);
                    } catch (IllegalArgumentException e) {
                        // the guide is no longer attached
                    }
                }
            });
            layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Overlay parameters: full size, centered, translucent pixel format so the guide
            // layout can show through.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.format = PixelFormat.TRANSLUCENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;

            windowManager.addView(layout, params);


        }
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    interface IButtonAction {
        void onClick();
        String getString();
    }

    interface IAction {
        void onClick();
    }

    /**
     * When either item has an alarm, the alarm ordering replaces the creation-time result, unless
     * both alarm times are equal.
     */
    public static class TodoItemCompartor implements Comparator<TodoItem> {

        /**
         * Example: lhs created later with no alarm and rhs with an alarm gives 1 from the alarm
         * check, so rhs sorts first.
         */
        @Override
        public int compare(TodoItem lhs, TodoItem rhs) {
            int ret = -1;

            // newer items first
            if(lhs.mCreateTime > rhs.mCreateTime) {
                ret = -1;
            } else if(lhs.mCreateTime < rhs.mCreateTime) {
                ret = 1;
            } else {
                // equal creation times keep their relative order
                ret = 0;
            }

            // items with an alarm come before those without, earlier alarms first
            if(rhs.mAlarmTime <= 0 && lhs.mAlarmTime <= 0 ) {
                // neither has an alarm: keep the creation order
            } else if ( rhs.mAlarmTime <= 0 && lhs.mAlarmTime > 0) {
                ret = -1;
            } else if(lhs.mAlarmTime <= 0) {
                ret = 1;
            } else if ( lhs.mAlarmTime > rhs.mAlarmTime) {
                ret = 1;
            } else if ( lhs.mAlarmTime < rhs.mAlarmTime) {
                ret = -1;
            }

            return ret;
        }

    }

}
