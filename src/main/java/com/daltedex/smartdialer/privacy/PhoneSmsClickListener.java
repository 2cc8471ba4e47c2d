/*
 * Starts an activity built by IntentFactory from the phone number and the value 6. It then marks
 * the detail activity not resumed and turns off the base activity's finish-on-trim-memory setting.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

import com.daltedex.smartdialer.utils.IntentFactory;

class PhoneSmsClickListener implements View.OnClickListener {
    final PrivateDetailSlide slide;
    final PhoneEntry entry;

    PhoneSmsClickListener(PrivateDetailSlide slide, PhoneEntry entry) {
        this.slide = slide;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        // Not gated by contentEnabled, unlike a tap on the row itself.
        IntentFactory.startActivitySafely(IntentFactory.createActionIntent(6, entry.number), 0);
        ((PrivateContactDetailActivity) slide.getActivity()).setResumed(false);
        PrivateContactBaseActivity.setFinishOnTrimMemory(false);
    }
}
