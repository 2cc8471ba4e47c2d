/*
 * Function-bar close tap handler routed to onBackPressedInternal, like BackClickListener, rather
 * than the onBackClicked path of FuncbarBackClickListener.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

class FuncbarBackCloseClickListener implements View.OnClickListener {
    final WebSearchController fragment;

    FuncbarBackCloseClickListener(WebSearchController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onBackPressedInternal();
    }
}
