/*
 * Shows a private contact's phone numbers as tappable rows and offers remove, delete and rename
 * actions. getView inflates the scrolling layout and wires one click listener for the action
 * controls. It adds a row per PhoneEntry, each with its own call, SMS and copy listeners. Remove
 * and delete both end in RestoreTask, which runs PrivacyManager.restoreContact in the background
 * behind a progress dialog and then finishes the activity. Dialogs and the task live in
 * package-private fields so the listener classes can reach them and dismissDialogs can close
 * whatever is open.
 */
package com.daltedex.smartdialer.privacy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.tttt.L;
import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.LockableScrollView;

public class PrivateDetailSlide extends SlidingPageBase {
    private LockableScrollView scrollView;
    private LinearLayout containerLayout;
    ConfirmDialog removeDialog;
    ConfirmDialog editNameDialog;
    ConfirmDialog deleteDialog;
    /**
     * The contact shown. Its index is passed as RestoreTask's mode, and its note is the editable
     * name.
     */
    PrivateEntry contact;
    /**
     * The latest remove or delete task, kept so dismissDialogs can close its progress dialog.
     */
    RestoreTask restoreTask;
    /**
     * Set only when the name container is shown, so it may be null.
     */
    TextView nameText;
    boolean contentEnabled = true;

    private View.OnClickListener clickListener = new PrivateDetailClickListener(this);

    public PrivateDetailSlide(PrivateEntry contact) {
        this.contact = contact;
    }

    @Override
    public String getTabText(Context context) {
        return context.getString(R.string.detail_tailleftbtn_title);
    }

    @Override
    public String getCurrentSlideName() {
        return null;
    }

    /**
     * Closes any of the three dialogs still showing and the restore progress, without cancelling
     * the task itself.
     */
    public void dismissDialogs() {
        if (removeDialog != null && removeDialog.isShowing()) {
            removeDialog.dismiss();
        }
        if (editNameDialog != null && editNameDialog.isShowing()) {
            editNameDialog.dismiss();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (restoreTask != null) {
            restoreTask.dismissProgress();
        }
    }

    @Override
    public View getView(Context context) {
        scrollView = (LockableScrollView) LayoutInflater.from(context).inflate(R.layout.private_detail_slide, null);
        scrollView.setScrollToTopListener(mScrollToTopListener);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        containerLayout = (LinearLayout) scrollView.findViewById(R.id.phone_container);
        scrollView.findViewById(R.id.remove).setOnClickListener(clickListener);
        scrollView.findViewById(R.id.delete).setOnClickListener(clickListener);
        View nameContainer = scrollView.findViewById(R.id.edit_toast_name_container);
        // The rename option appears only when no number of the contact is found in
        // ContactSnapshot.
        if (!isLocalOnly()) {
            nameContainer.setVisibility(View.GONE);
        } else {
            nameContainer.setVisibility(View.VISIBLE);
            nameContainer.setOnClickListener(clickListener);
            nameText = (TextView) nameContainer.findViewById(R.id.toast_name);
            nameText.setText(contact.note);
        }
        refreshPhoneList(context);
        return scrollView;
    }

    private boolean isLocalOnly() {
        // Returns false at the first number that matches a snapshot contact. A contact with no
        // numbers counts as local only.
        for (PhoneEntry phone : contact.items) {
            if (ContactSnapshot.getInstance().findContactByNumber(phone.number) != null) {
                return false;
            }
        }
        return true;
    }

    private void refreshPhoneList(Context context) {
        containerLayout.removeAllViews();
        // count is read once, and the row flagged as last has index count - 1, for example the
        // third of three.
        for (int index = 0, count = contact.items.size(); index < count; index++) {
            containerLayout.addView(createPhoneView(contact.items.get(index), index == count - 1));
        }
    }

    private View createPhoneView(PhoneEntry phone, boolean lastItem) {
        final int privateTextColor = getActivity().getResources().getColor(R.color.private_contact_color);
        View phoneView = L.getListitemContactDetailPhoneItem(getActivity());
        final TextView iconView = (TextView) phoneView.findViewById(R.id.phone_icon);
        iconView.setTypeface(IconFonts.typeface);
        iconView.setText("7");
        iconView.setTextColor(privateTextColor);
        // Every row but the last gets plugin_listitem_bg_n2 as its background; the last keeps the
        // layout's own.
        if (!lastItem) {
            phoneView.findViewById(R.id.main_container).setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.plugin_listitem_bg_n2));
        }
        ((TextView) phoneView.findViewById(R.id.main_text)).setText(PhoneNumberFormatUtil.formatPhoneNumber(phone.number, false));
        final TextView typeView = (TextView) phoneView.findViewById(R.id.alt_text);
        // typeName comes from the label resolver for the entry's numeric type, with an empty
        // string as the final argument.
        String typeName = AppContext2.getInstance().getLabelResolver().getTypeLabel(ContactsContract.CommonDataKinds.Phone.class, "getTypeLabelResource", phone.type, "");
        String typeLabel = new PhoneNumber(phone.number).getTypeAttr();
        // With no type attribute, only typeName is shown; otherwise both values are combined
        // through the detail_phone_withlabel_type format string.
        typeView.setText(TextUtils.isEmpty(typeLabel) ? typeName : String.format(getActivity().getString(R.string.detail_phone_withlabel_type), typeName, typeLabel));
        phoneView.findViewById(R.id.top_margin).setVisibility(View.GONE);
        ((TextView) phoneView.findViewById(R.id.action)).setTextColor(privateTextColor);
        phoneView.findViewById(R.id.sms).setOnClickListener(new PhoneSmsClickListener(this, phone));
        phoneView.setOnClickListener(new PhoneItemClickListener(this, phone));
        phoneView.setOnLongClickListener(new PhoneItemLongClickListener(this, phone));
        return phoneView;
    }

    /**
     * An inner, non-static task, so it reaches the activity through the slide's getActivity at
     * each step. mode and keepData go straight to PrivacyManager.restoreContact.
     */
    class RestoreTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;
        private int mode;
        private boolean keepData;

        public RestoreTask(int mode, boolean keepData) {
            this.mode = mode;
            this.keepData = keepData;
        }

        protected Boolean doInBackground(final Void... params) {
            PrivacyManager.restoreContact(mode, keepData);
            ContactSnapshot.getInstance().schedulePrivateLoad();
            // Always reports success, so onRestoreFinished finishes the activity whenever the task
            // completes.
            return true;
        }

        @Override
        protected void onPreExecute() {
            // No progress dialog is made when the activity is already finishing, which leaves
            // progressDialog null.
            Activity activity = getActivity();
            if (!activity.isFinishing()) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getActivity().getString(R.string.private_contact_restoring));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onRestoreFinished(result);
        }

        protected void onRestoreFinished(Boolean result) {
            try {
                // Guarded because progressDialog can be null at this point; any exception here is
                // ignored.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            if (result) {
                Activity activity = getActivity();
                // The activity is finished only if it is not finishing already.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }

        public void dismissProgress() {
            // The null check covers the case where onPreExecute made no dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }
        }
    }

    final void showEditNameDialog() {
        // A new dialog replaces the field on every call.
        editNameDialog = new ConfirmDialog(getActivity(), 2);
        editNameDialog.setContentView(R.layout.private_contact_edit_toast_name_dialog);
        editNameDialog.setTitle(R.string.private_contact_edit_toast_name_title);
        // The buttons must dismiss the dialog themselves, which the confirm and cancel listeners
        // do.
        editNameDialog.setAutoDismiss(false);
        EditText nameInput = (EditText) editNameDialog.findViewById(R.id.edit_name);
        // Prefilled with the current note; ShowKeyboardRunnable later moves the caret to its end.
        nameInput.setText(contact.note);
        nameInput.addTextChangedListener(new NameTextWatcher(this));
        editNameDialog.setNegativeListener(new EditNameCancelListener(this));
        editNameDialog.setPositiveListener(new EditConfirmListener(this, nameInput));
        editNameDialog.show();
        // Posted to the handler rather than run inline, so it runs on a later pass of the message
        // loop, after show has returned.
        AppContext2.getInstance().getHandler().post(new ShowKeyboardRunnable(this, nameInput));
    }

    @Override
    public boolean isScrolledToTop() {
        // Any scroll offset above zero means the page is not at its top.
        return scrollView == null || scrollView.getScrollY() <= 0;
    }

    @Override
    public void setContentEnable(boolean enabled) {
        // Ignored until getView has built the scroll view, in which case contentEnabled is left
        // unchanged.
        if (scrollView != null) {
            scrollView.setScrollingEnabled(enabled);
            contentEnabled = enabled;
        }
    }
}
