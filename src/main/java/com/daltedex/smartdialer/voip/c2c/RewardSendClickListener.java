/*
 * Checks the typed reward code with the server when the send button is clicked. With no network it
 * shows a toast and makes no request.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.common.R;

class RewardSendClickListener implements View.OnClickListener {
        final CompRewardInput input;

        RewardSendClickListener(CompRewardInput input) {
            this.input = input;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onClick(View v) {
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtil.showToast(input.context, R.string.bing_network_unavailable,
                        Toast.LENGTH_SHORT);
                return;
            }

            // No request is made without a send listener; otherwise the button is disabled until
            // RewardResultCodeCallback turns it back on.
            if (input.sendListener != null) {
                input.sendListener.onInputClicked();
                input.setButtonEnabled(input.sendButton, false);
                // The code is upper-cased before sending, so xy7 goes out as XY7.
                C2CSender.requestCodeStatus(input.inputEdit.getText().toString().toUpperCase(),
                        new RewardResultCodeCallback(RewardSendClickListener.this));
            }
        }
    }
