// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
package org.pjsip.pjsua2;

public class LogConfig {
    private long level = 5;
    private long consoleLevel = 4;
    private long decor = 0x1fff;
    private LogWriter writer;

    public void setLevel(long level) {
        this.level = level;
    }

    public void setConsoleLevel(long consoleLevel) {
        this.consoleLevel = consoleLevel;
    }

    public long getDecor() {
        return decor;
    }

    public void setDecor(long decor) {
        this.decor = decor;
    }

    public void setWriter(LogWriter writer) {
        this.writer = writer;
    }

    /** Hands a line at or below the set level to the writer, with a newline unless decor drops it. */
    void log(int lineLevel, String msg) {
        if (writer != null && lineLevel <= level) {
            boolean newline = (decor & pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()) != 0;
            writer.write(new LogEntry(lineLevel, newline ? msg + "\n" : msg));
        }
    }
}
