/*
 * Triggers a location refresh into the shared search storage; refresh() is the same as
 * refresh(true).
 */
package com.daltedex.smartdialer.touchlife;

import com.daltedex.smartdialer.websearch.WebSearchLocateManager;

public class WebSearchUpdater {
    public static void refresh() {
        refresh(true);
    }

    public static void refresh(boolean tryLocate) {
        try {
            // getStorage throws before SearchLocalStorage.initStorage has run, and the catch only
            // logs that or any other failure.
            WebSearchLocateManager.getInstance().locateAndCache(SearchLocalStorage.getStorage(), false, tryLocate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
