/*
 * When the guide's enable button is clicked, sets the guide preference to false, opens
 * ShiftContactsActivity with a split animation, and finishes the guide so back does not return to
 * it.
 */
package com.daltedex.smartdialer.contactshift;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.utils.ActivitySplitAnimationUtil;
import com.daltedex.smartdialer.utils.PrefUtil;

class GuideEnableListener implements View.OnClickListener {

    final ContactsShiftGuideActivity.GuideTwoSlide guideSlide;

    GuideEnableListener(ContactsShiftGuideActivity.GuideTwoSlide slide) {
        guideSlide = slide;
    }

    @Override
    public void onClick(View v) {
        PrefUtil.setKey("contacts_shift_show_new_guide", false);
        Intent intent = new Intent(guideSlide.activity, ShiftContactsActivity.class);
        ActivitySplitAnimationUtil.startSplitActivity(guideSlide.activity, intent, -1, 2);
        guideSlide.activity.finish();
    }
}
