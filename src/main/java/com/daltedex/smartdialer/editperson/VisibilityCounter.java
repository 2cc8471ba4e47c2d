/*
 * Keeps the editor's pendingIndex as a running count of shown sections, and hides the add-more
 * button once enough sections are visible.
 */
package com.daltedex.smartdialer.editperson;

import android.view.View;

class VisibilityCounter implements VisibilityListener {
    final RawContactSectionEditor editor;

    VisibilityCounter(RawContactSectionEditor rawcontactsectioneditor) {
        this.editor = rawcontactsectioneditor;
    }

    public void onVisibilityChanged(EditPersonItem editpersonitem, boolean flag) {
        if (flag) {
            this.editor.pendingIndex = 1 + this.editor.pendingIndex;
            // Reads as (no phone numbers && count == fieldCount - 1) || count == fieldCount.
            // Example: with fieldCount 6 and a null phone-number list the button hides at 5, and
            // otherwise only at 6.
            if (((PhoneEditSection) this.editor.getChild(0)).getPhoneNumbers() == null && this.editor.pendingIndex == -1 + this.editor.fieldCount || this.editor.pendingIndex == this.editor.fieldCount)
                this.editor.addMoreButton.setVisibility(View.GONE);
        } else {
            this.editor.pendingIndex = -1 + this.editor.pendingIndex;
            // Hiding any section makes add-more available again.
            this.editor.addMoreButton.setVisibility(View.VISIBLE);
        }
    }
}
