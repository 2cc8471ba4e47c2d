/*
 * A self-reposting animation step that moves loadingProgress toward the fragment's stage every 15
 * ms and keeps the progress bar visible. At 100 it fades the bar out.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

/**
 * Task to change the progress bar view during run time.
 *
 * @see WebSearchFragment#setProgress(int)
 */
class ProgressAnimationTask implements Runnable {
    final WebSearchFragment fragment;

    ProgressAnimationTask(WebSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Removing any pending copy first keeps a single chain of steps even if the task is posted
        // again.
        fragment.uiHandler.removeCallbacks(this);
        if (fragment.stage > fragment.loadingProgress) {
            fragment.loadingProgress = fragment.stage;
        } else if (fragment.loadingProgress < 95 && fragment.loadingProgress < 1.5 * fragment.stage) {
            fragment.loadingProgress += 2;
        }
        if (fragment.getActivity() != null) {
            if (fragment.loadingProgress < 100) {
                fragment.setProgress(fragment.loadingProgress);
                if (fragment.progressBar.getVisibility() != View.VISIBLE) {
                    fragment.progressBar.bringToFront();
                    fragment.progressBar.setVisibility(View.VISIBLE);
                }
                fragment.uiHandler.postDelayed(this, 15L);
            } else {
                fragment.loadingProgress = -1;
                fragment.setProgress(100);
                fragment.fadeOutProgress();
            }
        }
    }
}
