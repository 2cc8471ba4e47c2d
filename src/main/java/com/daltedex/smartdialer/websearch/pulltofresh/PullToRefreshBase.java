package com.daltedex.smartdialer.websearch.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A view (T) that can be pulled: down when it shows its start, up when it shows its end. A pull
 * down far enough asks for a refresh; the pull listeners hear the pull begin and end, and which
 * pull went far enough. Pulling can be turned off.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final float FRICTION = 2.0f;
    private static final int REFRESH_DISTANCE_DP = 64;

    /** Hears that a refresh was asked for; call onRefreshComplete once it is done. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int touchSlop;
    private boolean pullEnabled = true;
    private boolean pulling;
    private boolean fromStart;
    private float downY;
    private OnRefreshListener<T> refreshListener;
    private PullActionListener actionListener;
    private OnPullListener pullListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its very start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its very end. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.refreshListener = listener;
    }

    public void setmLinstener(PullActionListener listener) {
        this.actionListener = listener;
    }

    public void setmLinstener(OnPullListener listener) {
        this.pullListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullEnabled = enabled;
    }

    /** Puts the view back in place after a refresh. */
    public void onRefreshComplete() {
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!pulling && ((dy > touchSlop && isReadyForPullStart()) || (dy < -touchSlop && isReadyForPullEnd()))) {
                    pulling = true;
                    fromStart = dy > 0;
                    if (pullListener != null) {
                        pullListener.onPullStart();
                    }
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        float dy = (event.getY() - downY) / FRICTION;
        int offset = fromStart ? (int) Math.max(0, dy) : (int) Math.min(0, dy);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scrollTo(0, -offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                boolean farEnough = Math.abs(offset) >= REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (pullListener != null) {
                    pullListener.onPullEnd();
                }
                if (farEnough && fromStart) {
                    if (actionListener != null) {
                        actionListener.onPullDownRefresh();
                    }
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                        return true;
                    }
                } else if (farEnough && actionListener != null) {
                    actionListener.onPullUpLoadMore();
                }
                onRefreshComplete();
                return true;
            default:
                return true;
        }
    }
}
