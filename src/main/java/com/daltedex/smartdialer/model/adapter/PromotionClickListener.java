/*
 * Handles a tap on a call log row's detail button. It looks up the number's promotions, marks them
 * seen when the badge is showing, counts the tap in preferences, opens the contact detail screen,
 * and logs the coupon display. The icon is updated one second later by PromotionClickIconTask on
 * the app handler.
 */
package com.daltedex.smartdialer.model.adapter;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.entity.ContactInfo;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.PromotionItem;
import com.daltedex.smartdialer.yellowpage.callerid2.PromotionDao;
import com.daltedex.common.R;

class PromotionClickListener implements View.OnClickListener
{
    final DialerCallLogAdapter panel;
    final DialerCallLogAdapter.CallLogItemHolder holder;

    PromotionClickListener(DialerCallLogAdapter panel, DialerCallLogAdapter.CallLogItemHolder holder)
    {
        this.panel = panel;
        this.holder = holder;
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
            // Id 0 marks an unsaved number; for saved contacts both numbers stay null and the
            // lookups below receive null.
            if (contactId == 0)
            {
                phoneNumber = info.getNumber();
                normalizedNumber = info.getNormalizedNumber();
            }

            // Promotions come from the lookup rather than the badge tag, so the result can be null
            // or empty.
            PromotionItem[] items = CallerIdLookup.getPromotions(normalizedNumber);

            boolean hasItems = items != null && items.length > 0;
            // A visible badge with items is marked seen, saved, hidden, and counted under the
            // first key, e.g. a stored 4 becomes 5. With no visible badge, a nonzero first count
            // goes under the icon key instead.
            if (hasItems && holder.tagIconText != null && holder.tagIconText.getVisibility() == View.VISIBLE)
            {
                items[0].mLastCount = items[0].mCount;
                PromotionDao.getInstance().saveItems(items, normalizedNumber);

                holder.tagIconText.setVisibility(View.GONE);
                AppContext2.getInstance().getHandler().postDelayed(new PromotionClickIconTask(this, items),
                        1000);

                PrefUtil.setKey("promotion_test_a_count_click",
                        PrefUtil.getKeyInt("promotion_test_a_count_click", 0) + 1);
            } else if (hasItems && items[0].mCount != 0)
            {
                PrefUtil.setKey("promotion_test_a_icon_click",
                        PrefUtil.getKeyInt("promotion_test_a_icon_click", 0) + 1);
            }


            Intent intent=IntentFactory.buildViewDetailIntent(null, Long.valueOf(contactId), phoneNumber,normalizedNumber, null);
            panel.activity.startActivityForResult(intent, 2000);

            // Logging happens after the activity starts and repeats the promotion lookup.
            panel.logCouponShown(normalizedNumber,
                    CallerIdLookup.getCachedResult(normalizedNumber),
                    CallerIdLookup.getSlots(normalizedNumber),
                    CallerIdLookup.getPromotions(normalizedNumber)
            );
        }
    }
}
