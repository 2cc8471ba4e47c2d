/*
 * Holds static entry points for the C2C network requests. Each request method creates a new task
 * object holding the caller's callback and executes it, so calls do not share task state. Results
 * come back through single-method callback interfaces, while sendRequest reports progress, success
 * and failure through TaskStateListener.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;
import android.os.Bundle;

import com.daltedex.smartdialer.net.AccountInfoItem;
import com.daltedex.smartdialer.voip.entry.AccountRemainInfo;
import com.daltedex.smartdialer.voip.entry.InviteCodeRewardInfo;
import com.daltedex.smartdialer.voip.entry.TaskBonus;
import com.daltedex.smartdialer.voip.entry.UserExistInfo;

public class C2CSender
{
    /**
     * ResultCodeCallback and ValidateCallback have the same shape but are separate types, so each
     * request accepts only its own callback type.
     */
    public static interface ResultCodeCallback
    {
        void onResult(int resCode);
    }

    public static interface ValidateCallback
    {
        void onResult(int resCode);
    }

    public static interface AccountRemainCallback
    {
        void onAccountRemain(AccountRemainInfo accountRemainInfo);
    }

    public static interface AccountInfoCallback
    {
        void onAccountInfo(AccountInfoItem accountInfoItem);
    }

    public static interface InviteRewardCallback
    {
        void onInviteReward(InviteCodeRewardInfo inviteCodeRewardInfo);
    }

    public static interface UserExistCallback
    {
        void onUserExist(UserExistInfo userExistInfo);
    }

    public static interface BonusCallback
    {
        void onBonusReceived(TaskBonus taskBonus);
    }

    /**
     * Each constant carries the string sent as the second argument to VerifyCodeTask: "sms" or
     * "call".
     */
    public enum ValidateRequestType
    {
        SMS("sms"),
        VOICE("call");

        private final String type;
        ValidateRequestType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * The codes returned by value() are NONE -1, ALL 0, FLOW 1 and CHARGE 2.
     */
    public enum C2CHisotryType
    {
        NONE(-1),
        ALL(0),
        FLOW(1),
        CHARGE(2);

        /**
         * The initializer of 0 is always overwritten by the constructor, so every constant reports
         * its own code.
         */
        private int code = 0;
        C2CHisotryType(int type)
        {
            code = type;
        }

        public int value()
        {
            return code;
        }
    }

    /**
     * The invite code is passed to execute, not to the task constructor.
     */
    public static void requestInviteReward( String inviteCode, InviteRewardCallback callback)
    {
        InviteCodeTask inviteCodeTask = new InviteCodeTask(callback);
        inviteCodeTask.execute(inviteCode);
    }

    public static void requestCodeStatus( String inviteCode, ResultCodeCallback callback)
    {
        RedeemExchangeTask task = new RedeemExchangeTask(callback);
        task.execute(inviteCode);
    }

    public static void requestAccountRemain(AccountRemainCallback callback)
    {
        RemainInfoTask task = new RemainInfoTask(callback);
        task.execute();
    }

    public static void requestAccountInfo(AccountInfoCallback callback)
    {
        AccountInfoFetchTask task = new AccountInfoFetchTask(callback);
        task.execute();
    }

    /**
     * The enum is converted to its wire string here, so VerifyCodeTask receives the number
     * followed by "sms" or "call".
     */
    public static void requestValidation( String number, ValidateRequestType type, ValidateCallback callback)
    {
        VerifyCodeTask verifyCodeTask = new VerifyCodeTask(callback);
        verifyCodeTask.execute(number, type.getType());
    }

    public static void requestUserExist( String[] numberList, UserExistCallback callback)
    {
        // Unlike most requests, the number array goes to the constructor and execute takes no
        // arguments.
        UserExistsTask userExistsTask = new UserExistsTask(numberList, callback);
        userExistsTask.execute();
    }

    /**
     * The task id and bonus type also go to the constructor.
     */
    public static void requestTaskBonus(int taskId, int bonusType, BonusCallback callback)
    {
        TaskBonusTask taskBonusTask = new TaskBonusTask(taskId, bonusType, callback);
        taskBonusTask.execute();
    }

    /**
     * Lets sendRequest callers follow a single request through its processing, success and failure
     * states.
     */
    public interface TaskStateListener
    {
        void onProcessing();
        void onSuccess();
        void onFailure(int errorCode);
    }

    /**
     * taskStateListener hears onSuccess, or onFailure with the error code, for this single
     * request.
     */
    public static void sendRequest(Context context, int taskType, Bundle bundle, TaskStateListener taskStateListener)
    {
        VoipFeedbackTask voipFeedbackTask = new VoipFeedbackTask(bundle, context, taskType, taskStateListener);
        voipFeedbackTask.execute();
    }
}
