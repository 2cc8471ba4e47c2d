package com.daltedex.smartdialer;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.model.AppContext2;

/**
 * Starts the dialer's background service with the app's process, as the boot receiver does at
 * boot.
 */
class ProcessStartup {
    static void init() {
        Context context = AppContext2.getContext();
        context.startService(new Intent(context, TService.class));
    }
}
