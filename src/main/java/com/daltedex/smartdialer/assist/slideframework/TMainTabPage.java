/*
 * Builds the main screen. A function bar sits on top, filled by a task posted to the app handler.
 * Below it is a drawer layout holding the sliding page, with a tab bar pinned over its bottom
 * edge, plus a left drawer. TMainTabView draws three weighted tabs itself and routes taps to
 * selectTab, which scrolls the sliding page. MainTabSlideListener and MainTabDrawerListener share
 * the package-private fields and keep the indicator, checked tab, sliding flag, head views and
 * drawer contents matched to the current page.
 */
package com.daltedex.smartdialer.assist.slideframework;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.cache.PreferenceStore;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.ConfigHolder;
import com.daltedex.common.R;

public class TMainTabPage extends SlidingTabPage {

    ScrollTabIndicator tabIndicator;
    TMainTabView tabView;
    CustomDrawerLayout drawerLayout;
    FrameLayout drawerContainer;
    /**
     * True from a slide's start until it ends or its offset returns to zero; isTabBarInteractive
     * reports it.
     */
    boolean sliding;
    /**
     * The tab left by the last settled slide, as passed to onSlideEnd; it can be -1 after the
     * first settle.
     */
    int previousIndex;
    /**
     * One cached drawer view per slide index, filled lazily by MainTabSlideListener and added to
     * drawerContainer once.
     */
    View[] drawerViews;
    boolean slideChanged = false;

    private RelativeLayout contentLayout;

    private RelativeLayout tabBarLayout;
    /**
     * The tab last chosen through selectTab, or -1 until the first tap.
     */
    private int currentTab = -1;

    public TMainTabPage(SlideActivity activity, SlidingPageBase[] slides) {
        super(activity, slides);
        // initViews builds all views first, then drawerViews is sized with one slot per slide.
        setSlides(slides);
        drawerViews = new View[slides.length];
    }

    @Override
    protected void setSlides(SlidingPageBase[] slides) {
        super.setSlides(slides);
        initViews();
    }

    private void initViews() {
        // The tab bar is built first because it creates tabIndicator and tabView. It gets view id
        // 1, and the sliding page gets id 0.
        View tabBar = createTabBar();
        tabBar.setId(1);
        View headLayout = createFuncBar();
        addView(headLayout);

        final CustomDrawerLayout mainView = new CustomDrawerLayout(activity);
        mainView.setScrimColor(SkinManager.getInstance().getColor(R.color.contact_filter_scrim));
        addView(mainView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        contentLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The sliding page fills the whole content area, and the tab bar, tabbar_height tall,
        // overlaps its bottom edge.
        contentLayout.addView(createSlidePage(), layoutParams);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, getContext().getResources().getDimensionPixelOffset(R.dimen.tabbar_height));

        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        contentLayout.addView(tabBar, layoutParams2);
        mainView.addView(contentLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        drawerContainer = new CustomFrameLayout(activity);
        // The drawer is 80% of the screen width, for example 864 px on a 1080 px screen. It sits
        // on the left so that openDrawer(Gravity.LEFT) finds it.
        final DrawerLayout.LayoutParams drawerLayoutParams = new DrawerLayout.LayoutParams((int) (ConfigHolder.getInstance().screenWidth * 0.8), LayoutParams.FILL_PARENT);
        drawerLayoutParams.gravity = Gravity.LEFT;
        mainView.addView(drawerContainer, drawerLayoutParams);
        mainView.setDrawerListener(new MainTabDrawerListener(this));
        drawerLayout = mainView;
        // createSlidePage sets slidingPage above, so this call must stay after the content is
        // built.
        drawerLayout.setSlidingPage(slidingPage);
    }

    protected View createSlidePage() {
        SlidingPage viewPager = new SlidingPage(getContext(), slides);
        // The observer is attached before the page is returned, so slide phases from this page
        // reach MainTabSlideListener.
        viewPager.setSlideObserver(new MainTabSlideListener(this));
        slidingPage = viewPager;
        viewPager.setId(0);
        return viewPager;
    }

    private View createTabBar() {

        tabBarLayout = new RelativeLayout(getContext());
        tabBarLayout.setBackgroundDrawable(SkinManager
                .getInstance()
                .getDrawable2(R.drawable.background_dark_grey_n));

        // The indicator uses weights 1, 2, 1, matching the tab view, where the middle tab gets
        // weight 2.
        int[] weights = {
            1, 2, 1
        };
        tabIndicator = new ScrollTabIndicator(getContext(), weights, tabIndicatorBgRes, 0);
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                getContext().getResources().getDimensionPixelOffset(R.dimen.tabbar_height));
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tabBarLayout.addView(tabIndicator, indicatorParams);

        tabView = new TMainTabView(getContext());
        tabBarLayout.addView(tabView,
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        // Slide i fills tab i of a view that holds exactly three tabs, so a fourth slide makes
        // setIcon throw IllegalArgumentException.
        int i = 0;
        for (SlidingPageBase slide : slides) {
            int weight = i == 1 ? 2 : 1;
            tabView.setIcon(i, slide.getIcon());
            tabView.setTabText(i, slide.getTabText(getContext()));
            tabView.setWeight(i, weight);
            slide.tabViewReady(tabView);
            i++;
            if (slide.getTailView() != null) {
                tabBarLayout.addView(slide.getTailView(), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            }
        }

        return tabBarLayout;
    }

    private View createFuncBar() {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, getContext()
                .getResources().getDimensionPixelOffset(R.dimen.funcbar_height));
        relativeLayout.setLayoutParams(layoutParams);
        // The bar is returned empty at funcbar_height. Filling it is deferred to a task posted to
        // the app handler, which runs later on that handler's thread.
        AppContext2.getInstance().getHandler().post(new MainTabHeaderSetup(this, relativeLayout));
        return relativeLayout;
    }

    /**
     * Draws the bottom tabs on a single view rather than as child views. Each tab takes a width
     * share of weights[i] / totalWeight and shows an icon, a label and an optional badge; touches
     * are hit-tested with the same widths.
     */
    public class TMainTabView extends View {

        private boolean[] badgeVisible = new boolean[3];
        private String[] badgeTexts = new String[3];
        private Drawable[] icons = new Drawable[3];
        private int[] weights = new int[3];
        private String[] tabTexts = new String[3];
        /**
         * The sum of the three weights, kept current by setWeight, which subtracts the old weight
         * and adds the new one.
         */
        private int totalWeight;
        private int checkedIndex = -1;
        private int pressedIndex = -1;
        private boolean[] tabEnabled = new boolean[]{
            true, true, true
        };
        private boolean firstDraw = true;
        private ColorStateList textColors;
        private TextPaint textPaint;
        private Drawable circleBackground;
        private Drawable rectBackground;
        private int badgeHeight;
        private int badgeTop;
        private int badgeLeft;
        private Rect textBounds;
        private TextPaint badgeTextPaint;
        private Paint backgroundPaint;

        TMainTabView(Context context) {
            super(context);
            setOnClickListener(new TabClickListener(this, TMainTabPage.this));
            // There are only two states: unchecked text gets the normal tab color, and checked
            // text gets the pressed color.
            int[] colors = new int[]{
                SkinManager.getInstance().getColor(R.color.tabbar_icon_textColor),
                SkinManager.getInstance().getColor(R.color.tabbar_icon_textColor_pressed)
            };
            int[][] states = new int[][]{
                new int[]{
                    -android.R.attr.state_checked
                }, new int[]{
                    android.R.attr.state_checked
                }
            };
            textColors = new ColorStateList(states, colors);

            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(textColors.getDefaultColor());
            textPaint.setTextSize(context.getResources().getDimension(R.dimen.tabbar_btn_textsize));
            textPaint.setTextAlign(Paint.Align.CENTER);

            // badge 的 initialization
            circleBackground = SkinManager.getInstance().getDrawable2(R.drawable.plugin_shape_circle);
            rectBackground = SkinManager.getInstance().getDrawable2(R.drawable.plugin_shape_retangle);
            // Badge sizes scale with density. At density 2 the badge is 36 px tall, 10 px from the
            // top and 16 px right of the tab center.
            badgeHeight = (int) (18 * context.getResources().getDisplayMetrics().density);
            badgeTop = (int) (5 * context.getResources().getDisplayMetrics().density);
            badgeLeft = (int) (8 * context.getResources().getDisplayMetrics().density);
            textBounds = new Rect();
            badgeTextPaint = new TextPaint();
            badgeTextPaint.setTextSize(context.getResources().getDimension(R.dimen.basic_text_size_7));
            badgeTextPaint.setColor(context.getResources().getColor(R.color.white));
            badgeTextPaint.setAntiAlias(true);
            badgeTextPaint.setTextAlign(Paint.Align.CENTER);
            badgeTextPaint.getTextBounds("1", 0, 1, textBounds);

            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setColor(SkinManager.getInstance().getColor(R.color.transparent));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            int left = 0;
            for (int i = 0; i < 3; ++i) {
                // Each tab's width is truncated. With weights 1, 2, 1 on a 1080 px view, the tabs
                // are 270, 540 and 270 px wide.
                int width = (int) ((float) weights[i] / totalWeight * viewWidth);
                int iconHeight = icons[i].getIntrinsicHeight();
                int iconWidth = icons[i].getIntrinsicWidth();
                // The checked tab's icon gets state_checked, and its text gets the checked color,
                // falling back to 0xffffff if the list has none. Other tabs get an empty state and
                // the default color.
                if (checkedIndex == i) {
                    icons[i].setState(new int[]{
                        android.R.attr.state_checked
                    });
                    textPaint.setColor(textColors.getColorForState(new int[]{
                        android.R.attr.state_checked, android.R.attr.state_enabled
                    }, 0xffffff));
                } else {
                    icons[i].setState(new int[]{});
                    textPaint.setColor(textColors.getDefaultColor());
                }
                // Icon bounds are centered on the tab and span iconWidth*2/scale. At density 2 or
                // above the icon draws at its intrinsic size; below that it draws at about 87% of
                // it.
                float scale = (getResources().getDisplayMetrics().density < 2) ? 2.3f : 2;
                icons[i].setBounds((int) (left + width / 2f - iconWidth / scale), (int) (viewHeight / 2f - iconHeight
                        / scale), (int) (iconWidth / scale + (left + width / 2f)),
                        (int) (iconHeight / scale + viewHeight / 2f));
                icons[i].draw(canvas);
                // The label baseline sits half an icon height below the view's vertical center,
                // raised by 4 dp.
                canvas.drawText(tabTexts[i], left + width / 2f, iconHeight / 2f + viewHeight / 2f - 4 *
                        getResources().getDisplayMetrics().density, textPaint);

                if(badgeVisible[i]){
                    int widthBadge;
                    if (TextUtils.isDigitsOnly(badgeTexts[i])) {
                        widthBadge = (int) (1.5f * badgeTextPaint.measureText(badgeTexts[i]));
                    } else {
                        widthBadge = (int) (1.5f * badgeTextPaint.measureText(badgeTexts[i]));
                    }
                    // Texts longer than one character get a rectangle 1.5 times the text width. A
                    // single character gets a circle badgeHeight square, or half that size on the
                    // third tab.
                    if (badgeTexts[i].length() > 1) {
                        rectBackground.setBounds((int) (0.5 * width) + left + badgeLeft, badgeTop, (int) (0.5 * width) + left + badgeLeft
                                + widthBadge, badgeTop + badgeHeight);
                        rectBackground.draw(canvas);
                    }
                    else {
                        if(i == 2)
                        {
                            circleBackground.setBounds((int) (0.5 * width) + left + badgeLeft, badgeTop, (int) (0.5 * width) + left + badgeLeft
                                    + badgeHeight/2, badgeTop + badgeHeight/2);
                        }else{
                            circleBackground.setBounds((int) (0.5 * width) + left + badgeLeft, badgeTop, (int) (0.5 * width) + left + badgeLeft
                                    + badgeHeight, badgeTop + badgeHeight);
                        }
                        circleBackground.draw(canvas);
                    }
                    Paint.FontMetrics fontMetrics = badgeTextPaint.getFontMetrics();
                    // The text is centered horizontally on the badge. Its baseline sits just below
                    // the badge's vertical middle, offset by 0.8 of half the font ascent.
                    canvas.drawText(badgeTexts[i], (int) (0.5 * width) + left + badgeLeft + (int) (0.5 * ((badgeTexts[i].length() > 1) ? widthBadge : badgeHeight)), badgeTop +
                            badgeHeight / 2f + (-fontMetrics.ascent / 2f) * 0.8f, badgeTextPaint);
                }
                left += width;
            }
            // Once, on the first draw, logs the time elapsed since the stored click_icon_time
            // preference as the main page startup duration.
            if(firstDraw)
            {
                StatsLogger.record("path_start_duration", "mainpage_duration", System.currentTimeMillis() - PreferenceStore.getInstance().getLong("click_icon_time", 0L));
                firstDraw = false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int totalWidth = getWidth();
            float currentX = event.getX();
            int left = 0;
            int selectIndex = -1;
            // Hit-testing reuses the truncated widths, so a touch past their sum leaves
            // selectIndex at -1. For example, x = 1080.5 on a 1081 px view matches no tab.
            for (int i = 0; i < 3; ++i) {
                int currentWidth = (int) ((float) weights[i] / totalWeight * totalWidth);
                if (currentX >= left && currentX <= left + currentWidth) {
                    selectIndex = i;
                    break;
                }
                left += currentWidth;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressedIndex = selectIndex;
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap counts only if down and up land on the same enabled tab. performClick
                    // runs the TabClickListener before the tab is selected.
                    if (selectIndex == pressedIndex && selectIndex != -1 && tabEnabled[selectIndex]) {
                        performClick();
                        selectTab(selectIndex);
                    }
                    break;
                default:
                    break;
            }
            // Returning true for every action keeps this view receiving the rest of each gesture
            // after ACTION_DOWN.
            return true;
        }

        void setWeight(int tabIndex, int weight) {
            if (tabIndex < 0 || tabIndex >= 3) {
                throw new IllegalArgumentException();
            }
            totalWeight -= weights[tabIndex];
            weights[tabIndex] = weight;
            totalWeight += weight;
            invalidate();
        }

        public void setIcon(int tabIndex, Drawable icon) {
            if (tabIndex < 0 || tabIndex >= 3) {
                throw new IllegalArgumentException();
            }
            icons[tabIndex] = icon;
            invalidate();
        }

        public void setTabText(int tabIndex, String text) {
            if (tabIndex < 0 || tabIndex >= 3) {
                throw new IllegalArgumentException();
            }
            tabTexts[tabIndex] = text;
            invalidate();
        }

        public void setBadge(int tabIndex, String text) {
            if (tabIndex < 0 || tabIndex >= 3) {
                throw new IllegalArgumentException();
            }
            // Null or empty text hides the badge and stores an empty string.
            if (TextUtils.isEmpty(text)) {
                badgeVisible[tabIndex] = false;
                badgeTexts[tabIndex] = "";
                invalidate();
            } else {
                badgeVisible[tabIndex] = true;
                badgeTexts[tabIndex] = text;
                invalidate();
            }
        }

        void setChecked(int tabIndex) {
            if (tabIndex < 0 || tabIndex >= 3) {
                throw new IllegalArgumentException();
            }
            checkedIndex = tabIndex;
            invalidate();
        }

        public void setTabEnabled(int tabIndex, boolean enabled) {
            if (tabIndex < 0 || tabIndex >= 3) {
                throw new IllegalArgumentException();
            }
            // There is no invalidate here because the enabled flag affects only touch handling,
            // not drawing.
            tabEnabled[tabIndex] = enabled;
        }
    }

    /**
     * Resets the previously tapped tab's state when switching tabs, tells the tapped slide whether
     * it was already on screen, then scrolls the sliding page to it.
     */
    private void selectTab(final int index) {
        if (currentTab != -1 && index != currentTab) {
            slides[currentTab].resetTabState();
        }
        slides[index].onTabClick(index == slidingPage.getCurrentScreen());
        currentTab = index;
        slidingPage.scrollToPage2(index);
    }

    @Override
    public void setStartSlide(int slideIndex) {
        // The start tab takes its badge from the slide's highlight string, where null hides it.
        // The tab is checked before the base class applies the start slide.
        tabIndicator.setOriginalTab(slideIndex);

        tabView.setBadge(slideIndex, slides[slideIndex].highlightTabString());
        tabView.setChecked(slideIndex);
        super.setStartSlide(slideIndex);
    }

    Runnable tabRunnable = new ResetTabLoadingTask(this);

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    public View getTailTab() {
        return tabBarLayout;
    }

    @Override
    protected void setTabHighlight(int index, String content) {
        tabView.setBadge(index, content);
    }

    /**
     * Returns the slide at the sliding page's current screen; the drawer listener looks it up for
     * each drawer event.
     */
    final SlidingPageBase getCurrentSlide() {
        int slide = slidingPage.getCurrentScreen();
        return slides[slide];
    }

    public int getPreviousSlideIndex() {
        // A stored -1, left when the first settle had no previous tab, is replaced by 1 and kept.
        if (previousIndex == -1) {
            return previousIndex = 1;
        }
        return previousIndex;
    }

    @Override
    public boolean isTabBarInteractive() {
        return sliding;
    }
}
