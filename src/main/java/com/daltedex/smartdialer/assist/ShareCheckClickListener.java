/*
 * Updates page.selectedContacts from a clicked CheckBox. A CheckBox toggles before its click
 * listener runs, so isChecked() gives the new state, which decides add or remove.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;
import android.widget.CheckBox;

class ShareCheckClickListener implements View.OnClickListener
{
    final RateSharePage page;

    ShareCheckClickListener(RateSharePage page)
    {
        this.page = page;
    }

    @Override
    public void onClick(View v)
    {
        boolean b = ((CheckBox) v).isChecked();
        if (b) {
            page.selectedContacts.add(String.valueOf(v.getTag()));
        } else {
            page.selectedContacts.remove(v.getTag());
        }
    }
}
