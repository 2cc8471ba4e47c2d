/*
 * Handles a choice in the slot dialog: it sets the excluded number's slot from the view's tag,
 * then refreshes the list and closes the dialog.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;

class ToggleExcludedClickListener implements View.OnClickListener {
    final DialAssistantExcludedContactsSettings settings;

    ToggleExcludedClickListener(DialAssistantExcludedContactsSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        // tag format: "<number>=<slot>"
        String[] parts = view.getTag().toString().split("=");
        String number = parts[0];
        // A tag "12345=2" sets number 12345 to slot 2; a tag with no "=" or a non-numeric slot
        // throws before anything changes.
        int slot = Integer.valueOf(parts[1]);
        AppContext2.getInstance().getDialAssistant().updateExcludeNumber(number, slot);
        this.settings.refreshContactList();
        this.settings.slotDialog.dismiss();
    }
}
