/*
 * Runnable that, when run, starts the given TextSwitchView switching with 300L, so a caller can
 * delay the start by posting it to a handler.
 */
package com.daltedex.smartdialer.telephony;

import com.daltedex.smartdialer.widget.TextSwitchView;

class TextSwitchRunnable implements Runnable {
    final NormalCallDisconnet disconnect;
    final TextSwitchView textSwitchView;

    TextSwitchRunnable(NormalCallDisconnet disconnect, TextSwitchView textSwitchView) {
        this.disconnect = disconnect;
        this.textSwitchView = textSwitchView;
    }

    @Override
    public void run() {
        textSwitchView.startSwitching(300L);
    }
}
