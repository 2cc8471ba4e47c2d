package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.RewardCard;
import com.daltedex.smartdialer.websearch.WebSearchStats;

/**
 * A profit task opens its own page, or the profit centre when it has none.
 */
class ProfitTaskClickListener implements View.OnClickListener {
    final IndexProfitView view;
    final Context context;
    final RewardCard card;

    ProfitTaskClickListener(IndexProfitView view, Context context, RewardCard card) {
        this.view = view;
        this.context = context;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        WebSearchStats.reportCustomEvent("index_native profit_task_click_" + card.title);
        TouchLifeManager.getInstance().openPage(context, card.link != null ? card.link : view.getCTLink());
    }
}
