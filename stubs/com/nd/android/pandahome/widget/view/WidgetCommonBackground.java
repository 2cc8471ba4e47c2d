// Small working replacement for the 91 launcher widget kit (com.nd.android.pandahome.widget): widget settings live in the named shared preferences.
// The layout a launcher widget's views are put in.
package com.nd.android.pandahome.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class WidgetCommonBackground extends LinearLayout {
    public WidgetCommonBackground(Context context) {
        super(context);
    }

    public WidgetCommonBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
