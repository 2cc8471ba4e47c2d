package com.daltedex.smartdialer.websearch;

/**
 * Task to start the fade-out animation of the progress bar.
 */
class StartAnimationTask implements Runnable {
    final WebSearchFragment fragment;

    StartAnimationTask(WebSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Runs the fragment's fade-out animation, so it must run on the UI thread.
        fragment.progressBar.startAnimation(fragment.fadeOutAnimation);
    }
}
