/*
 * Handles a tap on one of the four question rows in the popup: closes the popup if it is showing,
 * maps the row's view id to question index 0 to 3, shows that question, enables the answer field
 * and updates the prompt.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

import com.daltedex.common.R;

class SecurityQuestionChoiceListener implements View.OnClickListener {
    final PrivateContactSecurityActivity activity;

    SecurityQuestionChoiceListener(PrivateContactSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.questionPopup != null && activity.questionPopup.isShowing()) {
            activity.questionPopup.dismiss();
        }

        // A view id that matches none of the four rows leaves selectedQuestion as it was.
        switch (v.getId()) {
        case R.id.first_question:
            activity.selectedQuestion = 0;
            break;
        case R.id.second_question:
            activity.selectedQuestion = 1;
            break;
        case R.id.third_question:
            activity.selectedQuestion = 2;
            break;
        case R.id.forth_question:
            activity.selectedQuestion = 3;
            break;
        }

        // With questionChosen true, types 0 and 1 get the answer-entry prompt, e.g. type 1 shows
        // the new-answer prompt.
        activity.questionChosen = true;
        activity.questionText.setText(PrivateContactSecurityActivity.questions[activity.selectedQuestion]);
        activity.answerInput.setEnabled(true);
        QuestionTextHelper.setQuestionPrompt(activity.hintText, activity.securityType, activity.questionChosen);
    }
}
