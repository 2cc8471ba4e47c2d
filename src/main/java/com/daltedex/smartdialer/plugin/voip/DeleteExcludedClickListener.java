/*
 * Handles a click on an excluded number's delete control: it asks for confirmation in a two-button
 * dialog, whose positive button removes the number and whose negative button only closes the
 * dialog.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class DeleteExcludedClickListener implements View.OnClickListener {
    final DialAssistantExcludedContactsSettings settings;

    DeleteExcludedClickListener(DialAssistantExcludedContactsSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        // The tag text before the first underscore is taken as the number: a tag "12345_2" gives
        // "12345", and a tag with no underscore is used whole.
        String name = view.getTag().toString().split("_")[0];
        String title = this.settings.getString(R.string.dlg_standard_title);
        String message = this.settings.getString(R.string.dial_assistant_create_rule_delete_confirm, new Object[]{name});
        Context context = view.getContext();
        ConfirmDialog dialog = ConfirmDialog.newInstance(context, 2, title, message);
        dialog.setOnPositiveBtnClickListener(new ConfirmDeleteExcludedListener(this, name, dialog));
        dialog.setOnNegativeBtnClickListener(new CancelDeleteExcludedListener(this, dialog));
        dialog.show();
    }
}
