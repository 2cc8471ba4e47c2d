/*
 * Receives contact query results for RateApp and picks its next page. It tops
 * rateApp.selectedContacts up to three random eligible contacts. It opens the share page if any
 * contacts are selected and the rate page otherwise, then finishes rateApp.
 */
package com.daltedex.smartdialer.assist;

import com.daltedex.smartdialer.model.ModelContact;

import java.util.ArrayList;
import java.util.Random;

class ContactQueryCallback implements ModelContact.ContactQueryListener
{
    final RateApp rateApp;

    ContactQueryCallback(RateApp rateApp)
    {
        this.rateApp = rateApp;
    }

    @Override
    public void onContactQueryDone(int stamp, String queryName, ArrayList<ModelContact.ContactEntry> contactList)
    {
        // Only stamp 0 is handled; any other stamp skips straight to finish().
        if (stamp == 0) {

            if (contactList == null || contactList.isEmpty()) {
                RateApp.startRatePage();
            } else {
                // Free slots up to three; e.g. one contact already selected leaves 2, and five
                // candidates then yield 2 random picks.
                int filldCnt = 3 - rateApp.selectedContacts.size();
                ArrayList<String> contactStrList = new ArrayList<String>();
                ArrayList<Long> readList = new ArrayList<Long>();
                for (ModelContact.ContactEntry ce : contactList) {
                    if (!rateApp.isContactEligible(ce.id, ce.number)) {
                        continue;
                    }

                    // An entry repeating an id is dropped after the first eligible one.
                    if (readList.contains(ce.id)) {
                        continue;
                    }

                    readList.add(ce.id);
                    // Candidates are stored as number_name_id strings, the same form later added
                    // to selectedContacts.
                    contactStrList.add(ce.number + "_" + ce.name + "_" + ce.id);
                }

                int actualCnt = contactStrList.size() > filldCnt ? filldCnt : contactStrList.size();
                for (int i = 0; i < actualCnt; i++) {
                    // Picks without replacement: the chosen string is removed so it cannot be
                    // drawn twice.
                    int idx = new Random().nextInt(contactStrList.size());
                    rateApp.selectedContacts.add(contactStrList.get(idx));
                    contactStrList.remove(idx);
                }

                if (rateApp.selectedContacts.size() > 0) {
                    rateApp.startSharePage(rateApp.selectedContacts);
                } else {
                    RateApp.startRatePage();
                }
            }
        }

        rateApp.finish();
    }
}
