package com.daltedex.smartdialer.publicnumber.controller;

import android.view.View;
import android.widget.AdapterView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.websearch.WebSearchStats;

import org.json.JSONObject;

/**
 * A tap on a message: its link opens as the service's page, or its native target opens; the
 * message's stat key is reported.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final FuWuHaoDetailActivity activity;

    MenuItemClickListener(FuWuHaoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String type = (String) view.getTag(R.id.fuwuhao_menu_key_type);
        Object link = view.getTag(R.id.fuwuhao_menu_key_link);
        if ("native".equals(type) && link instanceof JSONObject) {
            activity.openNativeAction((JSONObject) link);
        } else if (link instanceof WebLinkConfig) {
            TouchLifeManager.getInstance().openPageFromService(activity, (WebLinkConfig) link, activity.serviceId);
        }
        Object statKey = view.getTag(R.id.fuwuhao_menu_key_stat_key);
        if (statKey != null) {
            WebSearchStats.reportCustomEvent("fuwuhao click_" + statKey);
        }
    }
}
