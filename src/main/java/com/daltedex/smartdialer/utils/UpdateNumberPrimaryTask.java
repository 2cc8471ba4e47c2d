/*
 * This task is queued by NumberPrimaryClickListener. Its doInBackground step updates the primary
 * number through the person manager, using the parent's context, time and number. Its
 * onPostExecute step calls finish on the shared DialogUtils.taskQueue, which pairs with the
 * listener's execute, and asks the optional provider for a placeholder with id 0.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class UpdateNumberPrimaryTask extends CustomAsyncTask {
    final NumberPrimaryClickListener parent;

    UpdateNumberPrimaryTask(NumberPrimaryClickListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doUpdateNumberPrimary(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because doUpdateNumberPrimary always returns null.
        onUpdateFinished((Void) result);
    }

    protected Void doUpdateNumberPrimary(Object... params) {
        DebugLog.logError("jdoe", "run normal");
        AppContext2.getModel().getPersonManager().updateNumberPrimary(parent.context, parent.time, parent.number);
        return null;
    }

    protected void onUpdateFinished(Void result) {
        DialogUtils.taskQueue.finish();
        if (parent.listener != null) {
            parent.listener.createPlaceholder(parent.context, 0);
        }
    }
}
