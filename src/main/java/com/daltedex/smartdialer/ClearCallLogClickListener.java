package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.entity.ContactInfo;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.privacy.PrivacyManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

/**
 * Handles the clear-last and clear-all buttons of the clear-call-log dialog.
 */
class ClearCallLogClickListener implements View.OnClickListener {
    final DialerSlideScreen.CalllogListListener owner;
    final long contactId;
    final ContactInfo entity;
    final ConfirmDialog dialog;

    ClearCallLogClickListener(DialerSlideScreen.CalllogListListener owner, long contactId, ContactInfo entity, ConfirmDialog dialog) {
        this.owner = owner;
        this.contactId = contactId;
        this.entity = entity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_last_call_btn:
                // Contact id 0 clears the last call by normalized number; any other id clears it
                // by contact id.
                if (contactId == 0) {
                    AppContext2.getInst().getCalllogOperator().deleteByNumber(entity.getNormalizedNumber(), owner.screen.calllogLoadCallback);
                } else {
                    AppContext2.getInst().getCalllogOperator().deleteByContactId(contactId, owner.screen.calllogLoadCallback);
                }
                // The privacy prompt follows clear-last in both cases, including id 0.
                PrivacyManager.promptDeleteCallLog(owner.screen.getActivity(), contactId);
                break;
            case R.id.clear_all_calls_btn:
                owner.screen.showClearCalllogDialog(owner.screen.getActivity().getString(R.string.om_clear_all_calllog));
                break;
            default:
                break;
        }

        // The cached lastCallNumber is reset after any click, including clear-all and unknown ids.
        if (contactId != 0) {
            ContactItem contact = ContactSnapshot.getInstance().getContactById(contactId);
            if (contact != null) {
                contact.lastCallNumber = null;
            }
        }

        // The pref reset and the dismiss also run for every button id.
        PrefUtil.setKey("authority_calllog_dialog_show", false);

        dialog.dismiss();
    }
}
