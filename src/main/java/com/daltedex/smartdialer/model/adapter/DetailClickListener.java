/*
 * Handles a tap on a search result's detail button. It reads the ContactInfo tagged on that
 * button, clears any visible promotion badge by marking its count as seen and saving it, logs the
 * coupon display, and opens the contact detail screen. The button icon is swapped one second later
 * by DetailClickIconTask on the app handler.
 */
package com.daltedex.smartdialer.model.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.entity.ContactInfo;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.PromotionItem;
import com.daltedex.smartdialer.yellowpage.callerid2.PromotionDao;
import com.daltedex.common.R;

class DetailClickListener implements View.OnClickListener
{
    final DialerCallLogAdapter panel;
    final DialerCallLogAdapter.SearchItemHolder holder;
    final int viewType;
    final String detailName;

    DetailClickListener(DialerCallLogAdapter panel, DialerCallLogAdapter.SearchItemHolder holder, int viewType, String detailName)
    {
        this.panel = panel;
        this.holder = holder;
        this.viewType = viewType;
        this.detailName = detailName;
    }

    @Override
    public void onClick(View view)
    {
        Object obtag = view.findViewById(R.id.detailbtn).getTag();
        if (obtag instanceof ContactInfo)
        {
            ContactInfo info = (ContactInfo) obtag;
            long contactId = info.getContactId();
            String phoneNumber = null;
            String normalizedNumber = null;

            // A contact id of 0 means an unsaved number, so the raw and normalized numbers
            // identify it; for saved contacts both stay null.
            if (0 == contactId)
            {
                phoneNumber = info.getNumber();
                normalizedNumber = info.getNormalizedNumber();
            }

            // Only a visible badge counts as unseen; copying mCount into mLastCount, e.g. 3 into
            // mLastCount, marks the current promotions as seen before they are saved.
            if (holder.tagIconText != null && holder.tagIconText.getVisibility() == View.VISIBLE)
            {
                PromotionItem[] items = (PromotionItem[]) holder.tagIconText.getTag();
                items[0].mLastCount = items[0].mCount;
                PromotionDao.getInstance().saveItems(items, normalizedNumber);

                holder.tagIconText.setVisibility(View.GONE);
                AppContext2.getInstance().getHandler().postDelayed(new DetailClickIconTask(this, items),
                        1000);

                //Click Detail Button Set Log
                panel.logCouponShown(normalizedNumber,
                        CallerIdLookup.getCachedResult(normalizedNumber),
                        CallerIdLookup.getSlots(normalizedNumber),
                        items
                );
            }

            Bundle extra_info = new Bundle();
            // View type 4 also passes the detail name in the extras under "view_detail_name".
            if (viewType == 4)
                extra_info.putString("view_detail_name", detailName);

            Intent intent=IntentFactory.buildViewDetailIntent(null, Long.valueOf(contactId), phoneNumber, normalizedNumber, extra_info);
            // Request code 2000 returns the detail screen's result to the panel's activity.
            panel.activity.startActivityForResult(intent,2000);

        }
    }
}
