package com.daltedex.smartdialer.websearch;

/**
 * Fades the page's progress bar out; HideAnimationListener hides it at the end.
 */
class FadeOutProgressTask implements Runnable {
    final WebSearchFragment fragment;

    FadeOutProgressTask(WebSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.progressBar != null && fragment.fadeOutAnimation != null) {
            fragment.progressBar.startAnimation(fragment.fadeOutAnimation);
        }
    }
}
