/*
 * Runs the action chosen from a contact's context menu on the friend screen. The actions are
 * share, delete after confirmation, call, message, edit, star or unstar, block, and assign to a
 * group. The contact id comes from the clicked view's tag. Dialogs opened here hand their
 * follow-up work to DeleteConfirmListener, CancelConfirmListener and ContactActionCallback, which
 * reach back through this listener.
 */
package com.daltedex.smartdialer.assist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.tperson.PersonHeaderWidget;
import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.ShareContactUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.wechat.SyncStatus;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.HashMap;

class VoipFriendItemClickListener implements View.OnClickListener {

    final VoipFriendActivity.ContactListListener holder;

    VoipFriendItemClickListener(VoipFriendActivity.ContactListListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The menu is closed and the fast scroller shown before any action, whatever the view id.
        holder.outer.contextMenu.dismissMenu();
        holder.outer.setFastScrollerVisible(true);
        // The tag must hold a non-null Long. A missing tag fails on unboxing, and any other type
        // fails the cast.
        long cid = (Long) v.getTag();
        ContactActionCallback callback;
        HashMap<Integer, Integer> layout = new HashMap<Integer, Integer>();
        switch (v.getId()) {
            case R.id.share_contact:
                // An id of 0 skips sharing. If no app can take the share intent, the error is
                // logged and a short toast is shown.
                if (cid != 0) {
                    try {
                        ShareContactUtil.showShareDialog(holder.outer.getActivity(), cid,
                                ShareContactUtil.getContactShareText(holder.outer.getActivity(), cid)).show();
                    } catch (ActivityNotFoundException e) {
                        DebugLog.logException(e);
                        ToastUtil.showToast(holder.outer.getActivity(), R.string.om_share_error,
                                Toast.LENGTH_SHORT);
                    }
                }
                break;

            case R.id.delete_contact:
                // The contact is deleted only from the confirm listener; cancel just closes the
                // dialog.
                final ConfirmDialog deleteDialog = ConfirmDialog.create(holder.outer.getActivity(),
                        2, R.string.dlg_standard_title,
                        R.string.cm_delete_contact_confirm);
                deleteDialog.setConfirmListener(new DeleteConfirmListener(this, deleteDialog, cid));
                deleteDialog.setCancelListener(new CancelConfirmListener(this, deleteDialog));
                deleteDialog.show();
                break;

            case R.id.direct_call:
                CallDialer.showContactNumbers(cid, false, holder.outer.getActivity());
                break;

            case R.id.sms_contact:
                // If the contact has a chat entry, the user chooses between numbers and chat, and
                // the entry's lastSyncTime is passed on as the data id. Without an entry, the
                // numbers list opens straight away.
                SyncStatus contact = ContactSnapshot.getInstance().getWeixinContact(cid);
                if (contact != null) {
                    long wechatDataId = contact.lastSyncTime;
                    callback = new ContactActionCallback(this, cid, wechatDataId);
                    DialogUtils.showSendMessageDialog(holder.outer.getActivity(), callback);
                } else {
                    CallDialer.showContactNumbers(cid, true, holder.outer.getActivity());
                }
                break;

             case R.id.edit_contact:
                Intent intent = IntentFactory.createEditContactIntent(Long.valueOf(cid));
                if (cid != 0) {
                    // The header color is picked by the id modulo the palette size: id 17 with
                    // five colors gives index 2. An id of 0 adds no color extra.
                    int index = (int) (Math.abs(cid) % PersonHeaderWidget.avatarColors.length);
                    intent.putExtra("header_color", SkinManager.getInstance().getColor(PersonHeaderWidget.avatarColors[index]));
                }
                // The editor starts with request code 1.
                IntentFactory.startActivityForResultSafely(holder.outer.getActivity(), intent, 1, 0);
                break;
            case R.id.contact_cancel_favorite:
                AppContext2.getInstance().getContactModel().setStarred(false, cid);
                break;
            case R.id.contact_add_favorite:
                AppContext2.getInstance().getContactModel().setStarred(true, cid);
                break;
            case R.id.block_operation:
                // Blocking is offered only for a nonzero id.
                if (cid != 0)
                    DialogUtils.showContactBlockDialog(holder.outer.getActivity(), null, cid);
                break;
            case R.id.set_contact_group:
                DialogUtils.showGroupSelectDialog(holder.outer.getActivity(), cid);
                break;
        }
    }

}
