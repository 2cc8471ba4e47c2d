package com.daltedex.smartdialer.oncall;

import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.todos.TodoItem;
import com.daltedex.smartdialer.todos.TodoItemsManager;
import com.daltedex.smartdialer.utils.StorageUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class CallRecordUtils {
    /**
     * The pattern holds no '/' or ':' characters, so the result can sit inside a file name;
     * Locale.US keeps the digits ASCII whatever the device language.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy_MM_dd HH_mm_ss", Locale.US);

    public static String getCurrentTimeString() {
        Calendar calendar = Calendar.getInstance();
        return timeFormat.format(calendar.getTime());
    }

    public static String getRecordDirectoryName() {
        return "record";
    }

    /**
     * Returns 0 instead of throwing when the text does not match the pattern, so callers cannot
     * tell a bad string from the epoch.
     */
    public static long parseTimeToMillis(String strTime)
    {
        long time=0;
        try {
            time = timeFormat.parse(strTime).getTime();
        } catch (ParseException e) {
        }
        return time;
    }

    /**
     * Both strings go through parseTimeToMillis, so an unparsable one counts as 0; the result is
     * true when base's time is at or after later's.
     */
    public static boolean isTimestampNotEarlier(String later,String base)
    {
        long baseTime = parseTimeToMillis(later);
        long compareTime = parseTimeToMillis(base);
        return compareTime>=baseTime;
    }

    /**
     * Splits whole seconds into hours, minutes and seconds, with hours unpadded. Example: 3725
     * gives 1 hour with 125 left, then 2 minutes with 5 left, so "1:02:05"; 59 gives "0:00:59".
     */
    public static String formatDuration(long duration) {
        long hours = 0, minutes = 0, seconds = 0;
        if (duration >= 3600) {
            hours = duration / 3600;
            duration -= hours * 3600;
        }
        if (duration >= 60) {
            minutes = duration / 60;
            duration -= minutes * 60;
        }
        seconds = duration;

        return String.format("%s:%s:%s", hours, padTwoDigits(minutes), padTwoDigits(seconds));
    }

    private static String padTwoDigits(long input) {
        return input < 10 ? String.format("0%s", input) : String.valueOf(input);
    }


    /**
     * Returns at once; RecordScanTask walks the record directory on a new thread.
     */
    public static void scanRecordFiles() {
        Thread thread = new Thread(new RecordScanTask());
        thread.start();
    }

    /**
     * Renames the record files of a contact when exactly one of
     * its id and number has changed.
     */
    public static void renameRecordFiles(long oldId, String oldNumber, long newId, String newNumber) {
        if (oldId != newId && !oldNumber.equals(newNumber))
        {
            return;
        }
        if (oldId == newId && oldNumber.equals(newNumber))
        {
            return;
        }
        // Files are picked by CallRecordFilter for the old number and id. Names split on '$' into
        // id, number and timestamp, then either a note name plus ".txt" or a SIM tag and a record
        // name plus ".amr" or ".amr.wav".
        File folder = StorageUtil.getStorageDir(CallRecordUtils.getRecordDirectoryName());
        if (folder != null) {
            File[] subFiles = folder.listFiles(new CallRecordFilter(oldNumber, oldId));
            if (subFiles != null) {
                for (File subFile : subFiles) {
                    String[] parts = subFile.getName().split("\\$");
                    String timeStamp = parts[2];
                    // Notes: the four-character ".txt" is stripped, and the name is rebuilt with
                    // the new id and number, keeping the timestamp and note name. Names with fewer
                    // than four parts are left alone.
                    if (subFile.getName().endsWith(".txt")) {
                        if (parts.length >= 4) {
                            String name =  parts[3].substring(0, parts[3].length() - 4);
                            String formated = String.format("%s$%s$%s$%s.txt", newId, newNumber, timeStamp, name);
                            subFile.renameTo(new File(String.format("%s/%s", subFile.getParent(), formated)));
                        }
                    } else {
                        // Records: ".amr.wav" is eight characters and ".amr" four, so
                        // "7$555$T$1$memo.amr.wav" keeps "memo" and becomes
                        // "newId$newNumber$T$1$memo.amr.wav". Any other non-.txt file is treated
                        // as ".amr".
                        if (parts.length >= 5) {
                            String sim = parts[3];
                            String name;
                            String formated;
                            if (subFile.getName().endsWith(".wav")) {
                                name = parts[4].substring(0, parts[4].length() - 8);
                                formated = String.format("%s$%s$%s$%s$%s.amr.wav", newId, newNumber, timeStamp, sim, name);
                            } else {
                                name = parts[4].substring(0, parts[4].length() - 4);
                                formated = String.format("%s$%s$%s$%s$%s.amr", newId, newNumber, timeStamp, sim, name);
                            }
                            subFile.renameTo(new File(String.format("%s/%s", subFile.getParent(), formated)));
                        }
                    }
                }
            }
        }
    }

    public static String getSimSlotTag() {
        // An empty-number type of 1 maps to "-1" (hidden); any other type maps to "-2" (private).
        final int type = DualSimManager.getInstance().getEmptyNumberType();
        if (1 == type) {
            return "-1";
        } else {
            return "-2";
        }
    }

    public static void syncRecordsToTodos() {
        final File folder = StorageUtil.getStorageDir(CallRecordUtils.getRecordDirectoryName());
        if (folder != null) {
            List<TodoItem> result = new LinkedList<TodoItem>();
            folder.listFiles(new CallNoteImporter(result));
            for (TodoItem item: result) {
                if (!TodoItemsManager.isItemAlreadIn(item)) {
                    TodoItemsManager.addItem(item, true);
                }
            }
        }
    }
}
