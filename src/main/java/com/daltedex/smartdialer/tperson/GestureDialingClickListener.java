/*
 * Click handler that opens the PersonGesture screen for the widget's contact once the user has
 * accepted gesture dialing, and otherwise shows a guide dialog first. The choice rests on the
 * stored boolean gesture_dialing_status, which defaults to false and is set to true only by
 * GestureGuideConfirmListener, so the guide appears on each click until the user confirms it once.
 */
package com.daltedex.smartdialer.tperson;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.assist.PersonGesture;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class GestureDialingClickListener implements View.OnClickListener {
    final OperationsWidget widget;

    GestureDialingClickListener(OperationsWidget alpha) {
        widget = alpha;
    }

    @Override
    public void onClick(View view) {
        boolean gestureStatus = PrefUtil.getKeyBoolean("gesture_dialing_status", false);
        if (gestureStatus) {
            Intent personGestureIntent = new Intent(widget.getContext(), PersonGesture.class);
            // GestureGuideConfirmListener passes the id under this same key, so both routes open
            // the screen the same way.
            personGestureIntent.putExtra("view_gesture_contact_id", widget.contactDetail.contactId);
            widget.getContext().startActivity(personGestureIntent);
        } else {
            ConfirmDialog gestureGuidingDialog = new ConfirmDialog(widget.getContext(), 2);
            gestureGuidingDialog.setContentView(R.layout.dlg_gesture_guide);
            gestureGuidingDialog.hideTitle();
            gestureGuidingDialog.setPositiveButtonText(R.string.dlg_detail_gesture_ok);
            gestureGuidingDialog.setPositiveButtonTextColor(SkinManager.getInstance().getColor(R.color.dlg_bottom_button_special_textColor));
            gestureGuidingDialog.setNegativeButtonText(R.string.dlg_detail_gesture_cancel);
            gestureGuidingDialog.setPositiveButtonBackground(R.drawable.yp_dialog_down_right);
            // Cancel only dismisses; the preference stays false, so the guide returns on the next
            // click.
            gestureGuidingDialog.setOnNegativeButtonClickListener(new DialogDismissListener(this, gestureGuidingDialog));
            gestureGuidingDialog.setOnPositiveButtonClickListener(new GestureGuideConfirmListener(this, gestureGuidingDialog));
            gestureGuidingDialog.show();
        }
    }
}
