/*
 * Sends the SMS invite from the rate share page. With contacts selected, it logs the click,
 * records a preference flag and shortens the stored invite URL; SmsInviteCallback then builds the
 * SMS. With none selected, it shows a tip instead.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;
import android.widget.Toast;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.VoipShareHelper;
import com.daltedex.smartdialer.voip.c2c.VoipHelper;
import com.daltedex.common.R;

class ShareSendClickListener implements View.OnClickListener
{
    final RateSharePage page;

    ShareSendClickListener(RateSharePage page)
    {
        this.page = page;
    }

    @Override
    public void onClick(View v)
    {
        if (page.selectedContacts.size() > 0) {
            StatsLogger.record("rate_share_click");
            PrefUtil.setKey("rate_send_sms_clicked", true);
            // Read here and carried into the callback, which appends the short URL to it.
            final String message = page.getString(R.string.voip_invite_friend_content_sms);
            VoipShareHelper.shortenUrl(VoipHelper.getStoredInviteUrl(), message, new SmsInviteCallback(this, message));
        } else {
            ToastUtil.show(page, R.string.rate_checkbox_no_selection_tips, Toast.LENGTH_LONG);
        }
    }
}
