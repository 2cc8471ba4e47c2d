/*
 * Callback given to the add-group dialog. When createPlaceholder is called, it rereads the owning
 * section's group titles and returns null.
 */
package com.daltedex.smartdialer.editperson;

import android.content.Context;

import com.daltedex.smartdialer.utils.PlaceholderProvider;

class AddGroupCallback extends PlaceholderProvider {

    final AddGroupClickListener parent;

    AddGroupCallback(AddGroupClickListener parent) {
        this.parent = parent;
    }

    @Override
    public Object createPlaceholder(Context context, int modeNickname) {
        parent.section.reloadGroups();
        return null;
    }
}
