/*
 * Handles the NumberPicker's back and clear buttons, telling them apart by view id.
 */
package com.daltedex.smartdialer.assist;

import android.app.Activity;
import android.view.View;

import com.daltedex.smartdialer.TStartup;
import com.daltedex.common.R;

class NumberPickerClickListener implements View.OnClickListener
{

    NumberPicker picker;


    NumberPickerClickListener(NumberPicker picker)
    {
        this.picker = picker;
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.funcbar_back:
                // Back reports a cancel before finishing; if the picker was opened from a widget,
                // TStartup also ends the widget pick.
                picker.setResult(Activity.RESULT_CANCELED);
                picker.finish();

                if (picker.fromWidget)
                {
                    TStartup.finishWidgetPick();
                }
                break;

            case R.id.clear:
                // Clear only empties the search box; any other view id is ignored.
                picker.searchBox.setText(null);
                break;
        }
    }
}
