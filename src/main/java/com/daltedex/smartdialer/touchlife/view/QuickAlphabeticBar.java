/*
 * Draws a vertical index bar of 27 labels (a symbol followed by A to Z) and scrolls a ListView to
 * the section under the finger. onLayout splits the bar's height into equal rows, onDraw draws one
 * label per row, and onTouchEvent maps the touch Y to a row. That row is sent through the list's
 * SectionIndexer and shown in a floating hint window. setListView and showHint must run before the
 * first touch, because the touch handling uses listView, sectionIndexer and hintView.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.daltedex.common.R;

public class QuickAlphabeticBar extends ImageButton
{
    /**
     * The row index is also the section index passed to the SectionIndexer, so its sections must
     * follow this order.
     */
    public static final String[] sectionLabels = {
        String.valueOf('\u2606'), "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z"
    };

    /**
     * Horizontal center for the centered text, set in onLayout.
     */
    public float centerX;
    /**
     * Baseline of the first label; row i is drawn at firstItemY + i * itemHeight.
     */
    public float firstItemY;
    private float itemHeight;
    private Paint paint;

    private WindowManager.LayoutParams hintLayoutParams;
    private WindowManager windowManager;

    private View hintView;
    private ListView listView;
    private SectionIndexer sectionIndexer;

    /**
     * IllegalArgumentException is thrown when the hint is not currently attached, so calling this
     * twice, or before showHint, does nothing.
     */
    public void hideHint()
    {
        try
        {
            windowManager.removeView(hintView);
        }
        catch (IllegalArgumentException e)
        {

        }
    }

    public void showHint()
    {
        Context context = getContext();
        // The hint is inflated only once, with empty text and hidden, and onTouchEvent later fills
        // and shows it.
        if (hintView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            hintView = inflater.inflate(R.layout.tl_lifeservice_cityfastscroller_hint, null);
            TextView textView = (TextView) hintView.findViewById(R.id.tl_city_lifeservice_fastscroller_hint);
            textView.setText(null);
            hintView.setVisibility(View.GONE);
        }

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (hintLayoutParams == null)
        {
            hintLayoutParams = new WindowManager.LayoutParams();
            hintLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            hintLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            hintLayoutParams.gravity = Gravity.CENTER;
            hintLayoutParams.x = 0;
            hintLayoutParams.y = 0;
            // The hint window never takes focus, so the list window keeps receiving key input.
            hintLayoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            hintLayoutParams.format = PixelFormat.TRANSLUCENT;
            hintLayoutParams.windowAnimations = 0;
        }

        // An attached hint is removed from the window manager and added again with the stored
        // params; a detached hint is added.
        if (hintView.getParent() != null)
        {
            if (hintView.getParent() != windowManager)
            {
                windowManager.removeView(hintView);
                windowManager.addView(hintView, hintLayoutParams);
            }
            else
            {
                windowManager.addView(hintView, hintLayoutParams);
            }
        }
        else
        {
            if (hintView.getParent() == null)
            {
                windowManager.addView(hintView, hintLayoutParams);
            }
        }
    }


    /**
     * The adapter must be a HeaderViewListAdapter whose wrapped adapter implements SectionIndexer;
     * otherwise the casts throw ClassCastException.
     */
    public void setListView(ListView listView)
    {
        this.listView = listView;
        HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listView.getAdapter();
        sectionIndexer = (SectionIndexer) headerViewListAdapter.getWrappedAdapter();
    }

    private void initView(Context context)
    {
        setBackgroundResource(R.drawable.city_quick_alpha_betic_bar_bg);
        Resources resources = context.getResources();
        float textSize = resources.getDimension(R.dimen.tl_city_lifeservice_cityfastscroller_hint_textsize);
        int textColor = context.getResources().getColor(R.color.tl_city_quick_alpha_betic_bar_text_color);
        paint = new Paint(Paint.LINEAR_TEXT_FLAG);
        paint.setTextAlign(Align.CENTER);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
    }

    public QuickAlphabeticBar(Context context)
    {
        super(context);
        initView(context);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        initView(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // For example, a 600px bar with 24px of bottom padding gives (600 - 24) / 27 = 21.3px per
        // row.
        itemHeight = (bottom - top - getResources().getDimension(R.dimen.tl_city_quick_alpha_betic_bar_padding_bottom)) / sectionLabels.length;
        // The width is halved in integer arithmetic before being widened to float, so an odd width
        // loses half a pixel.
        centerX = (right - left) / 2;
        firstItemY = itemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int i = 0;
        while (i < sectionLabels.length) {
            String text = sectionLabels[i];
            float y = firstItemY + i * itemHeight;
            canvas.drawText(text, centerX, y, paint);
            i++;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        int action = motionEvent.getAction();
        float y = motionEvent.getY();
        // Maps touch Y onto the drawn rows of itemHeight. For example, y = 100 with 19px rows gives
        // (int)(100 / 19) = 5, which is "E".
        int index = (int) (y / itemHeight);
        if (index < 0)
        {
            index = 0;
        }
        if (index >= sectionLabels.length)
        {
            index = sectionLabels.length - 1;
        }
        int position = sectionIndexer.getPositionForSection(index);
        listView.setSelection(position);
        TextView textView = (TextView) hintView.findViewById(R.id.tl_city_lifeservice_fastscroller_hint);
        // DOWN and MOVE show the label under the finger, while UP, CANCEL and any other action
        // hide it. The list is reselected on every event.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
        {
            textView.setText(sectionLabels[index]);
            hintView.setVisibility(View.VISIBLE);
        }
        else
        {
            textView.setText(null);
            hintView.setVisibility(View.GONE);
        }

        // The text turns to the pressed color on DOWN and back on UP or CANCEL, so it stays
        // pressed throughout a drag.
        if (action == MotionEvent.ACTION_DOWN)
        {
            paint.setColor(getResources().getColor(R.color.tl_city_quick_alpha_betic_bar_pressed_bg_color));
            invalidate();
        }
        else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
        {
            paint.setColor(getResources().getColor(R.color.tl_city_quick_alpha_betic_bar_text_color));
            invalidate();
        }
        return super.onTouchEvent(motionEvent);
    }
}
