/*
 * When run, makes the given image VISIBLE, undoing the INVISIBLE state that the hide and fade
 * listeners set.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;
import android.widget.ImageView;

class ShowImageRunnable2 implements Runnable {
    final NormalCallDisconnet activity;
    final ImageView imageView;

    ShowImageRunnable2(NormalCallDisconnet disconnect, ImageView visibility) {
        activity = disconnect;
        imageView = visibility;
    }

    @Override
    public void run() {
        imageView.setVisibility(View.VISIBLE);
    }
}
