/*
 * Click handler that forwards any tap to the controller's onBackPressedInternal, the same path
 * FuncbarBackCloseClickListener uses.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final WebSearchController fragment;

    BackClickListener(WebSearchController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onBackPressedInternal();
    }
}
