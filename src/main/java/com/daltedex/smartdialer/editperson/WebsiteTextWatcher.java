/*
 * Marks the website section as expanded after every text change and notifies its registry, so that
 * whatever is registered learns the content changed.
 */
package com.daltedex.smartdialer.editperson;

import android.text.Editable;
import android.text.TextWatcher;

class WebsiteTextWatcher implements TextWatcher {
    final WebsiteEditSection owner;

    WebsiteTextWatcher(WebsiteEditSection section) {
        owner = section;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        owner.expanded = true;
        owner.notifyRegistry();
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
