/*
 * Confirm button of a delete dialog on the PersonGesture screen. It closes the dialog, deletes the
 * gesture stored under the given key, then reloads the contact's gesture entries.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class PersonGestureConfirmListener implements View.OnClickListener
{

    PersonGesture gesture;

    ConfirmDialog dialog;

    String key;


    PersonGestureConfirmListener(PersonGesture gesture, ConfirmDialog dialog,
                                 String key)
    {
        this.gesture = gesture;
        this.dialog = dialog;
        this.key = key;
    }


    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        // The delete comes before the reload so the reloaded entries no longer include the removed
        // gesture.
        gesture.model.getGestureModel().deleteGesture(key);
        gesture.model.getGestureModel().loadGestureEntries(gesture, gesture.contactId);
    }
}
