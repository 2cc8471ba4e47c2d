/*
 * Broadcast receiver for the outgoing VoIP screen that turns each VoIP service action into a
 * change on the activity. Each non-null intent first refreshes the activity's cached call, so
 * branches read the latest state. Branches cover the speaker and recorder display, call timing and
 * charge state, ringing, connect and disconnect, and the callback-call flow. On a failed invite to
 * a retryable number, it retries after one second through InviteRetryTask until the call's retry
 * count reaches 3.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.daltedex.smartdialer.oncall.CallRecordUtils;
import com.daltedex.smartdialer.utils.CallLogHelper;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.AudioUtils;
import com.daltedex.smartdialer.voip.util.LogUtil;
import com.daltedex.common.R;

import java.util.Timer;
import java.util.TimerTask;

class OutgoingCallReceiver extends BroadcastReceiver
{
    final VoipOutgoingActivity activity;

    OutgoingCallReceiver(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null intent is ignored entirely, without even refreshing the call.
        if (intent != null)
        {
            // The refresh comes before the action is checked, so every branch below works on the
            // refreshed call.
            activity.refreshCurrentCall();
            String action = intent.getAction();
            DebugLog.logInfo("VOIPCALL", "generalReceiver onReceive: " + action);
            if ("com.smartdialer.voip.action.hangup_result".equals(action))
            {
                // A hangup result only schedules a delayed update of the screen.
                activity.scheduleDelayedUpdate();
            }
            else if ("com.smartdialer.voip.action.INVITE_CALL".equals(action))
            {
                try
                {
                    // The service asks the screen to send the invite; a remote failure is only
                    // logged.
                    activity.voipRemote.inviteCall();
                }
                catch (RemoteException e)
                {
                    DebugLog.logException(e);
                }
            }
            else if ("com.smartdialer.voip.action.UPDATE_SPEAKER".equals(action))
            {
                // The system hands-free state is what the flag and button are compared against.
                boolean handsFree = AudioUtils.isHandsFree(activity.appContext);

                // just_update_ui defaults to false; when it is true, the flag and button are only
                // synced to the system and nothing is toggled.
                boolean justUpdateUI = intent.getBooleanExtra("just_update_ui", false);

                DebugLog.logInfo("VOIPCALL", "generalReceiver: " + handsFree + ", " + activity.speakerOn);
                // Example: with speakerOn true, system hands-free false and just_update_ui false,
                // message 2 makes the handler set hands-free to the opposite of false. That brings
                // the system back to the activity's flag.
                if (justUpdateUI)
                {
                    activity.speakerOn = handsFree;
                    if (activity.speakerButton == null)
                    {
                        // The button is looked up when the field is still null; if the view cannot
                        // be found, the update is skipped.
                        activity.speakerButton = activity.findViewById(R.id.speaker);
                    }
                    if (activity.speakerButton != null)
                    {
                        activity.speakerButton.setSelected(handsFree);
                    }
                }
                else if (activity.speakerOn != handsFree)
                {
                    activity.uiHandler.sendEmptyMessage(2);
                }
                else
                {
                    // Flag and system already agree, so only the button's selected state is
                    // refreshed.
                    if (activity.speakerButton == null)
                    {
                        activity.speakerButton = activity.findViewById(R.id.speaker);
                    }
                    if (activity.speakerButton != null)
                    {
                        activity.speakerButton.setSelected(handsFree);
                    }
                }
            }
            else if ("com.smartdialer.voip.action.UPDATE_TIMING".equals(action))
            {
                // Minute and second default to 0 when the extras are missing.
                long minutes = intent.getLongExtra("minute", 0);
                long seconds = intent.getLongExtra("second", 0);
                String text = activity.appContext.getString(R.string.outgoing_state_direct_connected, (Object) minutes, (Object) seconds);
                activity.callInfoLayout.showStatusText(text);
                // Charged calls depend on the remaining minutes; any other reward type goes
                // straight to state 102 for campaigns or 5 otherwise.
                if ("charge".equals(activity.currentCall.rewardType))
                {
                    int mins = VoipC2cUtils.getRemainingMinutes(activity.currentCall);

                    // A negative remaining count skips the bonus text and state updates for this
                    // tick.
                    if (mins >= 0)
                    {
                        // Bonus text is handled only when bonusFlag is not "1"; an empty text
                        // first gets the default voip_c2p_info string.
                        if (!"1".equals(activity.currentCall.bonusFlag))
                        {
                            if (TextUtils.isEmpty(activity.currentCall.bonusText))
                            {
                                String str = activity.appContext.getString(R.string.voip_c2p_info);
                                activity.setBonusText(str);
                            }

                            if (!TextUtils.isEmpty(activity.currentCall.bonusText) && activity.currentCall.balance.limit == -1)
                            {
                                // Only with an unlimited balance limit of -1, every X in the text
                                // becomes the remaining minutes, so with 12 minutes each X reads
                                // 12.
                                activity.currentCall.bonusText = activity.currentCall.bonusText.replace("X", String.valueOf(mins));
                            }
                        }

                        // Example: 5 remaining minutes shows state 6; 6 minutes shows 102 for a
                        // campaign, or 5 otherwise.
                        if (mins <= 5)
                            activity.callInfoLayout.onCallStateChanged(6, activity.currentCall);
                        else
                        {
                            if (activity.currentCall.isCampaign)
                                activity.callInfoLayout.onCallStateChanged(102, activity.currentCall);
                            else
                                activity.callInfoLayout.onCallStateChanged(5, activity.currentCall);
                        }
                    }
                }
                else
                {
                    if (activity.currentCall.isCampaign)
                        activity.callInfoLayout.onCallStateChanged(102, activity.currentCall);
                    else
                        activity.callInfoLayout.onCallStateChanged(5, activity.currentCall);
                }
            }
            else if ("com.smartdialer.voip.action.UPDATE_RECORDER".equals(action))
            {
                if (activity.currentCall != null)
                {
                    String text = "";

                    // Recording shows the formatted recording duration, otherwise the recorder
                    // button label; an empty result leaves the old text in place.
                    if (activity.currentCall.recording)
                        text = CallRecordUtils.formatDuration(activity.currentCall.recordDuration);
                    else
                        text = context.getString(R.string.outgoing_button_recorder);

                    if (!TextUtils.isEmpty(text))
                        activity.recorderTextView.setText(text);
                    activity.recorderTextView.setSelected(activity.currentCall.recording);
                }
            }
            else if ("com.smartdialer.voip.action.UPDATE_HEADER".equals(action))
            {
                activity.updateCallInfo();
            }
            else if ("com.smartdialer.voip.action.STATE_RINGING".equals(action))
            {
                // Callback-mode calls ("back") skip the ringing UI; campaign calls get state 4 but
                // not the direct-call UI.
                if (activity.currentCall != null && !"back".equals(activity.currentCall.callMode))
                {
                    if (activity.callInfoLayout != null)
                    {
                        activity.callInfoLayout.onCallStateChanged(4, activity.currentCall);
                    }

                    if (!activity.currentCall.isCampaign)
                    {
                        activity.showDirectCallUi();
                    }
                }
            }
            else if ("com.smartdialer.voip.action.STATE_CONNECTED".equals(action))
            {
                activity.onCallConnected();

                // While connected, the volume keys control the voice-call stream; the status timer
                // starts after the activity's connect handling.
                activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

                activity.startC2cStatusTimer();
            }
            else if ("com.smartdialer.voip.action.STATE_DISCONNECTED".equals(action))
            {
                LogUtil.debug("VOIPENGINE", "voipoutgoing get voip disconnection");

                // The volume keys go back to the ring stream before the code decides how the call
                // ended.
                activity.setVolumeControlStream(AudioManager.STREAM_RING);
                try
                {
                    // Not being in a VoIP call means the invite failed; the reason extra is passed
                    // to onCallDisconnected.
                    if (!activity.voipRemote.isInVoipCall())
                    {
                        String reason = intent.getStringExtra("reason");
                        LogUtil.debug("VOIPENGINE", "is not in voip call, Invite failed reason:" + reason);

                        // Retryability is decided from the service's current call target number,
                        // not from the activity's cached call.
                        if (CallLogHelper.isRetryableNumber(activity.voipRemote.getCurrentCall().target.number))
                        {
                            // Example: a count of 2 schedules one more retry, which raises it to
                            // 3; the next failed disconnect then ends the call.
                            if (activity.currentCall.retryCount >= 3)
                            {
                                activity.onCallDisconnected(reason);
                            }
                            else
                            {
                                // Each retry gets its own Timer, which cancels itself after one
                                // run so its background thread ends.
                                final Timer timer = new Timer();
                                final TimerTask retryTask = new InviteRetryTask(this);
                                // The wrapper runs InviteRetryTask once after 1000 ms; the finally
                                // block cancels the timer even if the task throws.
                                timer.schedule(new TimerTask()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            retryTask.run();
                                        }
                                        finally
                                        {
                                            timer.cancel();
                                        }
                                    }
                                }, 1 * 1000);
                            }
                        }
                        else
                        {
                            activity.onCallDisconnected(reason);
                        }
                    }
                    else
                    {
                        LogUtil.debug("VOIPENGINE", "is in voip call, Invite DISCONNECTED");
                        // Still in a VoIP call although the invite disconnected: the service ends
                        // the call and the screen is told with an empty reason.
                        activity.voipRemote.endCall(false);
                        activity.onCallDisconnected("");
                    }
                }
                catch (Exception e)
                {
                    // Any failure, remote or otherwise, still reports a disconnect with an empty
                    // reason, so the screen does not wait on a dead call.
                    activity.onCallDisconnected("");
                    DebugLog.logException(e);
                }

                // The status timer stops on every disconnect path, including the one that
                // schedules a retry.
                activity.stopC2cStatusTimer();
            }
            else if ("com.smartdialer.voip.action.long_connecting".equals(action))
            {
                activity.updateCallInfo();
            }
            else if ("com.smartdialer.voip.action.UPDATE_CALL_MODE".equals(action))
            {
                activity.updateCallMode();
            }
            else if ("com.smartdialer.voip.action.ON_INCOMING_CALLBACK_CALL".equals(action))
            {
                // callback_answered defaults to false; success is reported first, and the screen
                // moves to the back only when the callback was answered.
                boolean callbackAnswered = intent.getBooleanExtra("callback_answered", false);
                String displayMsg = intent.getStringExtra("callback_diaplay");
                activity.onCallbackSuccess(displayMsg);
                if (callbackAnswered)
                {
                    activity.moveToBackIfCallback();
                }
            }
            else if ("com.smartdialer.voip.action.ON_INCOMING_CALLBACK_CONNECTED".equals(action))
            {
                // The remaining callback actions each hand off to one activity method: check
                // minutes on connect, finish the flow, try the callback call, or update the
                // header.
                activity.checkCallbackMinutes();
            }
            else if ("com.smartdialer.voip.action.ON_INCOMING_CALLBACK_FINISHED".equals(action))
            {
                activity.onCallbackFinished();
            }
            else if ("com.smartdialer.voip.action.TRY_CALLBACK_CALL".equals(action))
            {
                activity.tryCallbackCall();
            }
            else if ("com.smartdialer.voip.action.UPDATE_CALLBACK_STATE".equals(action))
            {
                activity.updateHeader();
            }
        }
    }
}
