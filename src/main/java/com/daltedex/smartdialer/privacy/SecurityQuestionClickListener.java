/*
 * On a click on the question row, opens the question picker, replaces the label text, takes focus
 * away from the answer field and gives the question box its focused border.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

import com.daltedex.common.R;

class SecurityQuestionClickListener implements View.OnClickListener {

  final PrivateContactSecurityActivity activity;

  SecurityQuestionClickListener(PrivateContactSecurityActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.showQuestionPicker();
    activity.questionLabel.setText("c");
    activity.answerInput.clearFocus();
    activity.questionBox.setBackgroundResource(R.drawable.private_contact_security_question_focus_border);
  }
}
