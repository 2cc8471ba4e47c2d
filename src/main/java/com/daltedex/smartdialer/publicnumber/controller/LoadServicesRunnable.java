/*
 * Reloads the service list from ImageLoader and updates the list screen's views, so it must run on
 * the UI thread, which refreshServices arranges. It clears the activity's services list, copies in
 * the entries ImageLoader returns, shows the empty view or the list depending on the count, and
 * notifies the adapter.
 */
package com.daltedex.smartdialer.publicnumber.controller;

import android.view.View;

import com.daltedex.smartdialer.publicnumber.manager.ImageLoader;
import com.daltedex.smartdialer.publicnumber.model.ArticleItem;
import com.daltedex.smartdialer.publicnumber.model.BaseItem;
import com.daltedex.smartdialer.publicnumber.model.ColorText;
import com.daltedex.smartdialer.publicnumber.model.PublicNumberEntry;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.List;

class LoadServicesRunnable implements Runnable {
    final FuWuHaoActivity activity;

    LoadServicesRunnable(FuWuHaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.services.clear();

            List<PublicNumberEntry> srv = ImageLoader.getInstance().getEntries();
            for (PublicNumberEntry entry : srv) {
                // For the chubao service (any case) whose latest item is a status-1 ArticleItem
                // with a description, the description color is appended to a debug log file; no
                // entry is changed.
                if (entry.getServiceId().equalsIgnoreCase("chubao")) {
                    BaseItem i = entry.getItem();
                    if (i != null && i.getRecordStatus() == 1
                            && i instanceof ArticleItem) {
                        ArticleItem ai =
                                (ArticleItem) i;
                        ColorText desc = ai.getDescription();
                        if (desc != null) {
                            DebugLog.writeToFile("Alex", StorageUtil.getDir("FuwuLog"), "log.txt","====loadFuwuHao======\n" + desc.getColor()
                                    + "\n", true);
                        }
                    }
                }
            }

            // Entries keep ImageLoader's order, undoing any reordering made by update merges.
            activity.services.addAll(srv);

            if (activity.services.size() == 0) {
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.serviceList.setVisibility(View.GONE);
            } else {
                activity.emptyView.setVisibility(View.GONE);
                activity.serviceList.setVisibility(View.VISIBLE);
            }

            activity.serviceAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            DebugLog.logInfo("robin", "FuWuHaoActivity Load Error :" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
