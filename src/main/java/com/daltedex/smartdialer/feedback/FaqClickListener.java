/*
 * Dispatches clicks on the FAQ screen by view id. Back is delegated to the activity's handleBack.
 * The chat button logs a path event, opens FeedBackActivity and clears the FAQ web view's history.
 * The title icon logs a click event and then runs the same feedback-entry branch as the feedback
 * button.
 */
package com.daltedex.smartdialer.feedback;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.common.R;

class FaqClickListener implements View.OnClickListener {

    final FAQActivity activity;
    FaqClickListener(FAQActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.funcbar_back:
                activity.handleBack();
                break;
            case R.id.to_chatting_btn:
                StatsLogger.recordPathValue("path_feedback_steps", "feedback_type", "need_feedback");
                Intent intent = new Intent(activity, FeedBackActivity.class);
                activity.startActivity(intent);
                // Clearing WebView history here means back navigation inside the FAQ page can no
                // longer return to pages visited before this point.
                activity.webView.clearHistory();
                break;
            case R.id.funcbar_icon:
                StatsLogger.recordEvent("feedback_click", "path_feedback");
                // falls through: the title icon opens the feedback entry as well
            case R.id.feedback_btn:
                activity.handleFeedbackEntry();
                break;
            default:
                break;
        }
    }
}
