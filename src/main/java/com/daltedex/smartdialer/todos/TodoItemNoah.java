package com.daltedex.smartdialer.todos;

import android.content.Intent;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.IntentFactory;

import java.util.Calendar;

public class TodoItemNoah extends TodoItem {

    private static final long serialVersionUID = 1L;

    String mClickUrl;

    public TodoItemNoah(String sectionDate, String title, String content, String photoUrl, String clickUrl, String indicatorText) {
        setSectionDate(sectionDate);
        mTitle = title;
        mContent = content;
        mPhotoUrl = photoUrl;
        mClickUrl = clickUrl;
        mIndicatorText = indicatorText;

        // Resource id 0 means no drawable, so an item without a link gets no indicator image.
        if (clickUrl == null) {
            mIndicatorDrawableRes = 0;
        }

        mType = 5;
    }

    @Override
    public void onContentClicked() {
        if (mClickUrl != null) {
            // A null result from generateTodoLink means nothing is opened.
            String url = TodoUtils.generateTodoLink(mClickUrl);
            if (url != null) {
                Intent intent = IntentFactory.createTouchLifePageIntent(url, null, false, false, false);
                AppContext2.getInstance().startActivity(intent);
            }
        }
    }

    @Override
    public boolean shouldBeDeleted() {
        boolean delete = false;
        long current = System.currentTimeMillis();
        // Only types 2, 3 and 11 can expire; any other value of mType falls through and returns
        // false.
        switch (mType) {
            case 2:
            case 3: {
                // older than one week
                if (current - mCreateTime > 604800000L) {
                    delete = true;
                }
            }
            break;
            case 11: {
                String date = getSectionDate();
                if (date != null) {
                    Calendar calendar = Calendar.getInstance();
                    String[] args = date.split("-"); //yyyy-MM-dd
                    if (args.length == 3) {
                        // A non-numeric part makes Integer.valueOf throw NumberFormatException.
                        int year = Integer.valueOf(args[0]);
                        // Calendar months count from zero, so a month part of 03 becomes 2.
                        int month = Integer.valueOf(args[1]) - 1;
                        int day = Integer.valueOf(args[2]);
                        // set leaves the hour, minute and second at their current values, so the
                        // one-day test counts from the current time of day on the section date.
                        calendar.set(year, month, day);
                        // older than one day
                        if (current - calendar.getTimeInMillis() > 86400000L) {
                            delete = true;
                        }
                    }
                }
            }
            break;
        }
        return delete;
    }
}
