/*
 * Decides whether to ask the server for an after-call invite. If so, it starts a HangupInviteTask
 * with the number in international form, the first matching contact's name and the stored close
 * time.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.text.TextUtils;

import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.PrefUtil;

public class HangupInviteHelper {
    public static void requestHangupInvite(int callType, String number) {
        int nowSec = (int)(System.currentTimeMillis() / 1000L);
        int nextTime = PrefUtil.getKeyInt("hangup_invite_next_update", 0);
        // Times are epoch seconds and nextTime defaults to 0, so the first request always goes
        // out; with nextTime 1000, a call at second 1001 proceeds but one at 1000 does not.
        if (nextTime < nowSec) {
            int closeTime = PrefUtil.getKeyInt("hangup_invite_close_time", 0);

            String processedNumber = (new PhoneNumber(number)).getInternational();
            long[] ids = ContactSnapshot.getInstance().getContactIdsByNumber(processedNumber);

            int hasContact = 0;
            String name = "";
            // hasContact becomes 1 only for a non-empty number with at least one id, and the name
            // stays empty if that contact item is missing.
            if (!TextUtils.isEmpty(number) && ids != null && ids.length > 0) {
                long contactId = ids[0];
                hasContact = 1;
                ContactItem contactItem = ContactSnapshot.getInstance().getContactById(contactId);
                if (contactItem != null) {
                    name = contactItem.mName;
                }
            }

            HangupInviteTask hangupInviteTask = new HangupInviteTask(processedNumber, name,
                    callType, closeTime, hasContact);
            hangupInviteTask.execute(new Void[0]);
        }
    }
}
