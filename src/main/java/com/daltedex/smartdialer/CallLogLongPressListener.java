package com.daltedex.smartdialer;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.entity.ContactInfo;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.tperson.PersonHeaderWidget;
import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.ShareContactUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.wechat.SyncStatus;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.CallerIdWindowHelper;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.common.R;

/**
 * Handles taps on the call-log long-press menu. The view id picks the action, and the call-log
 * entry comes from the view's tag.
 */
class CallLogLongPressListener implements View.OnClickListener {
    final DialerSlideScreen.CalllogListListener owner;

    CallLogLongPressListener(DialerSlideScreen.CalllogListListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Only ContactInfo tags are handled. Any other tag, including null, does nothing and
        // leaves the menu open.
        final Object o = v.getTag();
        if (o instanceof ContactInfo) {
            String number = ((ContactInfo) o).getNumber();
            String normalizedNumber = ((ContactInfo) o).getNormalizedNumber();
            String smartDialNumber = ((ContactInfo) o).getSmartDialNumber();
            // Defaults for a plain ContactInfo are clickCount -2, useCount 0 and firstSeenTime -1.
            // Only a SimpleContactResult overrides them.
            int clickCount = -2;
            long useCount = 0;
            long firstSeenTime = -1;
            String name = ((ContactInfo) o).getDisplayName();
            long contactId = ((ContactInfo) o).getContactId();
            if (o instanceof SimpleContactResult) {
                clickCount = ((SimpleContactResult) o).clickCount;
                useCount = ((SimpleContactResult) o).useCount;
                firstSeenTime = ((SimpleContactResult) o).firstSeenTime;
            }
            // The menu is dismissed before the switch, so it also closes for ids the switch does
            // not list.
            owner.screen.contextMenu.dismissMenu();
            switch (v.getId()) {
                case R.id.copy_contact_number:
                    StatsLogger.record("path_long_press", "calllog_action", "copy");
                    copyNumber(number);
                    break;
                case R.id.mark_unknown:
                    StatsLogger.record("path_long_press", "calllog_action", "mark");
                    markCallerId(smartDialNumber, normalizedNumber, clickCount, firstSeenTime);
                    break;
                case R.id.block_operation:
                    StatsLogger.record("path_long_press", "calllog_action", "white_black");
                    openContact(smartDialNumber, normalizedNumber, contactId, clickCount, useCount);
                    break;
                case R.id.edit_before_call:
                    StatsLogger.record("path_long_press", "calllog_action", "add_ip");

                    // Usage is recorded before the dialog opens, even when contactId is 0.
                    AppContext2.getInst().getCalllogModel().setLastCalledContact(contactId);
                    DialogUtils.showEditBeforeCallDialog(owner.screen.getActivity(), number, null);

                    break;
                case R.id.add_contact:
                    StatsLogger.record("path_long_press", "calllog_action", "save");
                    DialogUtils.showYellowPageDialog(owner.screen.getActivity(), number, normalizedNumber, name);

                    // The short-code stat is logged only for numbers PhoneNumberValidator treats
                    // as short codes, after the save dialog is requested.
                    if (PhoneNumberValidator.isShortCode(number)) {
                        StatsLogger.recordByKey("vpmn_save_from_calllog", "path_vpmn", number);
                    }
                    break;
                case R.id.share_contact:
                    StatsLogger.record("path_long_press", "calllog_action", "share");
                    shareContact(smartDialNumber, normalizedNumber, contactId, name);
                    break;
                case R.id.contact_add_favorite:
                    StatsLogger.record("path_long_press", "calllog_action", "favourite_save");
                    AppContext2.getInst().getContactOperator().setStarred(true, ((ContactInfo) o).getContactId());

                    break;
                case R.id.contact_cancel_favorite:
                    StatsLogger.record("path_long_press", "calllog_action", "favourite_cancel");
                    AppContext2.getInst().getContactOperator().setStarred(false, ((ContactInfo) o).getContactId());

                    break;
                case R.id.delete_contact:
                    StatsLogger.record("path_long_press", "calllog_action", "delete");
                    confirmDeleteContact(contactId);

                    break;
                case R.id.edit_contact:
                    StatsLogger.record("path_long_press", "calllog_action", "edit");
                    Intent it = IntentFactory.createEditContactIntent(contactId);

                    // Id 0 gets no header color extra. Otherwise the id picks a color: with 8
                    // colors, id 29 gives index 29 % 8 = 5, and -29 also gives 5 because of
                    // Math.abs.
                    if (contactId != 0) {
                        int i = (int) (Math.abs(contactId) % (PersonHeaderWidget.avatarColors.length));
                        it.putExtra("header_color", SkinManager.getInstance().getColor(PersonHeaderWidget.avatarColors[i]));
                    }

                    // Started with request code 1 through the safe-start helper.
                    IntentFactory.startActivityForResultSafely(owner.screen.getActivity(), it, 1, 0);
                    break;
                case R.id.clear_contact_history:
                    StatsLogger.record("path_long_press", "calllog_action", "clear");
                    owner.showClearDialog((ContactInfo) o);
                    break;
                case R.id.sms_contact:
                    StatsLogger.record("path_long_press", "calllog_action", "sms");
                    // With a WeChat sync status the user chooses between SMS and WeChat; without
                    // one the SMS intent starts directly.
                    SyncStatus syncStatus = ContactSnapshot.getInstance().getWeixinContact(contactId);
                    if (syncStatus != null) {
                        long wechatId = syncStatus.lastSyncTime;
                        DialogUtils.showSendMessageDialog(owner.screen.getActivity(), new ContactActionCallback(this, number, wechatId));
                    } else {
                        // Same intent as option 1 in ContactActionCallback.
                        Intent sendSMSIntent = IntentFactory.createActionIntent(6, number);
                        IntentFactory.startActivitySafely(sendSMSIntent, 0);
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Below API 11 the text ClipboardManager is used, from 11 on ClipData. Both paths show the
     * same toast, and the clipboard state is refreshed afterwards either way.
     */
    @SuppressLint("NewApi")
    private void copyNumber(String number) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) owner.screen.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(number);
                ToastUtil.show(owner.screen.getActivity(), R.string.copy_number_success, Toast.LENGTH_SHORT);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) owner.screen.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, number);
                clipboard.setPrimaryClip(clip);
                ToastUtil.show(owner.screen.getActivity(), R.string.copy_number_success, Toast.LENGTH_SHORT);
            }
        owner.screen.checkClipboard();
    }

    /**
     * Opens one of three mark flows for the smart-dial number. The normalized number is used for
     * the caller-ID lookups.
     */
    private void markCallerId(String number, String normalized, final int clickCount, final long firstSeenTime) {
        PhoneNumber phoneNumber = new PhoneNumber(number);
        // Numbers that are not dialable stop here with an error toast, and no mark dialog opens.
        if(!phoneNumber.isDialable()) {
            ToastUtil.showText(owner.screen.getActivity(), owner.screen.getActivity().getString(R.string.yp_callerid_mark_error), Toast.LENGTH_LONG);
            return;
        }

        YellowPageCallerIdResult result = CallerIdLookup.getCachedResult(normalized);
        // Branch order matters: a customized result that also passes shouldShowCallerId goes to
        // the report dialog, not the unmark/reselect dialog.
        if (result != null && !result.isEmpty() && CallerIdWindowHelper.shouldShowCallerId(normalized)) {
            CallerIdWindowHelper.showMarkReportDialog(owner.screen.getActivity(),
                    number, normalized, "long_press");
        } else if (result != null && !result.isEmpty() && result.source == YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal()) {
            // a customized mark can be cleared or replaced by a new one
            ConfirmDialog dialog = new ConfirmDialog(owner.screen.getActivity(), 0);
            // A customized mark can be cleared (unmarked) or replaced (reselected). Each option
            // closes this dialog.
            dialog.setContentView(R.layout.dlg_unmarked_select);
            dialog.setTitle(R.string.yp_callerid_mark_title);
            View contentView = dialog.getContainer();
            LinearLayout root = (LinearLayout)contentView.findViewById(R.id.root);

            TextView unmarked = (TextView) root.findViewById(R.id.unmarked);
            unmarked.setOnClickListener(new UnmarkedSelectListener(this, normalized, dialog));

            TextView reselected = (TextView) root.findViewById(R.id.reselected);
            reselected.setOnClickListener(new ReselectMarkListener(this, clickCount, number, normalized, result, dialog));

            dialog.show();

        } else {
            // Reached when there is no cached result, it is empty, or it is neither shown nor
            // customized. The result passed on may be null.
            StatsLogger.record("path_mark", "calllog_type", clickCount);

            CallerIdWindowHelper.showToastWindow(owner.screen.getActivity(),
                    number, normalized, result, "retag", "long_press", null);
        }
    }

    /**
     * Id 0 blocks by number; any other id blocks the saved contact.
     */
    private void openContact(String number, String normalized, long id, int clickCount, long useCount) {
        if (id == 0) {
            DialogUtils.showBlockCallDialog(owner.screen.getActivity(), null, number);
        } else {
            DialogUtils.showContactBlockDialog(owner.screen.getActivity(), null, id);
        }
    }

    /**
     * The contact is deleted only from the positive button; the negative button just closes the
     * dialog.
     */
    private void confirmDeleteContact(final long contactId) {
        ConfirmDialog dlg = ConfirmDialog.create(owner.screen.getActivity(), 2, R.string.dlg_standard_title, R.string.cm_delete_contact_confirm);
        dlg.setOnPositiveBtnClick(new DeleteContactClickListener(this, dlg, contactId));
        dlg.setOnNegativeBtnClick(new DismissDialogClickListener(this, dlg));

        dlg.show();

    }

    /**
     * A saved contact shares its contact text. A number with no contact shares "name\nnumber", or
     * the bare number when no name is known.
     */
    private void shareContact(String number, String normalized, final long contactId, String name) {
        try {
            if (contactId != 0) {
                ShareContactUtil.showShareDialog(owner.screen.getActivity(), contactId, ShareContactUtil.getContactShareText(owner.screen.getActivity(), contactId)).show();
            } else if (contactId == 0) {
                // A non-empty cached caller-ID result overrides the passed display name.
                final YellowPageCallerIdResult result = CallerIdLookup.getCachedResult(normalized);
                if (result != null && !result.isEmpty()) {
                    name = result.name;
                } else if (TextUtils.isEmpty(name)) {
                    // A null name becomes "" so the check below falls back to the bare number.
                    name = "";
                }
                String shareText;
                if (!TextUtils.isEmpty(name)) {
                    shareText = name + "\n" + number;
                } else {
                    shareText = number;
                }
                ShareContactUtil.showShareDialog(owner.screen.getActivity(), 0, shareText).show();
            }
        } catch (final ActivityNotFoundException e) {
            DebugLog.logException(e);
            ToastUtil.show(owner.screen.getActivity(), R.string.om_share_error, Toast.LENGTH_SHORT);
        }
    }

}
