/*
 * Shows the message captured at construction as a long-duration toast through ToastUtil, using the
 * captured context, each time run is called.
 */
package com.daltedex.smartdialer.model;

import android.content.Context;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;

class DisplayMessageRunnable implements Runnable {
    final ModelContact contact;
    final Context context;
    final String message;
    
    DisplayMessageRunnable(ModelContact contact, Context context, String message) {
        super();
        this.contact = contact;
        this.context = context;
        this.message = message;
    }
    
    @Override
    public void run() {
        ToastUtil.show(context, message, Toast.LENGTH_LONG);
    }
}
