package com.daltedex.smartdialer.voip.c2c;

import android.os.RemoteException;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.debug.DebugLog;

/**
 * The call screen's buttons. Each one is passed to the screen's handler as the message that does
 * its work; callback asks first, as it may cost the user, and record goes to the service.
 */
class ButtonClickListener implements View.OnClickListener {
    final VoipOutgoingActivity activity;

    ButtonClickListener(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int what;
        switch (v.getId()) {
            case R.id.hangup:
                what = 1;
                break;
            case R.id.speaker:
                what = 2;
                break;
            case R.id.mute:
                what = 3;
                break;
            case R.id.hide:
                what = 4;
                break;
            case R.id.share:
                what = 5;
                break;
            case R.id.invite:
                what = 6;
                break;
            case R.id.keyboard:
                what = 9;
                break;
            case R.id.receive:
                what = 11;
                break;
            case R.id.deny:
                what = 12;
                break;
            case R.id.action_callback:
                activity.onCallbackAction();
                return;
            case R.id.recorder:
                // the service starts a recording, or stops the one under way
                try {
                    activity.voipRemote.startRecording();
                } catch (RemoteException e) {
                    DebugLog.logException(e);
                }
                return;
            default:
                return;
        }
        activity.uiHandler.sendEmptyMessage(what);
    }
}
