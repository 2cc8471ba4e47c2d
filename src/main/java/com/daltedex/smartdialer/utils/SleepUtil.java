/*
 * Wraps Thread.sleep so callers can pause the current thread without handling exceptions, because
 * any exception from the sleep is ignored.
 */
package com.daltedex.smartdialer.utils;

import java.util.Date;

public class SleepUtil {
    private static Date lastDate = new Date();
    private static Date currentDate = new Date();
    private static String cachedText = "";
    private static boolean enabled = false;

    public static void sleep(int millisecond) {
        try {
            Thread.sleep(millisecond);
        } catch (Exception exception) {
            /* eat this exception */
        }
    }
}
