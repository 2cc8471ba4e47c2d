package com.daltedex.smartdialer.publicnumber.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message of a service account in its detail list: the date line on top, the message's own
 * views below it (subclasses add them to the body).
 */
public class BaseMessageWidget extends LinearLayout {
    protected final TextView dateView;
    protected final LinearLayout body;

    public BaseMessageWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        dateView = new TextView(context);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        dateView.setTextColor(0xff999999);
        dateView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(dateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        body = new LinearLayout(context);
        body.setOrientation(VERTICAL);
        body.setBackgroundColor(0xffffffff);
        body.setPadding(pad, pad, pad, pad);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
