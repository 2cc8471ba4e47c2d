package com.daltedex.smartdialer.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.daltedex.smartdialer.tperson.PersonHeaderWidget;

/**
 * The detail screens' root: a header (avatar and name) with the content below it. Dragging the
 * content up slides it over the header, which collapses into the action bar; dragging down while
 * the content is scrolled to its top brings the header back. The content's top margin is the
 * part of the header that shows: pullHeight when expanded, 0 when collapsed, and the content
 * turns opaque in the header's color as it covers the header.
 */
public class PullScrollLayout extends RelativeLayout {

    /** Tells whether the content is at its top, and turns its input on and off. */
    public interface ScrollDetector {
        boolean isScrolledToTop();

        void setContentEnabled(boolean enabled);
    }

    /** Told when a list inside the content was scrolled back to its top. */
    public interface ScrollToTopListener {
        void onScrollToTop();
    }

    private static final long ANIMATION_DURATION = 250;

    /** How far the content moves between expanded and collapsed, in pixels. */
    static int pullHeight;

    View contentView;
    View pullHeader;
    private PersonHeaderWidget header;
    private View actionBar;
    private View tabBar;
    private View altView;
    private View maskUpper;
    private View maskLower;
    private ScrollDetector scrollDetector;
    private boolean collapsed;
    private boolean animating;
    private int appliedHeight;
    private float downY;
    private final int touchSlop;

    public PullScrollLayout(Context context) {
        this(context, null);
    }

    public PullScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContent(View content) {
        contentView = content;
    }

    public void setScrollDetector(ScrollDetector detector) {
        scrollDetector = detector;
    }

    public void setActionBar(View actionBar) {
        this.actionBar = actionBar;
    }

    public void setTabBar(View tabBar) {
        this.tabBar = tabBar;
    }

    /** A view shown in the action bar only while the header is collapsed. */
    public void setAltView(View altView) {
        this.altView = altView;
        altView.setVisibility(collapsed ? VISIBLE : INVISIBLE);
    }

    /** Views over the header that fade out with it as it collapses. */
    public void setMaskViews(View upper, View lower) {
        maskUpper = upper;
        maskLower = lower;
    }

    public void setHeader(View container, PersonHeaderWidget header) {
        pullHeader = container;
        this.header = header;
    }

    public void setHeaderView(View container, PersonHeaderWidget header) {
        setHeader(container, header);
    }

    /** Starts expanded, with the action bar above the content. */
    public void setupLayout() {
        collapsed = false;
        if (actionBar != null) {
            actionBar.bringToFront();
        }
        updateHeaderLayout();
    }

    /** Measures the header again after it changed and puts the content below it. */
    public void updateHeaderLayout() {
        requestLayout();
    }

    public boolean isHeaderCollapsed() {
        return collapsed;
    }

    /** True while the header collapses or expands; taps then are not meant for the header. */
    public boolean isScrolling() {
        return animating;
    }

    /** Expands the header again and scrolls the content to its start. */
    public void resetScroll() {
        collapsed = false;
        if (header != null) {
            header.setAvatarAlpha(header.getAvatarInitAlpha());
        }
        if (altView != null) {
            altView.setVisibility(INVISIBLE);
        }
        setMaskAlpha(1f);
        if (contentView != null) {
            contentView.scrollTo(0, 0);
        }
        applyState(collapsed ? 0 : pullHeight);
    }

    /** Scrolls the content back to its start, animated. */
    public void scrollContentToTop() {
        if (contentView == null || contentView.getScrollY() == 0) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(contentView.getScrollY(), 0);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new PullScrollScrollUpdater(this));
        animator.start();
    }

    public void collapse() {
        moveTo(true);
    }

    public void expand() {
        moveTo(false);
    }

    /** Color of the content over the header: the header's color, opaque at fraction 1. */
    int computeBackgroundColor(float fraction) {
        int color = header != null ? header.getBackgroundColor() : Color.WHITE;
        float clamped = Math.max(0f, Math.min(1f, fraction));
        return Color.argb((int) (255 * clamped), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** End of the header's fade: the final state is shown and the content takes input again. */
    void onAnimationFinished() {
        animating = false;
        if (header != null) {
            header.setAvatarAlpha(collapsed ? 0f : header.getAvatarInitAlpha());
        }
        if (altView != null) {
            altView.setVisibility(collapsed ? VISIBLE : INVISIBLE);
        }
        if (scrollDetector != null) {
            scrollDetector.setContentEnabled(true);
        }
    }

    private void moveTo(boolean collapse) {
        if (contentView == null || animating || collapsed == collapse) {
            return;
        }
        collapsed = collapse;
        animating = true;
        if (scrollDetector != null) {
            scrollDetector.setContentEnabled(false);
        }
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(params.topMargin, collapse ? 0 : pullHeight);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new PullScrollColorUpdater(this, params));
        animator.start();

        AlphaAnimation fade = collapse ? new AlphaAnimation(1f, 0f) : new AlphaAnimation(0f, 1f);
        fade.setDuration(ANIMATION_DURATION);
        fade.setAnimationListener(new PullScrollAnimationListener(this));
        View faded = pullHeader != null ? pullHeader : contentView;
        faded.startAnimation(fade);
        setMaskAlpha(collapse ? 0f : 1f);
    }

    private void setMaskAlpha(float alpha) {
        if (maskUpper != null) {
            maskUpper.setAlpha(alpha);
        }
        if (maskLower != null) {
            maskLower.setAlpha(alpha);
        }
    }

    private void applyState(int topMargin) {
        if (contentView == null || !(contentView.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        if (params.topMargin != topMargin) {
            params.topMargin = topMargin;
            contentView.setLayoutParams(params);
        }
        int color = computeBackgroundColor(pullHeight == 0 ? 1f : 1f - topMargin * 1f / pullHeight);
        contentView.setBackgroundColor(color);
        if (tabBar != null) {
            tabBar.setBackgroundColor(color);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pullHeader == null || animating) {
            return;
        }
        int height = pullHeader.getHeight() - (actionBar != null ? actionBar.getHeight() : 0);
        if (height > 0 && height != appliedHeight) {
            appliedHeight = height;
            pullHeight = height;
            final int margin = collapsed ? 0 : pullHeight;
            post(new Runnable() {
                public void run() {
                    applyState(margin);
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!collapsed && dy < -touchSlop) {
                    return true;
                }
                if (collapsed && dy > touchSlop && (scrollDetector == null || scrollDetector.isScrolledToTop())) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy < -touchSlop) {
                    collapse();
                } else if (dy > touchSlop) {
                    expand();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
