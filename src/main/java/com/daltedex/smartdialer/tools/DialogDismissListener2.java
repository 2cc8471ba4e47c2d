package com.daltedex.smartdialer.tools;

import android.view.View;

class DialogDismissListener2 implements View.OnClickListener {
    final BlackListController owner;
    final com.daltedex.smartdialer.widget.ConfirmDialog dialog;

    DialogDismissListener2(BlackListController owner,
            com.daltedex.smartdialer.widget.ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
