/*
 * Draws an on/off switch as one of two drawables at their intrinsic size, picked by the checked
 * flag. Every constructor runs initAttributes. It loads the on drawable, from the layout attribute
 * or a default, and the off drawable, either through SkinManager or through the app's own
 * resources. It then takes width and height from the on drawable. onMeasure reports that size,
 * onSizeChanged turns the view size into a drawing offset, and onDraw paints the current drawable
 * there; clicks go to a TSwitchNewClickListener that holds this view.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.common.R;

public class TSwitchNew extends View {
    private boolean checked;
    private Drawable onDrawable;
    private Drawable offDrawable;
    private int offsetX;
    private int offsetY;
    private int width;
    private int height;
    private int padding;

    private boolean usePlugin = true;

    private OnClickListener clickListener = new TSwitchNewClickListener(this);

    public boolean isChecked() {
        return checked;
    }

    public void toggle() {
        setChecked(!checked);
    }

    public TSwitchNew(Context context) {
        super(context);
        initAttributes(null);
    }

    public TSwitchNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public TSwitchNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measure specs are replaced here, so the view always asks for the on drawable's
        // intrinsic size.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Places the image against the right edge and centers it vertically; for example, w 200, h
        // 80 and a 60 by 40 drawable give offsetX 140 and offsetY 20.
        offsetX = w - width;
        offsetY = h / 2 - height / 2;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Only the flag changes here; the redraw then picks the matching drawable.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (checked) {
            onDrawable.setBounds(offsetX, offsetY, offsetX + width, offsetY + height);
            onDrawable.draw(canvas);
        } else {
            offDrawable.setBounds(offsetX, offsetY, offsetX + width, offsetY + height);
            offDrawable.draw(canvas);
        }
    }

    private void initAttributes(AttributeSet attr) {
        int defaultDrawable = R.drawable.plugin_light_blue_switch_on;
        if (attr != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attr, R.styleable.TSwitchNew);
            // Indexes 0 and 1 are the first two attributes of the TSwitchNew styleable: whether to
            // load through SkinManager, and the on drawable resource.
            usePlugin = ta.getBoolean(0, true);
            defaultDrawable = ta.getResourceId(1, R.drawable.plugin_light_blue_switch_on);
            ta.recycle();
        }

        onDrawable = usePlugin ?
                SkinManager.getInstance().getDrawable2(defaultDrawable) :
                AppContext2.getInstance().getResources().getDrawable(defaultDrawable);
        offDrawable = usePlugin ?
                SkinManager.getInstance().getDrawable2(R.drawable.plugin_switch_off) :
                AppContext2.getInstance().getResources().getDrawable(R.drawable.plugin_switch_off);

        setChecked(false);

        setOnClickListener(clickListener);

        height = DimenUtil.getPixelSize(R.dimen.switch_height);
        padding = DimenUtil.getPixelSize(R.dimen.default_app_listitem_switch_padding);

        // These replace the dimension read above, so both drawables are drawn at the on drawable's
        // intrinsic size.
        height = onDrawable.getIntrinsicHeight();
        width = onDrawable.getIntrinsicWidth();
    }
}
