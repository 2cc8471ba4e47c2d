/*
 * Binds the profit list to the item's index profit view with the item's activity, only after the
 * view has been refreshed and when the view is found.
 */
package com.daltedex.smartdialer;

import com.daltedex.smartdialer.touchlife.view.IndexProfitView;
import com.daltedex.common.R;

import java.util.ArrayList;

class ShowProfitViewTask implements Runnable
{
    final DefaultSkinItem.TouchLifeCallback owner;
    final ArrayList profitList;

    ShowProfitViewTask(DefaultSkinItem.TouchLifeCallback owner, ArrayList profitList)
    {
        this.owner = owner;
        this.profitList = profitList;
    }

    @Override
    public void run()
    {
        // An unrefreshed item drops this list; nothing here retries it.
        if (!owner.item.viewRefreshed) return;

        final IndexProfitView v = (IndexProfitView) owner.item.contentLayout.findViewById(R.id.tl_index_profit);
        if (v != null)
        {
            v.bindTasks(owner.item.getActivity(), profitList);
        }
    }
}
