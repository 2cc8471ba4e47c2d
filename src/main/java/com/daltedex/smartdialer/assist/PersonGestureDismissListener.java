/*
 * Cancel button of a PersonGesture dialog: it only dismisses the dialog and leaves the gesture
 * data unchanged.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class PersonGestureDismissListener implements View.OnClickListener
{

    PersonGesture gesture;

    ConfirmDialog dialog;


    PersonGestureDismissListener(PersonGesture gesture, ConfirmDialog dialog)
    {
        this.gesture = gesture;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
