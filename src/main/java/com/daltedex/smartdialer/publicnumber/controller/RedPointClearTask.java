package com.daltedex.smartdialer.publicnumber.controller;

import com.daltedex.smartdialer.publicnumber.manager.PublicMessageStore;
import com.daltedex.smartdialer.publicnumber.manager.RedPointManager;
import com.daltedex.smartdialer.publicnumber.model.BaseItem;

import java.util.TimerTask;

/**
 * A message that arrived while its service's page is open counts as read a little later: the
 * service's unread messages are marked read and their red points taken off.
 */
class RedPointClearTask extends TimerTask {
    final FuWuHaoDetailActivity activity;
    final BaseItem item;

    RedPointClearTask(FuWuHaoDetailActivity activity, BaseItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        String serviceId = activity.serviceId;
        int unread = PublicMessageStore.getInstance().getUnreadCount(serviceId);
        if (unread > 0) {
            PublicMessageStore.getInstance().clearUnread(serviceId);
            RedPointManager.getInstance().addRedPoint(serviceId, "red_point_node_fuwuhao_item", unread);
        }
    }
}
