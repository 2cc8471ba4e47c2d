/*
 * Sets the title, prompt and label state of the security question screen from its security type,
 * where 0 sets a question, 1 changes it and 2 is the forgotten-password flow. Each method writes
 * only to the TextView it is given, and the title and prompt are left untouched for any other type
 * value.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;

public class QuestionTextHelper {

    public static void setQuestionTitle(TextView questionText, int securityType) {
        if (securityType == 0) {
            questionText.setText(R.string.private_contact_security_set_security_question);
        } else if (securityType == 1) {
            questionText.setText(R.string.private_contact_security_change_security_question);
        } else if (securityType == 2) {
            questionText.setText(R.string.private_contact_security_forget_password);
        }
    }

    /**
     * Types 0 and 1 switch from a choose-question prompt to an enter-answer prompt once
     * questionChosen is true; type 2 shows one confirm-and-reset prompt whatever questionChosen
     * is.
     */
    public static void setQuestionPrompt(TextView hintText, int securityType, boolean questionChosen) {
        if (securityType == 0) {
            if (!questionChosen) {
                hintText.setText(R.string.private_contact_security_choose_security_question);
            } else {
                hintText.setText(R.string.private_contact_security_input_security_answer);
            }
        } else if (securityType == 1) {
            if (!questionChosen) {
                hintText.setText(R.string.private_contact_security_choose_new_security_question);
            } else {
                hintText.setText(R.string.private_contact_security_input_new_security_answer);
            }
        } else if (securityType == 2) {
            hintText.setText(R.string.private_contact_security_confirm_question_and_reset_password);
        }
    }

    /**
     * The label stays visible when setting or changing a question and is hidden in the
     * forgotten-password flow; any other type keeps its current visibility.
     */
    public static void updateQuestionLabel(TextView label, int securityType) {
        label.setText("b");
        if (securityType == 0) {
            label.setVisibility(View.VISIBLE);
        } else if (securityType == 1) {
            label.setVisibility(View.VISIBLE);
        } else if (securityType == 2) {
            label.setVisibility(View.GONE);
        }
    }

}
