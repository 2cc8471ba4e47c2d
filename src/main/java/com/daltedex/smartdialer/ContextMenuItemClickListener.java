package com.daltedex.smartdialer;

import android.content.Intent;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * Handles the contact list's long-press menu. The item's id picks the action; the contact id is
 * the menu's row id, which the menu puts in the item's tag.
 */
class ContextMenuItemClickListener implements View.OnClickListener {
    final SlideContact.ContactListListener owner;

    ContextMenuItemClickListener(SlideContact.ContactListListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SlideContact contact = owner.contact;
        Object tag = v.getTag();
        long cid = tag instanceof Long ? (Long) tag : 0;
        contact.contextMenu.dismissMenu();
        switch (v.getId()) {
            case R.id.direct_call:
                CallDialer.showContactNumbers(cid, false, contact.getActivity());
                break;
            case R.id.sms_contact:
                CallDialer.showContactNumbers(cid, true, contact.getActivity());
                break;
            case R.id.edit_contact:
                Intent intent = IntentFactory.createEditContactIntent(Long.valueOf(cid));
                IntentFactory.startActivityForResultSafely(contact.getActivity(), intent, 1, 0);
                break;
            case R.id.delete_contact:
                ConfirmDialog dialog = ConfirmDialog.create(contact.getActivity(), 2,
                        R.string.dlg_standard_title, R.string.cm_delete_contact_confirm);
                dialog.setOnPositiveBtnClick(new DeleteContactClickListener(null, dialog, cid));
                dialog.setOnNegativeBtnClick(new DialogDismissClickListener(null, dialog));
                dialog.show();
                break;
            case R.id.share_contact:
                IntentFactory.startActivitySafely(IntentFactory.createShareContactsIntent(new long[]{cid}), 0);
                break;
            case R.id.contact_cancel_favorite:
                AppContext2.getInstance().getContactModel().setStarred(false, cid);
                break;
            case R.id.contact_add_favorite:
                AppContext2.getInstance().getContactModel().setStarred(true, cid);
                break;
            case R.id.block_operation:
                if (cid != 0)
                    DialogUtils.showContactBlockDialog(contact.getActivity(), null, cid);
                break;
            case R.id.set_contact_group:
                DialogUtils.showGroupSelectDialog(contact.getActivity(), cid);
                break;
            default:
                break;
        }
    }
}
