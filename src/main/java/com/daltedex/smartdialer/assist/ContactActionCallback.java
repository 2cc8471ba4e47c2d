/*
 * Carries out the choice made in the send-message dialog for one contact. Index 1 lists the
 * contact's numbers, and index 2 opens a chat using the stored data id.
 */
package com.daltedex.smartdialer.assist;

import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.utils.DialogUtils.IndexSelectListener;
import com.daltedex.smartdialer.wechat.WeChatUtils;

class ContactActionCallback implements IndexSelectListener {

    final long cid;
    final long dataId;
    final VoipFriendItemClickListener outer;

    ContactActionCallback(VoipFriendItemClickListener outer, long contactId, long wechatDataId) {
        this.outer = outer;
        this.cid = contactId;
        this.dataId = wechatDataId;
    }

    @Override
    public void onIndexSelected(int index) {
        // Any other index, including 0, does nothing. The true flag matches the call made when the
        // contact has no chat entry.
        switch (index) {
            case 1:
                CallDialer.showContactNumbers(cid, true, outer.holder.outer.getActivity());
                break;
            case 2:
                WeChatUtils.openWeChatChat(outer.holder.outer.getActivity(), dataId);
                break;
        }
    }

}
