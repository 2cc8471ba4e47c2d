package com.daltedex.smartdialer.todos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The todo list: today's and the coming days' todos under a header for each day, refreshed
 * whenever the todos change. A todo's alarm is set from here; the title bar opens the alarm switch.
 */
public class TodoActivity extends TPBaseActivity implements TodoItemsManager.ItemChange,
        TodoItemWidget.IRemoveAnimDone {

    /** Set when a todo was done, called or removed while the list was open. */
    public static boolean hasDoneSomething;

    private final List<TodoItem> rows = new ArrayList<TodoItem>();
    private final Map<String, Bitmap> photoCache = new HashMap<String, Bitmap>();
    private TodoAdapter adapter;
    private TodoPinnedHeaderListView list;
    private TodoDateTimePicker alarmPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasDoneSomething = false;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FuncBarSecondaryView funcBar = new FuncBarSecondaryView(this);
        funcBar.setTitleString(R.string.todo);
        funcBar.findViewById(R.id.funcbar_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        funcBar.setRightBtnString(getString(R.string.todo_alarm_setting));
        funcBar.findViewById(R.id.funcbar_right).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(TodoActivity.this, TodoAlarmSetting.class));
            }
        });
        root.addView(funcBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.funcbar_height)));
        list = new TodoPinnedHeaderListView(this);
        // The list looks up the add button of its header view on each touch and measures it.
        View header = new TodoItemWidget(this, photoCache);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        list.setPinnedHeaderView(header);
        adapter = new TodoAdapter();
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TodoItemsManager.sItemChangeListener = this;
        onItemChange();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (TodoItemsManager.sItemChangeListener == this) {
            TodoItemsManager.sItemChangeListener = null;
        }
    }

    @Override
    protected void onDestroy() {
        TodoItemsManager.detachViewForItems();
        super.onDestroy();
    }

    /** Rebuilds the rows: a header for each day, then that day's todos. */
    @Override
    public void onItemChange() {
        rows.clear();
        Map<String, List<TodoItem>> byDate = TodoItemsManager.getTodosDividedBySectionDate();
        List<String> dates = new ArrayList<String>(byDate.keySet());
        Collections.sort(dates);
        boolean first = true;
        for (String date : dates) {
            List<TodoItem> items = byDate.get(date);
            if (items == null || items.isEmpty()) {
                continue;
            }
            TodoItem header = TodoItem.getHeaderItem(date);
            if (first) {
                header.markFirstItem();
                first = false;
            }
            rows.add(header);
            for (TodoItem item : items) {
                item.setActivityContext(this);
                rows.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** A row swiped away or deleted has collapsed: its todo leaves the list and the store. */
    @Override
    public void onAnimDone(TodoItem model) {
        TodoItemsManager.deleteItem(model);
        TodoItemsManager.notifyTodosChanged();
    }

    @Override
    public void onAnimBegin(TodoItem model) {
    }

    /** Lets the user pick when the todo reminds; a time that has passed is refused. */
    final void showAlarmSettingDialog(final TodoItem item) {
        if (alarmPicker == null) {
            alarmPicker = new TodoDateTimePicker(this);
        }
        final Calendar calendar = Calendar.getInstance();
        if (item.mAlarmTime > 0) {
            calendar.setTimeInMillis(item.mAlarmTime);
        }
        alarmPicker.setPositiveClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                calendar.set(alarmPicker.getYear(), alarmPicker.getMonth(), alarmPicker.getDay(),
                        alarmPicker.getHour(), alarmPicker.getMinute(), 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long alarmTime = calendar.getTimeInMillis();
                if (alarmTime > System.currentTimeMillis()) {
                    item.mAlarmTime = alarmTime;
                    TodoItemsManager.registerAlarm(item, alarmTime);
                    hasDoneSomething = true;
                    TodoItemsManager.notifyTodosChanged();
                } else {
                    ToastUtil.showToast(TodoActivity.this, getString(R.string.todo_alarm_expired_date), Toast.LENGTH_LONG);
                }
                alarmPicker.dismiss();
            }
        });
        alarmPicker.show(calendar);
    }

    private class TodoAdapter extends BaseAdapter {

        public int getCount() {
            return rows.size();
        }

        public Object getItem(int position) {
            return rows.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A row collapsed by its removal is not reused.
            TodoItemWidget widget = convertView instanceof TodoItemWidget && convertView.getLayoutParams().height != 0
                    ? (TodoItemWidget) convertView : new TodoItemWidget(TodoActivity.this, photoCache);
            widget.mListView = list;
            widget.mRemoveAnimListener = TodoActivity.this;
            widget.setTodoItem(rows.get(position));
            return widget;
        }
    }
}
