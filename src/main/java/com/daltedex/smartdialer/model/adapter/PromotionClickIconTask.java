package com.daltedex.smartdialer.model.adapter;

import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.yellowpage.PromotionItem;

/**
 * After the delay, sets the detail button image to the icon whose short-name string equals
 * items[0].mShort. The two DialerCallLogAdapter arrays are matched by index.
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
            for (int i = 0; i < DialerCallLogAdapter.promotionShortNames.length; ++i)
            {
                if (AppContext2.getContext().getString(DialerCallLogAdapter.promotionShortNames[i].intValue()).equals(items[0].mShort))
                    listener.holder.detailButton.setImageResource(DialerCallLogAdapter.promotionIconIds[i]);
            }
        }
    }
}
