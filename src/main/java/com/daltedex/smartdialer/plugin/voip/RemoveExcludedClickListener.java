/*
 * Handles a click on an excluded-number row by passing the row's tag text unchanged to the
 * settings screen's slot dialog.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;

class RemoveExcludedClickListener implements View.OnClickListener {
    final DialAssistantExcludedContactsSettings settings;

    RemoveExcludedClickListener(DialAssistantExcludedContactsSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        String tag = view.getTag().toString();
        DialAssistantExcludedContactsSettings.openSlotDialog(this.settings, tag);
    }
}
