/*
 * Small static helpers for null-tolerant string checks, number parsing, joining, a path/id JSON
 * payload and byte copies.
 */
package com.daltedex.smartdialer.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StringUtil {
    public static String nullToEmpty(String str){
        // Treats the literal text "null" like a null reference, so both give "".
        return  (str == null || "null".equals(str))?"":str;
    };

    public static boolean isAllDigits(String str) {
        // An empty string gives true; a null string throws NullPointerException on length().
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static int parseIntOrDefault(String str, int defaultValue) {
        int ret = defaultValue;
        try {
            if (str != null) {
                // Any text Integer.valueOf rejects, such as "12a" or a value past the int range,
                // leaves the default.
                ret = Integer.valueOf(str);
            }
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Null and "" count as equal; otherwise String.equals decides, so case matters.
     */
    public static boolean equalsNullable(String lhs, String rhs) {
        boolean emptyLhs = isEmpty(lhs);
        boolean emptyRhs = isEmpty(rhs);
        if (emptyLhs && emptyRhs) {
            return true;
        } else if (emptyLhs && !emptyRhs) {
            return false;
        } else if (!emptyLhs && emptyRhs) {
            return false;
        } else {
            return lhs.equals(rhs);
        }
    }

    /**
     * The value field holds the id and current time as JSON text nested inside the outer object,
     * not as an object: path p and id 7 give a path of p and a value string holding id 7 and a
     * timestamp. Key order follows HashMap.
     */
    public static String buildPathIdJson(String path, String id) {
        Map<String, String> json = new HashMap<String, String>();
        Map<String, Object> valueMap = new HashMap<String, Object>();
        valueMap.put("id", id);
        valueMap.put("timestamp", System.currentTimeMillis());
        json.put("value", new JSONObject(valueMap).toString());
        json.put("path", path);
        return new JSONObject(json).toString();
    }

    /**
     * Null counts as ASCII; any char at or above 128 makes the result false.
     */
    public static boolean isAscii(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            int c = s.charAt(i);
            if (c >= 128)
                return false;
        }
        return true;
    }

    /**
     * The items' texts with the separator between them; a null item reads "null".
     */
    public static String join(Iterable<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            // The separator goes only between items: a and b with "," give a,b, and no items give
            // "".
            if (!first) {
                sb.append(separator);
            }
            sb.append(item);
            first = false;
        }
        return sb.toString();
    }

    public static String join(Object[] items, String separator) {
        // A null array gives "" rather than an exception.
        return items == null ? "" : join(Arrays.asList(items), separator);
    }

    /**
     * A contact name that is no real name: empty, or only a number, as the system shows a
     * contact saved without a name.
     */
    public static boolean isSpecialName(String name) {
        if (isEmpty(name)) {
            return true;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Only digits and + - ( ) space * # are allowed, so "+1 (12) 34" is special and "Bob
            // 1" is not.
            if (!Character.isDigit(c) && "+-() *#".indexOf(c) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * A copy of the first length bytes, so the copy can be handed on while the source changes.
     */
    public static byte[] convertBytes(byte[] bytes, int length) {
        // A length above bytes.length pads the copy with zeros; a negative length throws.
        return Arrays.copyOf(bytes, length);
    }
}
