/*
 * Toggles the wrapped CommonCheckBox on any click by passing the negation of its current checked
 * field to setChecked.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.view.View;

class CheckBoxClickListener implements View.OnClickListener {
        final CommonCheckBox checkBox;

        CheckBoxClickListener(CommonCheckBox checkBox) {
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            checkBox.setChecked(!checkBox.checked);
        }
    }
