/*
 * Handles row taps on the PickerController's list, branching on its mode. Modes 2 and 6 toggle
 * "contactId_number" entries in the shared name list and enable confirm only when the list has
 * entries. Mode 1 only records the tapped contact and number, and modes 4, 7 and 8 toggle the row
 * id in the shared id set. Mode 3 confirms at once, and mode 9 toggles widget contact entries, at
 * most four. Mode 5 and any other mode do nothing.
 */
package com.daltedex.smartdialer.assist;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.adapter.ContactPickerAdapter;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

class PickerItemClickListener implements AdapterView.OnItemClickListener
{

    PickerController picker;


    PickerItemClickListener(PickerController picker)
    {
        this.picker = picker;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {

        // Every branch that reads the row's check box expects an R.id.check view in the row.
        CheckBox box = (CheckBox) view.findViewById(R.id.check);

        if (picker.mode == 2
                || picker.mode == 6)
        {
            // Here use the 'name' textView's tag to store number and id
            ContactPickerAdapter.ViewHolder holder = (ContactPickerAdapter.ViewHolder) view.getTag();
            Bundle b = (Bundle) holder.name.getTag();
            picker.number = b.getString("number");
            picker.contactId = b.getLong("contactid");
            // For example, contact 42 with number 5551234 gives the key "42_5551234", which
            // confirm later splits apart again.
            String id_number = String.format("%s_%s",
                    String.valueOf(picker.contactId), picker.number);
            if (!box.isChecked())
            {
                // The contains check keeps a key from being added twice.
                if (!picker.model.getPickerModel().getNameList().contains(id_number))
                {
                    picker.model.getPickerModel().addName(id_number);
                }
                box.setChecked(true);
            }
            else
            {
                picker.model.getPickerModel().removeName(id_number);
                box.setChecked(false);
            }

            // Confirm is enabled only while at least one entry is picked.
            if (picker.model.getPickerModel().getNameList().size() > 0)
            {
                picker.rightButton.setEnabled(true);
            }
            else
            {
                picker.rightButton.setEnabled(false);
            }

        }
        else if (picker.mode == 1)
        {

            // Here use the 'name' textView's tag to store number and id
            ContactPickerAdapter.ViewHolder holder = (ContactPickerAdapter.ViewHolder) view.getTag();
            Bundle b = (Bundle) holder.name.getTag();
            // Only saved here; the confirm button sends these values through
            // PickerController.confirm.
            picker.contactId = b.getLong("contactid");
            picker.number = b.getString("number");

        }
        else if (picker.mode == 4
                || picker.mode == 7
                || picker.mode == 8)
        {
            // Multiple choice
            boolean shouldChecked = !box.isChecked();

            // Inverted on Jelly Bean and later
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                shouldChecked = !shouldChecked;
            }

            // The row id is the value stored, and confirm sends it as one of the
            // "addedContactIds".
            if (shouldChecked)
            {
                picker.model.getPickerModel().addId(id);
            }
            else
            {
                picker.model.getPickerModel().removeId(id);
            }
        }
        else if (picker.mode == 3)
        {
            // Mode 3 uses the adapter's row id as the contact id and confirms without waiting for
            // the confirm button.
            picker.contactId = id;
            picker.confirm();
        } else if (picker.mode == 9) {
        	// Mode 9 rows may carry a bundle on R.id.main. Without one, the row id and the alt
        	// view's text are used as the contact id and number.
        	Bundle b = (Bundle) view.findViewById(R.id.main)
                    .getTag();

            String number = null;
            if (b != null)
            {
                picker.contactId = b.getLong("contactid");
                picker.number = b.getString("number");
                number = picker.number;
            }
            else
            {
                picker.contactId = id;
                CheckedTextView alt = (CheckedTextView) view
                        .findViewById(R.id.alt);
                CharSequence text = alt.getText();
                picker.number = text.toString();
                number = picker.number;
            }

            // The display name comes from the contact snapshot; if there is no contact or no name,
            // the number is used instead.
            ContactItem contact = ContactSnapshot
                    .getInstance().getContactById(picker.contactId);
            String name = null;
            if (contact != null && contact.mName != null)
            {
                name = contact.mName;
            }
            else
            {
                name = number;
            }
            

            StringBuilder sb = new StringBuilder();
            // Builds an entry such as "42_-_Ann_-_5551234". trim removes any whitespace at either
            // end, so adding and removing use the same string.
            sb.append(String.valueOf(picker.contactId)).append("_-_").append(name)
                    .append("_-_").append(number);
            
	
            DebugLog.logWarning("91widget", name + " box.isChecked() = " + box.isChecked());
            if (!box.isChecked())
            {
                // The limit of four matches the four WIDGET_SLOT keys that confirm writes. At the
                // limit a warning is shown and the box stays unchecked.
                if (AppContext2.getInstance().getWidgetContacts().size() >= 4) {
                	ToastUtil.show(picker.picker, R.string.widget_selected_warning, Toast.LENGTH_LONG);
                	box.setChecked(false);	
                	DebugLog.logInfo("91widget", "onclick " + name + " box.isChecked() = " + box.isChecked() + "remove");
                } else {
                    AppContext2.getInstance()
                            .addWidgetContact(sb.toString().trim());
                    box.setChecked(true);
                	DebugLog.logInfo("91widget", "onclick " + name + " box.isChecked() = " + box.isChecked() + "add");
                }
            }
            else
            {
                // Removal needs the same entry string that was added, so the name and number must
                // not have changed since the tap that added it.
                AppContext2.getInstance()
                        .removeWidgetContact(sb.toString().trim());
                box.setChecked(false);
            	DebugLog.logInfo("91widget", "onclick " + name + " box.isChecked() = " + box.isChecked() + "remove");
            }		
		}
    }
}
