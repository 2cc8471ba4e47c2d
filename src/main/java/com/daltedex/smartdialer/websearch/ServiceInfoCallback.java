package com.daltedex.smartdialer.websearch;

/**
 * Callback for getting service information.
 */
public interface ServiceInfoCallback {
    /**
     * Receives the loaded service information string for display.
     */
    void onServiceInfoLoaded(String info);

    /** Opens url in the page that shows the service. */
    void openUrl(String url);
}
