/*
 * Handles the three buttons of the RateApp dialog and records the choice in dialogExtras under
 * "dialog_action". Like with a signed-in account picks up to three contacts from the call log,
 * then posts RateAppQueryTask. Like without an account opens the rate page. Dislike opens
 * feedback, and close just finishes.
 */
package com.daltedex.smartdialer.assist;

import android.content.Intent;
import android.support.v4.util.LongSparseArray;
import android.view.View;

import com.daltedex.smartdialer.feedback.FeedBackActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.common.R;

class RateAppClickListener implements View.OnClickListener
{

    RateApp rateApp;


    RateAppClickListener(RateApp rateApp)
    {
        this.rateApp = rateApp;
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.confirm:

                if (AccountLogoutUtil.isLoggedIn())
                {

                    // The call log is scanned in array order. Each contact that passes
                    // isContactEligible adds "normalizedNumber_name" to rateApp.selectedContacts.
                    LongSparseArray<SimpleContactResult> contactList = AppContext2.getInstance()
                            .getCalllogModel().loadAllCalllogs();

                    if (contactList.size() > 0)
                    {
                        for (int i = 0; i < contactList.size(); i++)
                        {
                            SimpleContactResult userInfo = contactList.valueAt(i);
                            if (rateApp.isContactEligible(
                                    userInfo.contactId, userInfo.getNormalizedNumber()))
                            {
                                String temp = userInfo.getNormalizedNumber() + "_"
                                        + userInfo.contactName;
                                rateApp.selectedContacts.add(temp);
                            }
                            // The size check runs after each entry, so the scan stops once the
                            // third contact is added.
                            if (rateApp.selectedContacts.size() == 3)
                            {
                                break;
                            }
                        }
                    }

                    // The query task runs on the app handler 300 ms later; the dialog is not
                    // finished on this path.
                    AppContext2.getInstance().getHandler().postDelayed(new RateAppQueryTask(this), 300);
                }
                else
                {

                    // favor rate page
                    RateApp.startRatePage();
                    rateApp.finish();
                }

                // Recorded as "like" whether or not an account is signed in.
                rateApp.dialogExtras.put("dialog_action", "like");
                break;

            case R.id.cancel:

                // jump to feedback page
                Intent feedBack = new Intent(rateApp, FeedBackActivity.class);
                rateApp.startActivity(feedBack);
                // The feedback page is started before the dialog finishes, and "dislike" is
                // recorded.
                rateApp.dialogExtras.put("dialog_action", "dislike");
                rateApp.finish();
                break;

            case R.id.rate_close:

                rateApp.dialogExtras.put("dialog_action", "close");
                rateApp.finish();

                break;

        }
    }
}
