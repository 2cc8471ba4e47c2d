/*
 * Dismisses the contact popup dialog and launches the SMS intent that
 * IntentFactory.createSmsIntent builds for the stored content string.
 */
package com.daltedex.smartdialer;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.utils.IntentFactory;

import java.util.ArrayList;

class ContactCopyClickListener implements View.OnClickListener {
    final SlideContact contact;
    final String content;

    ContactCopyClickListener(SlideContact contact, String content) {
        this.contact = contact;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        contact.popupDialog.dismiss();
        // createSmsIntent takes a list, so the single content value is wrapped in a one-element
        // ArrayList.
        ArrayList<String> numbers = new ArrayList<String>();
        numbers.add(content);
        Intent sendIntent = IntentFactory.createSmsIntent(contact.getActivity(), numbers, "");
        IntentFactory.startActivitySafely(sendIntent, 0);
    }
}
