package com.daltedex.smartdialer.websearch;

import android.view.View;

/**
 * Click handler that calls onBackClicked(true, false) on the controller; the view is ignored.
 */
class ReloadClickListener2 implements View.OnClickListener {
    final WebSearchController fragment;

    ReloadClickListener2(WebSearchController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onBackClicked(true, false);
    }
}
