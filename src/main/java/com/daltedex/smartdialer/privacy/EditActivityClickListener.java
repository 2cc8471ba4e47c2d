/*
 * Routes clicks on the contact edit screen by view id. Back goes through onBackPressed, save calls
 * saveContact, and a phone row's delete button removes that row. Any other id is ignored.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

import com.daltedex.common.R;

class EditActivityClickListener implements View.OnClickListener {

    final PrivateContactEditActivity activity;

    EditActivityClickListener(PrivateContactEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.save:
                activity.saveContact();
                break;
            case R.id.delete_container:
                // Set first so the activity treats the form as edited.
                activity.contentChanged = true;
                // the delete button is tagged with the index of its phone row
                final int i = (Integer) v.getTag();
                activity.phoneContainer.removeViewAt(i);
                // Runs after the removal so the remaining phone rows are refreshed against the
                // shortened container.
                activity.refreshPhoneItems();
                break;
            default:
                break;
        }
    }
}
