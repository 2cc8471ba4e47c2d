package com.daltedex.smartdialer.telephony.plugin;

import android.view.View;

import com.daltedex.common.R;

/**
 * Clicks of the dual-SIM feedback form: a reason row checks its reason and clears the other, the
 * submit button sends, and back leaves the form.
 */
class FeedbackClickListener implements View.OnClickListener {
    final DualSimCardFeedback feedback;

    FeedbackClickListener(DualSimCardFeedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dual_sim_error_reason_1:
            case R.id.dual_sim_error_reason_container_1:
                feedback.reasonOneButton.setChecked(true);
                feedback.reasonTwoButton.setChecked(false);
                feedback.updateIndicators();
                feedback.updateSubmitEnabled();
                break;
            case R.id.dual_sim_error_reason_2:
            case R.id.dual_sim_error_reason_container_2:
                feedback.reasonOneButton.setChecked(false);
                feedback.reasonTwoButton.setChecked(true);
                feedback.updateIndicators();
                feedback.updateSubmitEnabled();
                break;
            case R.id.dual_sim_feedback_submit:
                feedback.submitFeedback();
                break;
            case R.id.funcbar_back:
                feedback.onBackPressed();
                break;
            default:
                break;
        }
    }
}
