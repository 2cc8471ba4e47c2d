/*
 * Dismisses the contact popup dialog and asks WeChatUtils.openWeChatChat to open a chat, passing
 * the bound SyncStatus item's lastSyncTime as the only data argument.
 */
package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.wechat.SyncStatus;
import com.daltedex.smartdialer.wechat.WeChatUtils;

class ContactMenuSendListener implements View.OnClickListener {
    final SlideContact contact;
    final SyncStatus menuItem;

    ContactMenuSendListener(SlideContact contact, SyncStatus menuItem) {
        this.contact = contact;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View v) {
        contact.popupDialog.dismiss();
        WeChatUtils.openWeChatChat(contact.getActivity(), menuItem.lastSyncTime);
    }
}
