/*
 * Toggles one group's check item in the selector popup and mirrors the change into the section's
 * selectedGroupIds. It then rebuilds the field text from all checked items in groupLayout. Last,
 * it posts a GroupRefreshRunnable on the app handler, so the popup is updated against the field
 * after this click has been handled.
 */
package com.daltedex.smartdialer.editperson;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.EditPersonTextView;

import java.util.ArrayList;

class GroupItemClickListener implements View.OnClickListener {

    final GroupSection section;

    final LinearLayout groupLayout;

    final EditPersonTextView contentView;

    GroupItemClickListener(GroupSection section, LinearLayout groupLayout, EditPersonTextView contentView) {
        this.section = section;
        this.groupLayout = groupLayout;
        this.contentView = contentView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the group id boxed as a Long by showGroupSelector. The primitive groupId
        // cannot widen to int, so remove(groupId) boxes it and removes by value rather than by
        // index.
        long groupId = (Long) v.getTag();
        final CheckedTextView checkbox = (CheckedTextView) v;
        if (checkbox.isChecked()) {
            checkbox.setChecked(false);
            section.selectedGroupIds.remove(groupId);
        } else {
            section.selectedGroupIds.add(groupId);
            checkbox.setChecked(true);
        }

        int count = groupLayout.getChildCount();
        ArrayList<String> itemText = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            CheckedTextView checkView = (CheckedTextView) groupLayout.getChildAt(i);
            if (checkView.isChecked()) {
                itemText.add(checkView.getText().toString());
            }
        }
        // Joins the checked titles with ", ". For checked titles A and B the text becomes "A, B";
        // with nothing checked it is the empty string.
        int size = itemText.size();
        String str = "";
        for (int i = 0; i < size; i++) {
            if (i != size - 1) {
                str += itemText.get(i) + ", ";
            } else {
                str += itemText.get(i);
            }
        }
        section.expanded = true;
        section.notifyRegistry();
        contentView.setText(str);
        AppContext2.getInstance().getHandler().post(new GroupRefreshRunnable(this));

    }
}
