package com.daltedex.smartdialer.oncall;

import com.daltedex.smartdialer.todos.TodoItem;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

final class CallNoteImporter implements FileFilter {

    final List items;

    CallNoteImporter(List items) {
        this.items = items;
    }

    public boolean accept(File pathname) {
        if (pathname.getName().endsWith(".txt")) {
            String[] parts = pathname.getName().split("\\$");
            // A name with fewer than four "$"-separated fields is removed and skipped.
            if (parts.length < 4) {
                pathname.delete();
                return false;
            }
            long id;
            String number;
            String date;
            try {
                id = Long.valueOf(parts[0]);
                number = parts[2];
                // Cuts the last four characters (".txt") from the fourth field, so "1200.txt"
                // becomes "1200" before it is parsed to millis.
                date = parts[3].substring(0, parts[3].length() - 4);
            } catch (NumberFormatException e) {
                pathname.delete();
                return false;
            }

            long time = CallRecordUtils.parseTimeToMillis(date);
            String content = FileUtil.readText(pathname);

            TodoItem item = TodoItem.getPreviousCallNoteItem(id, number, content, time);
            DebugLog.logInfo("todos", "call note:" + id + ",number:" + number + ",content:" + content + ",date:" + date);
            // The file is deleted only after its text has been read, so each note is imported at
            // most once.
            items.add(item);
            pathname.delete();

            return true;
        } else {
            return false;
        }
    }
}
