/*
 * Once the invite URL is shortened, appends it to the message with no separator. Then starts an
 * SMS intent to the page's selected contacts, read at callback time, so changes made since the
 * click count.
 */
package com.daltedex.smartdialer.assist;

import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.voip.VoipShareHelper;

class SmsInviteCallback implements VoipShareHelper.ShortUrlCallback
{
    final ShareSendClickListener parent;
    final String message;

    SmsInviteCallback(ShareSendClickListener parent, String message)
    {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void onShareUrlReady(String url, String path)
    {
        final String text = String.format("%s%s", message, url);

        IntentFactory.startActivitySafely(IntentFactory.createSmsIntent(parent.page, parent.page.selectedContacts, text), 0);
    }
}
