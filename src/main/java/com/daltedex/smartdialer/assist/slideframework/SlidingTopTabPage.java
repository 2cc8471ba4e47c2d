/*
 * Tab page that places a bar of equal-width text tabs above a SlidingPage, with a
 * ScrollTabIndicator on the bar's bottom edge and 4-pixel dividers between tabs. setSlides, run
 * from the constructor, registers the slides, builds the bar (storing it as tabBar) and then the
 * sliding page, and adds them top to bottom. Tab clicks are handled by a TopTabClickListener and
 * slide movement by a TopTabSlideListener, both bound to this page. setStartSlide checks the first
 * tab before passing the index on. The bar always stays visible, because hideTabBar and showTabBar
 * keep the base no-ops.
 */
package com.daltedex.smartdialer.assist.slideframework;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class SlidingTopTabPage extends SlidingTabPage {

    TopTabItem[] tabs;
    ScrollTabIndicator indicator;

    public SlidingTopTabPage(SlideActivity ctx, SlidingPageBase[] slides) {
        super(ctx, slides);
        // Called here rather than from the base constructor, so the clickListener field
        // initializer has already run before the tabs receive it.
        setSlides(slides);
    }

    @Override
    public void setSlides(SlidingPageBase[] slides) {
        super.setSlides(slides);
        // Added in this order so the bar sits above the slide page in the vertical layout.
        this.addView(createTabBar());
        this.addView(createSlidePage(), LayoutParamsFactory.createMatchParent());
    }

    protected View createSlidePage() {
        SlidingPage sliding = new SlidingPage(getContext(), this.slides);
        sliding.setSlideObserver(new TopTabSlideListener(this));
        // Stored for the base class, whose setStartSlide, switchToSlide and key and result
        // dispatch all go through it.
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
        // The weight sum equals the slide count and each tab has weight 1, so 4 slides each get a
        // quarter of the space left after the dividers.
        titleBar.setWeightSum(slides.length);

        tabs = new TopTabItem[slides.length];

        int i = 0;
        for (SlidingPageBase slide : slides) {
            TopTabItem tab = new TopTabItem(slide.getTabText(getContext()));
            titleBar.addView(tab.createView(getContext()));
            tabs[i++] = tab;
            // i has already been incremented, so only the last tab gets no divider after it: 2
            // slides give tab, divider, tab. The tag below is therefore i - 1.
            if (i != slides.length) {
                titleBar.addView(getDividerView());
            }
            // Must follow createView, which is where highlightView is assigned.
            tab.setHighlightText(slide.highlightTabString());
            tab.setTabIndex(i - 1);
            tab.setClickListener(clickListener);
        }
        // Kept so the base class can return it from getTabBar.
        this.tabBar = scrollTabContainer;

        return scrollTabContainer;
    }

    private View getDividerView() {
        View v = new View(activity);
        v.setLayoutParams(new LinearLayout.LayoutParams(4, activity.getResources().getDimensionPixelOffset(R.dimen.slide_tab_divider_height)));
        Drawable drawable = SkinManager.getInstance().getDrawable2(R.drawable.detail_divider_bg);
        v.setBackgroundDrawable(drawable);
        return v;
    }

    @Override
    public void setStartSlide(int slide) {
        // Indices at or past the tab count are ignored. Otherwise the indicator starts at that
        // tab, its highlight is cleared and it is checked before the sliding page is told.
        if (slide >= tabs.length) return;

        indicator.setOriginalTab(slide);
        tabs[slide].setHighlightText((String) null);
        tabs[slide].getLayout().setChecked(true);
        super.setStartSlide(slide);
    }

    private OnClickListener clickListener = new TopTabClickListener(this);

    @Override
    protected void setTabHighlight(int slide, String text) {
        tabs[slide].setHighlightText(text);
    }

    @Override
    public boolean isTabBarInteractive() {
        return false;
    }

    class TopTabItem {
        private CheckLinearLayout layout;
        private String text;
        private TextView highlightView;

        public TopTabItem(String text) {
            this.text = text;
        }

        public View createView(Context context) {
            // Inflates only once, so repeated calls return the same layout. Width 0 with weight 1
            // shares the bar's width evenly.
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
