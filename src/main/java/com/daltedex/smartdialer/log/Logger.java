/*
 * A static logging front end. Each call checks the enabled flag, then builds a tag, a message body
 * and a "[ (Class.java:line)#Method ]" header from the caller's stack frame. By priority the
 * result goes to LogcatWriter, JsonLogger or XmlLogger, and writeToFile sends it to FileLogger.
 * The enabled, useFixedTag and defaultTag fields are shared by all calls.
 */
package com.daltedex.smartdialer.log;

import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

public class Logger {

    public static final String lineSeparator = System.getProperty("line.separator");
    static final int VERBOSE = 1;
    static final int DEBUG = 2;
    static final int INFO = 3;
    static final int WARN = 4;
    static final int ERROR = 5;
    static final int WTF = 6;
    /**
     * These two codes send the text to the JSON and XML pretty-printers instead of chunked logcat
     * output.
     */
    private static final int JSON = 7;
    private static final int XML = 8;
    /**
     * While true, the caller's tag is kept and an empty tag becomes "KLog"; when false, every tag
     * is replaced by defaultTag.
     */
    private static boolean useFixedTag = true;
    private static boolean enabled = true;
    private static String defaultTag;

    public static void setEnabled(boolean isEnable) {
        enabled = isEnable;
    }

    public static void verbose(String tag, Object... objects) {
        print(VERBOSE, tag, objects);
    }

    public static void debug(String tag, Object... objects) {
        print(DEBUG, tag, objects);
    }

    public static void info(String tag, Object... objects) {
        print(INFO, tag, objects);
    }

    public static void warn(String tag, Object... objects) {
        print(WARN, tag, objects);
    }

    public static void error(String tag, Object... objects) {
        print(ERROR, tag, objects);
    }

    public static void json(String json) {
        // A null tag makes buildLogInfo use the calling class's file name as the tag.
        print(JSON, null, json);
    }

    public static void writeToFile(String tag, File file, String message, Object obj, boolean highPriority) {
        printToFile(tag, file, message, obj, highPriority);
    }

    private static void printToFile(final String tag, File file, String message, Object obj, boolean highPriority) {
        if (!enabled) {
            return;
        }
        // obj is passed as a single vararg, so msg[1] is its toString text, or "null".
        final String[] msg = buildLogInfo(tag, obj);
        final String finalMsg = msg[0];
        final String msgInfo = msg[1];
        final String header = msg[2];
        FileLogger.writeToFile(finalMsg, file, message, header, msgInfo, highPriority);
    }

    private static void print(int priority, String tag, Object... objects) {
        if (!enabled) {
            return;
        }
        final String[] msg = buildLogInfo(tag, objects);
        final String finalMsg = msg[0];
        final String msgInfo = msg[1];
        final String header = msg[2];
        switch (priority) {
            case VERBOSE:
            case DEBUG:
            case INFO:
            case WARN:
            case ERROR:
            case WTF:
            // The header is joined directly to the message, giving for example "[
            // (Foo.java:12)#Run ] hello".
            LogcatWriter.logChunked(priority, finalMsg, header + msgInfo);
            break;
            case JSON:
                JsonLogger.logJson(finalMsg, msgInfo, header);
                break;
            case XML:
                XmlLogger.logXml(finalMsg, msgInfo, header);
                break;
        }
    }

    private static String[] buildLogInfo(String tag, Object... objects) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // skip frames that belong to the logging wrapper; fall back to a fixed depth
        int i = 5;
        for (; i < elements.length; i++) {
            if (!elements[i].getFileName().contains("TLog")) {
                break;
            }
        }
        if (i >= elements.length) {
            i = 5;
        }
        StackTraceElement target = elements[i];

        String className = target.getClassName();
        String[] classNameInfo = className.split("\\.");
        if (classNameInfo.length > 0) {
            // For "com.a.Foo$1" the split gives "Foo$1.java", and the "$" check below reduces it
            // to "Foo.java".
            className = classNameInfo[classNameInfo.length - 1] + ".java";
        }

        if (className.contains("$")) {
            className = className.split("\\$")[0] + ".java";
        }

        String methodName = target.getMethodName();
        int lineNumber = target.getLineNumber();

        // Unknown or native frames report a negative line number, which is shown as 0.
        if (lineNumber < 0) {
            lineNumber = 0;
        }

        // The first letter is upper-cased, so "onClick" is shown as "OnClick".
        methodName = methodName.substring(0, 1).toUpperCase(Locale.US) + methodName.substring(1);

        if (null == tag) {
            tag = className;
        }

        if (useFixedTag && TextUtils.isEmpty(tag)) {
            tag = "KLog";
        } else if (!useFixedTag) {
            tag = defaultTag;
        }

        String msg = (objects == null) ? "Log with null object" : formatObjects(objects);
        String m = "[ (" + className + ":" + lineNumber + ")#" + methodName + " ] ";

        return new String[]{tag, msg, m};
    }


    private static String formatObjects(Object... objects) {
        String msg = "";
        // Two or more arguments become a leading newline followed by one "Param[i] = value" line
        // each. A single argument is shown as its plain text, and no arguments give an empty
        // string.
        if (objects.length > 1) {
            final StringBuilder sb = new StringBuilder();
            sb.append("\n");
            for (int i = 0; i < objects.length; i++) {
                Object object = objects[i];
                if (object == null) {
                    sb.append("Param").append("[").append(i).append("]").append(" = ").append("null").append("\n");
                } else {
                    sb.append("Param").append("[").append(i).append("]").append(" = ").append(object.toString()).append("\n");
                }
            }
            msg = sb.toString();

        } else if (objects.length == 1) {
            Object object = objects[0];
            msg = object == null ? "null" : object.toString();
        }
        return msg;
    }

}
