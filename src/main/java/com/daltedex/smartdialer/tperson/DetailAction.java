/*
 * Maps each contact-detail row to the work done when that row is tapped. The static create picks a
 * subclass from the row's kind. performClick runs that subclass's execute, refreshes the host page
 * when needsRefresh allows, and returns a short tag naming the click, or null. The subclasses copy
 * text to the clipboard, open a group picker, note editor, ringtone picker or contact editor,
 * clear the block mode, or launch an intent prepared in create. Every subclass works on the same
 * host page, contact detail and row passed in at construction.
 */
package com.daltedex.smartdialer.tperson;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.widget.EditText;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.tperson.ContactDetailBuilder.ContactDetailItem;
import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.ConfirmDialog;

public abstract class DetailAction {
    /**
     * Page that owns the detail list; it supplies the Activity for dialogs, toasts and intents and
     * is refreshed after changes.
     */
    SlidingPageBase host;
    ContactDetail detail;
    /**
     * The tapped row; its text is what gets copied, edited in the note dialog or compared against
     * the block labels.
     */
    ContactDetailItem entry;

    public DetailAction(SlidingPageBase page, ContactDetail d, ContactDetailItem e) {
        host = page;
        detail = d;
        entry = e;
    }

    /**
     * Template step: execute does the work, and refresh runs only when needsRefresh is true. The
     * returned tag comes straight from execute, so it is null for NoopAction and for the email
     * IntentAction.
     */
    public String performClick(int position) {
        String additionalInfo = execute(position);
        if (needsRefresh()) {
            host.refresh();
        }
        return additionalInfo;
    }

    /**
     * None of the subclasses below overrides this, so performClick itself never refreshes.
     * BlacklistAction and the note save listener call host.refresh directly.
     */
    protected boolean needsRefresh() {
        return false;
    }

    @SuppressLint("UseSparseArrays")
    public static DetailAction create(SlidingPageBase host, ContactDetail detail,
            ContactDetailItem record) {
        // record.kind is narrowed to int so it can be switched on resource ids. Unlisted kinds get
        // a NoopAction, so create returns null only when an intent could not be built.
        switch ((int)record.kind) {
            case R.id.detail_nn_id:
                return new NickCopyAction(host, detail, record);
            case R.id.detail_group_id:
                return new GroupAction(host, detail, record);
            case R.id.detail_note_id:
                return new NoteAction(host, detail, record);
            case R.id.detail_ringtone_id:
                return new RingtoneAction(host, detail, record);
            case R.id.detail_blockcall_id:
                return new BlacklistAction(host, detail, record);
            case R.id.detail_add_number:
                return new AddNumberAction(host, detail, record);
            case R.id.detail_postal_id:
                // The postal, website and event cases share this local. Each asks IntentFactory
                // for an action intent built from the row text with its own code, and yields null
                // when none comes back.
                Intent intent = null;
                intent = IntentFactory.createActionIntent(12, record.text);
                return intent == null ? null : new IntentAction(host, detail, record, intent, R.id.detail_postal_id);
            case R.id.detail_website_id:
                intent = IntentFactory.createActionIntent(11, record.text);
                return intent == null ? null : new IntentAction(host, detail, record, intent, R.id.detail_website_id);
            case R.id.detail_event_id:
                intent = IntentFactory.createActionIntent(15, record.text);
                return intent == null ? null : new IntentAction(host, detail, record, intent, R.id.detail_event_id);
            case R.id.detail_im_id:
                return new ImCopyAction(host, detail, record);
            case R.id.detail_email_id:
                // Email rows build their intent from the row text with the Activity as context. A
                // null result makes create return null instead of an action.
                Intent entry = IntentFactory.createEmailIntent(host.getActivity(), record.text, null, null);
                return entry == null ? null : new IntentAction(host, detail, record, entry, R.id.detail_email_id);
            default:
                    return new NoopAction(host, detail, record);
        }
    }

    protected abstract String execute(int position);

    /**
     * Copies the nickname text to the clipboard and shows a confirmation toast. With a null row
     * nothing is copied, but the click_nick tag is still returned.
     */
    public static class NickCopyAction extends DetailAction {
        public NickCopyAction(SlidingPageBase host, ContactDetail detail, ContactDetailItem entry) {
            super(host, detail, entry);
        }

        @Override
        protected String execute(int position) {
            if (entry != null) {
                // This is the android.text ClipboardManager, whose setText stores plain text.
                ClipboardManager cmb = (ClipboardManager)host.getActivity().getSystemService(
                        Context.CLIPBOARD_SERVICE);
                cmb.setText(entry.text);
                ToastUtil.show(host.getActivity(), R.string.copy_content_tip, Toast.LENGTH_SHORT);
            }
            return "click_nick";
        }

    }

    /**
     * Behaves like NickCopyAction for instant-messaging rows, reported as click_im.
     */
    public static class ImCopyAction extends DetailAction {
        public ImCopyAction(SlidingPageBase host, ContactDetail detail, ContactDetailItem entry) {
            super(host, detail, entry);
        }

        @Override
        protected String execute(int position) {
            if (entry != null) {
                ClipboardManager cmb = (ClipboardManager)host.getActivity().getSystemService(
                        Context.CLIPBOARD_SERVICE);
                cmb.setText(entry.text);
                ToastUtil.show(host.getActivity(), R.string.copy_content_tip, Toast.LENGTH_SHORT);
            }
            return "click_im";
        }
    }

    public static class GroupAction extends DetailAction {

        public GroupAction(SlidingPageBase host, ContactDetail detail, ContactDetailItem entry) {
            super(host, detail, entry);
        }

        @Override
        protected String execute(int position) {
            // Only a positive contact id opens the group picker; for 0 or a negative id the tag is
            // returned with no dialog.
            if (detail.contactId > 0) {
                DialogUtils.showGroupSelectDialog(host.getActivity(), detail.contactId).show();
            }
            return "click_group";
        }
    }

    /**
     * Used for every kind not listed in create, including phone-number rows. It does nothing and
     * returns null, so no click is reported.
     */
    public static class NoopAction extends DetailAction {
        public NoopAction(SlidingPageBase host, ContactDetail detail, ContactDetailItem entry) {
            super(host, detail, entry);
        }

        @Override
        protected String execute(int position) {
            return null;
        }
    }

    public static class NoteAction extends DetailAction {
        public NoteAction(SlidingPageBase host, ContactDetail detail, ContactDetailItem entry) {
            super(host, detail, entry);
        }

        @Override
        protected String execute(int position) {
            // Unlike GroupAction, an id of 0 passes this check. The dialog is seeded with the
            // current note, and saving or cancelling is handled by the two listeners, which reach
            // back to this action for host, detail and entry.
            if (detail.contactId >= 0) {
                final ConfirmDialog detailDialog = new ConfirmDialog(host.getActivity(), 2);
                detailDialog.setTitle(R.string.note);
                detailDialog.setContentView(R.layout.dlg_edit_note);
                // The edit field exists only after setContentView has inflated the note layout, so
                // this lookup must come after it.
                final EditText mEdit = (EditText)detailDialog.findViewById(R.id.edit);
                mEdit.setText(entry.text);
                detailDialog.setOkListener(new NoteSaveClickListener(this, detailDialog));
                detailDialog.setCancelListener(new NoteCancelClickListener(this, detailDialog));
                detailDialog.show();
            }

            return "click_note";
        }
    }

    public static class RingtoneAction extends DetailAction {
        public RingtoneAction(SlidingPageBase host, ContactDetail detail, ContactDetailItem entry) {
            super(host, detail, entry);
        }

        @Override
        protected String execute(int position) {
            // Asks the contact model for the contact's current ringtone; when it returns null, no
            // picker opens.
            Uri currentRingtoneUrl = AppContext2.getInst().getContactModel()
                    .getRingtone(host.getActivity(), detail.contactId);
            if (currentRingtoneUrl != null) {
                String currentRingtone = currentRingtoneUrl.toString();
                // The picker intent is built from the current ringtone string and started for a
                // result with request code 2.
                Intent ringtoneIntent = IntentFactory
                        .createActionIntent(16, currentRingtone);
                IntentFactory.startActivityForResultSafely(host.getActivity(), ringtoneIntent,
                        2, 0);
            }
            return "click_ringtone";
        }
    }
    
    public static class AddNumberAction extends DetailAction {
        public AddNumberAction(SlidingPageBase host, ContactDetail detail, ContactDetailItem entry) {
            super(host, detail, entry);
        }
        
        @Override
        protected String execute(int position) {
            // Opens the contact editor with request code 1. The result is delivered to the
            // Activity's onActivityResult, not to this action.
            host.getActivity().startActivityForResult(IntentFactory.createEditContactIntent(detail.contactId), 1);
            
            return "click_addnumber";
        }
    }

    public static class BlacklistAction extends DetailAction {
        public BlacklistAction(SlidingPageBase host, ContactDetail detail, ContactDetailItem entry) {
            super(host, detail, entry);
        }

        @Override
        protected String execute(int position) {
            // Both labels are read from resources so the row text can be compared with them to
            // choose the toast.
            final String BLOCK_BLACK = AppContext2.getContext().getString(R.string.detail_block_blacklist);
            final String BLOCK_WHITE = AppContext2.getContext().getString(R.string.detail_block_whitelist);
            // Mode 0 is set and the page refreshed whatever the row text is. If the text matches
            // neither label, the mode is still cleared, just without a toast.
            AppContext2.getInst().setBlockMode(detail.contactId, 0);
            host.refresh();
            if(BLOCK_BLACK.equals(entry.text))
            {
                ToastUtil.show(host.getActivity(), R.string.success_remove_black, Toast.LENGTH_SHORT);
            }
            else if (BLOCK_WHITE.equals(entry.text))
            {
                ToastUtil.show(host.getActivity(), R.string.success_remove_white, Toast.LENGTH_SHORT);
            }
            return "click_block";
        }
    }

    /**
     * Launches the intent prepared in create, or shows a toast when isIntentResolvable reports no
     * handler. detailId only selects the returned tag.
     */
    public static class IntentAction extends DetailAction {
        private Intent intent;
        private int detailId;

        public IntentAction(SlidingPageBase host, ContactDetail detail, ContactDetailItem entry,
                Intent intent, int detailId) {
            super(host, detail, entry);
            this.intent = intent;
            this.detailId = detailId;
        }

        @Override
        protected String execute(int index) {
            if (!IntentFactory.isIntentResolvable(intent)) {
                ToastUtil
                        .show(host.getActivity(), host.getActivity().getString(
                                R.string.detail_no_intent_resolver), Toast.LENGTH_SHORT);
            } else {
                IntentFactory.startActivitySafely(intent, 0);
            }

            // Email rows fall to default and return null, so email taps produce no tag.
            switch (detailId) {
                case R.id.detail_website_id:
                    return "click_website";
                case R.id.detail_postal_id:
                    return "click_address";
                case R.id.detail_event_id:
                    return "click_event";
                default:
                    return null;
            }
        }
    }
}
