/*
 * A static logging facade over the app's Logger. The plain-message methods pass the tag straight
 * to the Logger level of the same name, and the Class overloads use the class's simple name as the
 * tag. The format variants call String.format and write at one Logger level above their name,
 * adding the stack trace text when a throwable is given. The short aliases at the end delegate to
 * these methods.
 */
package com.daltedex.smartdialer.utils.debug;

import android.util.Log;

import com.daltedex.smartdialer.log.Logger;

import java.io.File;

public class DebugLog {
    /**
     * This switch is separate from the enabled argument of the four-argument format methods, which
     * is checked inside this class.
     */
    public static void setLogEnabled(boolean enabled) {
        Logger.setEnabled(enabled);
    }

    public static void logVerbose(Class<?> cls, String message) {
        // getSimpleName drops the package, so com.example.Foo logs under the tag Foo.
        logVerbose(cls.getSimpleName(), message);
    }

    public static void logVerbose(String tag, String message) {
        Logger.verbose(tag, message);
    }

    public static void logDebug(Class<?> cls, String message) {
        logDebug(cls.getSimpleName(), message);
    }

    public static void logDebug(String tag, String message) {
        Logger.debug(tag, message);
    }

    public static void logVerbose(Class<?> cls, String format, Object... args) {
        logVerbose(cls.getSimpleName(), format, args);
    }

    public static void logVerbose(String tag, String format, Object... args) {
        // The format overloads pass a null throwable and enabled=true into the four-argument form.
        logVerbose(tag, null, true, format, args);
    }

    /**
     * When enabled is false nothing is logged. Otherwise the formatted text goes to Logger.debug,
     * followed by a newline and the stack trace when a throwable is given.
     */
    public static void logVerbose(String tag, Throwable throwable, boolean enabled, String format, Object... args) {
        if (enabled) {
            if (throwable != null) {
                // String.format throws when the format and arguments do not match, for example %d
                // with a String argument.
                Logger.debug(tag, String.format(format, args) + "\n" + getStackTraceString(throwable));
                return;
            }
            Logger.debug(tag, String.format(format, args));
        }
    }

    public static void logInfo(Class<?> cls, String message) {
        logInfo(cls.getSimpleName(), message);
    }

    public static void logInfo(String tag, String message) {
        Logger.info(tag, message);
    }

    public static void logDebug(Class<?> cls, String format, Object... args) {
        logDebug(cls.getSimpleName(), format, args);
    }

    public static void logDebug(String tag, String format, Object... args) {
        logDebug(tag, null, true, format, args);
    }

    /**
     * Same shape as the verbose form, but writes at Logger.info.
     */
    public static void logDebug(String tag, Throwable throwable, boolean enabled, String format, Object... args) {
        if (enabled) {
            if (throwable != null) {
                Logger.info(tag, String.format(format, args) + "\n" + getStackTraceString(throwable));
                return;
            }
            Logger.info(tag, String.format(format, args));
        }
    }

    public static void logWarning(Class<?> cls, String message) {
        logWarning(cls.getSimpleName(), message);
    }

    public static void logWarning(String tag, String message) {
        Logger.warn(tag, message);
    }

    public static void logInfo(Class<?> cls, String format, Object... args) {
        logInfo(cls.getSimpleName(), format, args);
    }

    public static void logInfo(String tag, String format, Object... args) {
        logInfo(tag, null, true, format, args);
    }

    public static void logVerbose(Class<?> cls, Throwable tr, String format, Object... args) {
        logVerbose(cls.getSimpleName(), tr, format, args);
    }

    public static void logVerbose(String tag, Throwable tr, String format, Object... args) {
        // This throwable variant goes through the info form, so it writes at Logger.warn.
        logInfo(tag, tr, true, format, args);
    }

    /**
     * Same shape as the other four-argument forms; writes at Logger.warn.
     */
    public static void logInfo(String tag, Throwable throwable, boolean enabled, String format, Object... args) {
        if (enabled) {
            if (throwable != null) {
                Logger.warn(tag, String.format(format, args) + "\n" + getStackTraceString(throwable));
                return;
            }
            Logger.warn(tag, String.format(format, args));
        }
    }

    public static void logError(Class<?> cls, String msg) {
        logError(cls.getSimpleName(), msg);
    }

    public static void logError(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void logWarning(Class<?> cls, String format, Object... args) {
        logWarning(cls.getSimpleName(), format, args);
    }

    public static void logWarning(String tag, String format, Object... args) {
        logWarning(tag, null, true, format, args);
    }

    /**
     * Same shape as the other four-argument forms; writes at Logger.error.
     */
    public static void logWarning(String tag, Throwable throwable, boolean enabled, String format, Object... args) {
        if (enabled) {
            if (throwable != null) {
                Logger.error(tag, String.format(format, args) + "\n" + getStackTraceString(throwable));
                return;
            }
            Logger.error(tag, String.format(format, args));
        }
    }

    public static String getStackTraceString(Throwable tr) {
        // Uses Android's helper, which turns the throwable and its causes into one string.
        return Log.getStackTraceString(tr);
    }

    public static void logException(Exception e) {
        // Passes false, so the exception is only printed.
        handleException(e, false);
    }

    public static void handleException(Exception e, boolean forceDebug) {
        if (forceDebug) {
            throw (RuntimeException) e;
        }
        // printStackTrace writes to standard error, not through Logger.
        e.printStackTrace();
    }

    public static void logVerbose(String message) {
        // This one-argument overload has no tag and goes to Logger.json, unlike the other
        // logVerbose forms.
        Logger.json(message);
    }

    public static void writeToFile(String tag, File filePath, String fileName, Object msg, boolean append) {
        Logger.writeToFile(tag, filePath, fileName, msg, append);
    }

    // The short names below are the same calls under the names other code uses.

    public static void d(String tag, String message) {
        logDebug(tag, message);
    }

    public static void d(Class<?> cls, String message) {
        logDebug(cls, message);
    }

    public static void ld(Class<?> cls, String message) {
        logDebug(cls, message);
    }

    public static void logDebugWithTag(String tag, String message) {
        logDebug(tag, message);
    }

    public static void logFormat(String tag, String format, Object... args) {
        // logFormat takes the format path, so it writes at Logger.info, not Logger.debug.
        logDebug(tag, format, args);
    }

    public static void log(String tag, String message) {
        logDebug(tag, message);
    }

    /**
     * Formats the message only when arguments are given.
     */
    public static void log(Class<?> cls, String message, Object... args) {
        // An empty varargs array takes the plain path, so log(Foo.class, "100%") logs the text as
        // is instead of passing it to String.format.
        if (args.length == 0) {
            logDebug(cls, message);
        } else {
            // Goes through the format form, which writes at Logger.info.
            logDebug(cls, message, args);
        }
    }

    public static void i(String tag, String message) {
        logInfo(tag, message);
    }

    public static void i(Class<?> cls, String message) {
        logInfo(cls, message);
    }

    public static void info(String tag, String message) {
        logInfo(tag, message);
    }

    public static void infoFormat(String tag, String format, Object... args) {
        // Formats the text and writes it at Logger.warn.
        logInfo(tag, format, args);
    }

    public static void logI(Class<?> cls, String message) {
        logInfo(cls, message);
    }

    public static void logInfoWithTag(String tag, String message) {
        logInfo(tag, message);
    }

    public static void w(String tag, String message) {
        logWarning(tag, message);
    }

    public static void e(String tag, String message) {
        logError(tag, message);
    }

    public static void e(Class<?> cls, String message) {
        logError(cls, message);
    }

    public static void printException(Throwable throwable) {
        // Both print methods write to standard error and bypass Logger.
        throwable.printStackTrace();
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
