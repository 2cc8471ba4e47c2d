/*
 * Positive-button handler for the gesture guide dialog: it opens PersonGesture for the widget's
 * contact, records that gesture dialing is accepted, and closes the dialog.
 */
package com.daltedex.smartdialer.tperson;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.assist.PersonGesture;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class GestureGuideConfirmListener implements View.OnClickListener {
    final GestureDialingClickListener outer;
    final ConfirmDialog dialog;

    GestureGuideConfirmListener(GestureDialingClickListener alpha, ConfirmDialog confirmDialog) {
        outer = alpha;
        dialog = confirmDialog;
    }

    @Override
    public void onClick(View view) {
        Intent personGestureIntent = new Intent(outer.widget.getContext(), PersonGesture.class);
        personGestureIntent.putExtra("view_gesture_contact_id", outer.widget.contactDetail.contactId);
        outer.widget.getContext().startActivity(personGestureIntent);
        // Setting the flag makes later clicks in GestureDialingClickListener go straight to
        // PersonGesture without the guide.
        PrefUtil.setKey("gesture_dialing_status", true);
        dialog.dismiss();
    }
}
