/*
 * Click handler for one plugin cell: launches the item's intent, reports the tap with the item's
 * key and position when the presentation helper is ready, then leaves edit mode and rebuilds the
 * cell grid.
 */
package com.daltedex.smartdialer.plugin;

import android.view.View;
import android.view.ViewGroup;

import com.daltedex.smartdialer.inappmessage.PresentationHelper;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.common.R;

class MorePluginItemClickListener implements View.OnClickListener {

    final MorePlugin morePlugin;
    final PluginItem item;
    final int position;

    MorePluginItemClickListener(MorePlugin morePlugin, PluginItem item, int position) {
        this.morePlugin = morePlugin;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        IntentFactory.startActivitySafely(item.getIntent(), 0);
        // Reporting is skipped when the helper is not initialized, so the launch above still
        // happens.
        if (PresentationHelper.isInitialized()) {
            PresentationHelper.getInstance().reportGuidePointClicked(item.getKey(), position);
        }
        morePlugin.editMode = false;
        ((ViewGroup) morePlugin.view.findViewById(R.id.container)).removeAllViews();
        morePlugin.populateCells();
    }

}
