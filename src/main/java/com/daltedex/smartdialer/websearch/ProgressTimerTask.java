/*
 * Load-timeout timer callback. If stage is below 100 and the timer is still set, it cancels the
 * timer and runs LoadTimeoutTask on the UI thread, unless the fragment has no activity.
 */
package com.daltedex.smartdialer.websearch;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final WebSearchFragment fragment;

    ProgressTimerTask(WebSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.stage < 100) {
            if (fragment.timeoutTimer != null) {
                fragment.cancelTimeout();
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new LoadTimeoutTask(this));
                }
            }
        }
    }
}
