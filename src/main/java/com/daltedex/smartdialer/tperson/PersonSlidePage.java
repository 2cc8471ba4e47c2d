/*
 * A sliding page that shows one contact's details in a ListView and reacts to taps, long presses
 * and model events. The constructor starts PersonLoadTask on a new thread. getView builds the
 * list, reloads personData and binds a DetailAdapter. onRefresh starts PersonRefreshTask on
 * another thread. Those background tasks synchronize on this page and write its package-private
 * fields personData, weixinInstalled and adapter. The page observes AppContext2's model events
 * between onStart and onStop. The inner listener classes share clickEnabled, which
 * lockClicksBriefly clears and ClickUnlockTask restores 300 ms later.
 */
package com.daltedex.smartdialer.tperson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.slideframework.SlideActivity;
import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelEvents;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.telephony.PhoneNumberFormatter;
import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StringUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.VoipShareHelper;
import com.daltedex.smartdialer.voip.c2c.VoipHelper;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.Observable;
import java.util.Observer;

public class PersonSlidePage extends SlidingPageBase implements Observer {
    /**
     * Null until getView runs; isScrolledToTop and setContentEnable check for that.
     */
    ListView listView;
    /**
     * Created in getView and replaced by setPersonData; PersonLoadCallback also pushes a detail
     * into it through setDetail.
     */
    DetailAdapter adapter;
    /**
     * Its contactId is the key passed to every model call on this page; setPersonData swaps the
     * whole object.
     */
    ContactDetail personData;

    /**
     * Package-private so that ClickUnlockTask can reset it. It is false for 300 ms after each
     * accepted click, and further clicks are dropped during that time.
     */
    boolean clickEnabled = true;
    /**
     * CallClickListener checks this flag for both click and long click, while
     * ItemLongClickListener ignores it.
     */
    private boolean contentEnabled = true;
    /**
     * Null until initOperationsWidget runs; PersonLoadCallback skips the widget while it is null.
     */
    OperationsWidget operationsWidget;
    /**
     * Holds the text of the item last long-pressed through ItemLongClickListener.
     */
    String clickedName = null;
    /**
     * Written by PersonLoadTask on its background thread and copied into the operations widget.
     */
    boolean weixinInstalled;
    private int groupId;

    /**
     * Loading starts at once on a background thread, before any view exists.
     */
    public PersonSlidePage(long contactID, int groupId) {
        super();
        this.groupId = groupId;
        this.personData = new ContactDetail(contactID);
        loadData(AppContext2.getAppContext());
    }

    private void loadData(final Context context) {
        // Only the id crosses to the background thread; the task builds its own ContactDetail from
        // it.
        final long personID = personData.contactId;
        new Thread(new PersonLoadTask(this, personID, context)).start();
    }

    @Override
    public String getTabText(Context context) {
        return context.getString(R.string.detail_tailleftbtn_title);
    }

    @Override
    public View getView(Context context) {
        // Each call builds a new ListView and adapter, replacing any earlier ones.
        listView = new ListView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        listView.setLayoutParams(params);

        int paddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.detail_left_right_margin);
        listView.setPadding(paddingLeft, 0, paddingLeft, 0);
        listView.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.main_background2));
        // A transparent cache colour hint lets the skinned background show through while the list
        // scrolls.
        listView.setCacheColorHint(0);
        listView.setDivider(null);

        // personData is reloaded on the view's creation before the adapter is bound to it.
        personData.reload(getActivity(), true);

        adapter = new DetailAdapter(context, this, personData, groupId);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new DetailScrollListener(this));

        return listView;
    }

    @Override
    public boolean isScrolledToTop() {
        // A page with no view yet, or an empty adapter, counts as scrolled to the top.
        if (listView == null || adapter.getCount() <= 0) return true;
        // Returns true only when the first row is showing and its top edge is not above the list.
        // For example, after a 10 px scroll the first child's top is -10, so the result is false.
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0) != null
                && listView.getChildAt(0).getTop() >= 0;
    }

    @Override
    public void setContentEnable(boolean enabled) {
        // Before getView runs, the call is ignored and contentEnabled keeps its old value.
        if (listView != null) {
            listView.setEnabled(enabled);
            contentEnabled = enabled;
        }
    }

    @Override
    public String getCurrentSlideName() {
        return null;
    }

    @Override
    protected void onRefresh() {
        // Each refresh starts a new PersonRefreshTask thread for the current contact id.
        refreshData(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // listen to model events
        AppContext2.getInstance().registerObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop listening to model events
        AppContext2.getInstance().unregisterObserver(this);
    }

    /**
     * Requires getView to have run, because listView is used without a null check.
     */
    public void setPersonData(ContactDetail data, Context context) {
        personData = data;
        adapter = new DetailAdapter(context, this, data, groupId);
        listView.setAdapter(adapter);
    }

    public OperationsWidget getOperationsWidget() {
        return operationsWidget;
    }

    public void initOperationsWidget(Context context) {
        operationsWidget = new OperationsWidget(context, personData, groupId);
        // If the background load has not finished, this copies the default false;
        // PersonLoadCallback later sets the real value on the widget.
        operationsWidget.setWeixinInstalled(weixinInstalled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Handles the ringtone pick result. A null picked URI leaves the ringtone unchanged
            // and skips the refresh.
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Uri newSound = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (newSound != null) {
                        AppContext2.getInstance().getContactModel().updateRingtone(newSound, personData.contactId);
                        refresh();
                    }
                }
                break;
            // Code 5 only triggers a refresh when the result is OK.
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    refresh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {

        // Assumes every notification carries a ModelEvents.CommandResult; types not listed below
        // are ignored.
        ModelEvents.CommandResult result = (ModelEvents.CommandResult) data;
        switch (result.type) {
            case 1102 : {
                // Refreshes only while the contact still exists in the contact model.
                if (!AppContext2.getInstance().getContactModel().isContactDeleted(personData.contactId)) {
                    refresh();
                    DebugLog.ld(TPersonNew.class, "finish updating group ");
                }
            }
                break;
            case 1516:
                // Reads blackstate from the bundle extras (0 when the key is absent) and stores it
                // for this contact.
                int blackstate =
                        ((ModelEvents.BundleResult) result).extras.getInt("blackstate");
                AppContext2.getInstance().getBlockModel().saveContactBlackOrWhite(personData.contactId, blackstate);
                break;
            case 1517:
                // A missing key reads as false, which is then saved as the contact's voicemail
                // setting before a refresh.
                boolean isVoicemailChanged =
                        ((ModelEvents.BundleResult) result).extras
                                .getBoolean("contact_is_voicemail");
                AppContext2.getInstance().getBlockModel().setSendToVoicemail(isVoicemailChanged,
                        personData.contactId);
                refresh();
                break;
        }
    }

    private void lockClicksBriefly() {
        // Disable clicking for 300 ms
        clickEnabled = false;
        // Runs on the app's shared handler, so the unlock happens on that handler's thread 300 ms
        // later.
        AppContext2.getInstance().getHandler().postDelayed(new ClickUnlockTask(this), 300);
    }

    private void refreshData(Context context) {
        long contactId = personData.contactId;
        new Thread(new PersonRefreshTask(this, contactId, context)).start();
    }

    /**
     * setItem must be called before any click, because onClick and onLongClick read item without a
     * null check.
     */
    public class CallClickListener implements View.OnClickListener, View.OnLongClickListener {
        /** The enclosing page, for helper classes built with this listener. */
        final PersonSlidePage outer = PersonSlidePage.this;

        private ContactDetailBuilder.ContactDetailItem item;

        public void setItem(ContactDetailBuilder.ContactDetailItem newItem) {
            this.item = newItem;
        }

        @Override
        public void onClick(View arg0) {
            // Drops the tap while a previous click's lock is active or the content is disabled.
            if (!clickEnabled || !contentEnabled) {
                return;
            }
            lockClicksBriefly();

            // Dials when the item has text. With empty text it opens the contact editor instead,
            // using request code 1.
            if (!TextUtils.isEmpty(item.text)) {
                AppContext2.getInstance().getCallModel().setLastCalledContact(personData.contactId);
                // The call flags are derived from the number text itself.
                new CallDialer.CallDialerBuilder(getActivity(), item.text,
                        PhoneNumberFormatter.getCallFlags(item.text, true)).build().startPipeline();
                Activity src = getActivity();

                // Notify the hosting slide activity of the call
                if (src instanceof SlideActivity) {
                    ((SlideActivity)src).messageFromSlide("phone_call_made");
                }

                // Remember the clicked position of the keyboard contact search
                Intent intent = src.getIntent();
                // The stored position defaults to -1 when the intent has no extra_item_position.
                // It is saved only for contacts whose cached name is not all ASCII.
                if (intent != null) {
                    ContactItem contactItem = ContactSnapshot.getInstance()
                            .getContactById(personData.contactId);

                    if (null != contactItem
                            && !StringUtil.isAscii(contactItem.mName)) {
                        PrefUtil.setKey("keyboard_contact_search_click_index",
                                intent.getIntExtra("extra_item_position", -1));
                    }
                }
            } else {
                getActivity().startActivityForResult(
                        IntentFactory.createEditContactIntent(personData.contactId), 1);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns true so the long press is consumed even when no dialog is shown.
            if (!contentEnabled || TextUtils.isEmpty(item.text)) {
                return true;
            }
            RefreshTask action = new RefreshTask(this);
            // The item's extra, subtype and text go to the default-number dialog, with the
            // RefreshTask as its action.
            DialogUtils.showSetDefaultNumberDialog(getActivity(), action, item.extra, item.subtype, item.text);

            return true;
        }
    }

    public class ClipboardClickListener implements View.OnClickListener {
        private String text;

        public void setText(String newText) {
            this.text = newText;
        }

        @Override
        public void onClick(View view) {
            // Builds action intent 6 carrying the text set through setText.
            Intent createIntent = IntentFactory.createActionIntent(6,
                    this.text);
            IntentFactory.startActivitySafely(createIntent, 0);
        }
    }

    public class ItemLongClickListener implements View.OnClickListener, View.OnLongClickListener {
        /** The enclosing page, for helper classes built with this listener. */
        final PersonSlidePage outer = PersonSlidePage.this;

        private ContactDetailBuilder.ContactDetailItem item;

        public void setItem(ContactDetailBuilder.ContactDetailItem newItem) {
            this.item = newItem;
        }

        @Override
        public void onClick(View view) {
            // Checks only clickEnabled, not contentEnabled, before acting.
            if (!clickEnabled) return;
            lockClicksBriefly();
            // The item's long kind is narrowed to an int to select the detail action.
            DetailAction action = DetailAction.create(PersonSlidePage.this, personData, item);
            action.performClick((int)item.kind);
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false lets the long press go unconsumed when no item is bound.
            if (this.item == null) {
                return false;
            }

            // Recorded before the kind check, so even kinds without a copy dialog update
            // clickedName.
            clickedName = this.item.text;
            // Only the listed kinds offer the copy-to-clipboard dialog; any other kind still
            // consumes the long press.
            switch ((int)item.kind) {
                case R.id.detail_group_id:
                case R.id.detail_note_id:
                case R.id.detail_sns_id:
                case R.id.detail_website_id:
                case R.id.detail_email_id:
                case R.id.detail_im_id:
                case R.id.detail_event_id:
                case R.id.detail_postal_id:
                case R.id.detail_nn_id:
                    ConfirmDialog mDialog = ConfirmDialog.createDialog(getActivity(), 0, R.string.dlg_standard_title, R.string.copy_content_to_clipboard);
                    LinearLayout msgLayout = (LinearLayout) mDialog.findViewById(R.id.root);
                    TextView msgTextView = (TextView) msgLayout.findViewById(R.id.msg);
                    mDialog.show();
                    // The copy listener is attached to the message text after the dialog is shown.
                    msgTextView.setOnClickListener(new CopyOnClickListener(this, mDialog));
                    break;
            }
            return true;
        }

    }

    public class InviteClickListener implements View.OnClickListener {
        /** The enclosing page, for helper classes built with this listener. */
        final PersonSlidePage outer = PersonSlidePage.this;

        @Override
        public void onClick(View view) {
            String mobileNumber = "";
            String anyNumber = "";
            StatsLogger.record("path_invite", "invite_known_person_click", true);
            //choose mobile number
            for (ContactDetailBuilder.ContactDetailItem item : personData.numberRecords) {
                if (PhoneNumberValidator.isMobileNumber(item.text)) {
                    mobileNumber = item.text;
                    break;
                } else {
                    anyNumber = TextUtils.isEmpty(anyNumber)? item.text : anyNumber;
                }
            }

            // With no number records, both strings stay empty and an empty number is passed on.
            String number = TextUtils.isEmpty(mobileNumber)? anyNumber : mobileNumber;

            final String inviteContent = getActivity().getString(R.string.voip_invite_friend_content_sms);
            String shortenUrl = VoipHelper.getStoredInviteUrl();
            // The stored invite URL is shortened, and ShareResultListener receives the invite text
            // and the chosen number.
            VoipShareHelper.shortenUrl(shortenUrl, inviteContent,
                    new ShareResultListener(InviteClickListener.this, inviteContent, number));
        }
    }
}
