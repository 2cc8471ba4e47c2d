/*
 * Handler for the mock outgoing screen. Message 0 carries minute and second from ElapsedTimeTask
 * and becomes the formatted connected status; message 1 toggles the keypad.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.os.Handler;
import android.os.Message;

import com.daltedex.common.R;

class MockActivityHandler extends Handler
{
    final VoipOutgoingMockActivity activity;

    MockActivityHandler(VoipOutgoingMockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                long second = msg.getData().getLong("second");
                long minute = msg.getData().getLong("minute");

                // Minute comes first and second second, matching the order in which
                // ElapsedTimeTask packs them.
                String elapsedTime = activity.context.getString(R.string.outgoing_state_direct_connected, minute, second);
                activity.callInfoLayout.showStatusText(elapsedTime);
                break;

            case 1:
                activity.toggleKeyboard();
                break;
        }

        // Any other message code is passed on to the base Handler, and so are codes 0 and 1 after
        // they are handled.
        super.handleMessage(msg);
    }
}
