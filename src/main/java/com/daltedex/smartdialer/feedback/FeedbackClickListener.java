/*
 * Handles the feedback screen's back and submit clicks. Submit first checks the network, and when
 * it is offline it shows a toast and stops. Otherwise it reads the detail and contact inputs and
 * the stored question path, sends them through FeedBackAndCrashUtil, and swaps the content view
 * for the thanks view.
 */
package com.daltedex.smartdialer.feedback;

import android.view.View;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

class FeedbackClickListener implements View.OnClickListener {
    final FeedBackActivity activity;

    FeedbackClickListener(FeedBackActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.funcbar_back:
                activity.finish();
                break;
            case R.id.submit: {
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtil.showMessage(activity, activity.getResources().getString(R.string.feedback_warning_no_network), 1);
                    break;
                }
                String feedbackText = activity.detailInput.getText().toString();
                String accountId = activity.contactInput.getText().toString();
                String questionPath = PrefUtil.getKeyString("feedback_question_path", "");
                // Only the first path segment is kept as the suffix: a/b/c gives a, and a path
                // with no slash is used whole.
                String suffix = questionPath.split("/")[0];
                DebugLog.logDebug("Robin", "path: " + questionPath);

                FeedBackAndCrashUtil.getInstance().sendFeedBackMessage(questionPath, suffix, accountId, feedbackText);
                // The views switch as soon as sendFeedBackMessage returns; no result from the send
                // is checked before thanking the user.
                activity.contentView.setVisibility(View.GONE);
                activity.thanksView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
