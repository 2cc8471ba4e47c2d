/*
 * Routes a click on the guide's back icon to the activity's onBackPressed, as if the back key was
 * pressed.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

class GuideBackListener implements View.OnClickListener {

    final ContactsShiftGuideActivity activity;

    GuideBackListener(ContactsShiftGuideActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
