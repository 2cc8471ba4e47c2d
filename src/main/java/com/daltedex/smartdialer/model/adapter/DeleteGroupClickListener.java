/*
 * Click handler shared by the delete buttons in group rows: it reads the group id from the clicked
 * view's tag and asks the adapter to show the delete confirmation.
 */
package com.daltedex.smartdialer.model.adapter;

import android.content.Context;
import android.view.View;

import com.daltedex.common.R;

class DeleteGroupClickListener implements View.OnClickListener {
    final GroupManagerAdapter adapter;

    DeleteGroupClickListener(GroupManagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // The tag is the Long that GroupManagerAdapter.bindView puts on the delete button.
        long groupId = ((Long) v.getTag()).longValue();
        switch (v.getId()) {
            case R.id.delete_group:
                adapter.showDeleteGroupDialog(context, groupId);
                return;
            default:
                return;
        }
    }
}
