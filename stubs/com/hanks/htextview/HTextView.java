// Small working replacement for the HTextView widget library (com.hanks.htextview): a TextView
// whose text is drawn with an animation; RAINBOW runs a band of colours along the text.
package com.hanks.htextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

public class HTextView extends TextView {
    /** Time, in ms, for the colours to travel once across the view. */
    static final int RAINBOW_PERIOD_MS = 2000;
    static final int[] RAINBOW_COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private HTextViewType animateType;
    private LinearGradient rainbow;
    private final Matrix shaderMatrix = new Matrix();
    private long startTime;

    public HTextView(Context context) {
        super(context);
    }

    public HTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimateType(HTextViewType type) {
        animateType = type;
        rainbow = null;
        getPaint().setShader(null);
        invalidate();
    }

    public void animateText(CharSequence text) {
        setText(text);
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animateType == HTextViewType.RAINBOW && getWidth() > 0) {
            if (rainbow == null) {
                rainbow = new LinearGradient(0, 0, getWidth(), 0, RAINBOW_COLORS, null, Shader.TileMode.MIRROR);
                getPaint().setShader(rainbow);
            }
            float progress = ((SystemClock.uptimeMillis() - startTime) % RAINBOW_PERIOD_MS) / (float) RAINBOW_PERIOD_MS;
            shaderMatrix.setTranslate(progress * 2 * getWidth(), 0);
            rainbow.setLocalMatrix(shaderMatrix);
            super.onDraw(canvas);
            postInvalidateOnAnimation();
        } else {
            super.onDraw(canvas);
        }
    }
}
