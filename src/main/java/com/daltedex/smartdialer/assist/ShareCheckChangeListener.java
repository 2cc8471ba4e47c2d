/*
 * Keeps page.selectedContacts in step with a check box: checking adds the view's tag as a string
 * and unchecking removes that string. A null tag becomes "null".
 */
package com.daltedex.smartdialer.assist;

import android.widget.CompoundButton;

class ShareCheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
    final RateSharePage page;

    ShareCheckChangeListener(RateSharePage page)
    {
        this.page = page;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked) {
            page.selectedContacts.add(String.valueOf(buttonView.getTag()));
        } else {
            page.selectedContacts.remove(String.valueOf(buttonView.getTag()));
        }
    }
}
