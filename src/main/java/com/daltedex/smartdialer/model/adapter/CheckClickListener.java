/*
 * Flips one row's checked state in a ChoiceAdapter on click: the row's Integer tag indexes
 * host.checkedStates, the row's CheckBox is toggled alongside it, and the host listener, when set,
 * receives host.getSelectedItems().
 */
package com.daltedex.smartdialer.model.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.daltedex.common.R;

class CheckClickListener implements View.OnClickListener {
    final ChoiceAdapter host;

    CheckClickListener(ChoiceAdapter inst) {
        host = inst;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkbox = (CheckBox)v.findViewById(R.id.check);
        host.checkedStates[((Integer)v.getTag()).intValue()] = !host.checkedStates[((Integer)v.getTag()).intValue()];
        checkbox.setChecked(!checkbox.isChecked());
        if (host.listener != null) {
            host.listener.onChanged(host.getSelectedItems());
        }
    }
}
