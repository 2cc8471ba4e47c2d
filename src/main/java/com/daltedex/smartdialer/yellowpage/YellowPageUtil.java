package com.daltedex.smartdialer.yellowpage;

import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

/**
 * Questions about a number's caller id that screens ask.
 */
public class YellowPageUtil {

    /**
     * True when the user has tagged the number himself, so its caller id is a customized one.
     */
    public static boolean isMarked(String number) {
        YellowPageCallerIdResult result = CallerIdLookup.getCachedResult(number);
        return result != null && result.source == YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal();
    }
}
