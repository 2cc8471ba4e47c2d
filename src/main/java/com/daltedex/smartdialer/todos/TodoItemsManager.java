/*
 * Keeps the dialer's to-do items in one static in-memory list, loads them from a serialized file
 * on external storage and writes them back. A static initializer queues a load task on a private
 * executor as soon as the class is first used. The load migrates older file locations into one
 * hidden file, seeds guide items on first run, and re-registers alarms. Every change goes through
 * notifyTodosChanged, which tells the single listener on the app handler and queues a full rewrite
 * of the file. Query methods filter, group and sort copies of the list by section date, which is a
 * zero-padded "yyyy-MM-dd" string compared as text.
 */
package com.daltedex.smartdialer.todos;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.thread.TTask;
import com.daltedex.smartdialer.utils.BackgroundExecutor;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * All state is static, and the synchronized static methods share the class lock that guards
 * sItems.
 */
public class TodoItemsManager {

    /**
     * Runs persistTodos on the executor thread, unless checkForCancel reports the task was
     * cancelled.
     */
    private static class PersistTodoTask extends TTask {

        public PersistTodoTask() {
            super(WHAT_PERSIST_TODO, true);
        }

        @Override
        protected void onExecute() {
            if (checkForCancel()) {
                return;
            }
            persistTodos();
        }

    }

    /**
     * Fills sItems from the file. It is posted once, from the static initializer.
     */
    private static class LoadTodoTask extends TTask {

        public LoadTodoTask() {
            super(WHAT_LOAD_TODO, true);
        }

        @Override
        protected void onExecute() {
            if (checkForCancel()) {
                return;
            }
            loadPersistedTodos(sItems);
        }
    }

    /**
     * Matched with contains rather than startsWith, so the text can appear anywhere in an item's
     * key.
     */
    public static final String BALANCE_TODO_KEY_PREFIX = "BALANCE_TODO";

    public static final String PREF_LAST_CHECK_ITEM_TYPE = "todo_last_check_item_type";

    private static final String TODO_ITEMS_STORE_DIR = "/TouchPal_todo/";

    private static final String TODO_ITEMS_INVISIBLE_STORE_DIR = "/.TouchPal_todo/";

    private static final String TODO_ITEMS_STORE_FILE_OLD = "todoitems.mp3";

    private static final String TODO_ITEMS_STORE_FILE_NEW = "todoitems.tdo";

    private static final String TODO_ITEMS_STORE_FILE_INVISIBLE = ".todoitems.todo";

    /**
     * Codes given to TTask to tell the load task from the persist task.
     */
    public static final int WHAT_LOAD_TODO = 1;

    public static final int WHAT_PERSIST_TODO = 2;

    public static long outgoingUnconnectedContact;

    /**
     * The master list that every getter copies from. Items are removed by equals, and loading
     * skips an item the list already contains.
     */
    private static List<TodoItem> sItems = new LinkedList<TodoItem>();

    private static TodoItem.TodoItemCompartor sCompartor = new TodoItem.TodoItemCompartor();

    /**
     * Results of deletePreviousBirthdayTodo, reset at the start of each addItem call and read
     * right after it.
     */
    private static boolean sDeletePreviousBirthday;

    private static boolean sFindPreviousBirthday;

    /**
     * The load and persist tasks both go through this one executor.
     */
    private static HandlerExecutor sTaskExecutor = new HandlerExecutor(TodoItemsManager.class.getSimpleName());

    /**
     * Single change listener. Callbacks are posted to the app handler, not called inline.
     */
    static ItemChange sItemChangeListener = null;

    /**
     * Ids start at 1 and are handed out again to every item at each load, so they are not stable
     * across processes.
     */
    private static int sCurrentId = 1;

    static {
        // start loading when process created
        sTaskExecutor.post(new LoadTodoTask());
    }

    /**
     * Decides only once: after the preference key exists, later calls return at once. It reads the
     * file into a fresh list rather than sItems, so the answer does not depend on whether the
     * startup load has finished. Because loadPersistedTodos is synchronized, it waits for any load
     * in progress.
     */
    public static void decideWhetherShowTodoEntry() {
        if (PrefUtil.containsKey("show_todo_entry")) {
            return;
        } else {
            BackgroundExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    int userCreateTodoCount = 0;

                    List<TodoItem> items = new ArrayList<TodoItem>();
                    loadPersistedTodos(items);
                    for (TodoItem item : items) {
                        // Only types 0, 7 and 10 count toward the total.
                        if (item.mType == 0 ||
                            item.mType == 7 ||
                            item.mType == 10) {
                            userCreateTodoCount++;
                        }
                    }

                    DebugLog.logInfo("hercule", "userCreateTodoCount:" + userCreateTodoCount);
                    // Stores true when at least one such item was found, for example 2 gives true
                    // and 0 gives false.
                    PrefUtil.setKey("show_todo_entry", userCreateTodoCount > 0);
                }
            });
        }
    }

    /**
     * Fills the given list from the hidden file after migrating older layouts. It returns early on
     * a null list. Items the list already contains, and items whose shouldBeDeleted is true, are
     * not added. On the path that adds any item it then notifies the listener, persists if guide
     * items were seeded, and registers alarms.
     */
    static synchronized void loadPersistedTodos(List<TodoItem> items) {
        if (items == null) {
            return;
        }

        List<TodoItem> tmpList = new LinkedList<TodoItem>();
        ObjectInputStream stream = null;
        FileInputStream instream = null;
        boolean needToPersist = false;

        try {

            File sDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + TODO_ITEMS_STORE_DIR);
            File invisibleDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + TODO_ITEMS_INVISIBLE_STORE_DIR);

            // Four candidate paths: the oldest file, the visible file, a visible-named file in the
            // hidden directory, and the final hidden file.
            File oldFile = new File(sDir, TODO_ITEMS_STORE_FILE_OLD);
            File visibleFile = new File(sDir, TODO_ITEMS_STORE_FILE_NEW);

            File visibleFileInInvisibleDir = new File(invisibleDir, TODO_ITEMS_STORE_FILE_NEW);
            File invisibleFile = new File(invisibleDir, TODO_ITEMS_STORE_FILE_INVISIBLE);
            // 兼容老版本文件layout, 将旧文件改名
            if (oldFile.exists()) {
                FileUtil.copyFile(oldFile, visibleFile);
                oldFile.delete();
            }

            // Creates the hidden directory. If only the visible directory existed, it also copies
            // the visible file in, so the next step can move it to the final name. When both
            // directories already exist, nothing is copied here.
            if (!sDir.exists() && !invisibleDir.exists()) {
                invisibleDir.mkdir();
            } else if (sDir.exists() && !invisibleDir.exists()) {
                invisibleDir.mkdir();
                if (visibleFile.exists()) {
                    FileUtil.copyFile(visibleFile, visibleFileInInvisibleDir);
                }
            }
            // move todo data file to invisible storage
            if (visibleFileInInvisibleDir.exists() && !invisibleFile.exists()) {
                invisibleFile.createNewFile();
                FileUtil.copyFile(visibleFileInInvisibleDir, invisibleFile);
                visibleFileInInvisibleDir.delete();
            }

            // First run: an empty file is created, the guide items are seeded, and a persist is
            // requested after loading.
            if (!invisibleFile.exists()) {
                invisibleFile.createNewFile();
                needToPersist = true;
                tmpList.addAll(getGuideItems());
            } else {
                instream = new FileInputStream(invisibleFile);
                stream = new ObjectInputStream(instream) {
                    // the file holds only todo items and their int[] ranges: build no other class
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        Class<?> cls = super.resolveClass(desc);
                        if (cls != int[].class && !TodoItem.class.isAssignableFrom(cls)) {
                            throw new InvalidClassException(desc.getName(), "not a todo item");
                        }
                        return cls;
                    }
                };
                if (stream != null) {
                    Object obj;
                    // Reads until the null marker written by persistTodos. An empty or cut-short
                    // file ends in an exception caught below, and items read before it stay in
                    // tmpList.
                    while ((obj = readNextItem(stream)) != null) {
                        tmpList.add((TodoItem) obj);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the object stream first, then the file stream. Each close failure is caught
            // on its own.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // When nothing was loaded, there is no notification, persist or alarm registration.
        if (tmpList.size() > 0) {
            DebugLog.logInfo("todos", "load persisted todos");
            for (TodoItem item : tmpList) {
                // The id is assigned before the contains check, so skipped items still use ids.
                // For example, three read items with one duplicate take ids 1 to 3, but only two
                // are added.
                item.mId = getNewId();
                if (!items.contains(item) && !item.shouldBeDeleted()) {
                    items.add(item);
                }
            }
            if (sItemChangeListener != null) {
                AppContext2.getInstance().getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (sItemChangeListener != null) {
                            sItemChangeListener.onItemChange();
                        }
                    }
                });
            }

            // persistTodos writes sItems, so the seeded guide items are saved only when the target
            // list is sItems.
            if (needToPersist) {
                persistTodos();
            }
            // Re-registers alarms for every item read from the file that has a positive alarm
            // time, whether or not it was added.
            checkAlarm(tmpList);
        }
    }

    /**
     * Reads past an item whose class this version lacks, so the items after it still load.
     */
    private static Object readNextItem(ObjectInputStream stream) throws IOException {
        // Retries after ClassNotFoundException, dropping that object. It returns null only when
        // the end-of-list marker is read, and any IOException goes to the caller.
        while (true) {
            try {
                return stream.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a sorted copy holding items that are not flagged for deletion, not type 6 or 1, and
     * dated today or later. Birthdays are kept only up to tomorrow, so a birthday dated the day
     * after tomorrow is left out.
     */
    public synchronized static List<TodoItem> getAllTodos() {
        List<TodoItem> result = new LinkedList<TodoItem>();
        String currentDate = getTodayString();
        for (TodoItem item : sItems) {
            if (!item.shouldBeDeleted() && item.mType != 6
                    && item.mType != 1
                    && item.getSectionDate().compareTo(currentDate) >= 0) {
                if (item instanceof TodoItemBirthday && item.getSectionDate().compareTo(getTomorrowString()) > 0) {
                    continue;
                }
                result.add(item);
            }
        }
        Collections.sort(result, sCompartor);
        return result;
    }

    /**
     * Has no date filter, unlike getAllTodos. Only deletion-flagged items and other types are left
     * out.
     */
    public synchronized static List<TodoItem> getTodosByType(int type) {
        List<TodoItem> result = new LinkedList<TodoItem>();
        for (TodoItem item : sItems) {
            if (!item.shouldBeDeleted() && item.mType == type) {
                result.add(item);
            }
        }
        Collections.sort(result, sCompartor);
        return result;
    }

    /**
     * The today bucket comes from getTodayTodos, so it may hold the sample item. The loop skips
     * today and earlier dates so today is not added twice and past items are dropped. Other
     * buckets exist only for dates that have items.
     */
    public synchronized static HashMap<String, List<TodoItem>> getTodosDividedBySectionDate() {
        HashMap<String, List<TodoItem>> dateTodos = new HashMap<String, List<TodoItem>>();
        String currentDate = getTodayString();

        dateTodos.put(currentDate, getTodayTodos());
        for (TodoItem item : sItems) {
            String date = item.getSectionDate();
            if (item.shouldBeDeleted() || date.compareTo(currentDate) <= 0) {
                continue;
            }
            if (item instanceof TodoItemBirthday && item.getSectionDate().compareTo(getTomorrowString()) > 0) {
                continue;
            }
            // Reuses the bucket for a date already seen, or starts a new one and stores it after
            // adding the item.
            List<TodoItem> items;
            if (dateTodos.containsKey(date)) {
                items = dateTodos.get(date);
            } else {
                items = new LinkedList<TodoItem>();
            }
            items.add(item);

            if (!dateTodos.containsKey(date)) {
                dateTodos.put(date, items);
            }
        }

        for (List<TodoItem> item : dateTodos.values()) {
            Collections.sort(item, sCompartor);
        }
        return dateTodos;
    }

    /**
     * Not synchronized itself, but also reached under the class lock from
     * getTodosDividedBySectionDate.
     */
    public static List<TodoItem> getTodayTodos() {
        String date = getTodayString();
        return getSpecifiedDateItems(date);
    }

    public static List<TodoItem> getTomorrowTodos() {
        String date = getTomorrowString();
        return getSpecifiedDateItems(date);
    }

    public static List<TodoItem> getAfterTomorrowTodos() {
        String date = getAfterTomorrowString();
        return getSpecifiedDateItems(date);
    }

    /**
     * Matches section dates exactly. For today it adds a fresh sample item when the sample-guide
     * preference is true (its default) or when getAllTodos is empty. getAllTodos excludes type 6,
     * so the sample never counts toward that check.
     */
    private static List<TodoItem> getSpecifiedDateItems(String date) {
        List<TodoItem> result = new LinkedList<TodoItem>();
        for (TodoItem item : sItems) {
            if (item.getSectionDate().equals(date) && !item.shouldBeDeleted()) {
                result.add(item);
            }
        }

        if (date.equals(getTodayString())
                && (PrefUtil.getKeyBoolean("pref_show_todo_sample_guide", true) || getAllTodos().size() == 0)) {
            result.add(getSampleStartItem());
        }

        Collections.sort(result, sCompartor);
        return result;
    }

    /**
     * Zero padding makes text order match date order, for example month "09" sorts before "10".
     */
    public static String getTodayString() {
        return TodoUtils.formatDate("yyyy-MM-dd", System.currentTimeMillis());
    }

    /**
     * Adds exactly 86400000 ms, 24 hours, to the current time.
     */
    public static String getTomorrowString() {
        return TodoUtils.formatDate("yyyy-MM-dd", System.currentTimeMillis()
                + 86400000L);
    }

    public static String getAfterTomorrowString() {
        return TodoUtils.formatDate("yyyy-MM-dd", System.currentTimeMillis()
                + 172800000L);
    }

    /**
     * Expects "yyyy-MM-dd". The month is reduced by 1 because Calendar months start at 0. Today,
     * tomorrow and the day after get localized labels, and any other date is shown as it is. Each
     * result ends with the short weekday name in the default locale.
     */
    public static String getStringDialect(String date) {
        long now = System.currentTimeMillis();
        String today = TodoUtils.formatDate("yyyy-MM-dd", now);

        String[] dateArray = date.split("-");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Integer.valueOf(dateArray[0]), Integer.valueOf(dateArray[1]) - 1, Integer.valueOf(dateArray[2]));
        String weekday = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());

        if (date.equals(today)) {
            return AppContext2.getContext().getString(R.string.todo_today) + " (" + weekday + ")";
        } else {
            String tomorrow = TodoUtils.formatDate("yyyy-MM-dd", now + 86400000L);
            if (date.equals(tomorrow)) {
                return AppContext2.getContext().getString(R.string.todo_tomorrow) + " (" + weekday + ")";
            } else {
                String dat = TodoUtils.formatDate("yyyy-MM-dd", now + 172800000L);
                if (date.equals(dat)) {
                    return AppContext2.getContext().getString(R.string.todo_after_tomorrow) + " (" + weekday + ")";
                } else {
                    return date + " (" + weekday + ")";
                }
            }
        }
    }

    /**
     * Only removes the item by equals. It neither notifies nor persists, so the caller must call
     * notifyTodosChanged to save the change.
     */
    public synchronized static void deleteItem(TodoItem item) {
        sItems.remove(item);
    }

    /**
     * Recomputes each section date from its alarm time in the new zone. Items without an alarm and
     * type 11 items are left as they are. It notifies only if at least one item changed.
     */
    public synchronized static void onTimeZoneChanged() {
        boolean changed = false;
        for (TodoItem item : sItems) {
            /* update section date of scheduled todos when time zone changed */
            if (item.mAlarmTime <= 0L || item.mType == 11) {
                continue;
            }
            item.setSectionDate(TodoUtils.formatDate("yyyy-MM-dd", item.mAlarmTime));
            changed = true;
        }

        if (changed) {
            notifyTodosChanged();
        }
    }

    /**
     * An item already in the list is ignored, except birthdays. A birthday equal to an existing
     * one with the same date is dropped, and one with a new date replaces the old entry. Past
     * items, and birthdays after tomorrow, are not added, but a replaced birthday's removal is
     * still announced. Otherwise the item gets a new id or has a past alarm cleared, an earlier
     * balance item is removed, and the change is notified and persisted.
     */
    public synchronized static void addItem(TodoItem item, boolean needReChangeId) {
        if (sItems.contains(item) && !(item instanceof TodoItemBirthday)) {
            return;
        }

        sDeletePreviousBirthday = false;
        sFindPreviousBirthday = false;
        if (item instanceof TodoItemBirthday) {
            deletePreviousBirthdayTodo((TodoItemBirthday) item);
        }
        if (sDeletePreviousBirthday || !sFindPreviousBirthday) {
            if (item.getSectionDate().compareTo(TodoItemsManager.getTodayString()) < 0
                    || (item instanceof TodoItemBirthday && item.getSectionDate().compareTo(TodoItemsManager.getTomorrowString()) > 0)) {
                if (sDeletePreviousBirthday) {
                    notifyTodosChanged();
                }
                return;
            }
            DebugLog.logInfo("todos", "add new item:" + item.mContent);
            // With needReChangeId false, the id is kept and an alarm time already in the past is
            // reset to 0.
            if (needReChangeId) {
                item.mId = getNewId();
            } else if (item.mAlarmTime > 0 && item.mAlarmTime < System.currentTimeMillis()) {
                item.mAlarmTime = 0;
            }

            // Keeps at most one balance item: any earlier one is removed before the new one is
            // added.
            if (!TextUtils.isEmpty(item.mKey) && item.mKey.contains(BALANCE_TODO_KEY_PREFIX)) {
                deletePreviousBalanceTodo();
            }

            sItems.add(item);
            notifyTodosChanged();
        }
    }

    /**
     * Returns the current counter and then increments it, so the first call returns 1.
     */
    public static int getNewId() {
        return sCurrentId++;
    }

    /**
     * Searches only what getAllTodos returns, so hidden items, such as past ones or types 1 and 6,
     * give null.
     */
    public synchronized static TodoItem getItem(int id) {
        return getItem(id, getAllTodos());
    }

    /**
     * Searches every item, including those flagged for deletion, and returns the first match.
     */
    public synchronized static TodoItem getItemByCreateTime(long createTime) {
        for (TodoItem item : sItems) {
            if (item.mCreateTime == createTime) {
                return item;
            }
        }
        return null;
    }

    /**
     * Walks backwards so removals do not shift indices still to be visited. It is reached under
     * the lock from addItem.
     */
    private static void deletePreviousBalanceTodo() {
        TodoItem item;
        for (int i = sItems.size() - 1; i >= 0; i--) {
            item = sItems.get(i);
            if (!TextUtils.isEmpty(item.mKey) && item.mKey.contains(BALANCE_TODO_KEY_PREFIX)) {
                DebugLog.logInfo("todos", "find a balance todo:" + item.mKey);
                sItems.remove(item);
            }
        }
    }

    /**
     * Removes each birthday item whose contact id is missing from the given set. An empty set
     * removes all birthday items.
     */
    public synchronized static void deleteRemovedBirthday(HashSet<Long> existedBirthdayIds) {
        boolean notifyTodosChanged = false;
        TodoItem item;
        for (int i = sItems.size() - 1; i >= 0; i--) {
            item = sItems.get(i);
            if (!(item instanceof TodoItemBirthday))
                continue;

            if (!existedBirthdayIds.contains(item.mContactId)) {
                sItems.remove(item);
                notifyTodosChanged = true;
            }
        }
        if (notifyTodosChanged)
            notifyTodosChanged();
    }

    /**
     * Removes every type 4 item and notifies only if at least one was removed.
     */
    public synchronized static void deleteAllBirthdayItems() {
        boolean notifyTodosChanged = false;
        TodoItem item;
        for (int i = sItems.size() - 1; i >= 0; i--) {
            item = sItems.get(i);
            if (item.mType == 4) {
                sItems.remove(item);
                notifyTodosChanged = true;
            }
        }
        if (notifyTodosChanged)
            notifyTodosChanged();
    }

    /**
     * Sets sFindPreviousBirthday for any equal item. It removes that item and sets
     * sDeletePreviousBirthday only when the section dates differ.
     */
    private static void deletePreviousBirthdayTodo(TodoItemBirthday item) {
        TodoItem old;
        for (int i = sItems.size() - 1; i >= 0; i--) {
            old = sItems.get(i);
            if (item.equals(old)) {
                sFindPreviousBirthday = true;
                DebugLog.logInfo("todos", "find previous birthday item:" + old.getSectionDate() + "|" + old.mContent);
                if (!item.getSectionDate().equals(old.getSectionDate())) {
                    sDeletePreviousBirthday = true;
                    sItems.remove(old);
                }
            }
        }
    }

    private static TodoItem getItem(int id, List<TodoItem> from) {
        for (TodoItem item : from) {
            if (item.mId == id) {
                return item;
            }
        }

        return null;
    }

    /**
     * Each change both schedules the listener callback and queues a full rewrite of the file on
     * the executor.
     */
    public static void notifyTodosChanged() {
        if (sItemChangeListener != null) {
            AppContext2.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    // the listener may have been cleared before this runs
                    if (sItemChangeListener != null) {
                        sItemChangeListener.onItemChange();
                    }
                }
            });
        }

        sTaskExecutor.post(new PersistTodoTask());
    }

    /**
     * Rewrites the whole file from sItems and ends it with a null marker for readNextItem. It
     * relies on the hidden directory made during loading. Without it, createNewFile throws, the
     * exception is caught and printed, and the file is not written.
     */
    public synchronized static void persistTodos() {
        ObjectOutputStream stream = null;
        FileOutputStream outstream = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + TODO_ITEMS_INVISIBLE_STORE_DIR, TODO_ITEMS_STORE_FILE_INVISIBLE);
            if (!file.exists()) {
                file.createNewFile();
            }
            outstream = new FileOutputStream(file);
            stream = new ObjectOutputStream(outstream);
            if (stream != null) {
                for (TodoItem item : sItems) {
                    stream.writeObject(item);
                }
                // null marks the end of the list for the reader
                stream.writeObject(null);

                DebugLog.logInfo("todos", "persist todos success: " + sItems.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outstream != null) {
                try {
                    outstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 用户第一次安装后,添加常用技能引导卡片
     */
    private static List<TodoItem> getGuideItems() {
        // Gives one call-guide item of type 8 with create time -2, which differs from the sample
        // item's -1.
        List<TodoItem> todos = new LinkedList<TodoItem>();

        TodoItem callTodo = TodoItem.getEditItem(0, "",
                AppContext2.getContext().getString(R.string.todo_call_guide_content), null);
        callTodo.mType = 8;
        callTodo.mCreateTime = -2L;
        todos.add(callTodo);

        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return todos;
    }

    /**
     * Builds a new type 6 object on every call. It is never added to sItems.
     */
    public static TodoItem getSampleStartItem() {
        TodoItem startTodo = null;

        startTodo = TodoItem.getEditItem(0, "", AppContext2.getContext().getString(R.string.todo_start_guide_content), null);
        startTodo.mTitle = "";
        startTodo.mType = 6;
        startTodo.mCreateTime = -1L;

        return startTodo;
    }

    /**
     * Sets every positive alarm time to 0 and clears the section date, except on type 11 items.
     */
    public synchronized static void clearAlarm() {
        boolean needNotify = false;
        for (TodoItem item : sItems) {
            if (item.mAlarmTime > 0) {
                item.mAlarmTime = 0;
                if (item.mType != 11) {
                    item.setSectionDate(null);
                }
                needNotify = true;
            }
        }
        if (needNotify) {
            notifyTodosChanged();
        }
    }

    /**
     * Like clearAlarm, but only for alarms whose time is already in the past.
     */
    public synchronized static void clearExpiredAlarm() {
        boolean needNotify = false;
        long now = System.currentTimeMillis();
        for (TodoItem item : sItems) {
            if (item.mAlarmTime > 0 && item.mAlarmTime < now) {
                item.mAlarmTime = 0;
                // type 11 keeps its section date
                if (item.mType != 11) {
                    item.setSectionDate(null);
                }
                needNotify = true;
            }
        }
        if (needNotify) {
            notifyTodosChanged();
        }
    }

    /**
     * Create times of 0 or less return at once, which covers the guide item (-2) and the sample
     * item (-1).
     */
    public static synchronized void clearAlarm(long createTime) {
        if (createTime <= 0)
            return;
        TodoItem item = getItemByCreateTime(createTime);
        if (item == null)
            return;
        if (item.mAlarmTime <= 0)
            return;
        item.mAlarmTime = 0;
        // type 11 keeps its section date
        if (item.mType != 11) {
            item.setSectionDate(null);
        }
        notifyTodosChanged();
    }

    /**
     * Uses request code 0 with FLAG_UPDATE_CURRENT. A call whose intent matches an earlier one
     * under Intent.filterEquals updates that PendingIntent, so AlarmManager holds one RTC_WAKEUP
     * alarm for it at the latest time.
     */
    public static void registerAlarm(TodoItem todo, long alarmTime) {
        AlarmManager am = (AlarmManager) AppContext2.getContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = TodoNotiManager.getAlarmIntent(todo);
        PendingIntent pi = PendingIntent.getBroadcast(AppContext2.getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, alarmTime, pi);
    }

    /**
     * Registers an alarm for each item with a positive alarm time, in list order.
     */
    private synchronized static void checkAlarm(List<TodoItem> items) {
        for (TodoItem item : items) {
            if (item.mAlarmTime > 0) {
                registerAlarm(item, item.mAlarmTime);
            }
        }
    }

    public static boolean isItemAlreadIn(TodoItem iTodoItem) {
        return sItems.contains(iTodoItem);
    }

    /**
     * Clears each item's view and activity context so the static list stops referring to them.
     */
    public static void detachViewForItems() {
        for (TodoItem item : sItems) {
            item.mBindingView = null;
            item.setActivityContext(null);
        }
    }

    /**
     * Single callback with no arguments. Listeners are expected to query the getters again for the
     * new state.
     */
    public interface ItemChange {
        public void onItemChange();
    }
}
