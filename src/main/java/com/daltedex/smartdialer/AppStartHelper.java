/*
 * Static startup helpers: ensureInAppMessage initializes the in-app message presentation layer
 * once with the application context, and isBothOne tests two result codes.
 */
package com.daltedex.smartdialer;

import com.daltedex.smartdialer.model.AppContext2;

public class AppStartHelper {
    public static void reset() {
    }

    public static void ensureInAppMessage() {
        // The isInitialized check lets repeated calls skip a second initialization.
        if (!com.daltedex.smartdialer.inappmessage.PresentationHelper.isInitialized()) {
            com.daltedex.smartdialer.inappmessage.PresentationHelper.initialize(AppContext2.getContext());
        }
    }

    public static boolean isBothOne(int result,int result2){
        // True only when both codes are 1, e.g. (1, 1) gives true and (1, 0) gives false.
        if(result == 1&&result2==1){
            return true;
        }else
            return false;
    }
}
