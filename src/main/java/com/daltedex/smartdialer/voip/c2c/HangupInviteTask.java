/*
 * Task that queries the server for an after-call activity and turns a successful reply into a
 * guide dialog message queued with GuideDialogManager. doInBackground forwards to queryInfo, and
 * onPostExecute casts the result to ActivityAfterCallInfo for handleResult, so that result must be
 * of that type or null. Result code 2000 builds and queues the dialog, while 2001 only updates the
 * next allowed request time. Any other code or a null reply changes nothing.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.text.TextUtils;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.bean.ExtraBean;
import com.daltedex.smartdialer.guide.guideDialog.ActivityAction;
import com.daltedex.smartdialer.guide.guideDialog.ActivityAfterCallInfo;
import com.daltedex.smartdialer.guide.guideDialog.GuideDialogManager;
import com.daltedex.smartdialer.guide.guideDialog.GuideDialogMessage;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.google.gson.Gson;

final class HangupInviteTask extends CustomAsyncTask {

    final String number;

    final String contactName;

    final int callType;

    final int closeTime;

    /**
     * Set to 1 by HangupInviteHelper when the number matched a contact, otherwise 0.
     */
    final int hasContact;

    HangupInviteTask(String number, String contactName, int callType, int closeTime,
                     int hasContact) {
        super();

        this.number = number;
        this.contactName = contactName;
        this.callType = callType;
        this.closeTime = closeTime;
        this.hasContact = hasContact;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The params array is cast to Void[], so the task must be executed with a Void array, as
        // HangupInviteHelper does.
        return queryInfo((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((ActivityAfterCallInfo) result);
    }

    protected ActivityAfterCallInfo queryInfo(Void... params) {
        // All five constructor values are sent unchanged in the query.
        return NetEngine.getInst().queryActivityAfterCallInfo(number, contactName, callType, closeTime, hasContact);
    }

    protected void handleResult(ActivityAfterCallInfo activityAfterCallInfo) {
        if (activityAfterCallInfo != null) {
            int retCode = activityAfterCallInfo.resultCode;
            if (retCode == 2000) {
                String title = activityAfterCallInfo.titleText;
                String desc = activityAfterCallInfo.message;
                String progressDesc = activityAfterCallInfo.titleContent;
                String leftButtonStr = activityAfterCallInfo.leftButtonText;
                String rightButtonStr = activityAfterCallInfo.rightButtonText;
                String leftButtonAction = activityAfterCallInfo.leftButtonAction;
                String rightButtonAction = activityAfterCallInfo.rightButtonAction;
                String extra = activityAfterCallInfo.extra;
                boolean isCloseable = activityAfterCallInfo.close;
                String leftEpt = activityAfterCallInfo.leftButtonType;
                String rightEpt = activityAfterCallInfo.rightButtonType;


                GuideDialogMessage.Builder guideMessageBuilder = new GuideDialogMessage.Builder();

                guideMessageBuilder.setTitleContent(progressDesc);
                guideMessageBuilder.setTitle(title);

                Gson gson = new Gson();
                // extra is parsed as ExtraBean JSON, and when present its activity_id is logged
                // before the dialog is built.
                ExtraBean extraBean = gson.fromJson(extra, ExtraBean.class);
                if (extraBean != null) {
                    String activityId = extraBean.getActivity_id();
                    StatsLogger.logEvent("path_dialog_guide", "dialog_guide_activity_id", activityId);
                }

                // Two labels give a two-button dialog carrying both actions and types. A single
                // label becomes the main button with its own action and type. With no labels,
                // neither a button nor an action is set.
                if (!TextUtils.isEmpty(leftButtonStr) && !TextUtils.isEmpty(rightButtonStr)) {
                    guideMessageBuilder.setLeftButton(leftButtonStr);
                    guideMessageBuilder.setRightButton(rightButtonStr);
                    ActivityAction action = new ActivityAction(leftButtonAction, rightButtonAction, leftEpt, rightEpt);
                    guideMessageBuilder.setAction(action);
                } else if (!TextUtils.isEmpty(leftButtonStr)) {
                    guideMessageBuilder.setMainButton(leftButtonStr);
                    guideMessageBuilder.setAction(new ActivityAction(leftButtonAction, leftEpt));
                } else if (!TextUtils.isEmpty(rightButtonStr)) {
                    guideMessageBuilder.setMainButton(rightButtonStr);
                    guideMessageBuilder.setAction(new ActivityAction(rightButtonAction, rightEpt));
                }

                guideMessageBuilder.setMainText(desc);
                // Priority MESSAGE_ID_0 and message type 2 are the same for every dialog this task
                // queues.
                guideMessageBuilder.setPriority(GuideDialogManager.MESSAGE_ID_0);
                guideMessageBuilder.setClose(isCloseable);
                guideMessageBuilder.setMessageType(2);

                GuideDialogMessage guideDialogMessage = guideMessageBuilder.build();
                GuideDialogManager guideDialogManager = GuideDialogManager.getInstance();
                guideDialogManager.addMessage(guideDialogMessage);

                // nextTime is stored only when positive, so zero or a negative value keeps the
                // previous gate, and the helper may ask again once the old time has passed.
                if (activityAfterCallInfo.nextTime > 0) {
                    PrefUtil.setKey("hangup_invite_next_update", activityAfterCallInfo.nextTime);
                }
            } else if (retCode == 2001) {
                // Same positive-only rule as the success branch; this code never queues a dialog.
                if (activityAfterCallInfo.nextTime > 0) {
                    PrefUtil.setKey("hangup_invite_next_update", activityAfterCallInfo.nextTime);
                }
            }
        }
    }
}
