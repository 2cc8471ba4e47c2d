/*
 * Handles the row picked in an index-selection dialog for a call note. Index 1 starts an activity
 * built from the stored path, index 2 opens a WeChat chat for the contact, and both then finish
 * the popup activity.
 */
package com.daltedex.smartdialer.oncall;

import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.wechat.WeChatUtils;

class CallNoteActionCallback implements DialogUtils.IndexSelectListener {

    final DialogPopup popup;
    final String path;
    final long contactId;

    CallNoteActionCallback(DialogPopup dialogPopup, String path, long contactId) {
        popup = dialogPopup;
        this.path = path;
        this.contactId = contactId;
    }

    @Override
    public void onIndexSelected(int index) {
        // Any other index, including 0, does nothing and leaves the popup open.
        switch (index) {
            case 1:
                IntentFactory.startActivitySafely(
                        IntentFactory.createActionIntent(
                                6, path), 0);
                popup.finish();
                break;
            case 2:
                WeChatUtils.openWeChatChat(popup, contactId);
                popup.finish();
                break;
        }
    }
}
