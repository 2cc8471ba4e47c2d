/*
 * Handles row taps in NumberPicker. In multi-pick mode a tap toggles a "contactId_number" entry in
 * the shared picker model held by AppContext2. It then rebuilds picker.pickedNumbers from that
 * whole list and shows the count in the title. In single-pick mode the tapped number becomes the
 * only pick and the picker finishes at once.
 */
package com.daltedex.smartdialer.assist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.adapter.ContactPickerAdapter;
import com.daltedex.common.R;

class NumberPickerItemClickListener implements AdapterView.OnItemClickListener
{

    NumberPicker picker;


    NumberPickerItemClickListener(NumberPicker picker)
    {
        this.picker = picker;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {
        // Here use the 'name' textView's tag to store number and id
        ContactPickerAdapter.ViewHolder holder = (ContactPickerAdapter.ViewHolder) view.getTag();
        // The bundle on the name view holds this row's "number" and "contactid".
        Bundle b = (Bundle) holder.name.getTag();
        String number = b.getString("number");
        long contactId = b.getLong("contactid");
        CheckBox box = (CheckBox) view.findViewById(R.id.check);
        if (picker.multiPick)
        {
            // The key joins id and number, for example contact 42 with number 5551234 gives
            // "42_5551234". The same number under two contacts therefore makes two separate
            // entries.
            String id_number = String.format("%s_%s",
                    String.valueOf(contactId), number);
            if (!box.isChecked())
            {
                // The contains check keeps the list free of duplicate keys.
                if (!AppContext2.getInstance().getPickerModel().getNameList().contains(id_number))
                {
                    AppContext2.getInstance().getPickerModel().addName(id_number);
                }
                box.setChecked(true);
            }
            else
            {
                AppContext2.getInstance().getPickerModel().removeName(id_number);
                box.setChecked(false);
            }

            // The numbers are rebuilt from the shared list, not from the row just tapped. That way
            // picks kept in the model from earlier taps are counted too.
            picker.pickedNumbers.clear();
            for (String s : AppContext2.getInstance().getPickerModel().getNameList())
            {
                String[] w = s.split("_");
                // Takes the part after the first underscore, so "42_5551234" yields "5551234".
                String temp = w[1];
                if (temp != null)
                {
                    picker.pickedNumbers.add(temp);
                }
            }
            int size = picker.pickedNumbers.size();
            // Zero uses its own string; any other count uses the plural resource filled with the
            // number, for example size 3 formats the "3" form.
            if (size == 0)
            {
                picker.titleView.setText(R.string.picker_text_indicate_zero);
            }
            else
            {
                String select = picker.res.getQuantityText(
                        R.plurals.picker_text_indicate_number, size)
                        .toString();
                picker.titleView.setText(String.format(select, size));
            }
        }
        else
        {
            picker.pickedNumbers.clear();
            // Only one number is kept, and contactId is set before finishWithPicks so it is ready
            // when the result is built.
            picker.pickedNumbers.add(number);

            picker.contactId = contactId;
            picker.finishWithPicks();
        }
    }
}
