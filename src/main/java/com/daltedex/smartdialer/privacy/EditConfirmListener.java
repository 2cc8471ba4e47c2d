/*
 * Saves the edited name from the dialog: the trimmed text is written on a background thread while
 * the label on screen updates at once.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;
import android.widget.EditText;

class EditConfirmListener implements View.OnClickListener {
    final PrivateDetailSlide slide;
    final EditText nameInput;

    EditConfirmListener(PrivateDetailSlide slide, EditText nameInput) {
        this.slide = slide;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(View v) {
        // The dialog has auto-dismiss turned off, so it must be closed here.
        slide.editNameDialog.dismiss();
        String newName = nameInput.getText().toString().trim();
        new NameSaveThread(this, newName).start();
        if (slide.nameText != null) {
            slide.nameText.setText(newName);
        }
    }
}
