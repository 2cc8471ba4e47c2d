/*
 * Lets a click on an account row act like a click on its selection control. Choice mode 0 forwards
 * to the row's single-select button and any other mode to its multi-select button, through
 * performClick so the button's own listener runs.
 */
package com.daltedex.smartdialer.tools;

import android.view.View;

import com.daltedex.common.R;

class SelectButtonClickListener implements View.OnClickListener {

    final AccountSelector.AccountAdapter holder;

    SelectButtonClickListener(AccountSelector.AccountAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        View button;
        if (holder.choiceMode == 0) {
            button = v.findViewById(R.id.singleSelectbtn);
        } else {
            button = v.findViewById(R.id.multiSelectbtn);
        }
        button.performClick();
    }
}
