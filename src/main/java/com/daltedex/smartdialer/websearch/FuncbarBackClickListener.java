/*
 * Function-bar back tap handler that calls onBackClicked(true, false) rather than the
 * onBackPressedInternal path the close listener takes.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

class FuncbarBackClickListener implements View.OnClickListener {
    final WebSearchController fragment;

    FuncbarBackClickListener(WebSearchController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onBackClicked(true, false);
    }
}
