/*
 * On a click of the invite input, reports the edit field's current focus state to the send
 * listener, and does nothing when no listener is set.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.view.View;

class InviteInputClickListener implements View.OnClickListener {
        final CompInviteInput input;

        InviteInputClickListener(CompInviteInput input) {
            this.input = input;
        }

        @Override
        public void onClick(View v) {
            if (input.sendListener != null) {
                input.sendListener.onFocusChanged(input.inputEdit.isFocused());
            }
        }
    }
