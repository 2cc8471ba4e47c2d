package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.websearch.WebSearchStats;

/**
 * The index notice opens its element's page, and its click-monitor URLs are fetched.
 */
class NoticeClickListener implements View.OnClickListener {
    final IndexNoticeView view;
    final Context context;
    final ElementInfo element;

    NoticeClickListener(IndexNoticeView view, Context context, ElementInfo element) {
        this.view = view;
        this.context = context;
        this.element = element;
    }

    @Override
    public void onClick(View v) {
        WebSearchStats.record("index_native index_notice_click_" + element.identifier);
        TouchLifeManager.getInstance().openPageFromService(context, element.link, element.identifier);
        TouchLifeManager.getInstance().enqueueTasks(3, element.clkMonitorUrls, true);
    }
}
