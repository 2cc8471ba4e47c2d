/*
 * Shows an adapter's items as pages of a 3-by-3 grid in a ViewSwitcher whose two children come
 * from PageViewFactory. A horizontal swipe faster than 0.5 px per ms is intercepted and, on
 * release, moves one page: updatePage fills the hidden child with the target page, currentPage
 * changes, dispatchMovePage informs the listener, and the switcher animates the swap.
 * AdapterDataObserver clamps the page and refills the shown one when the data changes. RecycleBin
 * holds scrap views by view type, and getItemView offers them to the adapter for reuse.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.Locale;

public class GridViewSwitcher extends ViewSwitcher
{
    /**
     * Zero-based index of the page on screen, clamped below the page count by setAdapter and
     * onChanged.
     */
    private int currentPage;
    private Adapter adapter;
    private PageViewFactory pageFactory;
    private AdapterDataObserver dataObserver;
    /**
     * Counts before and after the latest notification; onChanged restores saved state only when
     * the count moves from zero items to some.
     */
    private int previousItemCount;
    private int itemCount;
    private boolean dataChanged;
    private ViewSwitcher.ViewFactory factory;

    /**
     * Copy taken with obtain so it stays valid after the framework reuses the original; swipe
     * distance is measured from its x.
     */
    private MotionEvent downEvent = null;
    private MotionEvent flingEvent = null;

    public GridViewSwitcher(Context context)
    {
        super(context);

        setup(context);
    }

    public GridViewSwitcher(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setup(context);
    }

    private void setup(Context context)
    {
        // Three rows by three columns gives nine items per page.
        pageFactory = new PageViewFactory(context, 3, 3);

        setFactory(pageFactory);
    }

    public void setOnMovePageListener (OnMovePageListener listener)
    {
        onMovePageListener = listener;
    }

    public interface OnMovePageListener
    {
        void onMovePage(View v, int to, int current);
    }

    public OnMovePageListener onMovePageListener;

    /**
     * Always sends a click accessibility event, and returns true only when a listener received the
     * move. Callers pass the current page index and the total page count.
     */
    public boolean dispatchMovePage (int to, int positon)
    {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);

        final OnMovePageListener listener = onMovePageListener;

        if (listener != null)
        {
            listener.onMovePage(this, to, positon);

            return true;
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if (downEvent != null)
                {
                    downEvent.recycle();
                }

                downEvent = MotionEvent.obtain(ev);
                flingEvent = null;
                break;

            case MotionEvent.ACTION_MOVE:
                // Speed is the distance from the down point over the time since the down, in px
                // per ms: 60 px in 100 ms gives 0.6, which is over the 0.5 threshold.
                long movingTime = ev.getEventTime() - ev.getDownTime();

                double moveSpeed = Math.abs((ev.getX() - downEvent.getX()) / movingTime);

                if (moveSpeed > 0.5)
                {
                    if (downEvent.getX() < ev.getX())
                    {
                        flingEvent = ev;
                        // Returning true takes the gesture from the item views, so its up event
                        // reaches onTouchEvent.
                        return true;
                    }
                    else if (downEvent.getX() > ev.getX())
                    {
                        flingEvent = ev;
                        return true;
                    }
                }

                break;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_UP:
                // The up event repeats the speed test: a fast rightward swipe goes back a page and
                // a fast leftward one goes forward, and with no page in that direction the swipe
                // is delivered as a click.
                long movingTime = ev.getEventTime() - ev.getDownTime();

                float moveSpeed = (ev.getX() - downEvent.getX()) / movingTime;

                if (Math.abs(moveSpeed) > 0.5)
                {
                    if (downEvent.getX() < ev.getX())
                    {
                        // left to right
                        flingEvent = ev;

                        if (canGoPrevious())
                        {
                            showPreviousPage();
                            DebugLog.logDebug(GridViewSwitcher.class, String.format("Gesture onFling Next"));
                        }
                        else
                        {
                            performClick();
                        }

                        // The event is passed on as a cancel, so the base view handling ends the
                        // gesture instead of treating it as a tap.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(ev);

                        return true;
                    }
                    else if (downEvent.getX() > ev.getX())
                    {
                        // right to left
                        flingEvent = ev;

                        if (canGoNext())
                        {
                            showNextPage();
                            DebugLog.logDebug(GridViewSwitcher.class, String.format("Gesture onFling Previous"));
                        }
                        else
                        {
                            performClick();
                        }

                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(ev);

                        return true;
                    }
                }

                break;

            case MotionEvent.ACTION_DOWN:
                flingEvent = null;

                // A down with no saved copy is copied and falls through to the base handling;
                // otherwise it goes to the base handling and is reported as consumed.
                if (downEvent == null)
                {
                    downEvent = MotionEvent.obtain(ev);
                    break;
                }

                super.onTouchEvent(ev);

                return true;

            case MotionEvent.ACTION_CANCEL:
                downEvent = null;
                break;
        }

        return super.onTouchEvent(ev);
    }

    class AdapterDataObserver extends DataSetObserver
    {
        private Parcelable savedState = null;

        @Override
        public void onChanged()
        {
            DebugLog.logVerbose(getClass(),
                    String.format(Locale.US, "Adapter notification: changed. Total %d , %d per page",
                            getAdapter().getCount(), pageFactory.getPageSize()));
            dataChanged = true;
            previousItemCount = itemCount;
            itemCount = getAdapter().getCount();

            // Page count rounded up, with at least one page: 0 items gives -1/9+1 = 1 because
            // integer division truncates toward zero, 9 items give 1 and 10 give 2.
            int page = (itemCount - 1) / pageFactory.getPageSize() + 1;

            if (currentPage >= page)
            {
                currentPage = 0;
            }

            dispatchMovePage(currentPage, page);

            // State saved in onInvalidated is restored only for stable-id adapters going from no
            // items to some, then dropped so it applies once.
            if (getAdapter().hasStableIds() && savedState != null && previousItemCount == 0 && itemCount > 0)
            {
                GridViewSwitcher.this.onRestoreInstanceState(savedState);
                savedState = null;
            }

            updatePage(0);

            requestLayout();
        }

        @Override
        public void onInvalidated()
        {
            dataChanged = true;

            // Only stable-id adapters keep state across invalidation; the copy waits in savedState
            // for onChanged.
            if (getAdapter().hasStableIds())
            {
                savedState = onSaveInstanceState();
            }

            previousItemCount = itemCount;
            itemCount = 0;

            requestLayout();
        }
    }

    /**
     * Each page is a vertical stack of rows of empty cell layouts, and updatePage puts one item
     * view in each cell.
     */
    public class PageViewFactory implements ViewFactory
    {
        Context context;

        int rows;

        int columns;

        public PageViewFactory(Context context, int rows, int columns)
        {
            this.context = context;
            this.rows = rows;
            this.columns = columns;
        }

        int getPageSize()
        {
            return rows * columns;
        }

        @Override
        public View makeView()
        {
            // Zero size on the parent's axis with weight 1 splits the space evenly, so the rows
            // share the height and the cells share a row's width.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    0,
                    1);

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);

            LinearLayout outterPanel = new LinearLayout(context);
            outterPanel.setOrientation(LinearLayout.VERTICAL);
            outterPanel.getLayoutParams();

            for (int i = 0; i < rows; i++)
            {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);

                for (int j = 0; j < columns; j++)
                {
                    LinearLayout cellPanel = new LinearLayout(context);
                    row.addView(cellPanel, lp2);
                }

                outterPanel.addView(row, lp1);
            }

            return outterPanel;
        }
    }

    /**
     * Keeps scrapped item views for reuse.
     */
    class RecycleBin
    {
        private AbsListView.RecyclerListener recyclerListener;

        private int viewTypeCount;

        private ArrayList<View>[] scrapViewsByType;

        private ArrayList<View> scrapViews;

        /**
         * Builds one scrap list per view type, with scrapViews aliasing the type-0 list for the
         * single-type paths; counts below one throw.
         */
        @SuppressWarnings("unchecked")
        public void setViewTypeCount(int viewTypeCount)
        {
            if (viewTypeCount < 1)
            {
                throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
            }

            ArrayList<View>[] scrapViews = new ArrayList[viewTypeCount];

            for (int i = 0; i < viewTypeCount; i++)
            {
                scrapViews[i] = new ArrayList<>();
            }

            this.viewTypeCount = viewTypeCount;
            this.scrapViewsByType = scrapViews;
            this.scrapViews = scrapViews[0];
        }

        public boolean isValidViewType(int type)
        {
            return type >= 0;
        }

        private View[] activeViews = new View[0];

        /**
         * Empties the scrap lists and detaches their views from this view.
         */
        void recycleAll()
        {
            // Before the first setViewTypeCount the count is 0, as on the first setAdapter, so the
            // else loop runs zero times and never reads the null array.
            final int typeCount = viewTypeCount;

            if (typeCount == 1)
            {
                final ArrayList<View> scrap = scrapViews;
                final int scrapCount = scrap.size();

                for (int i = 0; i < scrapCount; i++)
                {
                    // Each pass takes the current last element, since the list shrinks by one per
                    // step, and detaches it without animation.
                    removeDetachedView(scrap.remove(scrapCount - 1 - i), false);
                }
            }
            else
            {
                for (int i = 0; i < typeCount; i++)
                {
                    final ArrayList<View> scrap = scrapViewsByType[i];
                    final int scrapCount = scrap.size();

                    for (int j = 0; j < scrapCount; j++)
                    {
                        removeDetachedView(scrap.remove(scrapCount - 1 - j), false);
                    }

                }
            }
        }

        View getScrapView(int position)
        {
            View view = null;

            if (viewTypeCount == 1)
            {
                final ArrayList<View> scrap = scrapViews;

                final int scrapCount = scrap.size();

                if (scrapCount > 0)
                {
                    view = scrap.remove(scrapCount - 1);
                }
            }
            else
            {
                // A type outside the array gives no scrap view, so the adapter builds a fresh one.
                int type = adapter.getItemViewType(position);

                if (type >= 0 && type < scrapViewsByType.length)
                {
                    final ArrayList<View> scrap = scrapViewsByType[type];
                    final int scrapCount = scrap.size();

                    if (scrapCount > 0)
                    {
                        view = scrap.remove(scrapCount - 1);
                    }
                }
            }

            return view;
        }

        void addScrapView(View v)
        {
            // Views without params are not kept; the type comes from PageLayoutParams.viewType,
            // which is 0 unless set.
            PageLayoutParams lp = (PageLayoutParams) v.getLayoutParams();

            if (lp == null)
            {
                return;
            }

            final int type = lp.viewType;

            if (!isValidViewType(type))
            {
                return;
            }

            if (viewTypeCount == 1)
            {
                scrapViews.add(v);
            }
            else
            {
                scrapViewsByType[type].add(v);
            }

            if (recyclerListener != null)
            {
                recyclerListener.onMovedToScrapHeap(v);
            }
        }
    }

    /**
     * Layout params of a page, carrying the item view type.
     */
    public static class PageLayoutParams extends AbsListView.LayoutParams
    {
        public PageLayoutParams(int width, int height)
        {
            super(width, height);
        }

        /**
         * Item view type for this view.
         */
        int viewType;
    }

    /**
     * The buffer forward the existing view that would be reused
     * first iterating for new item view.
     */
    private final RecycleBin recycler = new RecycleBin();

    /**
     * ViewSwitcher switches between two children: one page on screen and one hidden for the next
     * turn.
     */
    @Override
    public void setFactory(ViewSwitcher.ViewFactory factory)
    {
        this.factory = factory;

        // Whenever set the factory, two pages is default to be exist.
        addPage();
        addPage();
    }

    private View addPage()
    {
        View view = factory.makeView();

        // A page from PageViewFactory has no parent yet, hence no params, so it gets match-parent
        // PageLayoutParams.
        PageLayoutParams params = (PageLayoutParams) view.getLayoutParams();

        if (params == null)
        {
            params = new PageLayoutParams(
                    PageLayoutParams.MATCH_PARENT,
                    PageLayoutParams.MATCH_PARENT);
        }

        addView(view, params);

        return view;
    }

    boolean canGoPrevious()
    {
        return adapter != null && currentPage > 0;
    }

    boolean canGoNext()
    {
        // With 10 items and nine per page, page 0 checks 9 < 10, which is true; page 1 checks 18 <
        // 10, which is false.
        return adapter != null && (currentPage + 1) * pageFactory.getPageSize() < adapter.getCount();
    }

    void showPreviousPage()
    {
        if (canGoPrevious())
        {
            // Firstly to update the next view which is invisible.
            updatePage(-1);

            // The index moves only after the hidden view holds the target page, because updatePage
            // offsets from the current index.
            currentPage--;

            int page = (getAdapter().getCount() - 1) / pageFactory.getPageSize() + 1;

            dispatchMovePage(currentPage, page);


            // The new page enters from the left and the old one leaves to the right; showNextPage
            // uses the mirrored pair.
            setInAnimation(getContext(), R.anim.fav_left_in);
            setOutAnimation(getContext(), R.anim.fav_right_out);

            showPrevious();
            DebugLog.logVerbose(getClass(), "show previous");
        }
    }

    void showNextPage()
    {
        if (canGoNext())
        {
            // Firstly to update the next view which is invisible.
            updatePage(1);

            currentPage++;

            int page = (getAdapter().getCount() - 1) / pageFactory.getPageSize() + 1;

            dispatchMovePage(currentPage, page);

            setInAnimation(getContext(), R.anim.fav_right_in);
            setOutAnimation(getContext(), R.anim.fav_left_out);

            showNext();
            DebugLog.logVerbose(getClass(), "show next");
        }
    }

    /**
     * To update a certain page which is previous, current, next, view
     * by the offset.
     *
     * @param offset offest to the current page view.
     */
    void updatePage(int offset)
    {
        if (adapter == null)
        {
            return;
        }

        ViewGroup parent = null;

        // Offset 0 refills the visible page; any other offset fills getNextView, the hidden child
        // that showNext or showPrevious brings in.
        if (offset == 0)
        {
            parent = (ViewGroup) getCurrentView();
        }
        else
        {
            parent = (ViewGroup) getNextView();
        }

        // Cell i sits at row i / columns and column i % columns: on page 1 with offset 1 the start
        // is 18, and cell 4 is row 1, column 1, holding item 22.
        int start = (currentPage + offset) * pageFactory.getPageSize();

        for (int i = 0; i < pageFactory.getPageSize(); i++)
        {
            int index = start + i;

            ViewGroup row = (ViewGroup) parent.getChildAt(i / pageFactory.columns);

            ViewGroup container = (ViewGroup) row.getChildAt(i % pageFactory.columns);

            // Cells past the last item are emptied, which leaves blanks on a short last page.
            if (index < adapter.getCount())
            {
                View oldView = container.getChildAt(0);
                View newView = getItemView(index, container);

                // If the adapter returns the view already in the cell, the cell is left as is;
                // otherwise it is emptied and the new view, if any, is added.
                if (oldView != newView)
                {
                    container.removeAllViews();

                    if (newView != null)
                    {
                        container.addView(newView);
                    }
                }
            }
            else if (index == adapter.getCount())
            {
                container.removeAllViews();
            }
            else
            {
                container.removeAllViews();
            }
        }
    }

    View getItemView(int index, ViewGroup parent)
    {
        View itemView = null;

        // A scrap view of the item's type goes to the adapter as convertView, and a scrap view the
        // adapter declines returns to the bin.
        View scrapView = recycler.getScrapView(index);

        if (scrapView != null)
        {
            itemView = adapter.getView(index, scrapView, parent);

            // In case the scrap view is removed, or new one added.
            if (itemView != scrapView)
            {
                recycler.addScrapView(scrapView);
            }
        }
        else
        {
            itemView = adapter.getView(index, null, parent);
        }

        return itemView;
    }

    public void setRecyclerListener(AbsListView.RecyclerListener listener)
    {
        recycler.recyclerListener = listener;
    }

    public void setAdapter(Adapter adapter)
    {
        if (this.adapter != null)
        {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }

        // Scrap views from the old adapter are detached before the new one is set.
        recycler.recycleAll();

        this.adapter = adapter;

        if (this.adapter != null)
        {
            dataObserver = new AdapterDataObserver();

            this.adapter.registerDataSetObserver(dataObserver);

            // A getViewTypeCount below 1 makes setViewTypeCount throw.
            recycler.setViewTypeCount(adapter.getViewTypeCount());

            // As in onChanged, a page index past the new page count falls back to the first page
            // before the listener hears of it.
            int page = (adapter.getCount() - 1) / pageFactory.getPageSize() + 1;

            if (currentPage >= page)
            {
                currentPage = 0;
            }

            dispatchMovePage(currentPage, page);

            updatePage(0);
        }
    }

    /**
     * Get the adapter assigned to.
     *
     * @return adapter of the grid view.
     */
    public BaseAdapter getAdapter()
    {
        // The observer and the page-turn methods read the adapter through this cast.
        return (BaseAdapter) adapter;
    }
}
