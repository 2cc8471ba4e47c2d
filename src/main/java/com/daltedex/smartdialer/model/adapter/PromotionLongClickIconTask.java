/*
 * Runs after a delay to swap the row's detail button image to the icon whose short-name resource
 * string equals the first promotion's short name; the two DialerCallLogAdapter arrays are paired
 * by index.
 */
package com.daltedex.smartdialer.model.adapter;

import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.yellowpage.PromotionItem;

class PromotionLongClickIconTask implements Runnable
{
    final PromotionLongClickListener listener;
    final PromotionItem[] items;

    PromotionLongClickIconTask(PromotionLongClickListener listener, PromotionItem[] items)
    {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void run()
    {
        // Needs a non-empty items array; an empty short name leaves the icon as it is.
        if (!TextUtils.isEmpty(items[0].mShort))
        {
            for (int i = 0; i < DialerCallLogAdapter.promotionShortNames.length; ++i)
            {
                if (AppContext2.getContext().getString(DialerCallLogAdapter.promotionShortNames[i].intValue()).equals(items[0].mShort))
                    listener.holder.detailButton.setImageResource(DialerCallLogAdapter.promotionIconIds[i]);
            }
        }
    }
}
