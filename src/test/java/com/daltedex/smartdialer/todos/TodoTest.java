package com.daltedex.smartdialer.todos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Todos: an alarm set on a todo is scheduled, rings as a notification and is then cleared; the
 * list orders alarmed todos first; todos are kept in a file and read back; past, balance and
 * birthday todos follow their own rules; a todo pushed by the server is added once, in its days.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoTest {

    private Context app;
    private static long createTime = System.currentTimeMillis();

    @Before
    public void setUp() {
        app = AppContext2.getContext(); // the context the app schedules and notifies through
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PrefUtil.deleteKey("pref_todo_alarm_on");
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    private static TodoItem todo(String content, long alarmTime) {
        TodoItem item = TodoItem.getEditItem(0, "", content, null);
        item.mCreateTime = ++createTime;
        item.mKey = "test_" + item.mCreateTime;
        item.mAlarmTime = alarmTime;
        return item;
    }

    @Test
    public void alarmIsScheduledRingsAndIsCleared() {
        long at = System.currentTimeMillis() + 3600000L;
        TodoItem item = todo("call the bank", at);
        TodoItemsManager.addItem(item, false);
        TodoItemsManager.registerAlarm(item, at);

        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            alarm = scheduled.getTriggerAtMs() == at ? scheduled : alarm;
        }
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(item.mCreateTime, fired.getLongExtra(TodoAlarmReceiver.TODO_ALARM_CREATE_TIME, 0));

        new TodoAlarmReceiver().onReceive(app, fired);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(0, item.mAlarmTime);
        assertTrue(PrefUtil.getKeyBoolean("pref_todo_alarm_show_point", false));
    }

    @Test
    public void alarmsOffOrUnknownTodoRingNothing() {
        TodoItem item = todo("quiet", System.currentTimeMillis() + 3600000L);
        TodoItemsManager.addItem(item, false);
        PrefUtil.setKey("pref_todo_alarm_on", false);
        new TodoAlarmReceiver().onReceive(app, TodoNotiManager.getAlarmIntent(item));
        PrefUtil.setKey("pref_todo_alarm_on", true);
        new TodoAlarmReceiver().onReceive(app, new Intent().putExtra(TodoAlarmReceiver.TODO_ALARM_CREATE_TIME, -5L));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertTrue(item.mAlarmTime > 0);
    }

    @Test
    public void alarmedTodosComeFirstEarliestFirstThenNewest() {
        long now = System.currentTimeMillis();
        TodoItem older = todo("older", 0);
        TodoItem newer = todo("newer", 0);
        TodoItem late = todo("late", now + 7200000L);
        TodoItem soon = todo("soon", now + 3600000L);
        List<TodoItem> items = new ArrayList<TodoItem>(Arrays.asList(older, newer, late, soon));
        java.util.Collections.sort(items, new TodoItem.TodoItemCompartor());
        assertEquals(Arrays.asList(soon, late, newer, older), items);
    }

    @Test
    public void todosArePersistedAndReadBack() {
        TodoItemsManager.loadPersistedTodos(new ArrayList<TodoItem>()); // as at the process start
        TodoItem item = todo("kept", 0);
        TodoItemsManager.addItem(item, true);
        TodoItemsManager.persistTodos();

        List<TodoItem> loaded = new ArrayList<TodoItem>();
        TodoItemsManager.loadPersistedTodos(loaded);
        boolean found = false;
        for (TodoItem t : loaded) {
            found |= item.mKey.equals(t.mKey) && "kept".equals(t.mContent);
        }
        assertTrue(found);
    }

    /** Serializable, but no todo: reading it back marks that it was built. */
    static class NotATodo implements Serializable {
        static boolean built;

        private void readObject(ObjectInputStream in) {
            built = true;
        }
    }

    private static File todoFile() throws Exception {
        java.lang.reflect.Field folder = TodoItemsManager.class.getDeclaredField("TODO_ITEMS_INVISIBLE_STORE_DIR");
        folder.setAccessible(true);
        File file = new File(Environment.getExternalStorageDirectory() + (String) folder.get(null), ".todoitems.todo");
        file.getParentFile().mkdirs();
        return file;
    }

    @Test
    public void aTodoFileHoldingAnotherClassStillGivesItsTodosAndBuildsNoneOfIt() throws Exception {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(todoFile()));
        out.writeObject(todo("first", 0));
        out.writeObject(new NotATodo());
        out.writeObject(null);
        out.close();

        List<TodoItem> loaded = new ArrayList<TodoItem>();
        TodoItemsManager.loadPersistedTodos(loaded);
        assertEquals("first", loaded.get(0).mContent);
        assertFalse(NotATodo.built);
    }

    /** A kind of todo that, renamed in the file, this version lacks. */
    static class OtherKindTodo extends TodoItem {
        private static final long serialVersionUID = 1L;
    }

    @Test
    public void aTodoOfAKindThisVersionLacksIsSkippedAndTheTodosAfterItLoad() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(todo("first", 0));
        out.writeObject(new OtherKindTodo());
        out.writeObject(todo("third", 0));
        out.writeObject(null);
        out.close();
        FileOutputStream file = new FileOutputStream(todoFile());
        file.write(new String(bytes.toByteArray(), "ISO-8859-1").replace("OtherKindTodo", "OtherKindGone").getBytes("ISO-8859-1"));
        file.close();

        List<TodoItem> loaded = new ArrayList<TodoItem>();
        TodoItemsManager.loadPersistedTodos(loaded);
        assertEquals(2, loaded.size());
        assertEquals("third", loaded.get(1).mContent);
    }

    @Test
    public void pastTodosAreRefusedAndANewBalanceTodoReplacesTheOld() {
        TodoItem past = todo("yesterday", 0);
        past.setSectionDate("2000-01-01");
        TodoItemsManager.addItem(past, true);
        assertFalse(TodoItemsManager.isItemAlreadIn(past));

        TodoItem first = todo("balance low", 0);
        first.mKey = TodoItemsManager.BALANCE_TODO_KEY_PREFIX + "_1";
        TodoItem second = todo("balance lower", 0);
        second.mKey = TodoItemsManager.BALANCE_TODO_KEY_PREFIX + "_2";
        TodoItemsManager.addItem(first, true);
        TodoItemsManager.addItem(second, true);
        assertFalse(TodoItemsManager.isItemAlreadIn(first));
        assertTrue(TodoItemsManager.isItemAlreadIn(second));
    }

    @Test
    public void expiredAlarmsAreClearedAndTheirTodoMovesToToday() {
        TodoItem expired = todo("missed", System.currentTimeMillis() + 3600000L);
        TodoItem flight = todo("flight", System.currentTimeMillis() + 3600000L);
        flight.mType = TodoItem.TYPE_FLIGHT;
        TodoItemsManager.addItem(expired, true);
        TodoItemsManager.addItem(flight, true);
        String tomorrow = TodoItemsManager.getTomorrowString();
        expired.setSectionDate(tomorrow);
        flight.setSectionDate(tomorrow);
        expired.mAlarmTime = flight.mAlarmTime = System.currentTimeMillis() - 1000L;

        TodoItemsManager.clearExpiredAlarm();

        assertEquals(0, expired.mAlarmTime);
        assertEquals(TodoItemsManager.getTodayString(), expired.getSectionDate());
        assertEquals("a flight keeps its day", tomorrow, flight.getSectionDate());
        assertSame(expired, TodoItemsManager.getItemByCreateTime(expired.mCreateTime));
    }

    @Test
    public void birthdayOfThisYearIsFiledOnceAndSetAsideWhenDismissed() {
        String year = TodoItemsManager.getTodayString().substring(0, 4);
        TodoItemBirthday birthday = TodoItemBirthday.getItem("1980" + TodoItemsManager.getTodayString().substring(4), 42);
        assertEquals(year, birthday.getSectionDate().substring(0, 4));
        assertNull(TodoItemBirthday.getItem("not a date", 42));

        PrefUtil.setKey("todo_delete_birthday_42_" + birthday.getSectionDate(), true);
        assertNull(TodoItemBirthday.getItem("1980" + TodoItemsManager.getTodayString().substring(4), 42));
    }

    @Test
    public void highlightedContentIsPaddedAndTheRangeShifted() {
        TodoItem item = TodoItem.getNormalItem(0, "t", "abcdef", new int[] {1, 3});
        android.text.Spanned text = item.getContentSpaned();
        assertEquals("a  bcd  ef", text.toString());
        Object span = text.getSpans(0, text.length(), Object.class)[0];
        assertEquals("bcd", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
    }

    private static int pushed(String featureId) {
        int count = 0;
        for (TodoItem item : TodoItemsManager.getTodosByType(TodoItem.TYPE_FESTIVALS)) {
            count += featureId.equals(item.mFeatureId) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void pushedTodoIsAddedOnceAndOnlyForItsDays() {
        String feature = "festival_" + System.nanoTime();
        Intent push = new Intent(TodoNoahReceiver.NOAH_SCHEDULED_TODOS).putExtra("feature_id", feature)
                .putExtra("date", TodoItemsManager.getTomorrowString()).putExtra("title", "Lantern Festival")
                .putExtra("content", "Send your wishes");
        new TodoNoahReceiver().onReceive(app, push);
        new TodoNoahReceiver().onReceive(app, push);
        assertEquals("once only", 1, pushed(feature));

        String later = "festival_" + System.nanoTime();
        new TodoNoahReceiver().onReceive(app, new Intent(TodoNoahReceiver.NOAH_SCHEDULED_TODOS)
                .putExtra("feature_id", later).putExtra("date", "2999-01-01").putExtra("content", "Too early"));
        assertEquals(0, pushed(later));
    }
}
