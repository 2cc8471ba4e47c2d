/*
 * Builds the header strip of a tabbed sliding page. When run, it skins the container background
 * and then adds the head view of each slide, in slide order, so the container holds one header per
 * slide.
 */
package com.daltedex.smartdialer.assist.slideframework;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daltedex.smartdialer.DefaultSkinItem;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.common.R;

/**
 * The container is filled only when run() executes, so the page's slides list must already be
 * populated by then. Slides that have no head view add nothing.
 */
class MainTabHeaderSetup implements Runnable {

    final TMainTabPage tabPage;
    final RelativeLayout container;

    MainTabHeaderSetup(TMainTabPage page, RelativeLayout layout) {
        tabPage = page;
        container = layout;
    }

    @Override
    public void run() {
        // The background comes from the current skin's funcbar_bg drawable, so it follows
        // whichever skin SkinManager has active when this runs.
        container.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.funcbar_bg));
        for (SlidingPageBase page : tabPage.slides) {
            if (page.getHeadView() != null) {
                // Headers of DefaultSkinItem pages are still added but hidden with GONE, so they
                // take no space; every other header is shown.
                if (page instanceof DefaultSkinItem) {
                    page.getHeadView().setVisibility(View.GONE);
                } else {
                    page.getHeadView().setVisibility(View.VISIBLE);
                }
                // -1 is MATCH_PARENT, so each header fills the container in both directions.
                container.addView(page.getHeadView(), new LinearLayout.LayoutParams(-1, -1));
            }
        }
    }
}
