/*
 * Calls the tapped number through callNumberThroughVpn while content is enabled, passing the
 * contact's name. The host activity must be a PrivateContactDetailActivity and is marked not
 * resumed first.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class PhoneItemClickListener implements View.OnClickListener {
    final PrivateDetailSlide slide;
    final PhoneEntry entry;

    PhoneItemClickListener(PrivateDetailSlide slide, PhoneEntry entry) {
        this.slide = slide;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        if (slide.contentEnabled) {
            ((PrivateContactDetailActivity) slide.getActivity()).setResumed(false);
            PrivateContactActivity.callNumberThroughVpn(entry.number, slide.contact.name, slide.getActivity());
        }
    }
}
