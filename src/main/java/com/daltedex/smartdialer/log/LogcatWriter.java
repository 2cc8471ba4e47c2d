/*
 * Splits a message into pieces of at most 4000 characters and sends each piece to the
 * android.util.Log method that matches the Logger priority. This lets long messages reach logcat
 * in full instead of in one oversized entry.
 */
package com.daltedex.smartdialer.log;

import android.util.Log;

public class LogcatWriter {

    public static void logChunked(int priority, String tag, String msg) {
        // Example: 9000 characters give chunkCount 2, so ranges 0-4000 and 4000-8000 are logged,
        // then the remainder 8000-9000; with exactly 8000 characters the final remainder is an
        // empty string. A message under 4000 characters is logged whole.
        final int chunkSize = 4000;
        int length = msg.length();
        int chunkCount = length / chunkSize;
        if (chunkCount > 0) {
            int startIdx = 0;
            for (int i = 0; i < chunkCount; i++) {
                int endIdx = startIdx + chunkSize;
                String chunk = msg.substring(startIdx, endIdx);
                logByLevel(priority, tag, chunk);
                startIdx = endIdx;
            }
            String chunk = msg.substring(startIdx, length);
            logByLevel(priority, tag, chunk);
        } else {
            logByLevel(priority, tag, msg);
        }
    }

    private static void logByLevel(int priority, String tag, String msg) {
        // Only priorities 1 to 6 map to a Log call; any other value, such as Logger's JSON or XML
        // codes, logs nothing.
        switch (priority) {
            case Logger.VERBOSE:
                Log.v(tag, msg);
                break;
            case Logger.DEBUG:
                Log.d(tag, msg);
                break;
            case Logger.INFO:
                Log.i(tag, msg);
                break;
            case Logger.WARN:
                Log.w(tag, msg);
                break;
            case Logger.ERROR:
                Log.e(tag, msg);
                break;
            case Logger.WTF:
                Log.wtf(tag, msg);
                break;
        }
    }
}
