/*
 * Shows and hides one shared loading indicator: a spinning circle image, optionally with a line of
 * text, centred in a RelativeLayout. The view lives in a static field. showLoadingWithText builds
 * it on first use, starts a one-second endless rotation on the circle and adds it to the layout if
 * it has no parent. hideLoading removes it and clears the field, so the next show builds a fresh
 * view.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.common.R;

public class LoadingViewHelper {
    /**
     * Shared by all callers, so at most one loading view exists at a time, and its text is
     * whatever was given when it was built.
     */
    private static View loadingView = null;
    
    /**
     * The circle is always added first, and showLoadingWithText relies on that when it rotates
     * child 0.
     */
    private static View buildLoadingView(boolean needText, Context context, String text) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView circleView = new ImageView(context);
        circleView.setImageDrawable(SkinManager.getInstance().getDrawable2(R.drawable.loading_circle));
        LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp1.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(circleView, llp1);
        if (needText) {
            TextView textView = new TextView(context);
            // The colour comes from the application context, while the size and the margin come
            // from the passed context's resources.
            textView.setTextColor((AppContext2.getAppContext().getResources().getColor(R.color.loading_text_color)));
            // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.basic_text_size_6));
            textView.setText(text);
            LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp2.gravity = Gravity.CENTER_HORIZONTAL;
            llp2.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.loading_view_margin);
            linearLayout.addView(textView, llp2);
        }
        return linearLayout;
    }

    public static void showLoading(Context context, RelativeLayout rl) {
        showLoadingWithText(context, rl, context.getString(R.string.loading_text));
    }

    public static void showLoadingWithText(Context context, RelativeLayout rl, String text) {
        // A second show before hideLoading reuses the existing view and ignores the new text.
        if (loadingView == null) {
            loadingView = buildLoadingView(true, context, text);
        }
        loadingView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Pivots at half the view's own width and height, so the circle spins about its centre.
        // Going from 0 to 360 degrees in 1000 ms with a linear interpolator and endless restart
        // gives a steady one turn per second.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
        ((ViewGroup) loadingView).getChildAt(0).startAnimation(rotateAnimation);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The parent check keeps the same view from being added twice, which Android rejects
        // because a view can have only one parent. A null layout leaves the view built but not
        // attached.
        if (rl != null && loadingView != null && loadingView.getParent() == null) {
            rl.addView(loadingView, rlp);
        }
    }

    public static void hideLoading(RelativeLayout rl) {
        if (loadingView != null) {
            // Clearing the field after removal means a later show builds a new view that carries
            // the text given then.
            rl.removeView(loadingView);
            loadingView = null;
        }
    }
}
