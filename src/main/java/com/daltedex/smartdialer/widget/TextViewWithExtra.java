/*
 * Draws a main string followed by an extra string with its own paint on one line, with an optional
 * drawable after them. initPaints sets up one paint per string from the textColor and textSize
 * attributes; setTexts, setColors and setTextSizes change these inputs and request a redraw.
 * onDraw picks colors for the current drawable state and shortens the main text with an ellipsis
 * so the extra text and drawable still fit. It places each string on a vertically centered
 * baseline. The drawable is registered for callbacks so that its own invalidations redraw the
 * view.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.common.R;

public class TextViewWithExtra extends View {

    private TextPaint mainPaint;
    private TextPaint extraPaint;

    private String mainText;
    private String extraText;

    /**
     * Reused on every draw to build the shortened main text without allocating a new builder each
     * frame.
     */
    private StringBuilder textBuilder;

    private int mainColor;
    private ColorStateList mainColorList;
    private int defaultExtraColor;
    private ColorStateList extraColorList;

    private Drawable drawableRight;

    public TextViewWithExtra(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context, attrs);
    }

    public TextViewWithExtra(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        float defaultTextSize = DimenUtil.getDimension(R.dimen.listitem_main_textsize);
        int defaultColor = getResources().getColor(R.color.listitem_main_textcolor1);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                new int[]{
                        android.R.attr.textColor,
                        android.R.attr.textSize
                }
        );

        // A textColor given as a resource reference goes through SkinManager; a literal color, or
        // no attribute at all, uses getColor with the list-item color as fallback.
        int resId = typedArray.getResourceId(0, 0);
        if (resId == 0){
            mainColor = typedArray.getColor(0, defaultColor);
        }else {
            mainColor = SkinManager.getInstance().getColor(resId);
        }
        float resSize = typedArray.getDimension(1, defaultTextSize);
        typedArray.recycle();

        mainPaint = new TextPaint();
        mainPaint.setTextSize(resSize);
        mainPaint.setColor(mainColor);
        mainPaint.setTextAlign(Paint.Align.LEFT);
        mainPaint.setAntiAlias(true);

        extraPaint = new TextPaint();
        defaultExtraColor = defaultColor;
        extraPaint.setColor(defaultExtraColor);
        // The extra paint ignores the layout attributes and keeps the default size and color until
        // setTextSizes or setColors change them.
        extraPaint.setTextSize(defaultTextSize);
        extraPaint.setTextAlign(Paint.Align.LEFT);
        extraPaint.setAntiAlias(true);

        textBuilder = new StringBuilder();
    }

    public TextViewWithExtra(Context context) {
        super(context);
        initPaints(context, null);
    }

    /**
     *
     * @param firstText if null, the first part will not display
     * @param secondText if null, the second part will not display
     */
    public void setTexts(String firstText, String secondText) {
        this.mainText = firstText;
        this.extraText = secondText;

        invalidate();
    }

    public void setColors(int firstColor, int secondColor) {
        // A zero id clears the list, so onDraw falls back to the attribute color for the main text
        // or the default list-item color for the extra text.
        if (firstColor == 0)
            mainColorList = null;
        else
            mainColorList = SkinManager.getInstance().getColorStateList(firstColor);

        if (secondColor == 0)
            extraColorList = null;
        else
            extraColorList = SkinManager.getInstance().getColorStateList(secondColor);

        invalidate();
    }


    private int getCenteredBaseline(Paint p, String text) {
        Rect rect = new Rect();
        p.getTextBounds(text, 0, text.length(), rect);
        // Before the first layout getHeight is 0, so the measured height is used instead.
        double centerLocation = getHeight() == 0 ? getMeasuredHeight() / 2.0 : getHeight() / 2.0;
        double textCenterHeight = rect.height() / 2.0;

        // The baseline sits half the text's bound height below the center; for a 48 px tall view
        // and text 20 px tall it is 24 + 10 = 34.
        return (int) (centerLocation + textCenterHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mainColorList == null) {
            mainPaint.setColor(mainColor);
        }else {
            if (mainColorList.isStateful())
                mainPaint.setColor(mainColorList.getColorForState(getDrawableState(), mainColor));
            else
                mainPaint.setColor(mainColorList.getDefaultColor());
        }

        if (extraColorList == null) {
            extraPaint.setColor(defaultExtraColor);
        }else {
            if (extraColorList.isStateful())
                extraPaint.setColor(extraColorList.getColorForState(getDrawableState(), defaultExtraColor));
            else
                extraPaint.setColor(extraColorList.getDefaultColor());
        }

        String extraPrint = extraText == null ? "" : extraText;
        int drawableWidth = drawableRight == null ? 0 : drawableRight.getIntrinsicWidth();
        // This is the room left for the main text once the extra text, the drawable and the right
        // padding are taken from the full width; the left padding is not subtracted.
        int allowedWidth = (int) (getWidth() - extraPaint.measureText(extraPrint) - drawableWidth - getPaddingRight());

        // With an empty or null main text nothing is drawn, not even the extra text or the
        // drawable.
        if (!TextUtils.isEmpty(mainText)) {

            String printString = mainText;
            textBuilder.delete(0, textBuilder.length());
            textBuilder.append(mainText);
            if (mainPaint.measureText(textBuilder.toString()) > allowedWidth) {
                float ellipsisLength = mainPaint.measureText("...");
                float allowedWidthAfterEllipsis = allowedWidth - ellipsisLength;
                // Removes at least one character, then keeps trimming until the rest fits the
                // width left after the ellipsis; with 100 px allowed and a 12 px ellipsis it stops
                // at 88 px or less, or when no characters remain.
                do {
                    textBuilder.deleteCharAt(textBuilder.length() - 1);
                } while (textBuilder.length() > 0
                        && mainPaint.measureText(textBuilder.toString()) > allowedWidthAfterEllipsis);
                textBuilder.append("...");
                printString = textBuilder.toString();
            }

            // The main baseline is measured on the full main text, so trimming does not move it.
            int baselineFirst = getCenteredBaseline(mainPaint, mainText);
            int baselineSecond = getCenteredBaseline(extraPaint, extraPrint);

            float firstWidth = mainPaint.measureText(printString);
            canvas.drawText(printString, 0, baselineFirst, mainPaint);
            // The extra text starts 2 px after the drawn, possibly shortened, main text.
            canvas.drawText(extraPrint, firstWidth + 2, baselineSecond, extraPaint);

            if (drawableRight != null) {
                // The drawable starts 2 px after the extra text, which is 4 px after the main text
                // in total.
                int left = (int) (firstWidth + 2 + 2 + extraPaint.measureText(extraPrint));
                int top = 0, bottom = getHeight();
                // A drawable taller than the view is squeezed into the full height; a shorter one
                // is centered, so 30 px in a 48 px view spans 9 to 39.
                if (drawableRight.getIntrinsicHeight() > getHeight()) {
                    bottom = getHeight();
                }else {
                    top = (getHeight() - drawableRight.getIntrinsicHeight()) / 2;
                    bottom = (getHeight() + drawableRight.getIntrinsicHeight()) / 2;
                }
                drawableRight.setBounds(left, top, left + drawableRight.getIntrinsicWidth(), bottom);
                drawableRight.draw(canvas);
            }
        }
    }

    public void setTextSizes(int firstSize, int secondSize) {
        // Both arguments are dimension resource ids, which DimenUtil resolves to sizes.
        mainPaint.setTextSize(DimenUtil.getDimension(firstSize));
        extraPaint.setTextSize(DimenUtil.getDimension(secondSize));
        invalidate();
    }

    public void setDrawableRight(Drawable rightDrawable) {
        // The previous drawable loses its callback so it no longer invalidates this view; passing
        // the same drawable again leaves it attached.
        if (this.drawableRight != null && this.drawableRight != rightDrawable) {
            this.drawableRight.setCallback(null);
        }

        this.drawableRight = rightDrawable;
        if (this.drawableRight != null) {
            this.drawableRight.setCallback(this);
        }

        invalidate();
    }

    public Drawable getDrawableRight() {
        return drawableRight;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the framework and invalidateDrawable accept redraw requests from the right drawable
        // as well as from the drawables the base view knows.
        return (drawableRight == who || super.verifyDrawable(who));
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (verifyDrawable(drawable)) {
            invalidate();
        }
    }
}
