/*
 * Submits the security question screen according to its securityType: 0 and 1 start an
 * asynchronous SecurityQuestionTask with the chosen question index and typed answer, while 2
 * checks the typed answer against the stored one and on a match opens the password input screen.
 * No branch runs unless a valid question index is selected.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.common.R;

class SecurityNextClickListener implements View.OnClickListener {
    final PrivateContactSecurityActivity activity;

    SecurityNextClickListener(PrivateContactSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.questionBox.clearFocus();
        activity.answerInput.clearFocus();

        // Guards the questions array index: a value below 0, or at or above questions.length,
        // skips every branch and nothing is submitted.
        if (activity.selectedQuestion >= 0 && activity.selectedQuestion < PrivateContactSecurityActivity.questions.length) {
            if (activity.securityType == 0) {
                // Setting a question also passes the activity's passwordValue to the task; the
                // change path in the next branch does not.
                activity.new SecurityQuestionTask(0, activity.passwordValue, activity.selectedQuestion, activity.answerInput.getText().toString()).execute();
            } else if (activity.securityType == 1) {
                activity.new SecurityQuestionTask(1, activity.selectedQuestion, activity.answerInput.getText().toString()).execute();
            } else if (activity.securityType == 2) {
                // The stored answer is kept hashed, so the typed answer is hashed before comparing
                String answer = PrivatePasswordUtil.getQuestionAnswer();
                String newValue = PrivatePasswordUtil.hashSha(activity.answerInput.getText().toString());
                if (!answer.equals(newValue)) {
                    // On a wrong answer the activity's restorePasswordFromFile is called, the hint
                    // turns red with the incorrect-answer text and the screen stays open.
                    activity.restorePasswordFromFile();
                    activity.hintText.setText(R.string.private_contact_security_answer_is_uncorrect);
                    activity.hintText.setTextColor(AppContext2
                            .getContext().getResources().getColor(R.color.red_500));
                    return;
                }
                Intent passIntent = new Intent(activity, PrivateContactInputPasswordActivity.class);
                // The password screen is opened with input_type 0 and only_password true, and
                // finish closes this screen so back does not return to the question.
                passIntent.putExtra("input_type", 0);
                passIntent.putExtra("only_password", true);
                activity.startActivity(passIntent);
                activity.finish();
            }
        }
    }
}
