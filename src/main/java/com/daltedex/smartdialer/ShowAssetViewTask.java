/*
 * Shows a highlight for the asset at the given position in the item's index asset view, passing
 * the item's activity.
 */
package com.daltedex.smartdialer;

import com.daltedex.smartdialer.touchlife.element.HighlightInfo;
import com.daltedex.smartdialer.touchlife.view.IndexAssetView;
import com.daltedex.common.R;

class ShowAssetViewTask implements Runnable
{
    final DefaultSkinItem.TouchLifeCallback owner;
    final int position;
    final HighlightInfo asset;

    ShowAssetViewTask(DefaultSkinItem.TouchLifeCallback owner, int position, HighlightInfo asset)
    {
        this.owner = owner;
        this.position = position;
        this.asset = asset;
    }

    @Override
    public void run()
    {
        // An item whose view has not been refreshed drops this highlight; nothing here retries it.
        if (!owner.item.viewRefreshed) return;

        final IndexAssetView v = (IndexAssetView) owner.item.contentLayout.findViewById(R.id.tl_index_asset);
        // The layout may lack the asset view, in which case findViewById gives null and the call
        // is skipped.
        if (v != null)
        {
            v.showHighlight(owner.item.getActivity(), position, asset);
        }
    }
}
