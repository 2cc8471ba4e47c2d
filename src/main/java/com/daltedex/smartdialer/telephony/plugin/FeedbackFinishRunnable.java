package com.daltedex.smartdialer.telephony.plugin;

/**
 * Closes the feedback form once its sent status has shown, handing its result back to the
 * screen that opened it.
 */
class FeedbackFinishRunnable implements Runnable {
    final DualSimCardFeedback feedback;

    FeedbackFinishRunnable(DualSimCardFeedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public void run() {
        feedback.finish();
    }
}
