/*
 * Routes taps on the FreeCallGuide screen: back and skip close it, and the two call buttons record
 * a stats event first. If no account is logged in, either call button records a second event and
 * shows the login hint. Once logged in, the plain button just finishes the guide, while the
 * contact button calls the ContactEntry stored in the tapped view's tag.
 */
package com.daltedex.smartdialer.guide;

import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.common.R;

class FreeCallGuideClickListener implements View.OnClickListener {

    final FreeCallGuide guide;

    FreeCallGuideClickListener(FreeCallGuide guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
        case R.id.free_call_guide_skip:
            guide.finish();
            break;
        case R.id.free_call_guide_button:
            StatsLogger.recordEvent("new_path_free_call_guide", "no_contact_click");
            if (!AccountLogoutUtil.isLoggedIn()) {
                StatsLogger.recordEvent("new_path_free_call_guide", "login_show");
                guide.showLoginHint();
            } else {
                guide.finish();
            }
            break;
        case R.id.free_call_guide_contact_button:
            StatsLogger.recordEvent("new_path_free_call_guide", "contact_click");
            if (!AccountLogoutUtil.isLoggedIn()) {
                StatsLogger.recordEvent("new_path_free_call_guide", "login_show");
                guide.showLoginHint();
            } else {
                Object tag = v.getTag();
                // A view whose tag is missing or is not a ContactEntry does nothing here, so the
                // contact button needs its tag set before a call can be placed.
                if (tag instanceof FreeCallGuide.ContactEntry) {
                    FreeCallGuide.ContactEntry entry = (FreeCallGuide.ContactEntry)tag;
                    guide.callNumber(entry.getName(), entry.getNumber());
                }
            }
            break;
        }
    }
}
