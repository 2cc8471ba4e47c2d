/*
 * Opens the rename dialog for a tapped group row. The row id is passed as the group id.
 */
package com.daltedex.smartdialer.assist;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daltedex.common.R;

class GroupItemClickListener implements AdapterView.OnItemClickListener {

    final ManageGroupController controller;

    GroupItemClickListener(ManageGroupController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Context context = view.getContext();
        // The starting name is the text shown in the row's primary_text view, not a value read
        // from the adapter's data.
        TextView factNameLabel = view.findViewById(R.id.primary_text);
        String nameToShow = factNameLabel.getText().toString();
        controller.showEditGroupDialog(context, id, nameToShow);
    }
}
