/*
 * Relays every focus change of the reward input to its send listener with hasFocus unchanged; with
 * no listener the event is ignored.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.view.View;

class RewardInputFocusListener implements View.OnFocusChangeListener {
        final CompRewardInput input;

        RewardInputFocusListener(CompRewardInput input) {
            this.input = input;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (input.sendListener != null) {
                input.sendListener.onFocusChanged(hasFocus);
            }
        }
    }
