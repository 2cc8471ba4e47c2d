/*
 * Keeps the guide's two indicator dots in step with the visible slide; only the end of a slide
 * changes them.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

import com.daltedex.smartdialer.assist.slideframework.SlidingPage;

class GuidePageChangeListener implements SlidingPage.SlideObserver {

    final ContactsShiftGuideActivity guideActivity;
    final View firstDot;
    final View secondDot;

    GuidePageChangeListener(ContactsShiftGuideActivity activity, View dot1, View dot2) {
        guideActivity = activity;
        firstDot = dot1;
        secondDot = dot2;
    }

    @Override
    public void onSlideStart(int oldIndex, int newIndex) {

    }

    @Override
    public void onSlideChange(int oldIndex, int newIndex) {

    }

    @Override
    public void onSlideEnd(int oldIndex, int newIndex) {
        // Index 0 presses the first dot and clears the second; any other index, such as 1, does
        // the reverse, so one dot stays pressed.
        if (newIndex == 0) {
            firstDot.setPressed(true);
            secondDot.setPressed(false);
        } else {
            firstDot.setPressed(false);
            secondDot.setPressed(true);
        }
    }
}
