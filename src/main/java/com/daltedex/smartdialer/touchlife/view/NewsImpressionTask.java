package com.daltedex.smartdialer.touchlife.view;

import android.graphics.Rect;
import android.widget.LinearLayout;

import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.websearch.WebSearchStats;

import java.util.ArrayList;

/**
 * After a news row is laid out: when it is on screen, its exposure URLs are fetched and the
 * exposure is recorded with the row's type (0 news, 1 own ad, 100 Baidu, 101 GDT), slot and
 * position.
 */
class NewsImpressionTask implements Runnable {
    final IndexNewsView view;
    final LinearLayout itemLayout;
    final ArrayList<String> edUrls;
    final String pageKey;
    final String itemId;
    final int type;
    final int slot;
    final int position;
    final String adTitle;
    final String adDesc;
    final String reqId;

    NewsImpressionTask(IndexNewsView view, LinearLayout itemLayout, ArrayList<String> edUrls, String pageKey,
                       String itemId, int type, int slot, int position, String adTitle, String adDesc,
                       String reqId) {
        this.view = view;
        this.itemLayout = itemLayout;
        this.edUrls = edUrls;
        this.pageKey = pageKey;
        this.itemId = itemId;
        this.type = type;
        this.slot = slot;
        this.position = position;
        this.adTitle = adTitle;
        this.adDesc = adDesc;
        this.reqId = reqId;
    }

    @Override
    public void run() {
        if (!itemLayout.isShown() || !itemLayout.getGlobalVisibleRect(new Rect())) {
            return;
        }
        TouchLifeManager.getInstance().enqueueTasks(3, edUrls, true);
        WebSearchStats.reportCustomEvent(String.format("index_native show_news_%s_%s_%s_%s",
                type, slot, position, itemId));
    }
}
