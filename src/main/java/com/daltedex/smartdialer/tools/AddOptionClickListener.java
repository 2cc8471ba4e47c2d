/*
 * Acts on a choice from the add-options dialog. The dialog is dismissed first. Then a picker
 * screen is started for a result with request code 1, or the manual-input dialog is shown. Phone
 * and call-log choices share one TPicker intent that differs only by type. SMS uses its own
 * picker, and manual input starts no activity.
 */
package com.daltedex.smartdialer.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.SmsPicker;
import com.daltedex.smartdialer.assist.TPicker;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class AddOptionClickListener implements View.OnClickListener {
    final AddButtonClickListener owner;
    final ConfirmDialog dialog;
    final Context context;

    AddOptionClickListener(AddButtonClickListener owner, ConfirmDialog dialog,
            Context context) {
        this.owner = owner;
        this.dialog = dialog;
        this.context = context;
    }

    public void onClick(View v) {
        dialog.dismiss();
        Intent i = new Intent();
        i.setClass(context, TPicker.class);
        // The class and action are set before the switch. The phone and call-log cases only add a
        // type and then fall through to the shared launch at the end.
        i.setAction("com.daltedex.smartdialer.action.PICK");

        switch (v.getId()) {
            case R.id.add_from_phone: {
                i.setType("pick_type_num_multiple");
                break;
            }
            case R.id.add_from_calllog: {
                i.setType("pick_type_calllog_multiple");
                break;
            }
            case R.id.add_from_sms: {
                // Builds a new intent without the TPicker class and action set above. It returns,
                // so the shared launch below does not run.
                i = new Intent(owner.owner.blackList, SmsPicker.class);
                IntentFactory.startActivityForResultSafely(owner.owner.blackList, i,
                        1, 0);
                return;
            }
            case R.id.add_from_input: {
                owner.owner.showAddDialog(context);
                return;
            }
        }
        // The phone and call-log cases reach this launch, and so does any view id that matches no
        // case; that last one starts TPicker with no type.
        IntentFactory.startActivityForResultSafely(owner.owner.blackList, i,
                1, 0);
    }
}
