/*
 * Click handler for the selector's add-group row. It calls dismissPopup on the section first, then
 * opens the add-group dialog, whose callback reloads the section's groups.
 */
package com.daltedex.smartdialer.editperson;

import android.view.View;

import com.daltedex.smartdialer.utils.DialogUtils;

class AddGroupClickListener implements View.OnClickListener {

    final GroupSection section;

    AddGroupClickListener(GroupSection section) {
        this.section = section;
    }

    @Override
    public void onClick(View v) {
        section.dismissPopup();
        DialogUtils.showAddGroupDialog(section.context, new AddGroupCallback(this));
    }
}
