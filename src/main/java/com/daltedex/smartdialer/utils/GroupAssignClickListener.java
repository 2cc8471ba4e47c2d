/*
 * Applies a group membership edit on confirm. Contacts the adapter reports as selected are added
 * to the single group, and those reported as unselected are removed from it. The dialog then
 * closes.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ContactGroupManager;
import com.daltedex.smartdialer.model.adapter.ContactGroupAdapter;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.util.ArrayList;

final class GroupAssignClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final long groupId;
    final ContactGroupAdapter selection;

    GroupAssignClickListener(ContactGroupAdapter selection, long groupId, ConfirmDialog dialog) {
        this.selection = selection;
        this.groupId = groupId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ContactGroupManager cgm = AppContext2.getInstance().getContactGroupManager();
        ArrayList list = this.selection.getSelectedIds();
        ArrayList unSelectedList = this.selection.getUnselectedIds();
        // If both lists are non-empty, one moveContactsToGroup call gets the unselected ids, then
        // the selected ids. If only one list is non-empty, the matching add or remove call is
        // made. If both are empty, the manager is not called.
        if (list.size() > 0 && unSelectedList.size() > 0) {
            // Each list becomes a Long[] sized to its count, and the group id is wrapped in a
            // one-element long array.
            cgm.moveContactsToGroup((Long[]) unSelectedList.toArray(new Long[unSelectedList.size()]), (Long[]) list.toArray(new Long[list.size()]), new long[]{this.groupId});
        } else if (list.size() > 0) {
            cgm.addContactsToGroup((Long[]) list.toArray(new Long[list.size()]), new long[]{this.groupId});
        } else if (unSelectedList.size() > 0) {
            cgm.removeContactsFromGroup((Long[]) unSelectedList.toArray(new Long[unSelectedList.size()]), new long[]{this.groupId});
        }
        this.dialog.dismiss();
    }
}
