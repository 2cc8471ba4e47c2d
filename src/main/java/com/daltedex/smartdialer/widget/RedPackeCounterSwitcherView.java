/*
 * Shows a red packet counter as a TextSwitcher whose two centred white TextViews swap with a
 * vertical slide animation. Each view is created with the count stored under a preference key (10
 * if unset), and text is left empty when the count is zero or below. setTextForTextView changes
 * the text only after the factory has built its views.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.PrefUtil;

public class RedPackeCounterSwitcherView extends TextSwitcher implements
        ViewSwitcher.ViewFactory {

    private Context context;
    private TextView counterView;

    public RedPackeCounterSwitcherView(Context context) {
        super(context);
        this.context = context;
        setupSwitcher();
    }

    public RedPackeCounterSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupSwitcher();
    }

    private void setupSwitcher() {
        // Setting the factory builds the switcher's two views through makeView. counterView
        // therefore refers only to the last view made, the hidden one, so setTextForTextView
        // writes to the view on screen instead.
        setFactory(this);
        this.setInAnimation(this.context, R.anim.feeds_vertical_in);
        this.setOutAnimation(this.context, R.anim.feeds_vertical_out);
    }

    /**
     * The switcher calls this once for each of its two child views during setFactory.
     */
    @Override
    public View makeView() {
        // create a new TextView
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);

        // The dimension resource is already in pixels, so it is applied with COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        float textSize = context.getResources().getDimension(R.dimen.basic_text_size_5);
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        t.setTextColor(SkinManager.getInstance().getColor(
                R.color.white));

        // Create new parameters for the layout
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER;

        t.setLayoutParams(params);

        counterView = t;

        // Both child views start with the same stored count, so the first animated change does not
        // show a stale or empty number.
        int redPacketCount = PrefUtil.getKeyInt(
                "current_balloon_red_packet_count", 10);
        if (redPacketCount > 0) {
            String redPacketCountString = "" + redPacketCount;
            counterView.setText(String.valueOf(redPacketCountString));
        }
        return t;
    }

    /**
     * setCurrentText replaces the text on the visible view without playing the in and out
     * animations. The null check keeps calls made before any view exists from doing anything.
     */
    public void setTextForTextView(String text) {
        if (counterView != null) {
            setCurrentText(text);
        }
    }
}
