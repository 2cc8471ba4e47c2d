package com.daltedex.smartdialer;

import android.content.Intent;

import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.wechat.WeChatUtils;

/**
 * Handles the send-message choice. Index 1 sends an SMS to the number, index 2 opens a WeChat chat
 * with the stored id, and any other index does nothing.
 */
class ContactActionCallback implements DialogUtils.IndexSelectListener {
    final CallLogLongPressListener owner;
    final String number;
    final long contactId;

    ContactActionCallback(CallLogLongPressListener owner, String number, long contactId) {
        this.owner = owner;
        this.number = number;
        this.contactId = contactId;
    }

    @Override
    public void onIndexSelected(int selectItemIndex) {
        switch (selectItemIndex) {
            case 1:
                Intent sendSMSIntent = IntentFactory.createActionIntent(6, number);
                IntentFactory.startActivitySafely(sendSMSIntent, 0);
                break;
            case 2:
                WeChatUtils.openWeChatChat(owner.owner.screen.getActivity(), contactId);
                break;
            default:
                break;
        }
    }
}
