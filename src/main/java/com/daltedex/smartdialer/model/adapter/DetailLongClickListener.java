/*
 * Long-press counterpart of the detail click for search results. It reads the ContactInfo tag on
 * the detail button, clears a visible promotion badge, and opens the call history screen instead
 * of the detail screen. Unlike the click path it logs nothing and always consumes the long press.
 */
package com.daltedex.smartdialer.model.adapter;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.entity.ContactInfo;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.yellowpage.PromotionItem;
import com.daltedex.smartdialer.yellowpage.callerid2.PromotionDao;
import com.daltedex.common.R;

class DetailLongClickListener implements View.OnLongClickListener
{
    final DialerCallLogAdapter panel;
    final DialerCallLogAdapter.SearchItemHolder holder;

    DetailLongClickListener(DialerCallLogAdapter panel, DialerCallLogAdapter.SearchItemHolder holder)
    {
        this.panel = panel;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view)
    {
        Object obtag = view.findViewById(R.id.detailbtn).getTag();
        if (obtag instanceof ContactInfo)
        {
            ContactInfo info = (ContactInfo) obtag;
            long contactId = info.getContactId();
            String phoneNumber = null;
            String normalizedNumber = null;

            // Saved contacts are identified by id alone; only id 0 supplies the raw and normalized
            // numbers.
            if (0 == contactId)
            {
                phoneNumber = info.getNumber();
                normalizedNumber = info.getNormalizedNumber();
            }

            // The badge tag must hold a PromotionItem array with at least one item; its count is
            // marked seen and saved, and the icon update is delayed one second.
            if (holder.tagIconText != null && holder.tagIconText.getVisibility() == View.VISIBLE)
            {
                PromotionItem[] items = (PromotionItem[]) holder.tagIconText.getTag();
                items[0].mLastCount = items[0].mCount;
                PromotionDao.getInstance().saveItems(items, normalizedNumber);

                holder.tagIconText.setVisibility(View.GONE);
                AppContext2.getInstance().getHandler().postDelayed(new DetailLongClickIconTask(this, items), 1000);
            }

            Intent intent=IntentFactory.buildViewHistoryIntent(null, Long.valueOf(contactId), phoneNumber, normalizedNumber, null);
            panel.activity.startActivityForResult(intent,2000);
        }
        return true;
    }
}
