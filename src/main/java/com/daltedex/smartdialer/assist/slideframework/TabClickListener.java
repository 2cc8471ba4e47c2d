/*
 * Click listener built with a tab view and the TMainTabPage that owns it; its onClick body is
 * empty.
 */
package com.daltedex.smartdialer.assist.slideframework;

import android.view.View;

class TabClickListener implements View.OnClickListener {

    final TMainTabPage.TMainTabView tabView;
    final TMainTabPage tabPage;

    TabClickListener(TMainTabPage.TMainTabView view, TMainTabPage page) {
        tabView = view;
        tabPage = page;
    }

    @Override
    public void onClick(View v) {
    }
}
