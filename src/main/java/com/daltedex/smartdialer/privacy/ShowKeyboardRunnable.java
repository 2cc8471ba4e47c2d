/*
 * Moves the caret to the end of the prefilled name and asks the input method to show the keyboard
 * for the name field.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ShowKeyboardRunnable implements Runnable {
    final PrivateDetailSlide slide;
    final EditText nameInput;

    ShowKeyboardRunnable(PrivateDetailSlide slide, EditText nameInput) {
        this.slide = slide;
        this.nameInput = nameInput;
    }

    @Override
    public void run() {
        // The field was filled with contact.note, so its length marks the end position; the note
        // must not be null here.
        nameInput.setSelection(slide.contact.note.length());
        InputMethodManager imm = (InputMethodManager) slide.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameInput, 0);
    }
}
