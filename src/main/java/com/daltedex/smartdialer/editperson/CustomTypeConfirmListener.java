/*
 * Confirm handler for the custom-type dialog. It puts the typed label on the active row's type
 * view and moves focus back to that row's content. It marks the row's item as the custom type and
 * appends editingIndex and the label to typeIds and typeLabels. Those two lists stay aligned by
 * position, which TypeSelectListener relies on when reading them.
 */
package com.daltedex.smartdialer.editperson;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class CustomTypeConfirmListener implements View.OnClickListener {
    final EditPersonBaseView owner;
    final EditText input;
    final ConfirmDialog dialog;

    CustomTypeConfirmListener(EditPersonBaseView baseView, EditText editText, ConfirmDialog confirmDialog) {
        owner = baseView;
        input = editText;
        dialog = confirmDialog;
    }

    @Override
    public void onClick(View clicked) {
        String label = input.getText().toString();
        // activeIndex must have been set by the type-view click before this dialog was opened.
        View view = owner.itemContainer.getChildAt(owner.activeIndex);
        TextView typeView = view.findViewById(R.id.content_type);
        typeView.setText(label);
        View editView = view.findViewById(R.id.content);
        editView.requestFocus();
        owner.items.get(owner.activeIndex).type = owner.getCustomType();
        owner.typeIds.add(Integer.valueOf(owner.editingIndex));
        owner.typeLabels.add(label);
        owner.expanded = true;
        owner.notifyRegistry();
        dialog.dismiss();
    }
}
