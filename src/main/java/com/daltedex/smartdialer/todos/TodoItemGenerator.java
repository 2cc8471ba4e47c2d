package com.daltedex.smartdialer.todos;

public class TodoItemGenerator {
    
    public static void generate(String key, String title, String content, long time, String web, int type) {
        TodoItemNoah todo = new TodoItemNoah(null, title, content, null, web, "");
        // A time of 0 means undated: no section date is set and no alarm is registered.
        if(time != 0) {
            todo.setSectionDate(TodoUtils.formatDate("yyyy-MM-dd", time));
            // 86,400,000 ms; the product fits in an int before widening to long.
            long oneDay = 24 * 60 * 60 * 1000;
            todo.mAlarmTime = time - oneDay;
            TodoItemsManager.registerAlarm(todo, todo.mAlarmTime);
        }
        todo.mType = type;
        todo.mKey = key;
        TodoItemsManager.addItem(todo, true);
    }
}
