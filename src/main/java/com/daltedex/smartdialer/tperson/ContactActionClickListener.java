/*
 * Opens a contact action link: phone when it is non-empty, otherwise backupPhone with the flag
 * false, both with label; then reports the navigation under tag.
 */
package com.daltedex.smartdialer.tperson;

import android.text.TextUtils;
import android.view.View;

class ContactActionClickListener implements View.OnClickListener {

	final PersonDetailTab owner;
	final String phone;
	final String label;
	final String backupPhone;
	final String tag;

    ContactActionClickListener(PersonDetailTab owner, String phone, String label, String backupPhone, String tag) {
		this.owner = owner;
        this.phone = phone;
        this.label = label;
        this.backupPhone = backupPhone;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {

        owner.scheduleReload();
        if (!TextUtils.isEmpty(phone))
            PersonDetailTab.openLink(owner.getActivity(), phone, true, label);
        else
            PersonDetailTab.openLink(owner.getActivity(), backupPhone, false, label);

        // Both phone and backupPhone are reported whichever one was opened.
        owner.reportCouponNavigate(owner.number, tag, backupPhone, phone);
    }

}
