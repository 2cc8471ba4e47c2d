package com.daltedex.smartdialer.assist.slideframework;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.LayoutParamsFactory;
import com.daltedex.smartdialer.widget.CheckLinearLayout;
import com.daltedex.common.R;

import java.util.Arrays;

public class SlidingTodoPickerPage extends SlidingTabPage {
    ScrollTabIndicator indicator;
    private View tabBarView;
    TodoPickerTab[] tabs;

    public SlidingTodoPickerPage(SlideActivity ctx, SlidingPageBase[] slides) {
        super(ctx, slides);
        // Called here rather than from the base constructor, so field initializers such as
        // tabClickListener have already run when the tabs are wired up.
        setSlides(slides);
    }

    @Override
    public void setSlides(SlidingPageBase[] slides) {
        super.setSlides(slides);
        // The bar is built first and kept in both tabBarView and the inherited tabBar. It is then
        // added above the slide page, which takes the remaining space.
        tabBarView = createTabBar();
        tabBar = tabBarView;
        this.addView(tabBarView);
        this.addView(createSlidePage(), LayoutParamsFactory.createMatchParent());
    }

    @Override
    public void hideTabBar() {
        tabBarView.setVisibility(View.GONE);
    }

    @Override
    public void showTabBar() {
        tabBarView.setVisibility(View.VISIBLE);
    }

    protected View createSlidePage() {
        SlidingPage sliding = new SlidingPage(getContext(), this.slides);
        sliding.setSlideObserver(new TodoPickerSlideListener(this));
        // Must be assigned before setStartSlide or any dispatch that reads the current screen.
        this.slidingPage = sliding;

        return sliding;
    }

    private View createTabBar() {
        RelativeLayout scrollTabContainer = new RelativeLayout(getContext());
        scrollTabContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getContext().getResources().getDimensionPixelOffset(R.dimen.slide_tab_height)));

        scrollTabContainer.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(tabBgRes));

        // An array of ones, one per slide, handed to the indicator.
        int tabCount[] = new int[slides.length];
        Arrays.fill(tabCount, 1);

        indicator = new ScrollTabIndicator(getContext(), tabCount, tabIndicatorBgRes);
        RelativeLayout.LayoutParams indicatorLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        indicatorLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scrollTabContainer.addView(indicator, indicatorLP);

        LinearLayout titleBar = new LinearLayout(getContext());
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        scrollTabContainer.addView(titleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        // The weight sum equals the slide count and each tab has weight 1, so with 3 slides each
        // tab gets a third of the space left after the dividers.
        titleBar.setWeightSum(slides.length);

        tabs = new TodoPickerTab[slides.length];

        int i = 0;
        for (SlidingPageBase slide : slides) {
            TodoPickerTab tab = new TodoPickerTab(slide.getTabText(getContext()));
            titleBar.addView(tab.createView(getContext()));
            tabs[i++] = tab;
            // i is already incremented, so a divider follows every tab except the last: 3 slides
            // give tab, divider, tab, divider, tab. For the same reason the tag below is i - 1.
            if (i != slides.length) {
                titleBar.addView(getDividerView());
            }
            // Set only after createView, because that is where highlightView is looked up.
            tab.setHighlightText(slide.highlightTabString());
            tab.setTabIndex(i - 1);
            tab.setClickListener(tabClickListener);
        }
        return scrollTabContainer;
    }

    private View getDividerView() {
        View v = new View(activity);
        v.setLayoutParams(new LinearLayout.LayoutParams(1, activity.getResources().getDimensionPixelOffset(R.dimen.slide_tab_divider_height)));
        v.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.todo_picker_tab_divider_bg));
        return v;
    }

    @Override
    public void setStartSlide(int slide) {
        // Indices at or past the tab count are ignored. The chosen tab loses its highlight text
        // and is checked before the sliding page is told.
        if (slide >= tabs.length) return;

        indicator.setOriginalTab(slide);
        tabs[slide].setHighlightText((String) null);
        tabs[slide].getLayout().setChecked(true);
        super.setStartSlide(slide);
    }

    private OnClickListener tabClickListener = new TodoPickerTabClickListener(this);

    @Override
    protected void setTabHighlight(int slide, String text) {
        tabs[slide].setHighlightText(text);
    }

    @Override
    public boolean isTabBarInteractive() {
        return false;
    }

    class TodoPickerTab {
        private CheckLinearLayout layout;
        private String text;
        private TextView highlightView;

        public TodoPickerTab(String text) {
            this.text = text;
        }

        public View createView(Context context) {
            // Inflates only once; later calls return the same layout. Width 0 with weight 1 lets
            // the bar's weight sum split the space evenly.
            if (layout == null) {
                layout = (CheckLinearLayout) SkinManager.getInstance().inflate(context, R.layout.slide_tab_item);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1.0f;
                layout.setLayoutParams(layoutParams);
                layout.setGravity(Gravity.CENTER);

                ((CheckedTextView) layout.findViewById(R.id.tab_text)).setText(text);
                ((CheckedTextView) layout.findViewById(R.id.tab_text)).setTextColor(SkinManager
                        .getInstance().getColorStateList(tabTextColorRes));

                highlightView = (TextView) layout.findViewById(R.id.hightlight);
            }
            return layout;
        }

        public void setHighlightText(String highlight) {
            // Null or empty text hides the highlight view; anything else shows it with that text.
            if (TextUtils.isEmpty(highlight)) {
                highlightView.setVisibility(View.GONE);
            } else {
                highlightView.setVisibility(View.VISIBLE);
                highlightView.setText(highlight);
            }
        }

        public void setTabIndex(int i) {
            layout.setTag(i);
        }

        public void setClickListener(OnClickListener clickListener) {
            layout.setOnClickListener(clickListener);
        }

        public CheckLinearLayout getLayout() {
            return layout;
        }
    }
}
