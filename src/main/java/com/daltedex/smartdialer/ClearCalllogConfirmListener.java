package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * Confirms clearing the call log of the shown type; the call log listener reloads the list.
 */
class ClearCalllogConfirmListener implements View.OnClickListener {
    final DialerSlideScreen screen;
    final ConfirmDialog dialog;

    ClearCalllogConfirmListener(DialerSlideScreen screen, ConfirmDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AppContext2.getInst().getCalllogModel().deleteByCallType(screen.calllogFilter.type, screen.calllogLoadCallback);
    }
}
