/*
 * Handles the detail screen's back and edit buttons. Back goes through onBackPressed. Edit starts
 * the edit activity for result with request code 0, passing the shown contact's index under the
 * same extra key used to open the detail screen. Other ids do nothing.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Intent;
import android.view.View;

import com.daltedex.common.R;

class PrivateContactDetailClickListener implements View.OnClickListener {

    final PrivateContactDetailActivity activity;

    PrivateContactDetailClickListener(PrivateContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.edit_text:
                Intent i = new Intent(activity, PrivateContactEditActivity.class);
                i.putExtra("extra_private_contact_id", activity.contact.index);
                activity.startActivityForResult(i, 0);
                break;
        }
    }
}
