/*
 * Posted by KeyboardLayoutListener to show the activity's navigation bar again once the visible
 * area is no longer shrunk.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

class ShowViewTask implements Runnable {
    final KeyboardLayoutListener task;

    ShowViewTask(KeyboardLayoutListener outer) {
        this.task = outer;
    }

    @Override
    public void run() {
        task.activity.navigationBar.setVisibility(View.VISIBLE);
    }
}
