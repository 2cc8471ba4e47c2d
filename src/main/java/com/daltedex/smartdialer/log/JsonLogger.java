/*
 * Pretty-prints a JSON object or array with four-space indentation and writes it to logcat at
 * debug level between a top and a bottom border. The header goes on the first line, and every line
 * is prefixed with a box-drawing bar.
 */
package com.daltedex.smartdialer.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLogger {

    public static void logJson(String tag, String msg, String header) {
        // Only text starting with "{" or "[" is parsed; when parsing fails the message is logged
        // exactly as given.
        try {
            if (msg.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(msg);
                msg = jsonObject.toString(4);
            } else if (msg.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(msg);
                msg = jsonArray.toString(4);
            }
        } catch (JSONException e) {
        }
        String message = header + Logger.lineSeparator + msg;
        String[] lines = message.split(Logger.lineSeparator);

        LogUtil.printBorder(tag, true);
        for (String line : lines) {
            Log.d(tag, "\u2551 " + line);
        }
        LogUtil.printBorder(tag, false);
    }
}
