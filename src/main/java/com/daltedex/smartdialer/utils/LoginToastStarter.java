/*
 * A runnable that opens the LoginToast screen from the application context as a new task, passing
 * startVoip as the start_voip extra. After the screen is launched, it sets
 * SignLoginUtil.showToast.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.infocenter.LoginToast;
import com.daltedex.smartdialer.model.AppContext2;

final class LoginToastStarter implements Runnable {
    final boolean startVoip;

    LoginToastStarter(boolean startVoip) {
        this.startVoip = startVoip;
    }

    @Override
    public void run() {
        Context context = AppContext2.getContext();
        Intent intent = new Intent(context, LoginToast.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("start_voip", startVoip);
        context.startActivity(intent);

        SignLoginUtil.showToast = true;
    }
}
