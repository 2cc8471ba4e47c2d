/*
 * Groups the callback used to signal that an ad is ready.
 */
package com.daltedex.smartdialer.commercial;

public interface AdCallbacks{
    interface AdReadyCallback{
        void onReady();
    }
}
