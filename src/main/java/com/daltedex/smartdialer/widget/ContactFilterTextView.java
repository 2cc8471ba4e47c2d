package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A filter item's title with its count, for example "Beijing(12)", shortened with "..." to fit.
 */
public class ContactFilterTextView extends ContactFilterTextViewUnskinable {

    public ContactFilterTextView(Context context) {
        super(context);
    }

    public ContactFilterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String title, int count) {
        setTextAndCount(title, count);
    }

    public void setContent(int titleId, int count) {
        setTextAndCount(getContext().getString(titleId), count);
    }
}
