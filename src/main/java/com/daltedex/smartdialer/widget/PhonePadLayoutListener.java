/*
 * Stores a key view's size on the pad once layout has happened, as height first and width second
 * in keyPadding.
 */
package com.daltedex.smartdialer.widget;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

class PhonePadLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{

    final PhonePad pad;
    final ImageView view;

    PhonePadLayoutListener(PhonePad pPhonePad, ImageView pKey9)
    {
        pad = pPhonePad;
        view = pKey9;
    }

    @Override
    public void onGlobalLayout()
    {
        // The listener is removed first so the size is recorded only on the first global layout.
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        pad.keyPadding = new int[] { view.getHeight() , view.getWidth() };
    }

}
