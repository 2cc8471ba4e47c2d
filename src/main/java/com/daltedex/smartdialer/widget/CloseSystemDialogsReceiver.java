package com.daltedex.smartdialer.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the keypad overlay when the system closes its dialogs, for example on the home key.
 */
class CloseSystemDialogsReceiver extends BroadcastReceiver {

    final VisualKeyboard keyboard;

    CloseSystemDialogsReceiver(VisualKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            keyboard.dismissView();
        }
    }
}
