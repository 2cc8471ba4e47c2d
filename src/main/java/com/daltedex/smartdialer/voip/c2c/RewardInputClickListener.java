/*
 * On a click of the reward input, passes the edit field's present focus state to the send
 * listener, if one is set.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.view.View;

class RewardInputClickListener implements View.OnClickListener {
        final CompRewardInput input;

        RewardInputClickListener(CompRewardInput input) {
            this.input = input;
        }

        @Override
        public void onClick(View v) {
            if (input.sendListener != null) {
                input.sendListener.onFocusChanged(input.inputEdit.isFocused());
            }
        }
    }
