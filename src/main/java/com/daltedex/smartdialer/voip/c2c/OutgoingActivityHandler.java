/*
 * Handler that carries out the outgoing VoIP screen's UI commands, chosen by message code. Each
 * case reads or changes state on the owning activity, mostly through its remote VoIP binder,
 * AudioUtils or VoipService actions. Remote failures are logged and the handler goes on. The one
 * exception is a dead service during hangup, which records the crash and closes the screen.
 * OutgoingCallReceiver also sends code 2 here to bring the speaker back in line.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.AudioUtils;
import com.daltedex.smartdialer.voip.VoipDealStrategyHelper;
import com.daltedex.smartdialer.voip.VoipService;
import com.daltedex.smartdialer.voip.util.LogUtil;

class OutgoingActivityHandler extends Handler
{
    final VoipOutgoingActivity activity;

    OutgoingActivityHandler(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // Code 1, hangup: counts event "3", hangs up through the remote binder, then refreshes
            // the activity's cached call.
            case 1:
            {
                LogUtil.debug("VOIPENGINE", "handler received action hangup");
                activity.countEvent("3");
                try
                {
                    activity.voipRemote.hangup(false, false);
                    activity.refreshCurrentCall();
                }
                catch (DeadObjectException e)
                {
                    // The remote service is gone: record it and close the screen
                    DebugLog.logException(e);
                    StatsLogger.record("path_disconnect_commercial", "finish", "hangup_crash");
                    activity.finish();
                }
                catch (RemoteException e)
                {
                    DebugLog.logException(e);
                }

                // The service gets the hangup action whatever the remote outcome was, even after
                // finish() on a dead service.
                VoipService.startVoipWithAction(activity.appContext, "com.smartdialer.voip.action.hangup", null);
                break;
            }
            case 3:
            {
                // Code 3, mute: it reads the current state and writes the opposite. The button is
                // then set from a fresh read, so it shows what the system holds.
                AudioUtils.setMicrophoneMute(activity.appContext, !AudioUtils.isMicrophoneMute(activity.appContext));
                activity.muteButton.setSelected(AudioUtils.isMicrophoneMute(activity.appContext));
                break;
            }
            case 2:
            {
                // Code 2, speaker: it toggles hands-free the same way. speakerOn is refreshed from
                // the system, so the receiver's later comparison uses the real state.
                AudioUtils.setHandsFree(activity.appContext, !AudioUtils.isHandsFree(activity.appContext));
                activity.speakerOn = AudioUtils.isHandsFree(activity.appContext);
                activity.speakerButton.setSelected(activity.speakerOn);
                break;
            }
            case 6:
            {
                // Code 6, invite: with no current call there is no target number, so the dialog is
                // skipped.
                if (activity.currentCall != null)
                {
                    // The stored invite code and its use count default to "" and 0 when unset.
                    VoipC2cUtils.showInviteDialog(activity, PrefUtil.getKeyString("voip_invite_code", ""), PrefUtil.getKeyLong("voip_invite_code_used_times", 0), 1, activity.currentCall.target.number);
                }
                break;
            }

            case 5:
            {

                // Code 5, share: it shows the share dialog with the stored invite code and share
                // count, which default to "" and 0.
                VoipC2cUtils.showShareDialog(activity, PrefUtil.getKeyString("voip_invite_code", ""), PrefUtil.getKeyInt("voip_share_times", 0), 2);
                break;
            }

            case 7:
            {
                try
                {
                    // Code 7 asks the service to start a callback for the current target's call id
                    // and number; a RemoteException is only logged.
                    activity.voipRemote.sendCallback(activity.currentCall.target.callId, activity.currentCall.target.number);
                }
                catch (RemoteException e)
                {
                    DebugLog.logException(e);
                }
                break;
            }
            case 8:
            {
                try
                {
                    // Code 8 stops a pending callback request on the service.
                    activity.voipRemote.stopSendCallback();
                }
                catch (RemoteException e)
                {
                    DebugLog.logException(e);
                }
                break;
            }
            case 9:
            {
                // Code 9 toggles the keypad, code 4 counts "hide" and opens the disconnect page,
                // and code 11 answers the incoming call.
                activity.toggleKeypad();
                break;
            }
            case 4:
            {
                activity.countEvent("hide");
                activity.openDisconnectPage();
                break;
            }
            case 11:
            {
                activity.answerIncomingCall();
                break;
            }
            case 12:
            {
                // Code 12 only sends the service hangup action; unlike code 1, it does not call
                // the remote binder or count an event.
                VoipService.startVoipWithAction(activity.appContext, "com.smartdialer.voip.action.hangup", null);
                break;
            }
            case 10:
            {
                if (activity.currentCall != null && activity.currentCall.target != null)
                {
                    // The strategy handler gets a callback that resets the middle area and starts
                    // the callback action if it proceeds; fetching the strategy for the target
                    // number starts right after.
                    VoipDealStrategyHelper.handleDealStrategy(activity, activity.currentCall, new HandlerInviteCallback(this));
                    VoipDealStrategyHelper.fetchDealStrategy(activity.currentCall.target.number);
                }

                // The web ad is hidden on code 10 even when there is no current call.
                if (activity.webAdView != null)
                {
                    activity.webAdView.hide();
                }
                break;
            }
            case 14:
            {
                // Code 14, DTMF: the key arrives under keyboard_char in the message data, and a
                // null bundle skips sending.
                Bundle bd = msg.getData();
                if (bd != null)
                {
                    char number = bd.getChar("keyboard_char");
                    try
                    {
                        activity.voipRemote.sendDtmf(number);
                    }
                    catch (RemoteException e)
                    {
                        DebugLog.logException(e);
                    }
                }
                break;
            }
        }
    }
}
