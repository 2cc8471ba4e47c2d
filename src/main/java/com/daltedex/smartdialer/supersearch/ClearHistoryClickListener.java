package com.daltedex.smartdialer.supersearch;

import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * Asks whether the recent keywords are to be cleared.
 */
class ClearHistoryClickListener implements View.OnClickListener {
    final SearchAdviseView panel;

    ClearHistoryClickListener(SearchAdviseView panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        ConfirmDialog dialog = ConfirmDialog.create(panel.context, 2, R.string.dlg_standard_title,
                R.string.super_search_clear_history_verify);
        dialog.setOnPositiveClickListener(new ClearAndDismissListener(this, dialog));
        dialog.setOnNegativeClickListener(new DismissListener(this, dialog));
        dialog.show();
    }
}
