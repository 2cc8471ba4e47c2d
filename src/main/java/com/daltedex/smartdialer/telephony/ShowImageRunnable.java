/*
 * Runnable that sets the given ImageView to VISIBLE when run, the reverse of what the
 * DisconnectHide listeners do at an animation's end.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;
import android.widget.ImageView;

class ShowImageRunnable implements Runnable {
    final NormalCallDisconnet disconnect;
    final ImageView imageView;

    ShowImageRunnable(NormalCallDisconnet disconnect, ImageView imageView) {
        this.disconnect = disconnect;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        imageView.setVisibility(View.VISIBLE);
    }
}
