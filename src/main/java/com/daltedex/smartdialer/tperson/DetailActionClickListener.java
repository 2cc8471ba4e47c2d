/*
 * Dispatches the function popup's actions by view id: delete with confirmation, black or white
 * list toggling, birthday picking, opening the contact editor, and saving an unknown number
 * through the yellow-page dialog. Each branch reads and writes state on the owning screen. After
 * any click, matched or not, the popup closes if it is showing.
 */
package com.daltedex.smartdialer.tperson;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.ContactNumberStats;
import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.DatePickerWindow;
import com.daltedex.common.R;

import java.util.Calendar;

class DetailActionClickListener implements android.view.View.OnClickListener
{

    final TPersonNew owner;

    DetailActionClickListener(TPersonNew tpersonnew)
    {
        owner = tpersonnew;
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            break;

        case R.id.delete_contact: 
            // Each dialog button gets its own listener, and deletion happens only from the
            // positive one.
            final ConfirmDialog dialog = ConfirmDialog.create(owner, 2, R.string.dlg_standard_title, R.string.cm_delete_contact_confirm);
            dialog.setNegativeListener(new DeleteDialogDismissListener(this, dialog));
            dialog.setPositiveListener(new DeleteContactConfirmListener(this, dialog));
            dialog.show();
            break;

        case R.id.add_remove_black: 
            // A result of 1, the value the else branch writes when adding to the black list, is
            // treated as already black-listed, so the click writes 0. Any other result writes 1.
            // Both labels are reset each time, so the white label always returns to its add text.
            if(ContactNumberStats.countCallTypesForContact(owner, owner.contactId) == 1)
            {
                AppContext2.getInstance().setContactBlockType(owner.contactId, 0);
                ((TextView)owner.funcView.findViewById(R.id.add_remove_black)).setText(R.string.block_black_list);
                ((TextView)owner.funcView.findViewById(R.id.add_remove_white)).setText(R.string.block_white_list);
                ToastUtil.showToast(owner, R.string.success_remove_black, 0);
            } else
            {
                AppContext2.getInstance().setContactBlockType(owner.contactId, 1);
                ((TextView)owner.funcView.findViewById(R.id.add_remove_black)).setText(R.string.remove_black_list);
                ((TextView)owner.funcView.findViewById(R.id.add_remove_white)).setText(R.string.block_white_list);
                ToastUtil.showToast(owner, R.string.success_add_black, 0);
            }
            owner.refreshSlide(1);
            break;

        case R.id.add_remove_white: 
            // Mirror of the black-list toggle. A result of 2 writes 0, and anything else writes 2.
            // Example: a black-listed contact (result 1) clicked here becomes white-listed, and
            // the black label goes back to its add text.
            if(ContactNumberStats.countCallTypesForContact(owner, owner.contactId) == 2)
            {
                AppContext2.getInstance().setContactBlockType(owner.contactId, 0);
                ((TextView)owner.funcView.findViewById(R.id.add_remove_white)).setText(R.string.block_white_list);
                ((TextView)owner.funcView.findViewById(R.id.add_remove_black)).setText(R.string.block_black_list);
                ToastUtil.showToast(owner, R.string.success_remove_white, 0);
            } else
            {
                AppContext2.getInstance().setContactBlockType(owner.contactId, 2);
                ((TextView)owner.funcView.findViewById(R.id.add_remove_white)).setText(R.string.remove_white_list);
                ((TextView)owner.funcView.findViewById(R.id.add_remove_black)).setText(R.string.block_black_list);
                ToastUtil.showToast(owner, R.string.success_add_white, 0);
            }
            owner.refreshSlide(1);
            break;

        case R.id.add_birthday: 
            // The picker opens on today's date, not on any stored birthday, and the chosen date
            // returns through BirthdayPickListener.
            Calendar calendar = Calendar.getInstance();
            final DatePickerWindow dialog2 = new DatePickerWindow(owner.getActivityContext());
            dialog2.setTitle(AppContext2.getContext().getResources().getString(R.string.dlg_detail_add_birthday));
            dialog2.setPositiveClickListener(new BirthdayPickListener(this, dialog2));
            dialog2.show(calendar);
            break;

        case R.id.edit_text: 
            Intent intent = IntentFactory.createEditContactIntent(Long.valueOf(owner.contactId));
            // The header colour extra is sent only for a contact id other than 0, and it is -1
            // when there is no header.
            if(owner.contactId != 0L)
                intent.putExtra("header_color", owner.header == null ? -1 : owner.header.getBackgroundColor());
            owner.startActivityForResult(intent, 1);
            break;

        case R.id.save_text: 
            // The yellow-page dialog always opens, but the stats event is recorded only for
            // numbers that pass the short-code check.
            DialogUtils.showYellowPageDialog(owner, owner.unknownNumber, owner.normalizedNumber, owner.getExtraName());
            if(PhoneNumberValidator.isShortCode(owner.unknownNumber))
                StatsLogger.recordEvent("vpmn_save_from_tpersonnew", "path_vpmn", owner.unknownNumber);
            break;
        }
        // This runs after the switch for every id, including unmatched ones.
        if(owner.funcPopup != null && owner.funcPopup.isShowing())
            owner.funcPopup.dismiss();
    }

}
