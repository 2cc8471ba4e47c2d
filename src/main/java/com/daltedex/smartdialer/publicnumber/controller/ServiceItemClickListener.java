/*
 * Handles a tap on a service row by reading the entry at that position from the activity's
 * services list, the list the adapter shows. Services whose id starts with ad2016_ open their
 * content link directly; others start FuWuHaoDetailActivity with the extras its loadMenus reads.
 * Each tap is reported as a custom stats event.
 */
package com.daltedex.smartdialer.publicnumber.controller;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.daltedex.smartdialer.publicnumber.manager.PublicMessageStore;
import com.daltedex.smartdialer.publicnumber.manager.RedPointManager;
import com.daltedex.smartdialer.publicnumber.model.PublicNumberEntry;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.websearch.WebSearchStats;

class ServiceItemClickListener implements AdapterView.OnItemClickListener {
    final FuWuHaoActivity activity;

    ServiceItemClickListener(FuWuHaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PublicNumberEntry entry = activity.services.get(position);
        String serviceId = entry.getServiceId();

        // indexOf == 0 means the id starts with ad2016_; such a row opens only when it has a
        // content link, otherwise the tap is just reported.
        if (serviceId.indexOf("ad2016_") == 0) {
            WebLinkConfig link = entry.getContentElement();
            if (link != null) {
                TouchLifeManager.getInstance().openPageFromService(activity, link, serviceId);

                // Unread messages move from the store to the red-point manager, as
                // FuWuHaoDetailActivity.onResume does for other services.
                int unread = PublicMessageStore.getInstance().getUnreadCount(serviceId);
                if (unread > 0) {
                    PublicMessageStore.getInstance().clearUnread(serviceId);
                    RedPointManager.getInstance().addRedPoint(serviceId, "red_point_node_fuwuhao_item", unread);
                }
            }
        } else {
            Intent intent = new Intent(activity, FuWuHaoDetailActivity.class);
            // This marker makes back on the detail screen return here; the remaining extras are
            // the keys loadMenus reads.
            intent.putExtra("fuwuhao_intent_from", "From_FuWuHaoActivity");
            intent.putExtra("service_id", entry.getServiceId());
            intent.putExtra("menus", entry.getMenuUrl());
            // The entry's priority travels as the status extra.
            intent.putExtra("status", entry.getPriority());
            intent.putExtra("error_url", entry.getErrorUrl());
            intent.putExtra("name", entry.getTitle());
            activity.startActivity(intent);
        }
        // Reported for both branches, including an ad2016_ row without a link.
        WebSearchStats.reportCustomEvent("fuwuhao enter_" + serviceId);
    }

}
