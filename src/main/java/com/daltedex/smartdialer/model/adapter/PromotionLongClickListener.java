/*
 * Handles a long press on a call log row's detail button. It reads the tagged ContactInfo, clears
 * a visible promotion badge using the items stored in the badge's tag, and opens the call history
 * screen with request code 2000. It writes no preference counters or log entry and always consumes
 * the long press.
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

class PromotionLongClickListener implements View.OnLongClickListener
{
    final DialerCallLogAdapter panel;
    final DialerCallLogAdapter.CallLogItemHolder holder;

    PromotionLongClickListener(DialerCallLogAdapter panel, DialerCallLogAdapter.CallLogItemHolder holder)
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
            // Only unsaved numbers, with id 0, pass their raw and normalized numbers on; saved
            // contacts are identified by id.
            if (contactId == 0)
            {
                phoneNumber = info.getNumber();
                normalizedNumber = info.getNormalizedNumber();
            }

            // Copying mCount into mLastCount marks the current promotions seen before they are
            // saved; the icon swap follows one second later.
            if (holder.tagIconText != null && holder.tagIconText.getVisibility() == View.VISIBLE)
            {
                PromotionItem[] items = (PromotionItem[]) holder.tagIconText.getTag();
                items[0].mLastCount = items[0].mCount;
                PromotionDao.getInstance().saveItems(items, normalizedNumber);

                holder.tagIconText.setVisibility(View.GONE);
                AppContext2.getInstance().getHandler().postDelayed(new PromotionLongClickIconTask(this, items),
                        1000);
            }

            Intent intent = IntentFactory.buildViewHistoryIntent(null, Long.valueOf(contactId), phoneNumber, normalizedNumber, null);
            panel.activity.startActivityForResult(intent,
                    2000);
        }
        // Returning true stops a click from also firing after the long press.
        return true;
    }
}
