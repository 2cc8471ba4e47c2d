/*
 * Handles the excluded-contacts screen's function bar. The back button closes the screen. The
 * right button opens a dialog of number sources, where each row gets a PickSourceClickListener
 * that shares this listener and the dialog.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;
import android.view.ViewGroup;

import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class AddNumberClickListener implements View.OnClickListener {
    final DialAssistantExcludedContactsSettings settings;

    AddNumberClickListener(DialAssistantExcludedContactsSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.funcbar_back:
                this.settings.finish();
                break;

            case R.id.funcbar_right:
                ConfirmDialog dialog = new ConfirmDialog(view.getContext(), 0, false);
                dialog.setContentView(R.layout.dlg_addblock_action);
                dialog.setTitle(R.string.dial_assistant_add_number);
                ViewGroup container = dialog.getContainer();
                // The SMS source row and its divider are hidden, so only the other sources are
                // offered.
                container.findViewById(R.id.add_from_sms).setVisibility(View.GONE);
                container.findViewById(R.id.divider_under_add_from_sms).setVisibility(View.GONE);
                // Every child gets the same listener, hidden rows included; that listener tells
                // the rows apart by the clicked view's id.
                for (int i = 0; i != container.getChildCount(); i++)
                    container.getChildAt(i).setOnClickListener(new PickSourceClickListener(this, dialog));
                dialog.show();
        }

    }
}
