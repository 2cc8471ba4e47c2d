/*
 * On click, queues an UpdateNumberPrimaryTask for the stored number and time when the id is 0,
 * then dismisses the dialog. The queued task reads this listener's context, time, number and
 * provider fields, so the listener passes its own state to the task.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class NumberPrimaryClickListener implements View.OnClickListener {
    final long id;
    final Context context;
    final long time;
    final String number;
    final PlaceholderProvider listener;
    final ConfirmDialog dialog;

    NumberPrimaryClickListener(long id, Context context, long time, String number,
                               PlaceholderProvider listener, ConfirmDialog dialog) {
        this.id = id;
        this.context = context;
        this.time = time;
        this.number = number;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The update only runs when no id was given
        if (id == 0L) {
            DialogUtils.taskQueue.execute(new UpdateNumberPrimaryTask(this));
        }
        dialog.dismiss();
    }
}
