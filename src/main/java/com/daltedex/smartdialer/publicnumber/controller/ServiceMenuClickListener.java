package com.daltedex.smartdialer.publicnumber.controller;

import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.publicnumber.model.NamedItem;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.websearch.WebSearchStats;

import org.json.JSONObject;

import java.util.List;

/**
 * A bottom-menu item or popup item of a service: "view" opens its link as the service's page,
 * "native" opens the app page it names, "menu" shows its sub-menu above it.
 */
class ServiceMenuClickListener implements View.OnClickListener {
    final FuWuHaoDetailActivity activity;

    ServiceMenuClickListener(FuWuHaoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View view) {
        String type = (String) view.getTag(R.id.fuwuhao_menu_key_type);
        if ("view".equals(type)) {
            WebLinkConfig link = (WebLinkConfig) view.getTag(R.id.fuwuhao_menu_key_link);
            if (link != null) {
                TouchLifeManager.getInstance().openPageFromService(activity, link, activity.serviceId);
            }
        } else if ("native".equals(type)) {
            activity.openNativeAction((JSONObject) view.getTag(R.id.fuwuhao_menu_key_link));
        } else if ("menu".equals(type)) {
            activity.showPopupMenu(view, (List<NamedItem>) view.getTag(R.id.fuwuhao_menu_key_sub_menu));
        }
        Object id = view.getTag(R.id.fuwuhao_menu_key_id);
        if (id != null) {
            WebSearchStats.reportCustomEvent("fuwuhao menu_" + activity.serviceId + "_" + id);
        }
    }
}
