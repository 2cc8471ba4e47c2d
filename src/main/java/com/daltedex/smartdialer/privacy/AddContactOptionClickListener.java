/*
 * Handles a tap on one of the add-contact options shown in the outer listener's activity dialog.
 * It closes that dialog, then either starts the picker for several phone contacts (request code 1)
 * or for several call-log entries (request code 2), or opens the edit screen for typing a contact
 * by hand. The dialog must already exist when any option is tapped, since every path dismisses it
 * first.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.daltedex.smartdialer.assist.TPicker;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.common.R;

class AddContactOptionClickListener implements OnClickListener {
    final PrivateContactActivityClickListener outer;

    AddContactOptionClickListener(PrivateContactActivityClickListener activity) {
        this.outer = activity;
    }

    @Override
    public void onClick(View v) {
        // Closed for every option, including ids that match no case.
        this.outer.activity.infoDialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(this.outer.activity, TPicker.class);
        intent.setAction("com.daltedex.smartdialer.action.PICK");
        switch (v.getId()) {
            case R.id.add_from_phone:
                intent.setType("pick_type_contact_multiple");
                intent.putExtra("extra_should_finish_when_in_background", true);
                IntentFactory.startActivityForResultSafely(this.outer.activity, intent,
                        1, 0);
                break;
            case R.id.add_from_calllog:
                intent.setType("pick_type_calllog_multiple");
                intent.putExtra("extra_should_finish_when_in_background", true);
                IntentFactory.startActivityForResultSafely(this.outer.activity, intent,
                        2, 0);
                break;
            case R.id.add_from_input:
                // Replaces the picker class set above, so the edit screen receives the PICK action
                // too, and no result is requested.
                intent.setClass(this.outer.activity, PrivateContactEditActivity.class);
                this.outer.activity.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
