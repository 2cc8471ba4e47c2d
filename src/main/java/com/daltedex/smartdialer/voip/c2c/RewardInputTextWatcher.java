/*
 * Tracks the reward code text. Before any edit it calls the send listener's onSendClicked, and
 * after any edit it enables the send button only if isValidInput accepts the resulting text.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.text.Editable;
import android.text.TextWatcher;

class RewardInputTextWatcher implements TextWatcher {
        final CompRewardInput input;

        RewardInputTextWatcher(CompRewardInput input) {
            this.input = input;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (input.sendListener != null) {
                input.sendListener.onSendClicked();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String code = s.toString();

            input.setButtonEnabled(input.sendButton, input.isValidInput(code));
        }
    }
