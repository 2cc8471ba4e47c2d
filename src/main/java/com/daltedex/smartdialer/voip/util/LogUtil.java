/*
 * Writes timestamped log lines carrying process and thread ids to logutil.txt, in the app files
 * directory or, when useExternal is set, external storage. The static initializer opens an
 * appending writer. While no writer is open, lines collect in an in-memory buffer of about 2048
 * chars, which openLogFile writes out when it next succeeds. Every level method writes only when
 * enabled is true, and enabled starts false. A separate list gathers call statistics that
 * getVoipCallStatLst hands out and clears.
 */
package com.daltedex.smartdialer.voip.util;

import android.os.Environment;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
    /**
     * Holds lines logged while no writer is open; emptied by close and after flushing.
     */
    private static StringBuffer pending;

    private static BufferedWriter writer;

    private static File logFile;

    /**
     * Decides in log between writing directly and buffering.
     */
    private static boolean opened;

    private static boolean enabled;

    private static ArrayList<String> stats;

    /**
     * The two-argument overloads pass this so args is empty and the message is written as is,
     * skipping String.format; a message such as "100%" is therefore not treated as a format.
     */
    private static Object[] EMPTY_ARGS;

    private static boolean useExternal;

    static {
        enabled = false;
        useExternal = false;
        stats = new ArrayList<String>();
        EMPTY_ARGS = new Object[0];
        resolveLogFile();
        // Opened at class load so the first log call can write directly.
        openLogFile("LogUtil init");


    }

    private static void resolveLogFile() {
        // Re-resolved on every open and every writeToFile call.
        String path = (LogUtil.useExternal ? Environment.getExternalStorageDirectory().getAbsolutePath() : AppContext2.getContext().getFilesDir().getAbsolutePath().toString());
        LogUtil.logFile = new File(path + File.separator + "logutil.txt");
    }

    private static void flushBuffer() {
        // The flushed text passes through log with no level or tag, so it is written as one block
        // under a single new timestamp prefix; with logging off the buffer is simply dropped.
        if (LogUtil.pending != null && LogUtil.pending.length() != 0) {
            if (enabled == true)
                log(null, null, LogUtil.pending.toString(), EMPTY_ARGS);

            LogUtil.pending.setLength(0);
        }
    }

    private static void ensureBuffer() {
        if (LogUtil.pending == null) {
            LogUtil.pending = new StringBuffer();
        }
    }

    /**
     * Errors while closing are ignored, and pending is emptied, discarding lines buffered earlier.
     */
    public static void close() {
        LogUtil.opened = false;
        try {
            LogUtil.writer.close();
        } catch (Exception e) {
        } finally {
            LogUtil.writer = null;
        }
        ensureBuffer();
        LogUtil.pending.setLength(0);
    }

    public static void open() {
        LogUtil.openLogFile(null);
    }

    /**
     * opened is set before the writer exists and reset if creation fails, so a failed open leaves
     * logging in buffer mode.
     */
    private static void openLogFile(final String name) {
        resolveLogFile();
        LogUtil.opened = true;
        try {
            // true appends to the existing file; 2048 is the writer's buffer size.
            LogUtil.writer = new BufferedWriter(new FileWriter(LogUtil.logFile.getAbsoluteFile(), true),
                    2048);
            LogUtil.opened = true;
            flushBuffer();
            if (enabled == true) {
                String str = ((name == null || TextUtils.isEmpty(name)) ? " ==================================================\n" : (name + " ==================================================\n"));
                log("I", "LogUtil", str, new Object[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.opened = false;
        }
    }

    /**
     * Opens without the append flag, so the file is replaced by content; an empty string truncates
     * it.
     */
    public static void writeToFile(final String content) {
        resolveLogFile();
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(LogUtil.logFile.getAbsoluteFile()), 1024);
            writer.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void writeEmptyLine() {
        writeToFile("");
    }

    private static void log(final String level, final String tag, final String str,
                            final Object... args) {
        // Prefix is date, time and weekday, then pid and tid, then a tab before the message.
        final String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E", Locale.US).format(new Date());
        final String msg = String.format("%s %s %s\t%s", timestamp, android.os.Process.myPid(),
                android.os.Process.myTid(), str);
        if (LogUtil.opened) {
            writeLog(level, tag, msg, args);
        } else {
            bufferLog(level, tag, msg, args);
        }

    }

    private static void bufferLog(final String level, final String logKey, String log,
                                  final Object... args) {
        ensureBuffer();
        // Stops accepting once the buffer reaches 2048 chars; the check runs before appending, so
        // the last entry can push it past that.
        if (LogUtil.pending == null || LogUtil.pending.length() >= 2048) {
            return;
        }
        if (logKey != null) {
            if (!TextUtils.isEmpty(level)) {
                LogUtil.pending.append(level);
                LogUtil.pending.append("/");
            }
            LogUtil.pending.append(logKey);
            LogUtil.pending.append("\t");
        }
        if (args != null && args.length > 0) {
            log = String.format(log, args);
        }
        LogUtil.pending.append(log);
        LogUtil.pending.append("\n");
    }

    private static void writeLog(final String level, final String tag, final String str,
                                 final Object... args) {
        try {
            if (tag != null) {
                if (!TextUtils.isEmpty(level)) {
                    LogUtil.writer.write(level);
                    LogUtil.writer.write("/");
                }
                LogUtil.writer.write(tag);
                LogUtil.writer.write("\t");
            }
            final String text = (args != null && args.length > 0) ? String.format(str, args) : str;
            LogUtil.writer.write(text);
            LogUtil.writer.write("\n");
            LogUtil.writer.flush();
        } catch (IOException e) {
            // On a write error: close, keep this line in the buffer, truncate the file via
            // writeEmptyLine, then reopen, which writes the buffered line into the emptied file.
            ignoreException(e);
            close();
            bufferLog(level, tag, str, args);
            writeEmptyLine();
            open();
        } catch (Exception e2) {
            ignoreException(e2);
        }
    }

    public static void verbose(final String tag, final String msg) {
        verbose(tag, msg, LogUtil.EMPTY_ARGS);
    }

    public static void verbose(final String tag, final String format, final Object... args) {
        logVerbose(tag, null, true, format, args);
    }

    private static void logVerbose(final String tag, final Throwable t, final boolean wake,
                                   final String format, final Object... args) {
        if (enabled == true) {
            log("V", tag, format, args);
        }
    }

    public static void debug(final String tag, final String msg) {
        debug(tag, msg, LogUtil.EMPTY_ARGS);
    }

    public static void debug(final String tag, final String format, final Object... args) {
        logDebug(tag, null, true, format, args);
    }

    private static void logDebug(final String tag, final Throwable t, final boolean wake,
                                 final String format, final Object... args) {
        if (enabled == true) {
            log("D", tag, format, args);
        }
    }

    public static void verbose(final Class<?> claz, final String msg) {
        info(claz.getSimpleName(), msg);
    }

    public static void info(final String tag, final String msg) {
        info(tag, msg, LogUtil.EMPTY_ARGS);
    }

    public static void info(final String tag, final String format, final Object... args) {
        logInfo(tag, null, true, format, args);
    }

    private static void logInfo(final String tag, final Throwable t, final boolean wake,
                                final String format, final Object... args) {
        if (enabled == true) {
            log("I", tag, format, args);
        }
    }

    public static void warn(final String tag, final String msg) {
        warn(tag, msg, LogUtil.EMPTY_ARGS);
    }

    public static void warn(final String tag, final String format, final Object... args) {
        logWarn(tag, null, true, format, args);
    }

    private static void logWarn(final String tag, final Throwable t, final boolean wake,
                                final String format, final Object... args) {
        if (enabled == true)
            log("W", tag, format, args);
    }

    public static void error(final String tag, final String msg) {
        error(tag, msg, LogUtil.EMPTY_ARGS);
    }

    public static void error(final String tag, final String format, final Object... args) {
        logError(tag, null, true, format, args);
    }

    private static void logError(final String tag, final Throwable t, final boolean wake,
                                 final String format, final Object... args) {
        if (enabled == true) {
            log("E", tag, format, args);
        }
    }

    public static void ignoreException(final Exception e) {
    }

    /**
     * Stats accumulate until getVoipCallStatLst drains them; the debug line appears only when
     * logging is enabled.
     */
    public static void addCallStat(final String stat) {
        stats.add(stat);
        debug("VOIPENGINE", "size = " + stats.size() + "," + stat);
    }

    /**
     * Returns a copy and empties the list, so each stat is handed out once.
     */
    public static ArrayList<String> getVoipCallStatLst() {
        debug("VOIPENGINE", "getVoipCallStatLst size = " + stats.size());
        final ArrayList<String> stat = new ArrayList<String>(stats);
        stats.clear();
        return stat;
    }
}
