/*
 * Binds an asset element to the item's index asset view, but only after the item's view has been
 * refreshed and when that view exists in the content layout.
 */
package com.daltedex.smartdialer;

import com.daltedex.smartdialer.touchlife.element.LoadConfig;
import com.daltedex.smartdialer.touchlife.view.IndexAssetView;
import com.daltedex.common.R;

class ShowAssetElementTask implements Runnable
{
    final DefaultSkinItem.TouchLifeCallback owner;
    final LoadConfig element;

    ShowAssetElementTask(DefaultSkinItem.TouchLifeCallback owner, LoadConfig element)
    {
        this.owner = owner;
        this.element = element;
    }

    @Override
    public void run()
    {
        // Before the refresh the element is dropped, not queued for later.
        if (!owner.item.viewRefreshed) return;

        final IndexAssetView v = (IndexAssetView) owner.item.contentLayout.findViewById(R.id.tl_index_asset);
        // findViewById returns null when the layout has no view with that id, and then nothing is
        // bound.
        if (v != null)
        {
            v.bindAssetInfo(element);
        }
    }
}
