/*
 * Handles clicks on the friend screen's toolbar and action popup. The actions are toggling the
 * popup, leaving the screen, adding a contact, or opening the contact picker for delete or
 * send-message.
 */
package com.daltedex.smartdialer.assist;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.common.R;

class VoipFriendClickListener implements View.OnClickListener {

    final VoipFriendActivity activity;

    VoipFriendClickListener(VoipFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // While the context menu has a selection, any click only closes that menu and shows the
        // fast scroller again. The clicked view's own action is skipped.
        if ((activity.contextMenu != null) && activity.contextMenu.hasSelection()) {
            activity.contextMenu.dismissMenu();
            activity.setFastScrollerVisible(true);
            return;
        }

        switch (v.getId()) {
            case R.id.funcbar_add:
                if (activity.popup != null && activity.popup.isShowing()) {
                    activity.popup.dismiss();
                } else {
                    activity.showActionMenu(v);
                }
                break;
            case R.id.funcbar_back:
                // Leaving the screen clears the new-friend marks and sets the
                // first_show_voip_friend preference to true.
                if (!ContactSnapshot.getInstance().getNewVoipFriends().isEmpty())
                    ContactSnapshot.getInstance().clearNewVoipFriends();
                if (!PrefUtil.getKeyBoolean("first_show_voip_friend", false)) {
                    PrefUtil.setKey("first_show_voip_friend", true);
                }
                activity.finish();
                break;
            case R.id.contact_action_add_contact:
                // The quick-action intent of type 3 goes through startActivitySafely, with
                // no_contact_editor as the message resource, and then the popup is dismissed.
                IntentFactory.startActivitySafely(IntentFactory.createQuickActionIntent(3), R.string.no_contact_editor);
                activity.popup.dismiss();
                break;
            case R.id.contact_action_delete_contact:
            case R.id.contact_action_send_message:
                // The picker intent is built once and reused. Only action_id changes, set to the
                // clicked item's view id, so each launch carries the item that was clicked.
                if (activity.pendingIntent == null) {
                    activity.pendingIntent = new Intent(activity, ContactPicker.class);
                    activity.pendingIntent.putExtra("maintype", 12);
                    activity.pendingIntent.putExtra("subtype", "");
                }
                activity.pendingIntent.putExtra("action_id", v.getId());
                ContactSnapshot.getInstance().clearNewVoipFriends();
                activity.startActivity(activity.pendingIntent);
                activity.popup.dismissDelayed(0);
                break;
            default:
                break;

        }
    }
}
