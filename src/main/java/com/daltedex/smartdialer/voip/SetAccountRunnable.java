/*
 * Wraps VoipService.handleSetAccount in a Runnable, keeping the Context it needs, so the account
 * setup can be posted or run later.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;

class SetAccountRunnable implements Runnable {

    final VoipService service;

    final Context context;

    SetAccountRunnable(VoipService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void run() {
        service.handleSetAccount(context);
    }
}
