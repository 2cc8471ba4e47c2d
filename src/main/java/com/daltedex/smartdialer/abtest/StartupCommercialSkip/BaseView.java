/*
 * Common base for the skip-button styles. It holds text, text size and stroke width for subclasses
 * to read. animateProgress, setShowCountDown and setRoundRadius are no-ops that a style overrides
 * only if it uses them.
 */
package com.daltedex.smartdialer.abtest.StartupCommercialSkip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BaseView extends View {
    protected String text;
    protected int textSize;
    protected int strokeWidth;

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateProgress(float progress, long duration) {
    }

    public void setText(String nextText) {
        text = nextText;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public void setShowCountDown(boolean showCountDown) {
    };

    public void setRoundRadius(int pixel) {
    }
}
