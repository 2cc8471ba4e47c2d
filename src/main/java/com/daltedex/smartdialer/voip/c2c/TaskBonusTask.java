/*
 * Requests the bonus for one task id and bonus type from NetEngine and passes the TaskBonus,
 * unchanged, to an optional callback; the two CustomAsyncTask hooks only forward to fetchTaskBonus
 * and deliverResult.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.voip.entry.TaskBonus;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;

final class TaskBonusTask extends CustomAsyncTask<Void, Void, TaskBonus> {
    final int taskId;
    final int bonusType;
    final C2CSender.BonusCallback callback;

    TaskBonusTask(int taskId, int bonusType, C2CSender.BonusCallback callback) {
        this.taskId = taskId;
        this.bonusType = bonusType;
        this.callback = callback;
    }

    @Override
    protected TaskBonus doInBackground(Void... params) {
        return fetchTaskBonus(params);
    }

    @Override
    protected void onPostExecute(TaskBonus result) {
        deliverResult(result);
    }

    protected TaskBonus fetchTaskBonus(Void[] params) {
        // Unlike the account and user-exists tasks, no login check is made before this call.
        return NetEngine.getInst().getTaskBonus(taskId, bonusType);
    }

    protected void deliverResult(TaskBonus result) {
        if (callback != null) {
            callback.onBonusReceived(result);
        }
    }
}
