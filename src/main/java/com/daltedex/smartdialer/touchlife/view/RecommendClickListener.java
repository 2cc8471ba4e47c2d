package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.activity.AllServiceActivity;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchStats;

/**
 * A recommended item opens its element's page, or the screen that it names; its red point goes
 * when it is one that a click dismisses, and its click-monitor URLs are fetched.
 */
class RecommendClickListener implements View.OnClickListener {
    final IndexRecommendView view;
    final ElementInfo element;
    final View baseView;
    final Context context;

    RecommendClickListener(IndexRecommendView view, ElementInfo element, View baseView, Context context) {
        this.view = view;
        this.element = element;
        this.baseView = baseView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        WebSearchStats.reportCityNavigate("recommend_" + element.title);
        view.hideRedPointIfActive(baseView, element);
        if (element.activity != null) {
            // An entry that names one of the index's screens (the all-services entry) opens it.
            try {
                context.startActivity(new Intent(context, Class.forName(
                        AllServiceActivity.class.getPackage().getName() + "." + element.activity.name)));
            } catch (ClassNotFoundException e) {
                DebugLog.logException(e);
            }
        } else {
            TouchLifeManager.getInstance().openPageFromService(context, element.link, element.identifier);
        }
        TouchLifeManager.getInstance().enqueueTasks(3, element.clkMonitorUrls, true);
    }
}
