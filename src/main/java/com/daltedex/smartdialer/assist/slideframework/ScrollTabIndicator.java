/*
 * Draws a bar under a tab strip whose tab widths are given in units by tabCounts, each unit being
 * the screen width divided by the total units. The bar's position is set by scrolling this
 * FrameLayout to negative x, and its size by moving its right edge. updateIndicatorPosition
 * follows a drag from the settled offset scrollOffset and leaves its last position in
 * pendingScrollX; selectTab then animates from there to the target tab in four TabAnimator steps
 * posted to the view's queue. setOriginalTab, which needs the bar built by setTabCount, places it
 * without animation.
 */
package com.daltedex.smartdialer.assist.slideframework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.common.R;

public class ScrollTabIndicator extends FrameLayout {

    private int totalTabs = 0;
    private int selectedTab;
    private int[] tabCounts;
    private View indicatorView;
    private float tabWidth;
    private float scrollOffset;
    private int currentTab;
    private float indicatorRight;
    private TabAnimator tabAnimator;
    private int indicatorBgRes;

    private float pendingScrollX = -1;
    private String [] tabLabels = null;
    private int indicatorStyle = 1;
    public ScrollTabIndicator ( Context c, int [] tabCounts, int bgR ) {
        super(c);
        indicatorBgRes = bgR;
        setTabCount(tabCounts);
    }

    public ScrollTabIndicator(Context context, int[] tabCounts, int indicatorBgRes2, int style) {
		super(context);
        indicatorStyle = style;
        indicatorBgRes = indicatorBgRes2;
        setTabCount(tabCounts);
	}

	protected void buildIndicator() {
        // Nothing is built unless the counts sum above zero.
        if ((tabLabels == null && totalTabs == -1) || totalTabs <= 0) {
            return;
        }
        selectedTab = 0;
        currentTab = 0;
        LayoutParams params = null;
        if (indicatorStyle == 1) {
        	// A 1080 px screen with counts {1,2} gives tabWidth 360, so tab 1 spans 720 px; the
        	// bar starts one unit wide.
        	tabWidth = (float) getResources().getDisplayMetrics().widthPixels/totalTabs;
        	LinearLayout layout = new LinearLayout(getContext());
        	LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams ( (int)tabWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        	params1.gravity = Gravity.CENTER;
        	layout.setLayoutParams(params1);
        	layout.setOrientation(LinearLayout.VERTICAL);
        	ImageView view = new ImageView(getContext());
        	view.setImageDrawable(SkinManager.getInstance().getDrawable2(indicatorBgRes));
        	layout.addView(view);
        	indicatorView = layout;
        	params = new LayoutParams((int)tabWidth, LayoutParams.WRAP_CONTENT);
        } else if (indicatorStyle == 0){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                indicatorView = new BottomIndicatorView(getContext());
            } else {
                indicatorView = new View(getContext());
            }
            tabWidth = (float) getResources().getDisplayMetrics().widthPixels/totalTabs;
            indicatorView.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.setting_scroller_highlight));
            params = new LayoutParams((int)tabWidth, getContext().getResources().getDimensionPixelOffset(R.dimen.tabbar_height));
        }
        params.gravity = Gravity.BOTTOM;
        addView(indicatorView, params);
    }

    public void selectTab(int id) {
        // Reselecting the current tab or passing an id past the array does nothing; a running
        // animation is cancelled first so its partial position becomes the new start.
        if (id - currentTab == 0)
            return;
        if (id < tabCounts.length) {
            if (tabAnimator != null) {
                tabAnimator.cancel();
            }
            tabAnimator = new TabAnimator(id);
            this.post(tabAnimator);
            currentTab = id;
        }
    }

    @SuppressLint("NewApi")
    public void updateIndicatorPosition(int id, int positionOffsetPixels) {
        if (!(getResources().getDisplayMetrics().widthPixels == 0)) {
            // factor is the drag as a whole percent of screen width: 540 px on a 1080 px screen
            // gives 50.
            int factor = positionOffsetPixels*100/
                                getResources().getDisplayMetrics().widthPixels;
            // offsets are computed from the settled scroll position, which stays unchanged while dragging
            float offsetX;
            float right;
            // A positive offset moves the bar toward the previous tab and a negative one toward
            // the next, by factor percent of the unit span, while the width shifts between the two
            // tabs' widths; at the first or last tab the bar stays put.
            if (positionOffsetPixels > 0) {
                if ((currentTab - 1) < 0) {
                    offsetX = scrollOffset;
                    right = tabWidth * tabCounts[currentTab];

                } else {
                    offsetX = scrollOffset + (float) factor * tabWidth *
                            tabCounts[currentTab - 1] / 100;
                    right = tabWidth * tabCounts[currentTab] - (float) factor *
                            ( tabWidth * tabCounts[currentTab] -
                                    tabWidth * tabCounts[currentTab - 1] ) / 100;
                }
            } else if (positionOffsetPixels < 0) {
                if ((currentTab + 1) >= tabCounts.length) {
                    offsetX = scrollOffset;
                    right = tabWidth * tabCounts[currentTab];

                } else {
                    // With counts {1,2}, tabWidth 360, tab 0 settled at 0 and offset -540, factor
                    // -50 gives offsetX -180 and right 540, so the bar shows from 180 to 720,
                    // halfway between tab 0 and tab 1.
                    offsetX = scrollOffset + (float) factor * tabWidth *
                            tabCounts[currentTab] / 100;
                    right = tabWidth * tabCounts[currentTab] -
                            (float) factor * (tabWidth * tabCounts[currentTab+1] - tabWidth * tabCounts[currentTab]) / 100;
                }
            } else {
                offsetX = scrollOffset;
                // The right edge computed here is applied below and kept for the next call.
                right = indicatorRight = tabWidth * tabCounts[currentTab];

            }
            scrollTo((int)offsetX, 0);

            // Honeycomb and later move the right edge directly; older versions resize the layout
            // width from the current left.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                indicatorView.setRight((int) right);
            } else {
                LayoutParams params = (LayoutParams) indicatorView.getLayoutParams();
                params.width = (int) (right - indicatorView.getLeft());
                indicatorView.setLayoutParams(params);
            }
            // Saved so the next TabAnimator starts from the dragged position instead of
            // scrollOffset.
            pendingScrollX = offsetX;
            indicatorRight = right;

        }
    }

    public void setTabCount(int[] count) {
        tabCounts = count;
        for (int x : count) {
            // Sums the units into totalTabs before building the bar.
            totalTabs += x;
        }
        buildIndicator();
    }

    public void setOriginalTab(int position) {
        selectedTab = position;
        currentTab = selectedTab;
        // Requires the bar to exist, so setTabCount must have built it.
        LayoutParams params = (LayoutParams) indicatorView.getLayoutParams();
        params.width = (int) (tabWidth * tabCounts[selectedTab]);
        indicatorView.setLayoutParams(params);
        indicatorRight = tabWidth * tabCounts[selectedTab];
        int count = 0;
        for (int i=0;i <position;i++) {
            count += tabCounts[i];
        }
        // The scroll is negative to move the content right: counts {1,2} and position 1 give 1
        // unit, scrollOffset -360, and a 720 px bar.
        scrollOffset = - (count * tabWidth);
        scrollTo((int)scrollOffset, 0);
    }
    
    public void setTabbarIndicatorBgRes(int bgR){
    	// Read only by buildIndicator, so it affects bars built later.
    	indicatorBgRes = bgR;    	
    }

    private class TabAnimator implements Runnable {
        private final int steps = 4;
        private int step = 0;
        private float currentX = 0;
        private boolean running = true;
        private final float scrollStep;
        private final float widthStep;

        public TabAnimator(int id) 

        {
            int newPos = 0;
            for (int i=0; i < id; i++) {
                newPos+=tabCounts[i];
            }
            selectedTab = id;
            currentX = (pendingScrollX != -1) ? pendingScrollX : scrollOffset;
            // Each step covers a quarter of the way to the target scroll -newPos*tabWidth: from a
            // dragged -180 to tab 1 at -360, the step is -45.
            scrollStep = (-currentX - newPos*tabWidth )/steps;
            // The width steps likewise from the current right edge to the target tab's full width.
            widthStep = (tabWidth*tabCounts[selectedTab] - indicatorRight)/steps;
            // Cleared so later animations start from scrollOffset unless a new drag sets it.
            pendingScrollX = -1;
        }

        @SuppressLint("NewApi")
		@Override
        public void run() {
            // Runs one step per post and reposts itself; after the last step or a cancel, the
            // reached position becomes scrollOffset.
            if (step < steps && running) {
                currentX += scrollStep;
                indicatorRight += widthStep;
                scrollTo((int) currentX, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    indicatorView.setRight((int) indicatorRight);
                } else {
                    LayoutParams params = (LayoutParams) indicatorView.getLayoutParams();
                    params.width = (int) (indicatorRight - indicatorView.getLeft());
                    indicatorView.setLayoutParams(params);
                }
                step++;
                postDelayed(this, 4);
            } else {
            	scrollOffset = currentX;
            }
        }
        
        public void cancel() {
            // A cancel mid-animation keeps the partial position as the settled offset for the next
            // animation.
            if (running && step < steps) {
                scrollOffset = currentX;
            }
            running = false;
        }
    }

    /**
     * Honours only its first layout call, so later layout passes do not undo the right edge set
     * through setRight.
     */
    class BottomIndicatorView extends View {

        private boolean layoutOnce = true;

        public BottomIndicatorView(Context context) {
            super(context);
        }
        @Override
        public void layout(int l, int t, int r, int b) {
            if (layoutOnce) {
                super.layout(l,t,r,b);
                layoutOnce = false;
            }
        }
    }
    
}
