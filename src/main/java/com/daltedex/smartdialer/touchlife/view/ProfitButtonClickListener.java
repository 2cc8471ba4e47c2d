package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.websearch.WebSearchStats;

/**
 * The profit block's button opens the profit centre.
 */
class ProfitButtonClickListener implements View.OnClickListener {
    final IndexProfitView view;
    final Context context;

    ProfitButtonClickListener(IndexProfitView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        WebSearchStats.reportCustomEvent("index_native profit_button_click");
        TouchLifeManager.getInstance().openPage(context, view.getCTLink());
    }
}
