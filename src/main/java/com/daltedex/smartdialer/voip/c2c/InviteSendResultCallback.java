/*
 * Handles the invite reward reply: it re-enables the send button that InviteSendClickListener
 * disabled, then hands the info to the input's send listener.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.voip.entry.InviteCodeRewardInfo;

class InviteSendResultCallback implements C2CSender.InviteRewardCallback {
        final InviteSendClickListener listener;

        InviteSendResultCallback(InviteSendClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onInviteReward(InviteCodeRewardInfo info) {
            listener.input.setButtonEnabled(listener.input.sendButton, true);
            listener.input.sendListener.onInviteSent(info);
        }
    }
