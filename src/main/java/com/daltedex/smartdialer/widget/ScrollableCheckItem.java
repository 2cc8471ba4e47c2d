/*
 * A checkable list row whose content view (listitem_root) can be scrolled sideways to reveal swipe
 * actions, with a rotating icon on each side. On the first scroll, a ViewStub with the left and
 * right icons and SIM labels is inflated. When a swipe starts from rest, a fresh icon bitmap is
 * built for each side from the swipe action configured in SwipeActionHelper, and these bitmaps are
 * dropped when the content returns to rest. startLeftAnimation and startRightAnimation post a
 * SwapAnimator that redraws the matching bitmap in small rotation steps. The checked state is
 * added to the drawable state only while backgroundCheckable is true.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.ResourceUtils;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.tools.SwipeActionHelper;

public class ScrollableCheckItem extends ListCheckItem {

    /**
     * Merged into the drawable state while the row is checked, so a background selector can show
     * its checked look.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    /**
     * Defaults to true; the styled attribute in the two- and three-argument constructors can turn
     * it off.
     */
    private boolean backgroundCheckable;

    private SwipeActionHelper simConfig;

    private boolean slidable = true;

    /**
     * Set from listitem_root in onFinishInflate; until then scrollContent does nothing.
     */
    private View contentView = null;

    /**
     * Non-null once the stub has been inflated, which prevents a second inflation.
     */
    private View swapView = null;

    private ImageView leftIcon = null;

    /**
     * Mutable bitmap shown in leftIcon; it is redrawn in place by SwapAnimator and reset to null
     * when the row scrolls back to rest.
     */
    private Bitmap leftBitmap = null;

    private ImageView rightIcon = null;

    private Bitmap rightBitmap = null;

    public ScrollableCheckItem(Context context) {
        super(context);
        initDefaults();
    }

    public ScrollableCheckItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only one attribute is requested, so index 0 in readAttributes refers to it.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
            SkinManager.getInstance().getResourceId(R.attr.state_backgroundcheckable)
        });
        readAttributes(a);
        a.recycle();
    }

    public ScrollableCheckItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
            SkinManager.getInstance().getResourceId(R.attr.state_backgroundcheckable)
        });
        readAttributes(a);
        a.recycle();
    }

    private void initDefaults() {
        backgroundCheckable = true;
        simConfig = new SwipeActionHelper();
    }

    /**
     * Defaults are set first so an attribute that is absent leaves backgroundCheckable at true.
     */
    private void readAttributes(TypedArray a) {
        initDefaults();
        if (a.hasValue(0)) {
            this.backgroundCheckable = a.getBoolean(0, true);
        }
    }

    public void setBackgroundCheckable(boolean backgroundCheckable) {

        this.backgroundCheckable = backgroundCheckable;
    }

    public boolean isSlidable() {
        return slidable;
    }

    public void setSlidable(boolean slidable) {

        this.slidable = slidable;
    }

    /**
     * distance is an absolute horizontal scroll position, not a delta. Calling this with 0 returns
     * the row to rest.
     */
    public void scrollContent(float distance) {
        if (null == contentView) {
            return;
        }
        if (!isSlidable()) {
            return;
        }

        // The stub is inflated only on the first real scroll, which keeps the icon views out of
        // the layout until needed.
        if (null == swapView) {
            ViewStub stub = (ViewStub) findViewById(R.id.swap_listitem);
            if (null != stub) {
                stub.setLayoutResource(R.layout.listitem_calllog_viewstub);
                swapView = stub.inflate();

                leftIcon = (ImageView) findViewById(R.id.listitem_swapleft_icon);
                rightIcon = (ImageView) findViewById(R.id.listitem_swapright_icon);
            }
        }

        // Icons are rebuilt only on the move from rest to an offset, and released only on the move
        // from an offset back to 0; scrolls between two non-zero offsets just move the content.
        if (contentView.getScrollX() == 0 && distance != 0) {
            if (null != leftIcon) {
                setDualSimIcon(0);

                Pair<Bitmap, Float> iconPair = getSwapIcon(0);
                // The new bitmap matches the source icon's size and starts transparent. Its canvas
                // rotation becomes the base that SwapAnimator keeps adding to.
                leftBitmap = Bitmap.createBitmap(iconPair.first.getWidth(),
                        iconPair.first.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas iconCanvas = new Canvas(leftBitmap);
                leftBitmap.eraseColor(Color.TRANSPARENT);
                // The rotation is about the bitmap centre, so the icon turns in place. For
                // example, a clear action on the left is drawn turned 140 degrees.
                iconCanvas.rotate(iconPair.second.floatValue(), leftBitmap.getWidth() / 2.0f,
                        leftBitmap.getHeight() / 2.0f);
                iconCanvas.drawBitmap(iconPair.first, 0, 0, null);
                leftIcon.setImageBitmap(leftBitmap);
            }

            if (null != rightIcon) {
                setDualSimIcon(1);

                Pair<Bitmap, Float> iconPair = getSwapIcon(1);
                rightBitmap = Bitmap.createBitmap(iconPair.first.getWidth(),
                        iconPair.first.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas iconCanvas = new Canvas(rightBitmap);
                rightBitmap.eraseColor(Color.TRANSPARENT);
                iconCanvas.rotate(iconPair.second.floatValue(), rightBitmap.getWidth() / 2.0f,
                        rightBitmap.getHeight() / 2.0f);
                iconCanvas.drawBitmap(iconPair.first, 0, 0, null);
                rightIcon.setImageBitmap(rightBitmap);
            }
        } else if (contentView.getScrollX() != 0 && distance == 0) {
            if (null != leftIcon) {
                leftIcon.setImageDrawable(null);
                leftBitmap = null;
            }

            if (null != rightIcon) {
                rightIcon.setImageDrawable(null);
                rightBitmap = null;
            }
        }

        // The cast truncates, so fractional distances are cut toward zero.
        contentView.scrollTo((int) distance, 0);
    }

    public void startLeftAnimation(boolean reverse) {
        if (!isSlidable()) {
            return;
        }

        // The animation is posted rather than started directly, so it begins after the current UI
        // message finishes.
        post(new SwapAnimator(0, reverse));
    }

    public void startRightAnimation(boolean reverse) {
        if (!isSlidable()) {
            return;
        }

        post(new SwapAnimator(1, reverse));
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the state that may be merged in below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (backgroundCheckable && isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    /**
     * The row toggles before the base click handling, so click listeners already see the new
     * checked state.
     */
    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collectCheckables();
    }

    /**
     * Unlike the parent's lookup, this only finds the scrollable content view.
     */
    @Override
    public void collectCheckables() {
        contentView = findViewById(R.id.listitem_root);
    }

    /**
     * The SIM label is shown only for the two slot-specific direct-call actions. For other actions
     * the TextView is still made visible but with null text. It needs the inflated stub, since the
     * TextView is looked up without a null check.
     */
    private void setDualSimIcon(int side) {

        String simAction;
        if (side == 0) {
            simAction = simConfig.getSwipeLeft();
        } else {
            simAction = simConfig.getSwipeRight();
        }

        String simText = null;

        if ("direct_call_slot_one".equals(simAction)) {
            simText = DualSimManager.getInstance().getSimName(1);
        } else if ("direct_call_slot_two".equals(simAction)) {
            simText = DualSimManager.getInstance().getSimName(2);
        }

        // Side 0 is the left side and any other value is the right side, in this method and in
        // getSwapIcon.
        int simtextId = side == 0 ? R.id.listitem_swapleft_sim : R.id.listitem_swapright_sim;
        TextView textview = (TextView) findViewById(simtextId);
        textview.setVisibility(View.VISIBLE);
        textview.setText(simText);
    }

    /**
     * The icon is decoded again on every call. Most actions return a base angle of +140 degrees on
     * the left and -140 on the right; direct call and unknown actions use 0.
     */
    private Pair<Bitmap, Float> getSwapIcon(int side) {
        String simAction;
        if (side == 0) {
            simAction = simConfig.getSwipeLeft();
        } else {
            simAction = simConfig.getSwipeRight();
        }
        if ("direct_call".equals(simAction)) {
            return new Pair<Bitmap, Float>(
                    ResourceUtils.decodeBitmap(AppContext2.getContext().getResources(),
                            R.drawable.swap_icon_call), 0.0f);
        } else if ("clear_calllog".equals(simAction)) {
            return new Pair<Bitmap, Float>(
                    ResourceUtils.decodeBitmap(AppContext2.getContext().getResources(),
                            R.drawable.swap_icon_clear), (float) (side == 0 ? 140
                            : -140));
        } else if ("send_sms".equals(simAction)) {
            return new Pair<Bitmap, Float>(
                    ResourceUtils.decodeBitmap(AppContext2.getContext().getResources(),
                            R.drawable.swap_icon_sms), (float) (side == 0 ? 140
                            : -140));
        } else if ("free_call".equals(simAction)) {
            return new Pair<Bitmap, Float>(
                    ResourceUtils.decodeBitmap(AppContext2.getContext().getResources(),
                            R.drawable.swap_icon_voip), (float) (side == 0 ? 140
                            : -140));
        } else {
            return new Pair<Bitmap, Float>(
                    ResourceUtils.decodeBitmap(AppContext2.getContext().getResources(),
                            R.drawable.swap_icon_call), 0.0f);
        }
    }

    /**
     * Each instance animates one side once. Its canvas keeps the rotation from the constructor,
     * and every step adds to it, so the angles add up.
     */
    private class SwapAnimator implements Runnable {

        private final int side;

        private final boolean reverse;

        private int frame = 0;

        private Pair<Bitmap, Float> iconPair;

        private Canvas iconCanvas;

        public SwapAnimator(int side, boolean reverse) {
            this.side = side;

            this.reverse = reverse;

            // If the side has no icon or bitmap, iconPair and iconCanvas stay null and the bitmap
            // checks in the step methods end the run.
            if (this.side == 0) {
                if (null == leftIcon || null == leftBitmap) {
                    return;
                }

                iconPair = getSwapIcon(0);
                iconCanvas = new Canvas(leftBitmap);
                leftBitmap.eraseColor(Color.TRANSPARENT);
                iconCanvas.rotate(iconPair.second.floatValue(), leftBitmap.getWidth() / 2.0f,
                        leftBitmap.getHeight() / 2.0f);
                iconCanvas.drawBitmap(iconPair.first, 0, 0, null);
            } else {
                if (null == rightIcon || null == rightBitmap) {
                    return;
                }

                iconPair = getSwapIcon(1);
                iconCanvas = new Canvas(rightBitmap);
                rightBitmap.eraseColor(Color.TRANSPARENT);
                iconCanvas.rotate(iconPair.second.floatValue(), rightBitmap.getWidth() / 2.0f,
                        rightBitmap.getHeight() / 2.0f);
                iconCanvas.drawBitmap(iconPair.first, 0, 0, null);
            }
        }

        @Override
        public void run() {
            boolean finished;

            if (side == 0) {
                finished = stepLeft();
            } else {
                finished = stepRight();
            }

            // The name is inverted: a true result means more frames remain, so the runnable
            // re-posts itself every 10 ms.
            if (finished) {
                postDelayed(this, 10);
            }
        }

        /**
         * Frame 0 applies the first-step rotation, then 20 frames of 7 degrees each follow, for 21
         * redraws in total. With base angle a, forward goes from a - 140 back to a, and reverse
         * goes from a to a - 140.
         */
        private boolean stepLeft() {
            if (reverse) {
                float rot = frame == 0 ? 0 : -7.0f;
                if (null == leftBitmap) {
                    return false;
                }
                iconCanvas.rotate(rot, leftBitmap.getWidth() / 2.0f, leftBitmap.getHeight() / 2.0f);
                leftBitmap.eraseColor(Color.TRANSPARENT);
                iconCanvas.drawBitmap(iconPair.first, 0, 0, null);
                leftIcon.postInvalidate();
            } else {
                // -140 + 20 * 7 = 0, so the forward animation ends exactly at the base angle it
                // started from in the constructor.
                float rot = frame == 0 ? -140 : 7;
                if (null == leftBitmap) {
                    return false;
                }
                iconCanvas.rotate(rot, leftBitmap.getWidth() / 2.0f, leftBitmap.getHeight() / 2.0f);
                leftBitmap.eraseColor(Color.TRANSPARENT);
                iconCanvas.drawBitmap(iconPair.first, 0, 0, null);

                leftIcon.postInvalidate();
            }

            frame++;

            // frame has already been incremented, so this is true through the 20th call and false
            // on the 21st.
            return frame <= 20;
        }

        private boolean stepRight() {
            if (reverse) {
                float rot = frame == 0 ? 0 : 7;
                if (null == rightBitmap) {
                    return false;
                }
                iconCanvas
                        .rotate(rot, rightBitmap.getWidth() / 2.0f, rightBitmap.getHeight() / 2.0f);
                rightBitmap.eraseColor(Color.TRANSPARENT);
                iconCanvas.drawBitmap(iconPair.first, 0, 0, null);
                rightIcon.postInvalidate();
            } else {
                // This mirrors the left side: forward goes from a + 140 back to a, and reverse
                // goes from a to a + 140.
                float rot = frame == 0 ? 140 : -7;
                if (null == rightBitmap) {
                    return false;
                }
                iconCanvas
                        .rotate(rot, rightBitmap.getWidth() / 2.0f, rightBitmap.getHeight() / 2.0f);
                rightBitmap.eraseColor(Color.TRANSPARENT);
                iconCanvas.drawBitmap(iconPair.first, 0, 0, null);
                rightIcon.postInvalidate();
            }

            frame++;

            return frame <= 20;
        }
    }
}
