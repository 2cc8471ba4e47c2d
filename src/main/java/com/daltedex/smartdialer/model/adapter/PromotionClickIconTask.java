package com.daltedex.smartdialer.model.adapter;

import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.yellowpage.PromotionItem;

/**
 * After the delay, sets the detail button image to the icon whose short-name string equals
 * items[0].mShort. The two CallLogAdapter2 arrays are matched by index.
 */
class PromotionClickIconTask implements Runnable
{
    final PromotionClickListener listener;
    final PromotionItem[] items;

    PromotionClickIconTask(PromotionClickListener listener, PromotionItem[] items)
    {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void run()
    {
        // An empty short name leaves the current icon in place.
        if (!TextUtils.isEmpty(items[0].mShort))
        {
            for (int i = 0; i < CallLogAdapter2.promotionShortNames.length; ++i)
            {
                if (AppContext2.getContext().getString(CallLogAdapter2.promotionShortNames[i].intValue()).equals(items[0].mShort))
                    listener.holder.detailButton.setImageResource(CallLogAdapter2.promotionIconIds[i]);
            }
        }
    }
}
