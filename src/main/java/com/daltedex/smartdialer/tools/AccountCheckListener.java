/*
 * Keeps an account list's selection state in step with its check buttons. Each check change
 * updates the adapter's last checked position and its set of checked positions, then enables the
 * selector's positive button. In choice mode 0 the previously checked radio button is first
 * unchecked and the set cleared, so afterwards the set holds at most one position.
 */
package com.daltedex.smartdialer.tools;

import android.widget.CompoundButton;
import android.widget.RadioButton;

class AccountCheckListener implements CompoundButton.OnCheckedChangeListener {

    final AccountSelector.AccountAdapter holder;

    AccountCheckListener(AccountSelector.AccountAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean flag) {
        if (holder.choiceMode == 0) {
            if (holder.checkedPosition.intValue() != -1) {
                // Buttons are tagged with their Integer position, so the previous selection is
                // found from the root view by that tag. It may not be found, so the null check
                // guards the uncheck.
                RadioButton button = (RadioButton) v.getRootView().findViewWithTag(holder.checkedPosition);
                if (button != null) {
                    button.setChecked(false);
                }
            }

            holder.checkedPositions.clear();
        }

        if (flag) {
            holder.checkedPositions.add((Integer) v.getTag());
            holder.checkedPosition = (Integer) v.getTag();
        } else {
            holder.checkedPositions.remove((Integer) v.getTag());
        }
        // Any change enables the button, including an uncheck that leaves nothing selected.
        holder.selector.positiveButton.setEnabled(true);
    }
}
