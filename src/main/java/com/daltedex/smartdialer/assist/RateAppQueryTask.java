/*
 * Decides how RateApp continues. With fewer than three selected contacts, it starts an async
 * contact query with stamp 0, delivered to rateApp.contactListener. Otherwise, it opens the share
 * page with the current selection and finishes rateApp.
 */
package com.daltedex.smartdialer.assist;

import com.daltedex.smartdialer.model.AppContext2;

class RateAppQueryTask implements Runnable
{
    final RateAppClickListener holder;

    RateAppQueryTask(RateAppClickListener holder)
    {
        this.holder = holder;
    }

    @Override
    public void run()
    {
        // Query contact list
        if (holder.rateApp.selectedContacts.size() < 3) {
            AppContext2.getInstance().getContactModel().asyncQueryContacts(0, "", null, holder.rateApp.contactListener);
        } else {

            holder.rateApp.startSharePage(holder.rateApp.selectedContacts);
            holder.rateApp.finish();
        }
    }
}
