/*
 * When the question popup closes, puts the question box back to its normal border and sets the
 * question label text.
 */
package com.daltedex.smartdialer.privacy;

import android.widget.PopupWindow;

import com.daltedex.common.R;

class SecurityPopupDismissListener implements PopupWindow.OnDismissListener {
    final PrivateContactSecurityActivity activity;

    SecurityPopupDismissListener(PrivateContactSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // The normal border is restored on every dismissal, whether or not a question was picked.
        activity.questionBox.setBackgroundResource(R.drawable.private_contact_security_question_normal_border);
        activity.questionLabel.setText("b");
    }
}
