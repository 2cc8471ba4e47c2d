/*
 * Handles a pick in the type selector list. position indexes both typeIds and typeLabels. The
 * row's old type is removed from usedTypeIds first. Choosing the custom type opens the naming
 * dialog instead, and CustomTypeConfirmListener then finishes the change. Any other pick updates
 * the row's type and label and records the new type as used. The popup is dismissed in every case.
 */
package com.daltedex.smartdialer.editperson;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daltedex.common.R;

class TypeSelectListener implements AdapterView.OnItemClickListener {

    final EditPersonBaseView owner;

    TypeSelectListener(EditPersonBaseView baseView)
    {
        owner = baseView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        int typeId = owner.typeIds.get(position);
        ContactDataItem dataItem = owner.items.get(owner.activeIndex);
        int index = owner.usedTypeIds.indexOf(dataItem.type);
        if (index >= 0)
        {
            owner.usedTypeIds.remove(index);
        }

        if (typeId == owner.getCustomType())
        {
            owner.showCustomTypeDialog();
        }
        else
        {
            // The editingIndex id stands for a previously added custom label, so the item is
            // stored as the custom type.
            if (typeId == owner.editingIndex)
            {
                dataItem.type = owner.getCustomType();
            }
            else
            {
                dataItem.type = typeId;
            }

            View itemView = owner.itemContainer.getChildAt(owner.activeIndex);
            TextView typeView = itemView.findViewById(R.id.content_type);
            String typeLabel = owner.typeLabels.get(position);
            typeView.setText(typeLabel);
            owner.usedTypeIds.add(Integer.valueOf(dataItem.type));
            owner.expanded = true;

            owner.notifyRegistry();
        }

        owner.dismissPopup();
    }
}
