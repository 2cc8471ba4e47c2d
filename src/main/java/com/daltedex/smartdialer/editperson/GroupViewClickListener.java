/*
 * Click handler on the group row's field. It marks the field checked and opens the section's group
 * selector anchored on that field.
 */
package com.daltedex.smartdialer.editperson;

import android.view.View;

import com.daltedex.smartdialer.widget.EditPersonTextView;

class GroupViewClickListener implements View.OnClickListener {

    final GroupSection section;

    final EditPersonTextView contentView;

    GroupViewClickListener(GroupSection section, EditPersonTextView contentView) {
        this.section = section;
        this.contentView = contentView;
    }

    @Override
    public void onClick(View v) {
        contentView.setChecked(true);
        this.section.showGroupSelector(contentView);
    }
}
