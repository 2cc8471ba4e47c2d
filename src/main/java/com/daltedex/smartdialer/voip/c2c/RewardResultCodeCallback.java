/*
 * Handles the code status reply: it re-enables the send button disabled by
 * RewardSendClickListener, then passes the integer code to the listener's onRewardSelected.
 */
package com.daltedex.smartdialer.voip.c2c;

class RewardResultCodeCallback implements C2CSender.ResultCodeCallback {
        final RewardSendClickListener listener;

        RewardResultCodeCallback(RewardSendClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(int code) {
            listener.input.setButtonEnabled(listener.input.sendButton, true);
            listener.input.sendListener.onRewardSelected(code);
        }
    }
